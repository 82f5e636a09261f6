/*
 * Shows one sub-task's details to an admin, loading them by a GET to the sub_detail endpoint with
 * the sub-task id taken from the launching intent. The response fills the text views and decides
 * which buttons show, from the completed flag and from whether the stored login email matches the
 * sub-task's first user. The complete button asks for confirmation, then POSTs completion and
 * returns to Task_view_List_Sub for the parent task. The start button opens
 * Sub_Time_Record_Activity_Admin with the estimate and logged time, both filled in by the load.
 * from_id_task is the sub-task id, while task_id (the "back" extra) is the parent task id used for
 * every return trip.
 */
package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer-based screen for a single sub-task. Its fields are filled partly from the intent in
 * onCreate and partly by the asynchronous detail response, so button handlers read whatever the
 * response has set by the time they run.
 */
public class Sub_Task_Admin_View extends BaseActivity {

    TextView task_logged_time, task_estimated_time, extended_time, task_title,sub_task_name_txt;
    private TextView sub_desc;
    TextView task_description;
    Button complete;
    ImageView start;
    private TaskList taskList;
    private int from_id_task, project_id;
    private String task_name;
    private String actual_time_f;
    private String login_email;
    private String userstr;
    private String estimate_time;
    /**
     * Completion state from the server: 0 means open, 1 means completed, and any other value hides
     * the action buttons without showing the completed label.
     */
    private int completed;
    private String extented_time;
    private TextView complete_txt;
    /**
     * Parent task id from the "back" extra. It is passed on to the timer screen and used to reopen
     * the parent's sub-task list.
     */
    private int task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.activity_sub__task__dev__view,
                null, false);
        // Index 0 places the inflated layout ahead of the drawer's existing children rather than
        // on top of them.
        mDrawer.addView(contentView, 0);

        sub_task_name_txt = findViewById(R.id.task_name_value);
        sub_task_name_txt.setMovementMethod(new ScrollingMovementMethod());
        sub_desc = findViewById(R.id.task_descrip);
        sub_desc.setMovementMethod(new ScrollingMovementMethod());
        task_estimated_time = findViewById(R.id.estimated_value);
        task_logged_time = findViewById(R.id.time_logged_value);
        extended_time = findViewById(R.id.extended_time_value);
        task_title = findViewById(R.id.task_title);
        complete = findViewById(R.id.complete);
        start = findViewById(R.id.start);
        complete_txt = findViewById(R.id.complete_text);
        Intent intent = getIntent();

        try {
            // getIntExtra returns 0 when an extra is absent, so a missing id leads to a request
            // for sub_id=0 rather than an exception.
            from_id_task = intent.getIntExtra("from_id_task",0);
            project_id = intent.getIntExtra("project_id",0);
            Log.d("idsub", String.valueOf(from_id_task));
        }catch (Exception e){

        }
        try {
            // The parent id arrives under the key "back", not under a task-id key; absent, it
            // becomes 0 and the return screens open for task 0.
            task_id = intent.getIntExtra("back",0);
            Log.d("taskid", String.valueOf(task_id));
        }catch (Exception e){

        }

         // The response arrives later on the main thread, after onCreate returns. By then the
         // email in login_email has been read, so the owner check in the response can use it.
         load_data_sub();

         //Handling complete button
        complete.setOnClickListener(view -> {

            // set up the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(Sub_Task_Admin_View.this);
            // Inflated with no parent because the dialog builder attaches the view itself.
            View alterView = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
            builder.setView(alterView);

            TextView title_message = alterView.findViewById(R.id.title_message);
            title_message.setMovementMethod(new ScrollingMovementMethod());
            // Uses the name view's current text, which is still the layout's text if the detail
            // response has not arrived yet.
            title_message.setText("Do you want to complete the task : " + sub_task_name_txt.getText().toString()+"?");

            TextView yes = alterView.findViewById(R.id.yes);
            yes.setText("Complete");
            TextView no = alterView.findViewById(R.id.no);
            no.setText("No");

            ImageView alter_image = alterView.findViewById(R.id.alter_image);
            alter_image.setImageResource(R.drawable.complete_t);

            // create and show the alert dialog
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queues the POST and shows its own progress dialog, so dismissing this
                    // confirmation right after does not cancel the request.
                    mark_complete_task();
                    alertDialog.dismiss();
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });


        });

        //Handling start button
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Sub_Task_Admin_View.this, Sub_Time_Record_Activity_Admin.class);
                // estimate_time and actual_time_f are set only by the detail response. If start is
                // tapped earlier, String.valueOf receives a null String and sends the text "null".
                intent.putExtra("time", String.valueOf(estimate_time));
                intent.putExtra("from_id_task",from_id_task);
                intent.putExtra("project_id",project_id);
                // Forwards the parent task id so the timer screen can send the user back to the
                // same sub-task context.
                intent.putExtra("back",task_id);
                intent.putExtra("task_name",sub_task_name_txt.getText().toString());
                intent.putExtra("actual_time",String.valueOf(actual_time_f));
                // Tells the timer screen it was opened for a sub-task rather than a top-level
                // task.
                intent.putExtra("from_sub",true);

                startActivity(intent);


            }
        });

        SharedPreferences sharedpreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Defaults to an empty string, so with no stored email the owner check fails for any
        // non-empty user and start stays hidden.
        login_email = sharedpreferences.getString("email", "");
        Log.d("email",login_email);


        ImageView nav = findViewById(R.id.nav_toggle);
        nav.setOnClickListener(view -> mDrawer.openDrawer(Gravity.LEFT));


    }


    //loading data
    private void load_data_sub() {

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading sub tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();


        // The sub-task id is appended unencoded as a query parameter, for example id 42 gives
        // sub_id=42.
        String url = "https://pmace.example/sub_detail/?sub_id="+from_id_task;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    Log.d("Response", response.toString());
                    // The body must be a JSON array. Each element overwrites the same views, so
                    // with two objects only the second one's values remain, and an empty array
                    // leaves the layout's defaults in place.
                    JSONArray jsonarry = new JSONArray(response);

                    for (int i = 0; i < jsonarry.length(); i++) {
                        JSONObject empObj = jsonarry.getJSONObject(i);
                        // The value is discarded, but a missing or non-integer id still throws and
                        // lands in the outer catch, which shows the error toast.
                        empObj.getInt("id");
                        String task_name = empObj.getString("Task_Name");
                        String task_descrip = empObj.getString("task_descrip");

                        // An empty description collapses the view with GONE, so it takes no space
                        // in the layout.
                        if(!task_descrip.isEmpty()){
                            sub_desc.setText(task_descrip);
                        }else{
                            sub_desc.setVisibility( View.GONE );
                        }

                        estimate_time = empObj.getString("estimate_time");
                        sub_task_name_txt.setText(task_name);
                        task_estimated_time.setText(Time_Cal.gethrminstr(estimate_time));
                        completed = empObj.getInt("completed");
                        Log.d("completed", String.valueOf(completed));
                        // Sets button visibility from the completed flag first. The owner check
                        // further down can still hide start afterwards, even for an open sub-task.
                        if(completed==0){
                            complete.setVisibility(View.VISIBLE);
                            start.setVisibility(View.VISIBLE);
                        }else if(completed==1){
                            complete.setVisibility(View.INVISIBLE);
                            start.setVisibility(View.INVISIBLE);
                            complete_txt.setVisibility(View.VISIBLE);
                        }else{
                            complete.setVisibility(View.INVISIBLE);
                            start.setVisibility(View.INVISIBLE);
                        }

                        // Logged time is optional: if the key is missing or formatting fails, the
                        // error is swallowed, actual_time_f keeps its earlier value and the view
                        // keeps its text.
                        try {
                            actual_time_f = empObj.getString("actual_logged_time");
                            task_logged_time.setText(Time_Cal.gethrminstr(actual_time_f));
                        }catch (Exception e){

                        }

                        try {
                            // Same optional handling as logged time; the extended value is stored
                            // but only shown here.
                            extented_time = empObj.getString("extended_logged_time");
                            extended_time.setText(Time_Cal.gethrminstr(extented_time));
                        }catch (Exception e){

                        }
                        // Only the first entry of the user array is compared. An empty array
                        // throws, which skips the owner check and shows the error toast.
                        JSONArray user_title = empObj.getJSONArray("user");
                        userstr = user_title.getString(0);
                        // When the stored email equals the sub-task's user, start keeps the
                        // visibility set from the completed flag. For any other user it is hidden,
                        // while complete keeps its visibility.
                        if (Objects.equals(login_email, userstr)) {

                        } else {
                            start.setVisibility( View.INVISIBLE );
                        }
                    }


                } catch (Exception e) {
                    // Any parse failure also dismisses the spinner, so it never stays on screen
                    // after a malformed response.
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "Error Sub: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("Error Sub: ", e.getMessage());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    // Only a 400 with a body produces a toast. Other status codes and bodiless
                    // errors only dismiss the spinner and log.
                    switch (error.networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }
                }

            }
        } ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so the request carries no extra headers beyond Volley's
                // defaults.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);


    }

    // for completing
    private void mark_complete_task() {
        String URL = "https://pmace.example/sub_mark_complete_task1/";
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Marking as complete...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // The completion endpoint must answer with a JSON object carrying an
                            // integer code; code 0 means success.
                            JSONObject obj = new JSONObject(String.valueOf(response));

                            Log.d("TAG1111", obj.toString());

                            int code = obj.getInt("code");
                            if (code == 0) {
                                Toast.makeText(Sub_Task_Admin_View.this, "Marked completed", Toast.LENGTH_SHORT).show();
                                progressBar_loader.dismiss();
                                // Reopens the parent's sub-task list using task_id, not
                                // from_id_task, and finishes this screen so back does not return
                                // to a sub-task that is already completed.
                                Intent intent = new Intent(getApplicationContext(), Task_view_List_Sub.class);
                                intent.putExtra("from_id_task",task_id);
                                intent.putExtra("project_id",project_id);
                                startActivity(intent);
                                finish();
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // A timeout or lost connection gets its own message. The status-code switch below
                // still runs, so a response carrying a status code can add a second toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout),Toast.LENGTH_LONG).show();

                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message",String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sent as form fields: the sub-task id, and completed as the literal string
                // "True".
                params.put("id", String.valueOf(from_id_task));
                params.put("completed", "True");
                return params;
            }
        };
        // The POST carries a zero initial timeout, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(postRequest);

    }




    @Override
    public void onBackPressed() {
        // Replaces the default back step with an explicit jump to the parent's sub-task list,
        // carrying the same parent and project ids as the completion path.
        Intent intent = new Intent(getApplicationContext(),Task_view_List_Sub.class);
        intent.putExtra("from_id_task", task_id);
        intent.putExtra("project_id", project_id);
        startActivity(intent);
        finish();

    }
}
