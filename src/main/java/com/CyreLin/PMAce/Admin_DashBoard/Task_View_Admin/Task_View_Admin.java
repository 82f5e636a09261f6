/*
 * Shows one task, picked by the "from_id_task" extra, with its name, description, links,
 * estimated, extended and logged time, and lists its sub-tasks underneath. onCreate binds the
 * views and wires the buttons, then queues two independent GET requests: load_data fills the
 * detail views, and load_data_sub fills the sub-task list. load_data also stores estimate_time,
 * actual_time_f and extended in fields, which the start button reads later and passes on to the
 * time-recording screen. Marking the task complete sends a POST, and on success the activity
 * starts a fresh copy of itself so the task is fetched again. Back navigation always goes to the
 * project member view for the same project_id.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Task_View_Admin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.Fragments.Comment_Fragment;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Time_Record_Activity;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Single_Task_View.Sublist_Dev_Adapter;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to Sublist_Dev_Adapter as the click listener for sub-task rows, so it
 * must implement ContactsAdapterListener even though onContactSelected does nothing.
 */
public class Task_View_Admin extends BaseActivity implements Sublist_Dev_Adapter.ContactsAdapterListener {


    private TextView task;
    private TextView task_descrip;
    private TextView task_links,actual_time;
    private ImageButton edit;
    /**
     * Starts as "0" so a tap on the start button before load_data answers parses to 0 and does
     * nothing; load_data later replaces it with the raw server string.
     */
    String estimate_time = "0";
    /**
     * Both stay null until load_data reads "actual_logged_time" and "extended_logged_time"; the
     * start button forwards them as extras as they are at tap time.
     */
    private String actual_time_f,extended;
    private TextView estimated_time,estimated_time_txt;
    /**
     * Being static, this holds the adapter from the most recent onCreate of any instance, and
     * load_data_sub's callback reads it when the response arrives.
     */
    private static Sublist_Dev_Adapter adapter;
    RecyclerView listView;
    private ImageView start;
    private TextView comments;
    TaskList taskList;
    private TextView extended_time;
    /**
     * from_id_task and project_id come from intent extras and default to 0; completed is set by
     * load_data, where 1 hides the start and complete controls.
     */
    private int from_id_task,completed,project_id;
    /**
     * The adapter is built with this first list, but load_data_sub replaces the field with a new
     * list and hands that one to the adapter through setadvs.
     */
    ArrayList<TaskList> dataModels;
    private Button complete;
    private TextView no_task;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_dev__task__view, null, false);
        // The layout is inflated without a parent and inserted as the first child of the drawer
        // inherited from BaseActivity, so the findViewById calls below can find its views.
        mDrawer.addView(view, 0);
        task = (TextView) findViewById(R.id.task_name);
        // Scrolling movement lets a long name, description or link list scroll inside a fixed-size
        // TextView instead of being cut off.
        task.setMovementMethod(new ScrollingMovementMethod());
        task_descrip = (TextView) findViewById(R.id.task_descrip);
        task_descrip.setMovementMethod(new ScrollingMovementMethod());
        task_links = (TextView) findViewById(R.id.task_links);
        task_links.setMovementMethod(new ScrollingMovementMethod());
        actual_time = (TextView) findViewById(R.id.time_logged);
        listView = (RecyclerView) findViewById(R.id.sublist);
        no_task = (TextView) findViewById(R.id.no_sublist);
        comments = (TextView) findViewById(R.id.comments);

        dataModels = new ArrayList<>();
        adapter = new Sublist_Dev_Adapter(Task_View_Admin.this,dataModels,this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // With reverse layout and stack-from-end together, item 0 sits at the bottom and later
        // items stack above it, so the last sub-task in the server array shows at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(true);


        // The view with id add_time is used as the "complete task" button, not for adding time.
        complete = (Button) findViewById(R.id.add_time);
        extended_time = (TextView) findViewById(R.id.extended_value);
        estimated_time_txt = (TextView) findViewById(R.id.estimate_time);

        start = (ImageView) findViewById(R.id.start_value);



        // getIntExtra returns 0 for a missing extra, so without "from_id_task" both loads request
        // task_id=0.
        Intent intent = getIntent();
        try {
            from_id_task = intent.getIntExtra("from_id_task", 0);
            project_id = intent.getIntExtra("project_id", 0);
        }catch(Exception e){

        }


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checking for the empty time ("0" until the task detail has loaded)
                float et = Float.parseFloat(estimate_time);
                // Example: a loaded estimate of "1.5" gives 1.5 > 0 and opens the recorder, while
                // "0" or the unloaded default opens nothing. A non-numeric string makes parseFloat
                // throw NumberFormatException here.
                if (et > 0) {
                    Intent intent = new Intent(getApplicationContext(), Time_Record_Activity.class);
                    intent.putExtra("task_name", task.getText().toString());
                    // The estimate goes out as the unformatted server string; actual_time_f and
                    // extended may still be null if load_data has not stored them yet.
                    intent.putExtra("time", estimate_time);
                    intent.putExtra("actual_time", actual_time_f);
                    intent.putExtra("extended_time", extended);
                    intent.putExtra("from_id_task", from_id_task);
                    intent.putExtra("project_id", project_id);
                    Log.d("tasksublist", String.valueOf(estimate_time));
                    startActivity(intent);
                }
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A custom layout is used as the confirmation dialog, and its yes and no labels
                // and image are overwritten for this use.
                AlertDialog.Builder builder = new AlertDialog.Builder(Task_View_Admin.this);
                View mview = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
                builder.setView(mview);
                TextView message = (TextView) mview.findViewById(R.id.title_message);
                message.setMovementMethod(new ScrollingMovementMethod());
                message.setText("Do you want to complete the task: " + task.getText().toString() + "?");
                //get yes button
                TextView yes = (TextView) mview.findViewById(R.id.yes);
                yes.setText("Complete");
                TextView no = (TextView) mview.findViewById(R.id.no);
                no.setText("No");
                ImageView imageView = (ImageView) mview.findViewById(R.id.alter_image);
                imageView.setImageResource(R.drawable.complete_t);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is only queued here; its result arrives later in
                        // mark_complete_task's listeners, after the dialog is already dismissed.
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

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("pk", from_id_task);
                bundle.putString("p_name", task.getText().toString());
                Comment_Fragment fragment = new Comment_Fragment();
                fragment.setArguments(bundle);
                // The fragment is added over the taskplussubadmin container rather than replacing
                // it. It gets the task id as "pk" and the current displayed name as "p_name".
                getSupportFragmentManager().beginTransaction().add(R.id.taskplussubadmin, fragment).addToBackStack("A").commit();

            }
        });

        // Both requests use from_id_task, so they must run after the extras are read. They finish
        // in any order and each shows and dismisses its own progress dialog.
        load_data();
        load_data_sub();
        ImageView nav_toggle = (ImageView) findViewById(R.id.nav_toggle);
        nav_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }


    /**
     * Sends id and completed=True as POST form fields. A JSON reply with code 0 counts as success
     * and restarts this activity with the same ids; any other code, unparsable JSON or network
     * error leaves the screen as it is and shows a toast.
     */
    private void mark_complete_task(){

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Marking the task complete...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://tasks.example/mark_complete_task/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try{
                            // Dismissed first so the spinner goes away on every branch; the later
                            // dismiss calls on the failure paths repeat it.
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));

                            Log.d("TAG1111",jsonObject.toString());
                            // getInt throws JSONException when "code" is absent, which lands in
                            // the catch below and shows the parser's message.
                            int code = jsonObject.getInt("code");
                            if (code == 0){
                                Toast.makeText(Task_View_Admin.this, "Marked completed", Toast.LENGTH_SHORT).show();
                                // Starting a new instance and finishing this one reloads the task
                                // from the server, so the now-completed task comes back with its
                                // start and complete controls hidden.
                                Intent intent = new Intent(getApplicationContext(), Task_View_Admin.class);
                                intent.putExtra("from_id_task",from_id_task);
                                intent.putExtra("project_id",project_id);
                                startActivity(intent);
                                finish();

                            }else{
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();
                            }
                        }catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        // A timeout or missing connection gets the network message; the
                        // status-code switch below still runs but needs a response body.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.error_network_timeout) , Toast.LENGTH_LONG).show();
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        Log.d("message",String.valueOf(error));
                        if (networkResponse != null && networkResponse.data != null) {
                            // Only 400, 403, 413 and 500 produce a toast; any other status code
                            // fails without a message.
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
                }
        )  {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map means no headers beyond Volley's defaults are sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Volley form-encodes these as the POST body; "id" is the task shown on this
                // screen.
                Map<String,String> params = new HashMap<String, String>();
                params.put("id",String.valueOf(from_id_task));
                params.put("completed", "True");
                return params;
            }
        };


        // Only this request gets a custom policy: socket timeout 0, one retry and backoff
        // multiplier 1. The two load requests keep Volley's default policy.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Fetches the task detail as one JSON object and fills the header views from it. It also
     * stores estimate_time, completed, extended and actual_time_f for the buttons. Required keys
     * that are missing throw and end in the catch, which shows the error and skips the remaining
     * steps.
     */
    private void load_data(){
        // Show a status message
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://tasks.example/task_detail/?task_id="+from_id_task,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d("Response", response.toString());
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            String name = jsonObject.getString("Task_Name");
                            String descrip = jsonObject.getString("task_descrip");
                            String links = jsonObject.getString("task_links");


                            // An empty description or link string hides that view entirely instead
                            // of showing a blank line.
                            if(descrip.isEmpty()){
                                task_descrip.setVisibility(View.GONE);
                            }else {
                                task_descrip.setText(descrip);
                            }

                            if(links.isEmpty()){
                                task_links.setVisibility(View.GONE);
                            }else {
                                task_links.setText(links);
                            }
                            // Stored as the raw server string; this is the value the start button
                            // parses and forwards.
                            estimate_time = jsonObject.getString("estimate_time");
                            completed = jsonObject.getInt("completed");
                            if (completed == 1){
                                start.setVisibility(View.INVISIBLE);
                                // INVISIBLE rather than GONE keeps the space these controls take,
                                // so the layout does not shift for completed tasks.
                                complete.setVisibility(View.INVISIBLE);
                            }
                            // The extended time is optional: any exception here is swallowed,
                            // leaving the view's layout text, and extended may stay null.
                            try {
                                extended = jsonObject.getString("extended_logged_time");
                                extended_time.setText(Time_Cal.gethrminstr(extended));
                            }catch(Exception e){

                            }
                            try {
                                actual_time_f = jsonObject.getString("actual_logged_time");
                                // The logged time shown is actual plus extended. Each is turned
                                // into an "hours.minutes" string with gethr and getmin and then
                                // combined with add2time. If any step throws, the view keeps its
                                // old text, though actual_time_f is already stored.
                                actual_time.setText(Time_Cal.add2time(String.valueOf(Time_Cal.gethr(actual_time_f)) + "." + String.valueOf(Time_Cal.getmin(actual_time_f)),String.valueOf(Time_Cal.gethr(extended))+"."+String.valueOf(Time_Cal.getmin(extended))));
                            }catch(Exception e){

                            }

                            // members assigned
                            jsonObject.getJSONArray("user").optString(0);


                            // Set last, so a failure anywhere above leaves the title blank even if
                            // the description and links were already filled.
                            task.setText(name);
                            estimated_time_txt.setText(Time_Cal.gethrminstr(estimate_time));

                        }catch (Exception e){
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),"Error: "+e.getMessage(),Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a 400 status produces a message; other failures just close the
                        // spinner.
                        progressBar_loader.dismiss();
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode) {
                                case 400:
                                    Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }
                }
        )  {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }



    /**
     * Fetches the sub-tasks as a JSON array, builds one TaskList per element carrying this task's
     * id and project_id, and gives the list to the adapter. It then switches between the list and
     * the "no sub-tasks" view. If any element fails to parse, the adapter is never updated,
     * because setadvs runs only after the loop.
     */
    private void load_data_sub(){
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the sub tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // A new list on every call keeps entries from a previous load from being duplicated.
        dataModels = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://tasks.example/sub_detail/?task_id="+from_id_task,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            progressBar_loader.dismiss();
                            Log.d("Response", response.toString());
                            JSONArray jsonArray = new JSONArray(response);
                            for (int index =0;index<jsonArray.length();index++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(index);
                                int id = jsonObject.getInt("id");
                                int comp = jsonObject.getInt("completed");
                                String name = jsonObject.getString("Task_Name");
                                // "task_descrip" is read only for its check: getString throws when
                                // it is missing, which aborts the whole list.
                                jsonObject.getString("task_descrip");
                                // This local shadows the estimate_time field; as a float it is
                                // passed as text with a decimal, for example 2 becomes "2.0".
                                float estimate_time = (float) jsonObject.getDouble("estimate_time");

                                // "actual_logged_time" is optional per sub-task: when it is absent
                                // or not numeric the value stays 0 and is passed as "0.0".
                                float act_lon_time = 0;
                                try {
                                    act_lon_time = (float) jsonObject.getDouble("actual_logged_time");
                                }catch(Exception e){

                                }

                                taskList = new TaskList(name, String.valueOf(estimate_time), id,String.valueOf(act_lon_time),comp,from_id_task,project_id);


                                // add the fetched data in the array
                                dataModels.add(taskList);
                                Log.d("res2", dataModels.toString());

                            }
                            adapter.setadvs(dataModels);

                            // An empty server array, for example [], leaves zero items, so the
                            // list is hidden and the no_task message is shown instead.
                            if(adapter.getItemCount()==0){
                                listView.setVisibility(View.INVISIBLE);
                                no_task.setVisibility(View.VISIBLE);
                            }
                            else{
                                listView.setVisibility(View.VISIBLE);
                                no_task.setVisibility(View.INVISIBLE);
                            }

                        }catch (Exception e){
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),"Error Sub: "+e.getMessage(),Toast.LENGTH_LONG).show();
                            Log.d("Error Sub: ",e.getMessage());

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar_loader.dismiss();
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode) {
                                case 400:
                                    Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                                    break;


                            }
                        }
                    }
                }
        )  {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Required by the adapter listener interface; a tap on a sub-task row triggers no behaviour
     * here.
     */
    @Override
    public void onContactSelected(task_data contact, String view1) {
        // no action after the click on the sub-tasks
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling, including the back-stack entry added
        // for the comments fragment, is bypassed. The project screen is opened with this task's
        // project_id as "from_id_project" and this activity is finished.
        Intent pro_members = new Intent(this, Project_Member_View.class);
        pro_members.putExtra("from_id_project",project_id);
        startActivity(pro_members);
        finish();
    }
}
