/*
 * Android screen that creates a new notice-board task in a workspace, or edits an existing one. It
 * reads the workspace id and login email from SharedPreferences, loads the workspace's projects
 * into the project box, and loads a project's users into the user box once a project is picked or
 * an existing task has been read. The int extra from_id_project sets the mode: zero means
 * save_task creates a task, and non-zero means load_data fills the form and update_task sends the
 * changes. The save button checks the fields in a fixed order and needs the project and the user
 * to match the fetched lists before either request is sent. Every network call goes through the
 * Volley queue held by MyApplication and shows a progress dialog that each callback dismisses.
 */
package com.CyreLin.PMAce.Notice_Board;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.InputFilterMinMax;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item-click listener for the project dropdown, which is what starts the
 * user-list fetch. Its selection callbacks either show a toast or do nothing.
 */
public class Notice_Board extends BaseActivity implements  AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{
    /**
     * Project box. Its text must exactly match an entry in projects to pass the save check, and it
     * is sent under the key project_id.
     */
    private AutoCompleteTextView actv;
    /**
     * User box. Dropdown entries look like "X --Admin" or "X --Co-Admin", and the requests send
     * only the part before " --".
     */
    private AutoCompleteTextView actv2;
    /**
     * Assignee as read by load_data (the first element of the response's "user" array).
     * update_task sends its first space-separated word as old_user.
     */
    String user;
    /**
     * Raw estimate text from the loaded task, which Time_Cal splits into the hour and minute
     * fields.
     */
    private String estimate_time_txt;
    /**
     * Set from the loaded task's "id". The update request sends from_id_project as its id instead.
     */
    private int id;
    private Spinner priority;
    ArrayAdapter<String> user_ad;
    ArrayAdapter<String> project_ad;
    ArrayAdapter<String> priority_ad;
    EditText task_name;
    EditText task_descrip;
    EditText task_links;
    EditText edhr;
    EditText edmin;
    /**
     * Read from the "Workspace" preferences and 0 when nothing is stored. It is sent as wk_id with
     * the project list, user list, save and update requests.
     */
    private int workspace_id;
    private String workspace_name;
    private String email;
    /**
     * Replaced, not cleared, by each user_spinner response, so the list that actv2's adapter shows
     * and the list the save check searches are the same object.
     */
    List<String> users = new ArrayList<>();
    /**
     * Zero selects create mode and any other value selects edit mode, both in onCreate and in the
     * save click.
     */
    private int from_id_project;
    /**
     * Stays null until the first main_task_spinner response builds it, and is rebuilt on each
     * later response.
     */
    List<String> projects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout is added as the first child of mDrawer, inherited from BaseActivity,
        // so this screen's form shows inside the navigation drawer layout.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_notice__board, null, false);
        mDrawer.addView(contentView, 0);


        priority = findViewById(R.id.priority);
        actv = findViewById(R.id.projectact);
        actv2 = findViewById(R.id.projectact2);
        task_name = findViewById(R.id.task_name);
        task_descrip = findViewById(R.id.enter_descrip);
        task_links = findViewById(R.id.task_links);
        edhr = findViewById(R.id.hours_value);
        edmin = findViewById(R.id.min_value);
        // Both time fields start at "0", so the empty checks in the save click pass unless the
        // user clears them. The estimate is later built as hours*60 + minutes.
        edmin.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        edmin.setText("0");
        edhr.setText("0");

        //sharedpref for workspace
        SharedPreferences sharedPreferences = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        // The name defaults to "" and the id to 0. The id is stored in workspace_id before
        // main_task_spinner runs below, which puts it in the project request URL.
        String workspaceName = sharedPreferences.getString("name", "");
        int workspaceId = sharedPreferences.getInt("id", 0);

