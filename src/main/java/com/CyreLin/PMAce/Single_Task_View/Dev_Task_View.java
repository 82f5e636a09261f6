/*
 * Shows one task to a developer. It fetches the task's detail and its sub-tasks from two GET
 * endpoints, fills the header views and a RecyclerView, and offers actions to record time, edit,
 * comment and mark the task complete. onCreate binds the views, reads the task and project ids
 * from the launching Intent, wires the listeners, then fires load_data and load_data_sub. Their
 * Volley callbacks arrive later and fill estimate_time, extended, actual_time_f and completed,
 * which the start button and the time text depend on. Marking complete POSTs the id and, on code
 * 0, relaunches this activity so both loads run again.
 */
package com.CyreLin.PMAce.Single_Task_View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Fragments.Comment_Fragment;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Time_Record_Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dev_Task_View extends BaseActivity_Nav_Two implements Sublist_Dev_Adapter.ContactsAdapterListener{
    /**
     * Task id from the "from_id_task" extra, 0 when the extra is absent. It goes into every
     * request URL and the completion POST body, and is forwarded to every activity or fragment
     * this screen opens.
     */
    private int from_id_task;
    /**
     * Project id from the launching Intent. It is only passed along: into each sub-task row, to
     * the started activities and to the back navigation target.
     */
    private int project_id;
    TaskList taskList;
    private static CustomAdpater_Sub_List_tracker adapter;
    /**
     * Sub-task rows. load_data_sub replaces this list with a new one before filling it, so the
     * adapter gets the filled list through setadvs, not through the list given to its constructor.
     */
    ArrayList<TaskList> dataModels;
    RecyclerView listView;
    private Button complete;
    private TextView task ,task_descr,task_links,actual_time;
    private TextView estimated_time_txt, extended_time;
    /**
     * Raw estimate string from task_detail. It stays null until load_data succeeds, and the start
     * button checks it before doing anything.
     */
    String estimate_time;
    /**
     * Raw extended logged time. It stays null if the detail JSON lacks "extended_logged_time".
     * String.valueOf then sends the text "null" to Time_Record_Activity.
     */
    private String extended;
    /**
     * Raw actual logged time. Like extended, it stays null when its key is missing.
     */
    private String actual_time_f;
    private ImageView start, edit, complete_img;

    /**
     * Completion flag from the detail JSON. A value of 1 hides the action buttons.
     */
    private int completed;
    private TextView no_task;
    private TextView comments;
    /**
     * Row holding the description; it is hidden when the description comes back empty.
     */
    TableRow tableRow;
    /**
     * Row holding the links; it is hidden when the links come back empty.
     */
    TableRow tableRow1;
    private Sublist_Dev_Adapter adapter1;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it is attached by hand on the next step. Index 0 makes
        // it the first child of mDrawer, ahead of the views already there.
        @SuppressLint("InflateParams") View DynamicView = inflater.inflate(R.layout.activity_dev__task__view, null, false);

// Here the inflated layout is added to the drawer
        mDrawer.addView(DynamicView, 0);

        task = findViewById(R.id.task_name);
        // ScrollingMovementMethod lets long text scroll inside the TextView's fixed bounds instead
        // of being cut off. The same applies to the description and links below.
        task.setMovementMethod(new ScrollingMovementMethod());

        task_descr = findViewById(R.id.task_descrip);
        task_descr.setMovementMethod(new ScrollingMovementMethod());

        task_links = findViewById(R.id.task_links);
        task_links.setMovementMethod(new ScrollingMovementMethod());
        tableRow = findViewById(R.id.tableRow);
        tableRow1 = findViewById(R.id.tableRow1);

        actual_time = findViewById(R.id.time_logged);

        complete_img = findViewById(R.id.complete_img);


        listView = findViewById(R.id.sublist);
        dataModels = new ArrayList<>();

        adapter1 = new Sublist_Dev_Adapter(Dev_Task_View.this, dataModels, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // With reverse layout and stack-from-end together, item 0 sits at the bottom and later
        // items stack above it. Sub-tasks A, B, C from the server show top to bottom as C, B, A.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        listView .setLayoutManager(linearLayoutManager);
        listView .setItemAnimator(new DefaultItemAnimator());
        listView .setAdapter(adapter1);
        // Nested scrolling lets the list hand scroll gestures to a scrolling parent in the layout.
        listView.setNestedScrollingEnabled(true);



        complete = findViewById(R.id.add_time);
        extended_time = findViewById(R.id.extended_value);
        estimated_time_txt = findViewById(R.id.estimate_time);
        start = findViewById(R.id.start_value);
        edit = findViewById(R.id.edit);
        no_task = (TextView) findViewById(R.id.no_sublist);

        comments = (TextView) findViewById(R.id.comments);

        Intent intent = getIntent();
        try{
            // getIntExtra returns the default 0 when an extra is missing. The surrounding catch
            // swallows anything else, so both ids can end up 0.
            from_id_task = intent.getIntExtra("from_id_task", 0);
            project_id = intent.getIntExtra("project_id", 0);
        }catch (Exception e){
        }



                // Opens time recording only after load_data has stored a positive numeric
                // estimate. "2.5" passes the regex and the > 0 test, while null, "", "abc" or "0"
                // make the tap do nothing, including taps made before the detail response arrives.
                start.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
            // the estimate is only known once the task detail has loaded with a number for it
            if (estimate_time != null && estimate_time.matches("\\d+(\\.\\d+)?") && Float.parseFloat(estimate_time) > 0) {
                Intent intent = new Intent(getApplicationContext(), Time_Record_Activity.class);
                intent.putExtra("task_name", task.getText().toString());
                intent.putExtra("time", String.valueOf(estimate_time));
                intent.putExtra("actual_time", String.valueOf(actual_time_f));
                intent.putExtra("extended_time", String.valueOf(extended));
                // Both ids are forwarded so Time_Record_Activity can work on the same task and
                // project.
                intent.putExtra("from_id_task", from_id_task);
                intent.putExtra("project_id", project_id);
                Log.d("tasksublist", String.valueOf(estimate_time));
                startActivity(intent);
            }

        }
    });


        // Asks for confirmation in a custom-layout dialog. Only the "Complete" button calls
        // mark_complete_task; "No" just closes the dialog.
        complete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder yesno = new AlertDialog.Builder(Dev_Task_View.this);
            LayoutInflater inflater = Dev_Task_View.this.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.alterbox_ui, null);
            yesno.setView(dialoglayout);

            TextView mess = dialoglayout.findViewById(R.id.title_message);
            mess.setMovementMethod(new ScrollingMovementMethod());
            mess.setText("Do you want to complete the task: " + task.getText().toString() + "?");

            TextView yes = dialoglayout.findViewById(R.id.yes);
            yes.setText("Complete");

            TextView no = dialoglayout.findViewById(R.id.no);
            no.setText("No");

            ImageView alert_image = dialoglayout.findViewById(R.id.alter_image);
            alert_image.setImageResource(R.drawable.complete_t);

            final AlertDialog alertDialog = yesno.create();
            alertDialog.show();
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The request is queued before the dialog closes. Its progress dialog and
                    // result toast are handled inside mark_complete_task.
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
        }
    });


        // Opens the editing screen for the same task, passing both ids through unchanged.
        edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), Task_Single_Act_Dev.class);
            intent.putExtra("from_id_task", from_id_task);
            intent.putExtra("project_id", project_id);

            startActivity(intent);
        }
    });



        // Shows comments for this task in Comment_Fragment, passing the task id as "pk" and the
        // displayed task name as "p_name". The name is whatever the task view holds at tap time,
        // so it is empty if the detail has not loaded.
        comments.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle arguments = new Bundle();
            arguments.putInt("pk", from_id_task);
            arguments.putString("p_name", task.getText().toString());

            Comment_Fragment fragment = new Comment_Fragment();
            fragment.setArguments(arguments);
            // add, unlike replace, lays the fragment over the existing contents of the
            // taskplussubadmin container. The transaction is recorded on the back stack under the
            // name "A".
            Dev_Task_View.this.getSupportFragmentManager().beginTransaction().add(R.id.taskplussubadmin
                    , fragment).addToBackStack("A").commit();
        }
    });



        // The two loads are queued one after the other and run independently, each with its own
        // progress dialog. Their responses may arrive in either order, since neither reads what
        // the other writes.
        load_data();
        load_data_sub();

