/*
 * Shows one sub task's details and lets a developer either open the time recorder for it or mark
 * it complete. onCreate reads the sub task id, project id and parent task id from the launching
 * intent, wires the buttons, and calls load_data_sub. That method's Volley GET response fills the
 * views and the fields estimate_time, completed, actual_time_f and extented_time. The start button
 * forwards those stored values to Sub_Time_Record_Activity, so what it sends depends on whether
 * the GET has already answered. Confirming completion calls mark_complete_task, which POSTs the id
 * and, on a success code, returns to Dev_Task_View for the parent task, just as the back button
 * does.
 */
package com.CyreLin.PMAce.Sub_Task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Sub_Time_Record_Activity;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Single_Task_View.Dev_Task_View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosted inside the navigation drawer of its base class; its own layout is added as the
 * drawer's content rather than set with setContentView.
 */
public class Sub_Task_Dev_View extends BaseActivity_Nav_Two {
    TextView task_title, sub_task_name_txt, task_descrp, task_description, task_estimated_time, task_logged_time, extended_time;
    /**
     * Raw estimate string from the GET response; null until that response arrives, and passed on
     * unformatted to the time recorder.
     */
    private String estimate_time;
    private int from_id_task;
    ImageView start;
    /**
     * Completion flag from the server: 0 shows the action controls, 1 hides them and shows the
     * completed label, any other value hides them without showing the label.
     */
    private int completed;
    Button complete;
    /**
     * project_id and task_id only pass through this screen; task_id is the parent task, sent back
     * as from_id_task whenever this screen returns to Dev_Task_View.
     */
    private int project_id, task_id;
    private TaskList taskList;
    /**
     * Raw logged-time string from the GET; stays null if the key is absent or the response has not
     * come yet.
     */
    private String actual_time_f;
    private String extented_time;
    private String task_name;
    private TextView complete_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_sub__task__dev__view, null, false);
        // Index 0 makes the inflated layout the DrawerLayout's first child, which is where
        // DrawerLayout expects its main content, so the drawer panel stays drawn above it.
        mDrawer.addView(contentView, 0);

        sub_task_name_txt = (TextView) findViewById(R.id.task_name_value);
        // The scrolling movement method lets long names and descriptions scroll inside their
        // fixed-size views.
        sub_task_name_txt.setMovementMethod(new ScrollingMovementMethod());

        task_descrp = (TextView) findViewById(R.id.task_descrip);
        task_descrp.setMovementMethod(new ScrollingMovementMethod());

        task_estimated_time = (TextView) findViewById(R.id.estimated_value);
        task_logged_time = (TextView) findViewById(R.id.time_logged_value);
        extended_time = (TextView) findViewById(R.id.extended_time_value);
        task_title = (TextView) findViewById(R.id.task_title);

        complete = (Button) findViewById(R.id.complete);
        start = (ImageView) findViewById(R.id.start);
        complete_txt = (TextView) findViewById(R.id.complete_text);

        Intent intent = getIntent();

        try {
            // from_id_task is the sub task id. It goes out as sub_id in the GET and as id in
            // the completion POST. Missing extras fall back to 0.
            from_id_task = intent.getIntExtra("from_id_task", 0);
            project_id = intent.getIntExtra("project_id", 0);
            Log.d("idsub", String.valueOf(from_id_task));
        } catch (Exception e) {

        }

        try {
            // The extra "back" holds the parent task id, defaulting to 0 when absent.
            task_id = intent.getIntExtra("back", 0);
            Log.d("taskid", String.valueOf(task_id));
        } catch (Exception e) {

        }

        /** Loading the content */
        load_data_sub();


        // Complete asks for confirmation in a custom dialog before any request is sent.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Sub_Task_Dev_View.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alterbox_ui, null);

                builder.setView(dialogLayout);

                TextView text = (TextView) dialogLayout.findViewById(R.id.title_message);
                text.setMovementMethod(new ScrollingMovementMethod());
                // Uses whatever the name view shows at click time, so before the GET answers this
                // is the layout's initial text.
                text.setText("Do you want to complete the task: " + sub_task_name_txt.getText().toString() + "?");

                TextView yes = (TextView) dialogLayout.findViewById(R.id.yes);
                yes.setText("Complete");

                TextView no = (TextView) dialogLayout.findViewById(R.id.no);
                no.setText("No");

                ImageView image_ = (ImageView) dialogLayout.findViewById(R.id.alter_image);
                image_.setImageResource(R.drawable.complete_t);

                final android.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed right after the POST is queued; the request's
                        // own progress dialog takes over while it runs.
                        mark_complete_task();
                        alertDialog.dismiss();

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The recorder gets the raw values, not the formatted hour and minute text shown
                // on this screen.
                Intent intent = new Intent(Sub_Task_Dev_View.this, Sub_Time_Record_Activity.class);
                intent.putExtra("time", String.valueOf(estimate_time));
                intent.putExtra("from_id_task", from_id_task);
                intent.putExtra("project_id", project_id);
                intent.putExtra("task_name", sub_task_name_txt.getText().toString());
                // String.valueOf on a null field yields the text "null", which is what is sent if
                // the logged time was never read.
                intent.putExtra("actual_time", String.valueOf(actual_time_f));
                // back and from_sub tell the recorder that it came from a sub task and which
                // parent task to return to.
                intent.putExtra("back", task_id);
                intent.putExtra("from_sub", true);
                startActivity(intent);
            }
        });

        // The toggle opens the drawer from the left edge.
        ImageView nav_ = (ImageView) findViewById(R.id.nav_toggle);
        nav_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

    }

    // GET request to fetch the sub task details.
    private void load_data_sub() {

        // Spinner stays up until one of the two listeners dismisses it.
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the sub task detail...");

        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // The sub task id is appended as the sub_id query parameter; with a missing extra the
        // request asks for sub_id=0.
        final StringRequest radiant_request = new StringRequest(Request.Method.GET, "https://api.example/sub_detail/?sub_id=" + from_id_task,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            progressBar_loader.dismiss();
                            Log.d("Response", response.toString());

                            JSONArray array = null;

                            // The body must be a JSON array; anything else throws and lands in the
                            // catch below, which shows the exception message as a toast.
                            array = new JSONArray(response);


                            // Every element overwrites the same views and fields, so with several
                            // elements the last one wins; an empty array leaves the screen at its
                            // layout defaults with estimate_time still null.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);

                                jsonObject.getInt("id");
                                String name = jsonObject.getString("Task_Name");
                                String descrip = jsonObject.getString("task_descrip");

                                // An empty description hides the view entirely rather than showing
                                // a blank box.
                                if (!descrip.isEmpty()) {
                                    task_descrp.setText(descrip);
                                } else {
                                    task_descrp.setVisibility(View.GONE);
                                }
                                // The keys Task_Name, task_descrip, estimate_time and completed
                                // are read without a fallback, so a missing one throws and skips
                                // the rest of this element and all later ones.
                                estimate_time = jsonObject.getString("estimate_time");


                                completed = jsonObject.getInt("completed");
                                Log.d("completed", String.valueOf(completed));

                                // INVISIBLE rather than GONE in the other branches keeps the
                                // hidden controls' space, so the layout does not shift.
                                if (completed == 0) {
                                    complete.setVisibility(View.VISIBLE);
                                    start.setVisibility(View.VISIBLE);

                                } else if (completed == 1) {
                                    complete.setVisibility(View.INVISIBLE);
                                    start.setVisibility(View.INVISIBLE);
                                    complete_txt.setVisibility(View.VISIBLE);
                                } else {
                                    // For an unexpected value complete_txt keeps whatever
                                    // visibility the layout gave it.
                                    complete.setVisibility(View.INVISIBLE);
                                    start.setVisibility(View.INVISIBLE);
                                }


                                sub_task_name_txt.setText(name);
                                // Time_Cal.gethrminstr turns the raw estimate string into the
                                // displayed text.
                                task_estimated_time.setText(Time_Cal.gethrminstr(estimate_time));


                                // The logged and extended times each sit in their own try block,
                                // so a missing or malformed value leaves only that view unchanged
                                // while the rest of the element still applies.
                                try {
                                    actual_time_f = jsonObject.getString("actual_logged_time");
                                    task_logged_time.setText(Time_Cal.gethrminstr(actual_time_f));
                                } catch (Exception e) {

                                }

                                try {
                                    extented_time = jsonObject.getString("extended_logged_time");
                                    extended_time.setText(Time_Cal.gethrminstr(extented_time));
                                } catch (Exception e) {

                                }
                            }


                        } catch (Exception e) {
                            // Only parsing failures arrive here; network failures go to the error
                            // listener instead.
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error Sub: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            Log.d("Error Sub: ", e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                // Only a 400 reply with a body gets a message; timeouts, lost connections and
                // other statuses just close the spinner.
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    switch (response.statusCode) {
                        case 400:

                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }

                }

            }
        }) {
            /**
             * No extra request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };


        // Queued on the app-wide Volley queue; Volley delivers onResponse and onErrorResponse on
        // the main thread, which is why they can update views directly.
        MyApplication.getInstance().addToRequestQueue(radiant_request);

    }

    /**
     * Posts the completion flag for this sub task and, on success, leaves this screen for the
     * parent task view.
     */
    private void mark_complete_task() {


        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Marking the sub task complete...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        final StringRequest radiant_request = new StringRequest(Request.Method.POST, "https://api.example/sub_mark_complete_task1/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressBar_loader.dismiss();
                        Log.d("TAG", response.toString());

                        try {
                            // Expects a JSON object with an integer code; 0 means success, and any
                            // other value keeps the user here with a hint to check the details.
                            JSONObject object = new JSONObject(String.valueOf(response));

                            Log.d("TAG1111", object.toString());

                            int code;

                            code = object.getInt("code");

                            if (code == 0) {

                                Toast.makeText(Sub_Task_Dev_View.this, "Marked completed", Toast.LENGTH_SHORT).show();

                                // The parent task id is sent under the from_id_task key, the same
                                // key this screen reads its own id from; finish removes this
                                // screen from the back stack.
                                Intent intent = new Intent(Sub_Task_Dev_View.this.getApplicationContext(), Dev_Task_View.class);
                                intent.putExtra("from_id_task", task_id);
                                intent.putExtra("project_id", project_id);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressBar_loader.dismiss();
                        VolleyLog.d("TAG", "Error: " + error.getMessage());

                        // Timeouts and lost connections get their own message; the status switch
                        // below handles only replies that carry a network response with data.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                        }
                        NetworkResponse response = error.networkResponse;
                        Log.d("message", String.valueOf(error));
                        if (response != null && response.data != null) {

                            // Only 400, 403, 413 and 500 are reported; any other status closes the
                            // spinner without a message.
                            switch (response.statusCode) {
                                case 400:

                                    Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                                    break;
                                case 413:

                                    Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                                    break;
                                case 403:
                                    Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                                    break;
                                case 500:
                                    Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                                    break;

                            }

                        }

                    }
                }) {
            /**
             * No extra request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form-encoded body fields, and completed is the literal
                // string True.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_task));
                params.put("completed", "True");
                return params;
            }
        };
        // Initial timeout 0 ms, one retry, multiplier 1.0: after a failed attempt the timeout
        // grows by 0 × 1.0, so the retry keeps the same 0 ms value.
        radiant_request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        MyApplication.getInstance().addToRequestQueue(radiant_request);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the parent task view instead of popping the stack, passing the same
        // ids the completion path passes.
        Intent intent = new Intent(getApplicationContext(), Dev_Task_View.class);
        intent.putExtra("from_id_task", task_id);
        intent.putExtra("project_id", project_id);
        startActivity(intent);
        finish();
    }
}