        workspace_name = workspaceName;
        workspace_id = workspaceId;
        Log.d("workspace_name", workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));
        //sharedpref for email
        SharedPreferences sharedPreferences2 = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Read before any user list is fetched, because each user_spinner response compares this
        // value with every admin_email.
        email = sharedPreferences2.getString("email", "");
        Log.d("email", email);


        // The project list is requested in both modes. The call is asynchronous, so projects is
        // still null right after it returns.
        main_task_spinner();

        Intent mIntent = getIntent();
        try {
            // getIntExtra gives 0 when the extra is missing, so a plain launch of this screen is
            // create mode.
            from_id_project = mIntent.getIntExtra("from_id_project", 0);
            Log.d("idsub", String.valueOf(from_id_project));

            // a non-zero id means an existing notice task is being edited
            if (from_id_project != 0) {
                load_data();

            }
        }
        catch (Exception e){

        }

        Button btn = (Button) findViewById(R.id.save);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Set to true only when the project and the user both match the fetched lists.
                // Every other branch leaves it false, so no request goes out.
                final Boolean[] user_check = {false};

                // The checks run in order and stop at the first failing field. For example, an
                // empty task name is the only error shown even when the hours field and the
                // project box are also empty.
                if (task_name.getText().toString().isEmpty()) {
                    task_name.setError("Enter task name");
                }
                else if (edhr.getText().toString().isEmpty()) {
                    edhr.setError("Enter the estimated hours");
                    Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                }
                else if (edmin.getText().toString().isEmpty()) {
                    edmin.setError("Enter the estimated mins");
                    Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                }
                else if (Integer.parseInt(edhr.getText().toString()) <= 0 && Integer.parseInt(edmin.getText().toString()) <= 0) {
                    if (Integer.parseInt(edhr.getText().toString()) <= 0) {

                        edhr.setError("Enter value more than 0");
                    }
                    else {
                        edmin.setError("Enter value more than 0");
                    }
                }
                else  if (actv.getText().toString().isEmpty()) {
                    actv.setError("Select project name");
                    Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    Log.i("TAG", "onClick: problem1");
                }
                else if (actv2.getText().toString().isEmpty()) {
                    actv2.setError("Select user");
                    Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    Log.i("TAG", "onClick: problem2 user");

                } else if ((actv.getText().toString().isEmpty()) && (actv2.getText().toString().isEmpty())) {
                    Snackbar.make(view, "Please fill the above details", Snackbar.LENGTH_SHORT).show();

                } else if (projects.contains(actv.getText().toString())) {
                    Log.i("TAG", "onClick: problem5 true");
                    // users is filled only by user_spinner, which runs after a project is picked
                    // from the dropdown or after load_data has read a task; until then it is empty.
                    if (users.contains(actv2.getText().toString())) {
                        user_check[0] = true;

                    }  else {

                        // In edit mode load_data puts the plain name into actv2 without a role
                        // suffix. Each entry is therefore cut at " --" ("X --Co-Admin" becomes
                        // "X") before comparing. In create mode the text must match a full entry
                        // or the user box gets an error.
                        List<String> filteruser = new ArrayList<>();

                        if (from_id_project != 0) {
                            for (int i = 0; i < users.size(); i++) {
                                filteruser.add(users.get(i).split(" --")[0]);
                            }
                            if (filteruser.contains(actv2.getText().toString())) {
                                user_check[0] = true;
                            }
                        }
                        else {
                            actv2.setError("Please select the value from dropdown");
                        }
                    }
                }
                else {
                    actv.setError("Please select the value from dropdown");
                }

                // Only a passed check sends anything. The mode decides whether a new task is
                // posted or the loaded one is updated.
                if (user_check[0]) {
                    if (from_id_project != 0) {
                        update_task();
                    }
                    else {
                        save_task();
                    }
                }
            }
        });

        //priority spinner
        List<String> priorities = new ArrayList<String>();
        // The options have a fixed order: Low, High, Urgent. load_data finds the stored priority
        // by its text in this adapter. The adapter is set here, after load_data was started, but
        // load_data's response is delivered later on the main thread, so priority_ad already
        // exists when it is used.
        priorities.add("Low");
        priorities.add("High");
        priorities.add("Urgent");

        priority_ad = new ArrayAdapter<String>(this, R.layout.dropdown_layout, priorities);
        priority.setAdapter(priority_ad);
        // The menu icon opens the inherited drawer from the left edge.
        ImageView ibmenu = findViewById(R.id.nav_toggle);
        ibmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }


    //check the user
    private boolean check_user(Boolean user_false, View view) {
        // Compares the part before ":-" of each dropdown item with the same part of the typed
        // text. allow_user is overwritten on every pass, so the returned value is the result for
        // the last item. Each mismatch sets the error and shows the snackbar. With an empty
        // adapter, the passed-in user_false is returned unchanged.
        ListAdapter listAdapter = actv2.getAdapter();

        Boolean allow_user = user_false;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            Object itemAtPosition = listAdapter.getItem(i);

            if (Objects.equals(itemAtPosition.toString().split(":-")[0], actv2.getText().toString().split(":-")[0])) {
                allow_user = true;
            } else {
                actv2.setError("Select user");
                Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                allow_user = false;
            }
        }
        return allow_user;
    }


    private void load_data() {
        // The project list is requested again here, so in edit mode two project requests are
        // queued and whichever answers last sets projects.
        main_task_spinner();

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the notice task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // GET with the task id as the task_id query value. The response is one JSON object
        // describing the task.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/notice_task_id/?" +
                "task_id=" + from_id_project,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {


                            Log.d("Response",response.toString());
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();
                            // Every key is read before any field is filled. A missing key or a
                            // wrong type therefore leaves the form untouched and ends in the catch
                            // toast.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            String task_name1 = jsonObject.getString("nt_name");
                            String task_descrip1 = jsonObject.getString("nt_descrip");
                            String task_links1 = jsonObject.getString("nt_links");
                            estimate_time_txt  = jsonObject.getString("estimate_time");
                            String project_name = jsonObject.getString("project_name");
                            JSONArray userarray = jsonObject.getJSONArray("user");
                            // Only the first element of the "user" array is taken as the assignee.
                            // An empty array throws and goes to the catch.
                            user = userarray.getString(0);

                            String priority1 = jsonObject.getString("priority");
                            id = jsonObject.getInt("id");
                            task_name.setText(task_name1);
                            // Time_Cal turns the stored estimate text into separate hour and
                            // minute strings for the two fields.
                            edhr.setText(Time_Cal.gethr(estimate_time_txt));
                            edmin.setText(Time_Cal.getmin(estimate_time_txt));
                            task_descrip.setText(task_descrip1);
                            task_links.setText(task_links1);
                            actv.setText(project_name);
                            actv2.setText(user);
                            // Fetches the loaded project's users so the save check has entries to
                            // compare against. actv2 already holds the plain name, which the
                            // suffix-stripping path in the save click matches.
                            user_spinner(project_name);
                            // getPosition matches the exact text, e.g. "High" gives 1 in the Low,
                            // High, Urgent list.
                            int position = priority_ad.getPosition(priority1);
                            priority.setSelection(position);

                        } catch (Exception e) {
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }}

                    // Error listner
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG","Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                if(response != null && response.data != null){
                    // Only status 400 shows a toast. Other codes and errors without a response are
                    // only logged.
                    switch(response.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "check the details", Toast.LENGTH_LONG).show();
                    }

                }

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // Queued on the app-wide Volley queue obtained from MyApplication.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    //save the task
    private void save_task() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Saving the details...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // POST whose form body comes from getParams below. The response is expected to be a JSON
        // object with an int "code".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/notice_board_save/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",jsonObject.toString());
                            int add_code = jsonObject.getInt("code");
                            // A code of 0 counts as success and opens the admin dashboard. Any
                            // other code keeps the form open with a "Check Details" toast.
                            if (add_code == 0) {
                                Toast.makeText(Notice_Board.this, "Created successfully", Toast.LENGTH_SHORT).show();
                                progressBar_loader.dismiss();
                                Intent intent = new Intent(getApplicationContext(),Admin_Main_View.class);
                                startActivity(intent);
                            }
                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }

                    // Error listner
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                // Timeouts and lost connections show the network string. Responses with status
                // 400, 403, 413 or 500 get their own toast, and other codes are only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().
                            getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if(response != null && response.data != null){
                    switch(response.statusCode){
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

                    }

                }
            }

        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                return map;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // getParams runs when Volley builds the request body, so it reads the fields as
                // they are at that moment. The click handler has already checked that the time
                // fields are not empty.
                params.put("task_name", task_name.getText().toString());
                params.put("task_descrip", task_descrip.getText().toString());
                params.put("task_links", task_links.getText().toString());
                // The estimate is sent as total minutes. For example, 2 h 15 min gives 2*60 + 15 =
                // 135, sent as "135".
                params.put("time_estimate", String.valueOf(Integer.parseInt(edhr.getText().toString())*60 + Integer.parseInt(edmin.getText().toString())));
                // Drops the role suffix: "X --Admin" becomes "X", and text without " --" is sent
                // whole.
                params.put("user", actv2.getText().toString().split(" --")[0]);
                // The project name text, not a numeric id, goes under the key project_id.
                params.put("project_id", actv.getText().toString());
                // Sends the selected option's text, e.g. "Urgent".
                params.put("priority", priority.getSelectedItem().toString());
                params.put("wk_id", String.valueOf(workspace_id));
                Log.d("params",String.valueOf(params));
                return params;
            }

        };
        // The arguments are the initial timeout in milliseconds, the maximum number of retries and
        // the backoff multiplier. Here they are 0, one retry and the default multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Sends the edited form with the task id. On success it opens Admin_Notice_Board for the same
     * id.
     */
    private void update_task() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Updating the details...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/notice_board_update/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",jsonObject.toString());
                            int add_code = jsonObject.getInt("code");
                            if (add_code == 0) {
                            progressBar_loader.dismiss();
                            Toast.makeText(Notice_Board.this, "Updated successfully", Toast.LENGTH_SHORT).show();
                                // The same id is passed on so the next screen shows the task that
                                // was just updated, and the project name, which its log sends as pid.
                                Intent intent = new Intent(getApplicationContext(), Admin_Notice_Board.class);
                                intent.putExtra("from_id_project",from_id_project);
                                intent.putExtra("from_id_project_name", actv.getText().toString());
                                startActivity(intent);

                            }
                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }

                    // Error listner
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().
                            getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if(response != null && response.data != null){
                    switch(response.statusCode){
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

                    }

                }
            }

        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                return map;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // from_id_project tells the server which task to change.
                params.put("id", String.valueOf(from_id_project));
                params.put("task_name", task_name.getText().toString());
                params.put("task_descrip", task_descrip.getText().toString());
                params.put("task_links", task_links.getText().toString());
                params.put("time_estimate", String.valueOf(Integer.parseInt(edhr.getText().toString())*60 + Integer.parseInt(edmin.getText().toString())));
                // Same suffix stripping as in save_task, so a picked "X --Co-Admin" and a loaded
                // plain "X" both send "X".
                params.put("user", actv2.getText().toString().split(" --")[0]);
                // Sends the first space-separated word of the assignee read by load_data: "X Y"
                // gives "X". user is set only by load_data, and update_task is only reached in
                // edit mode.
                params.put("old_user", user.split(" ")[0]);
                params.put("wk_id", String.valueOf(workspace_id));
                params.put("project_id", actv.getText().toString());
                params.put("priority", priority.getSelectedItem().toString());
                Log.d("params",String.valueOf(params));
                return params;
            }

        };
        // Same retry settings as save_task: one retry, with the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Shows the selected item's text in a toast and changes nothing else.
        String value = parent.getItemAtPosition(position).toString();
        Toast.makeText(parent.getContext(), "Selected: " + value, Toast.LENGTH_LONG).show();
    }

    private void main_task_spinner() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading project list...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Projects are limited to the workspace through the wk_id query value, which is 0 when no
        // workspace is stored.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/get_all_project/?wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.d("Response",response.toString());

                            // A fresh list is built for each response. In edit mode the second
                            // response replaces the first, and the save check always reads the
                            // latest one.
                            projects = new ArrayList<>();
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();

                                // Expects a JSON array of objects that each carry "project_name".
                                // Any parse failure ends in the catch toast and leaves projects as
                                // a new, possibly partly filled, list.
                                JSONArray mJsonArray = new JSONArray(response.toString());

                                Log.d("mJsonArray",mJsonArray.toString());
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    JSONObject jsonObject = mJsonArray.getJSONObject(i);

                                    String project_name = jsonObject.getString("project_name");
                                    projects.add(project_name);
                                }

                            // The project box's adapter is built over the same list object held in
                            // projects, so the dropdown shows exactly the names the save check
                            // accepts.
                            project_ad = new ArrayAdapter<String>(Notice_Board.this, R.layout.dropdown_layout, projects);
                            priority_ad.setDropDownViewResource(R.layout.dropdown_layout);
                            actv.setAdapter(project_ad);
                            // Suggestions appear after one typed character.
                            actv.setThreshold(1);
                            // Picking a suggestion calls onItemClick, which loads that project's
                            // users.
                            actv.setOnItemClickListener(Notice_Board.this);
                            Log.d("T", "onResponse: projects" + projects.toString());
                        } catch (Exception e) {
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();

                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }

                    // Error listner
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Progress bar Dismiss
                progressBar_loader.dismiss();
                NetworkResponse response = error.networkResponse;
                if(response != null && response.data != null){
                    switch(response.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void user_spinner(String project_name) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the users for the project...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Spaces are turned into %20 so the name fits in the query: "Road Works" becomes
        // "Road%20Works". Other characters go into the URL as typed.
        String actv_text = project_name.replace(" ","%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/users/?" +
                "project_name=" + actv_text + "&&wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response",response.toString());
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();

                            // users gets a fresh list, and the adapter below is built over it, so
                            // stale entries from an earlier project are dropped.
                            users = new ArrayList<>();
                            JSONArray mJsonArray = new JSONArray(response.toString());
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject jsonObject = mJsonArray.getJSONObject(i);

                                // A co_admin value of 1 adds " --Co-Admin", 0 adds " --Admin"
                                // (subject to the email check below), and any other value adds the
                                // plain name. These suffixes are what the save click and the
                                // request bodies strip at " --".
                                int adminstate = jsonObject.getInt("co_admin");
                                String user_text = jsonObject.getString("user");
                                if (adminstate == 1) {
                                    String users_need = user_text.concat(" --Co-Admin");
                                    users.add(users_need);//co-admin
                                }
                                else  if (adminstate == 0){
                                    String users_need = user_text.concat(" --Admin");
                                    String admin_ma = jsonObject.getString("admin_email");
                                    // An admin entry is left out when its admin_email equals the
                                    // logged-in email, so the signed-in admin is never offered as
                                    // their own assignee. With no stored email, email is "" and
                                    // only an admin whose email is "" is left out.
                                    if (!Objects.equals(admin_ma, email)){
                                        users.add(users_need);

                                    }
                                }
                                else {
                                    String users_need = user_text.concat("");
                                    users.add(users_need);
                                }
                            }
                            user_ad = new ArrayAdapter<String>(Notice_Board.this, R.layout.dropdown_layout, users);
                            user_ad.setDropDownViewResource(R.layout.dropdown_layout);
                            actv2.setAdapter(user_ad);
                            // User suggestions appear only after two typed characters.
                            actv2.setThreshold(2);

                            Log.d("TAG", "onResponse: users" + users);
                        } catch (Exception e) {
                            // Progress bar Dismiss
                            progressBar_loader.dismiss();

                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }

                    // Error listner
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG","Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // As in load_data, only status 400 shows a toast, and the list stays as it was
                // before this request.
                if(response != null && response.data != null){
                    switch(response.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                    }

                }

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("product Name selected", "product");
        String project_name = actv.getText().toString();
        // Picking a project loads its users. The user box is cleared so a user chosen for the
        // previous project cannot pass the save check against the new list.
        user_spinner(project_name);
        actv2.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back always opens the admin dashboard. super.onBackPressed is not called, so this
        // handler does not finish the screen itself.
        Intent intent = new Intent(this, Admin_Main_View.class);
        startActivity(intent);
    }
}