//      opening the drawer
        ImageView toggleArrow = findViewById(R.id.nav_toggle);
        // Opens the navigation drawer from the left edge. mDrawer is the drawer the inflated
        // layout was added to above.
        toggleArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }



    /**
     * Sends a form POST with "id" set to the task id and "completed" set to "True". The reply must
     * be a JSON object with an integer "code", where 0 means success and any other value gets a
     * "Check details" toast.
     */
    private void mark_complete_task() {


        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Marking the task complete...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        // The spinner is shown before queueing, and every response and error path dismisses it.
        progressBar_loader.show();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://api.example/mark_complete_task/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {

                            progressBar_loader.dismiss();
                            // A body that is not a JSON object, or lacks "code", throws
                            // JSONException and falls to the catch below.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());

                            if (jsonObject.getInt("code") == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(Dev_Task_View.this,
                                        "Marked completed", Toast.LENGTH_SHORT).show();

                                // Starts a fresh copy of this screen with the same ids and
                                // finishes this one. The new instance reloads the detail, which
                                // then hides the action buttons if the server reports completed as
                                // 1.
                                Intent intent = new Intent(getApplicationContext(), Dev_Task_View.class);
                                intent.putExtra("from_id_task", from_id_task);
                                intent.putExtra("project_id", project_id);

                                startActivity(intent);
                                finish();

                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(),
                                        "Check details",
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: "+ e.getMessage(),
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        // Timeout and no-connection errors get the network string resource. In
                        // those cases Volley usually has no networkResponse, so the status switch
                        // below is skipped.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),
                                    getApplicationContext().getString(R.string.error_network_timeout),
                                    Toast.LENGTH_LONG).show();
                        }
                        NetworkResponse response = error.networkResponse;
                        Log.d("message",String.valueOf(error));

                        // Only errors that carry a response body reach the status code switch.
                        // Codes other than the listed ones show no toast.
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                case 400:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 400",
                                            Toast.LENGTH_LONG).show();break;
                                case 413:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details  413",
                                            Toast.LENGTH_LONG).show();break;

                                case 403:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 403",
                                            Toast.LENGTH_LONG).show();
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 500",
                                            Toast.LENGTH_LONG);

                                    Toast.makeText(getApplicationContext(),
                                    "Check the details  413",
                                    Toast.LENGTH_LONG);break;

                                case 500:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 500",
                                            Toast.LENGTH_LONG).show();
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details  413",
                                            Toast.LENGTH_LONG);break;
                            }
                        }
                    }
                }
        ) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // getParams is how Volley builds the form-encoded POST body. For task 7 it sends
                // id=7&completed=True.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_task));
                params.put("completed", "True");
                return params;
            }
        };
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the single queue owned by MyApplication. Volley delivers both
        // listeners on the main thread, so they may touch views directly.
        MyApplication.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Fetches the task detail by id and fills the header. The reply must be a JSON object with
     * Task_Name, task_descrip, task_links, estimate_time, completed and a "user" array. Any
     * missing required key or parse failure ends in the outer catch with an error toast.
     */
    private void load_data() {


        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest myReq = new StringRequest(
                Request.Method.GET,
                "https://api.example/task_detail/?task_id=" + from_id_task,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response.toString());
                            progressBar_loader.dismiss();

                            JSONObject jsonObject = new JSONObject(String.valueOf(response));

                            String task_name = jsonObject.getString("Task_Name");
                            String task_descr = jsonObject.getString("task_descrip");
                            String task_link = jsonObject.getString("task_links");
                            // An empty description hides its whole row instead of showing a blank
                            // field. Links are handled the same way just after.
                            if(!task_descr.isEmpty()){
                                Dev_Task_View.this.task_descr.setText(task_descr);}else {
                                tableRow .setVisibility(View.GONE);
                            }
                            if(!task_link.isEmpty()){
                                task_links.setText(task_link);}else {
                                tableRow1 .setVisibility(View.GONE);
                            }

                            // Stored on the field so the start button and the time record screen
                            // can use it later.
                            estimate_time = jsonObject.getString("estimate_time");

                            completed = jsonObject.getInt("completed");

                            // INVISIBLE keeps the space of the hidden start, complete and edit
                            // controls, so the layout does not shift when complete_img appears.
                            // Any value other than 1 leaves the buttons as they are.
                            if(completed == 1){
                                start.setVisibility(View.INVISIBLE);
                                complete.setVisibility(View.INVISIBLE);
                                edit.setVisibility(View.INVISIBLE);
                                complete_img.setVisibility(View.VISIBLE);
                            }

                            // Kept in its own try so a missing or malformed extended time does not
                            // stop the rest of the view from filling. In that case extended stays
                            // null and the extended text keeps its layout value.
                            try {
                                extended = jsonObject.getString("extended_logged_time");

                                extended_time.setText(Time_Cal.gethrminstr(extended));
                            } catch (Exception ee) {

                            }


                            try {
                                actual_time_f = jsonObject.getString("actual_logged_time");

                                // Splits actual and extended time into hour and minute parts with
                                // Time_Cal, joins each into an "h.m" string and adds the two with
                                // add2time. An exception here, for example from a null extended,
                                // is swallowed and leaves the logged time text unchanged.
                                actual_time.setText(Time_Cal.add2time(Time_Cal.gethr(actual_time_f)
                                        + "." + Time_Cal.getmin(actual_time_f), Time_Cal.gethr(extended)
                                        + "." + Time_Cal.getmin(extended)));
                            } catch (Exception ee) {

                            }

                            // getJSONArray throws if "user" is missing, and getString(0) throws if
                            // the array is empty. Either case jumps to the outer catch before the
                            // task name and estimate text below are set.
                            JSONArray user_array = jsonObject.getJSONArray("user");
                            String user_comp = user_array.getString(0);

                            task.setText(task_name);

                            // Only the displayed text is formatted; estimate_time itself stays the
                            // raw server string used by the start button.
                            estimated_time_txt.setText(Time_Cal.gethrminstr(estimate_time));

                        } catch (Exception e) {
                            // Catches any Exception, not just JSON errors, so a failure in a view
                            // update also lands here with a toast.
                            progressBar_loader.dismiss();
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

                        NetworkResponse response = error.networkResponse;
                        // Only a 400 with a body gets a message; other failures just close the
                        // spinner.
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                case 400:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the Details",
                                            Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(myReq);
    }





    /**
     * Fetches the sub-tasks of this task as a JSON array of objects and shows them in the list, or
     * shows the no_sublist text when the array is empty. A parse failure on any element abandons
     * the whole load with an "Error Sub" toast.
     */
    private void load_data_sub() {




        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the sub task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Starting a new list on each call keeps rows from piling up if the load runs again.
        dataModels= new ArrayList<>();

        StringRequest myReq = new StringRequest(
                Request.Method.GET,
                "https://api.example/sub_detail/?task_id=" + from_id_task,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {



                        try {
                                progressBar_loader.dismiss();

                                Log.d("Response", response.toString());

                                JSONArray jsonarray = new JSONArray(response);

                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                int id1 = jsonobject.getInt("id");

                                int completed = jsonobject.getInt("completed");

                                String task_name = jsonobject.getString("Task_Name");
                                String task_descr = jsonobject.getString("task_descrip");
                                String estimated_time = jsonobject.getString("estimate_time");
                                // Stays null when an element has no "actual_logged_time", so
                                // TaskList may receive a null actual time.
                                String actual_time = null;

                                try {
                                    actual_time = jsonobject.getString("actual_logged_time");
                                }catch (Exception e){}



                                // Each row carries the parent task id and project id along with
                                // its own id, name, estimate, actual time and completion flag.
                                taskList = new TaskList(task_name, estimated_time, id1, actual_time, completed,from_id_task,project_id);


                                dataModels.add(taskList);
                                Log.d("res2", dataModels.toString());

                            }
                            // The adapter receives the list only after the loop, so the
                            // RecyclerView updates once per response.
                            adapter1.setadvs(dataModels);

                            // The visibility check follows setadvs so it reads the count the
                            // adapter now holds. An empty array shows the no_sublist text in place
                            // of the list.
                            if(adapter1.getItemCount() == 0 ){
                                Log.d("TAG", "onResponse: task_adapter "+ adapter1.toString());

                                listView.setVisibility(View.INVISIBLE);
                                no_task.setVisibility(View.VISIBLE);
                            }else {

                                listView.setVisibility(View.VISIBLE);
                                no_task.setVisibility(View.INVISIBLE);
                            }


                        } catch (Exception e) {
                            // A missing required key in any element throws here. Rows parsed
                            // before it are not handed to the adapter because setadvs is never
                            // reached.
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error Sub: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            Log.d("Error Sub: ", e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                // Only a 400 with a body gets a toast; other errors just close the
                                // spinner.
                                case 400:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details",
                                            Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Required by Sublist_Dev_Adapter.ContactsAdapterListener. The body is empty, so selections
     * reported through it change nothing on this screen.
     */
    @Override
    public void onContactSelected(task_data contact, String tag) {


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Project_Member_View2.class);
        intent.putExtra("from_id_project", project_id);
        startActivity(intent);
        finish();
    }
}
