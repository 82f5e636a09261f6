/*
 * Shows a workspace's unassigned tasks, sub-tasks and notice-board items in three horizontal lists
 * and lets an admin assign the selected entries to a user. onCreate reads the workspace id and
 * name from the "Workspace" preferences, binds one UnAssignedAdapter per list, and queues GET
 * requests that fill the three lists, the user-email suggestions and a hidden project spinner;
 * each list response rebuilds its task_data list and hands it to its adapter. Pressing the
 * select-users button walks all three lists for entries flagged as selected, packs them into the
 * shared jsonArray, shows their names and switches to the user view. The assign button then POSTs
 * that array together with the typed email, and a success reply opens Admin_Main_View.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Unassigned_Tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose layout is inflated into the drawer that BaseActivity provides; it is registered as
 * the listener of all three adapters and of the project spinner.
 */
public class Unassigned_activity extends BaseActivity implements UnAssignedAdapter.ContactsAdapterListener, AdapterView.OnItemSelectedListener {

    /**
     * Bound in onCreate: recyclerView shows the list loaded from unassigned_t, recyclerView1 the
     * one from unassigned_s and recyclerView2 the one from unassigned_n.
     */
    private RecyclerView recyclerView, recyclerView1, recyclerView2;
    /**
     * Backing lists for adapter1, adapter2 and adapter3. Each loader method replaces its list with
     * a new one before its request and passes the filled list to the matching adapter through
     * setadvs once the response is parsed.
     */
    private ArrayList<task_data> TaskList1, TaskList2, TaskList3;
    private UnAssignedAdapter adapter1, adapter2, adapter3;
    /**
     * Project names from the pending-project request; they become the spinner's entries.
     */
    private List<String> array = new ArrayList<String>();
    /**
     * Strings returned by the workspace-user request, offered as suggestions in the email field.
     */
    private ArrayList<String> users = new ArrayList<String>();
    /**
     * item holds the project last chosen in the spinner; workspace_name is read from preferences
     * and only logged here.
     */
    private String item,workspace_name;
    private Button selectuser, assign_task;
    private AutoCompleteTextView email;
    private ConstraintLayout task_selectview, userselectview;
    /**
     * Selection payload built by the select-users click and sent as the "tasks" POST parameter. It
     * is rebuilt on every press of that button.
     */
    private JSONArray jsonArray;
    /**
     * Names of selected entries, joined into the count_task label. Names are appended on each
     * press of the select-users button.
     */
    private List<String> task_name = new ArrayList<String>();
    /**
     * Read from preferences with a default of 0 and appended as the wk_id query value to every GET
     * URL in this class.
     */
    private int workspace_id;
    private TextView count_task;
    private Spinner spinner;
    /**
     * Placeholder views paired with the three lists; a loader shows its placeholder instead of the
     * list when the response holds no items.
     */
    private View t1,s1,n1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and then added at index 0, so it is the drawer's
        // first child and draws beneath any children BaseActivity placed after it.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.activity_unassigned_tasks, null, false);
        mDrawer.addView(view, 0);
        // Missing preferences give an empty name and an id of 0, in which case every request below
        // queries wk_id=0.
        SharedPreferences sharedPref = this.getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspace_name = sharedPref.getString("name", "");
        workspace_id = sharedPref.getInt("id", 0);
        Log.d("workspace_name",workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));

        recyclerView = findViewById(R.id.task);
        recyclerView1 = findViewById(R.id.sub_task);
        recyclerView2 = findViewById(R.id.notice_board);
        t1 = findViewById(R.id.task_empty);
        s1 = findViewById(R.id.sub_task_empty);
        n1 = findViewById(R.id.notice_board_empty);

        TaskList1 = new ArrayList<>();
        TaskList2 = new ArrayList<>();
        TaskList3 = new ArrayList<>();
        // Each adapter starts on an empty list; the loaders supply filled lists later. The third
        // argument registers this activity as the adapter's listener.
        adapter1 = new UnAssignedAdapter(this, TaskList1, this);
        adapter2 = new UnAssignedAdapter(this, TaskList2, this);
        adapter3 = new UnAssignedAdapter(this, TaskList3, this);

        // The first list is laid out in reverse, stacking its items from the end of the horizontal
        // strip; the other two lists use the normal order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter1);

        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(adapter2);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(adapter3);

        // The spinner is hidden but still filled by project_spinner, so onItemSelected can still
        // record a project into item.
        spinner = findViewById(R.id.project);
        spinner.setVisibility(View.GONE);
        project_spinner();
        spinner.setOnItemSelectedListener(this);

        task_selectview = findViewById(R.id.select_task_ly);
        userselectview = findViewById(R.id.assign_user_task_ly);
        count_task = findViewById(R.id.count);

        // Starting state: the task-selection view is shown and the user-selection view stays
        // hidden until the select button finds at least one selected name.
        task_selectview.setVisibility(View.VISIBLE);
        userselectview.setVisibility(View.GONE);
        selectuser = findViewById(R.id.select_users);
        assign_task = findViewById(R.id.assign_task);

        selectuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new array is made on each press, so only the groups built in this press are
                // sent; earlier contents are dropped.
                jsonArray = new JSONArray();
                adapter1.notifyDataSetChanged();
                JSONArray firstarry = new JSONArray();
                // Only entries whose isSelected flag is set contribute. Task entries are written
                // with the keys id and task_name, and their names also go to task_name for the
                // label.
                for (int i = 0; i < TaskList1.size(); i++) {
                    if (TaskList1.get(i).isSelected()) {
                        Log.d("TaskList1", TaskList1.get(i).getTask_name());
                        JSONObject page1 = new JSONObject();
                        try {
                            page1.put("id", TaskList1.get(i).getId());
                            page1.put("task_name", TaskList1.get(i).getTask_name());
                            firstarry.put(page1);
                            task_name.add(TaskList1.get(i).getTask_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter2.notifyDataSetChanged();
                JSONArray sencodearry = new JSONArray();
                // Same pass over the sub-task list, but each entry's name is stored under
                // sub_name.
                for (int i = 0; i < TaskList2.size(); i++) {
                    if (TaskList2.get(i).isSelected()) {
                        Log.d("TaskList2", TaskList2.get(i).getTask_name());
                        JSONObject page2 = new JSONObject();
                        try {
                            page2.put("id", TaskList2.get(i).getId());
                            page2.put("sub_name", TaskList2.get(i).getTask_name());
                            sencodearry.put(page2);
                            task_name.add(TaskList2.get(i).getTask_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter3.notifyDataSetChanged();
                JSONArray thirdarry = new JSONArray();
                // Same pass over the notice list, with the name stored under notice_name.
                for (int i = 0; i < TaskList3.size(); i++) {
                    if (TaskList3.get(i).isSelected()) {
                        Log.d("TaskList3", TaskList3.get(i).getTask_name());
                        JSONObject page3 = new JSONObject();
                        try {
                            page3.put("id", TaskList3.get(i).getId());
                            page3.put("notice_name", TaskList3.get(i).getTask_name());
                            thirdarry.put(page3);
                            task_name.add(TaskList3.get(i).getTask_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Each group is wrapped in its own object, so one selected task with id 7 named
                // Design gives
                // [{"task_arry":[{"id":7,"task_name":"Design"}]},{"sub_arry":[]},{"notice_arry":[]}].
                // All three wrappers are appended even when a group is empty, so the array always
                // ends with three elements.
                JSONObject merge_task_array = new JSONObject();
                try {
                    merge_task_array.put("task_arry", firstarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(merge_task_array);
                JSONObject merge_sub_task_array = new JSONObject();
                try {
                    merge_sub_task_array.put("sub_arry", sencodearry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(merge_sub_task_array);
                JSONObject merge_notice_array = new JSONObject();
                try {
                    merge_notice_array.put("notice_arry", thirdarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(merge_notice_array);
                Log.d("JsonArray", jsonArray.toString());
                // Joins the collected names, e.g. Design and Plan become "Design, Plan", and shows
                // them as a summary of what will be assigned.
                String task = TextUtils.join(", ", task_name);
                count_task.setText(task);
                // The label is empty only when task_name holds no names; then the screen stays on
                // task selection and a Snackbar asks for a selection instead of moving on.
                if(count_task.length()!=0){
                    task_selectview.setVisibility(View.GONE);
                    userselectview.setVisibility(View.VISIBLE);
                } else{
                    Snackbar.make(view, "Please select the task to be assigned", Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.viewBg)).show();
                }
            }
        });

        // Email field; user_spinner attaches its suggestion list, and its current text is sent as
        // the "email" parameter.
        email = findViewById(R.id.edit_project_name);
        // All four GET requests are queued together; each list loader shows its own progress
        // dialog and dismisses it in its own callbacks, so the responses may arrive in any order.
        user_spinner();
        Jsonrequest();
        Jsonrequest1();
        Jsonrequest3();

        assign_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // jsonArray is assigned only inside the select-users click, which always appends
                // three wrapper objects, so once that click has run the length here is 3.
                if(jsonArray.length()!=0){
                    assign_task_to_user();
                }else{
                    Snackbar.make(view, "Please select the task to be assigned", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // The toggle icon opens the navigation drawer from the left edge.
        final ImageView nav = findViewById(R.id.nav_toggle);
        nav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Sends the current selection and the typed email to the assign endpoint while a spinner
     * dialog is shown. A reply whose code is 0 shows a toast and opens Admin_Main_View; any other
     * code shows the reply's status text.
     */
    private void assign_task_to_user() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Assigning the tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        final String URL = "https://api.example/assign_task/";
        // Post params to be sent to the server
        StringRequest req = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Dismissing before parsing means the dialog closes even when the body
                            // is not valid JSON; the later dismiss calls in each branch repeat it.
                            progressBar_loader.dismiss();
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", obj.toString());
                            // A code of 0 is treated as success; any other value is reported with
                            // the server's "status" string.
                            if (obj.getInt("code") == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(Unassigned_activity.this, "Assigned successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), Admin_Main_View.class);
                                startActivity(intent);
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), obj.getString("status"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object or lacks code or status;
                            // the parser's message is shown to the user.
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                // Timeouts and missing connections are reported with the string resource message;
                // the status-code switch below still runs for any error that carries a response
                // body.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();

                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    // Only statuses 400, 403, 500 and 413 produce a toast; other codes are only
                    // logged above.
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
                    }


                }
            }
        }
        ) {
            // Returns an empty map, so the request carries no extra headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tasks", String.valueOf(jsonArray));
                params.put("email", email.getText().toString());
                Log.d("params", String.valueOf(params));
                return params;
            }

        };
        // Initial timeout 0 ms, at most one retry, and a backoff multiplier of 1.0 so the retry
        // keeps the same timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));

        // Requests go through the application-wide queue held by MyApplication.
        MyApplication.getInstance().addToRequestQueue(req);

    }


    /**
     * Loads the workspace's users as a JSON array of strings and attaches them to the email field
     * as autocomplete suggestions.
     */
    private void user_spinner() {
        StringRequest arrreq = new StringRequest(Request.Method.GET,
                "https://api.example/Wrkus/?wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response.toString());
                            // The list is replaced on each response. The adapter is built only
                            // after every element parses, so on a parse failure the field keeps
                            // whatever adapter it had before.
                            users = new ArrayList<>();
                            JSONArray jArray = new JSONArray(response);
                            for (int i = 0; i < jArray.length(); i++) {
                                users.add(jArray.getString(i));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>
                                    (Unassigned_activity.this, R.layout.dropdown_layout, users);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            email.setAdapter(adapter);
                            // Suggestions appear as soon as one character has been typed.
                            email.setThreshold(1);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 400 status with a body produces a toast; other failures are only logged.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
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


        MyApplication.getInstance().addToRequestQueue(arrreq);
    }

    /**
     * Loads the workspace's pending projects; each element must be an object with a project_name
     * string, and the names become the hidden spinner's entries.
     */
    private void project_spinner() {
        StringRequest strreq = new StringRequest(Request.Method.GET,
                "https://api.example/pending_list_p/?wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response.toString());
                            JSONArray mJsonArray = new JSONArray(response);
                            Log.d("mJsonArray", mJsonArray.toString());
                            // Replaced on each response; if an element lacks project_name the loop
                            // throws and the spinner keeps its previous adapter.
                            array = new ArrayList<String>();
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                String project_name = obj.getString("project_name");
                                array.add(project_name);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>
                                    (Unassigned_activity.this, android.R.layout.simple_spinner_item, array);
                            spinner.setAdapter(adapter);

                        } catch (Exception e) {
                            // Any parsing failure is shown as a toast prefixed with the loader's
                            // own code, which tells it apart from the other loaders' messages.
                            Toast.makeText(getApplicationContext(), "Error123P: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error 456: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // As in the other loaders, only a 400 status with a body shows a toast.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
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
        MyApplication.getInstance().addToRequestQueue(strreq);
    }

    /**
     * Loads the workspace's unassigned tasks into TaskList1 behind a progress dialog, hands them
     * to adapter1 and swaps between the list and its placeholder depending on the count.
     */
    public void Jsonrequest() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the unassigned tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // A fresh list is made before the request is queued, so the response fills a list that no
        // adapter has yet received.
        TaskList1 = new ArrayList<>();
        StringRequest reqt = new StringRequest(Request.Method.GET,
                "https://api.example/unassigned_t/?wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            // Every element needs task_name, estimate_time and id. If one is
                            // missing the loop throws into the catch, leaving TaskList1 partly
                            // filled and adapter1 without the new list.
                            JSONArray mJsonArray = new JSONArray(response);
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                String task_name = obj.getString("task_name");
                                String estimate_time = obj.getString("estimate_time");

                                // Logged hours are optional and stay null when missing
                                String hours = null;
                                // A missing actual_logged_time is caught and leaves hours at null,
                                // so that key is the only optional one here.
                                try {
                                    hours = obj.getString("actual_logged_time");
                                } catch (Exception e) {

                                }

                                try {
                                    obj.getString("total_sub_hour");
                                } catch (Exception e) {
                                }
                                int id = obj.getInt("id");

                                task_data feedInfo = new task_data();
                                feedInfo.setTask_name(task_name);
                                feedInfo.setEstimate(estimate_time);
                                feedInfo.setHours(hours);
                                feedInfo.setId(id);
                                TaskList1.add(feedInfo);
                            }

                            // Passes the list with the tag "1"; the sub-task and notice loaders
                            // use "2" and "3".
                            adapter1.setadvs(TaskList1,"1");
                            // With no items the list is hidden and the placeholder shown.
                            // INVISIBLE rather than GONE keeps the list's space in the layout.
                            if (adapter1.getItemCount() == 0) {
                                recyclerView.setVisibility(View.INVISIBLE);
                                t1.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                t1.setVisibility(View.INVISIBLE);
                            }


                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error 123T: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed first so it disappears whatever kind of error arrived.
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error456: " + error.getMessage());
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
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }
        };


        MyApplication.getInstance().addToRequestQueue(reqt);

    }


    /**
     * Same flow as Jsonrequest for the sub-task endpoint: fills TaskList2 with the same required
     * keys (task_name, estimate_time, id) and the same optional actual_logged_time, then hands it
     * to adapter2.
     */
    public void Jsonrequest1() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the unassigned tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Replaced before the request, as in Jsonrequest, so the response fills a new list.
        TaskList2 = new ArrayList<>();
        StringRequest reqt1 = new StringRequest(Request.Method.GET,
                "https://api.example/unassigned_s/?wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            JSONArray mJsonArray = new JSONArray(response);
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                String task_name = obj.getString("task_name");
                                String estimate_time = obj.getString("estimate_time");
                                // Logged hours are optional and stay null when missing
                                String hours = null;
                                try {
                                    hours = obj.getString("actual_logged_time");
                                } catch (Exception e) {

                                }
                                int id = obj.getInt("id");

                                task_data feedInfo = new task_data();
                                feedInfo.setTask_name(task_name);
                                feedInfo.setEstimate(estimate_time);
                                feedInfo.setHours(hours);
                                feedInfo.setId(id);
                                TaskList2.add(feedInfo);
                            }

                            // Tag "2" marks this as the second list; no placeholder toggling
                            // follows here.
                            adapter2.setadvs(TaskList2,"2");


                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            // Any parse failure, including a missing required key, ends here with
                            // the dialog dismissed and the partly filled list not given to
                            // adapter2.
                            Toast.makeText(getApplicationContext(), "Error123S: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so a failed request never leaves the dialog showing.
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error456: " + error.getMessage());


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
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }
        };


        MyApplication.getInstance().addToRequestQueue(reqt1);

    }

    /**
     * Same flow as Jsonrequest for the notice endpoint: fills TaskList3, hands it to adapter3 with
     * tag "3" and toggles the notice list against its placeholder.
     */
    public void Jsonrequest3() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the unassigned notice tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Replaced before the request so the response builds a new list.
        TaskList3 = new ArrayList<>();

        StringRequest reqt2 = new StringRequest(Request.Method.GET,
                "https://api.example/unassigned_n/?wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            progressBar_loader.dismiss();
                            JSONArray mJsonArray = new JSONArray(response);
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                String task_name = obj.getString("task_name");
                                String estimate_time = obj.getString("estimate_time");

                                // Logged hours are optional and stay null when missing
                                String hours = null;
                                try {
                                    hours = obj.getString("actual_logged_time");
                                } catch (Exception e) {

                                }

                                try {
                                    obj.getDouble("total_sub_hour");
                                } catch (Exception e) {

                                }

                                // id must be an integer field; a missing or non-numeric id aborts
                                // parsing into the catch.
                                int id = obj.getInt("id");

                                task_data feedInfo = new task_data();
                                feedInfo.setTask_name(task_name);
                                feedInfo.setEstimate(estimate_time);
                                feedInfo.setHours(hours);
                                feedInfo.setId(id);
                                TaskList3.add(feedInfo);
                            }

                            // Logs the list after parsing, before it is passed to the adapter.
                            Log.d("TAG", "onResponse: " + TaskList3);
                            adapter3.setadvs(TaskList3, "3");

                            // As for the first list, an empty result hides the notice list and
                            // shows n1, keeping the list's space in the layout.
                            if (adapter3.getItemCount() == 0) {
                                recyclerView2.setVisibility(View.INVISIBLE);
                                n1.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView2.setVisibility(View.VISIBLE);
                                n1.setVisibility(View.INVISIBLE);
                            }

                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            // The "Error123N" prefix marks failures from this loader; the dialog
                            // is dismissed before the toast.
                            Toast.makeText(getApplicationContext(), "Error123N: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the dialog closes whatever kind of error arrived.
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error456: " + error.getMessage());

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
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }
        };


        MyApplication.getInstance().addToRequestQueue(reqt2);

    }


    /**
     * Adapter listener callback with an empty body; the selection is read instead from each
     * task_data's isSelected flag when the select-users button is pressed.
     */
    @Override
    public void getseletedArray() {

    }

    /**
     * Adapter listener callback with an empty body; individual item taps do not change this
     * screen's state.
     */
    @Override
    public void onContactSelected(task_data contact, String s) {

    }

    /**
     * Opens Admin_Main_View instead of calling super, so the back press itself does not finish
     * this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Admin_Main_View.class));
    }


    /**
     * Stores the chosen project's text in item and echoes it in a toast.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        item = parent.getItemAtPosition(position).toString();
        Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();
    }


    /**
     * Leaves item unchanged when the spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
