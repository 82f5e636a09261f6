/*
 * Shows the remaining work for a project in the saved workspace as three horizontal card lists:
 * tasks, sub-tasks and notice tasks. onCreate reads the workspace from preferences, wires one
 * RemainingAdapter per list, and asks the server for the workspace's project names to fill a
 * spinner. Each spinner pick stores the name in item, clears the three lists and starts three
 * independent GET requests. Each answer is parsed into task_data and handed to its adapter with
 * mode "1", "2" or "3". It then swaps its list with an empty-state label when no rows came back.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Remaining_task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Remaining_activity extends BaseActivity implements RemainingAdapter.ContactsAdapterListener,
        AdapterView.OnItemSelectedListener {

    private RecyclerView recyclerView,recyclerView1,recyclerView2;
    private RemainingAdapter adapter1,adapter2,adapter3;
    /**
     * These are the current backing lists. Each request replaces its field with a fresh list, and
     * the adapter picks that list up through setadvs.
     */
    private ArrayList<task_data> TaskList1,TaskList2,TaskList3;
    private int workspace_id;
    private String workspace_name;
    /**
     * Project names from the last project-list answer, in server order, backing the spinner.
     */
    private List<String> array = new ArrayList<String>();
    private Spinner spinner;
    /**
     * Project name of the last spinner pick. All three task requests read it when they build their
     * URLs.
     */
    private String item;
    private TextView no_task,no_sub_task,no_notice_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added at index 0 of the base activity's drawer, so
        // the page is the first of its children.
        View view = layoutInflater.inflate(R.layout.activity_remaining_activity, null, false);
        // Adding our layout to parent class frame layout.
        mDrawer.addView(view, 0);

        // getting workspace name nd id
        SharedPreferences spWorkspace = this.getSharedPreferences("Workspace", MODE_PRIVATE);
        // If the preferences are missing, these fall back to an empty name and id 0, and id 0 is
        // then sent as wk_id in every request.
        workspace_name = spWorkspace.getString("name", "");
        workspace_id = spWorkspace.getInt("id",0);
        Log.d("workspace_name", workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));

        recyclerView = (RecyclerView) findViewById(R.id.task);
        recyclerView1 = (RecyclerView) findViewById(R.id.sub_task);
        recyclerView2 = (RecyclerView) findViewById(R.id.notice_board);
        no_task = (TextView) findViewById(R.id.no_task);
        no_sub_task = (TextView) findViewById(R.id.no_sub_task);
        no_notice_task = (TextView) findViewById(R.id.no_notice_task);

        TaskList1 = new ArrayList<>();
        TaskList2 = new ArrayList<>();
        TaskList3 = new ArrayList<>();

        // Each adapter starts on the same list object its field holds. Clearing the field's list
        // in onItemSelected therefore empties what the adapter shows, until a request replaces the
        // field.
        adapter1 = new RemainingAdapter(this, TaskList1,this);
        adapter2 = new RemainingAdapter(this, TaskList2,this);
        adapter3 = new RemainingAdapter(this, TaskList3,this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(Remaining_activity.this, LinearLayoutManager.HORIZONTAL, false);
        // Only the task list is reversed and stacked from the end. The sub-task and notice lists
        // use plain start-to-end horizontal layouts.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter1);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(Remaining_activity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(adapter2);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(Remaining_activity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(adapter3);

        spinner = (Spinner)findViewById(R.id.project);
        // The request is only queued here, and the spinner gets its entries when the answer
        // arrives. Setting that adapter makes the spinner select its first entry, which reaches
        // onItemSelected and starts the three loads.
        project_spinner();
        spinner.setOnItemSelectedListener(this);

        ImageView nav_toggle = (ImageView) findViewById(R.id.nav_toggle);

        nav_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }


    /**
     * Fetches the workspace's project list and rebuilds the spinner from each element's
     * project_name, keeping the server's order.
     */
    private void project_spinner() {
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://tasks-server.example/pending_list_p/?wk_id="+workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response.toString());
                            JSONArray mJsonArray = new JSONArray(response);
                            Log.d("mJsonArray", mJsonArray.toString());
                            // A fresh list for each answer, so the adapter built below never
                            // shares its list with an earlier one.
                            array = new ArrayList<>();
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                //getting the json object of the particular index inside the array
                                JSONObject projectObject = mJsonArray.getJSONObject(i);
                                String project_name = projectObject.getString("project_name");

                                array.add(project_name);
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Remaining_activity.this, R.layout.dropdown_layout, array);
                            spinner.setAdapter(arrayAdapter);


                        } catch (Exception e) {
                            // A parse failure leaves the spinner's previous entries in place and
                            // only shows the message. Examples are a body that is not an array or
                            // an element without project_name.
                            Toast.makeText(getApplicationContext(), "Error123P: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error 456: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 400 with a body is shown to the user. Other failures, including timeouts
                // that carry no network response, are only logged.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added to the request.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the remaining tasks for the selected project, using the item field as it stands when
     * this runs. The dialog stays up until the answer is parsed or the request fails.
     */
    public void Jsonrequest(String msg) {

        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading remaining tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // This fresh list reaches adapter1 only when setadvs runs. Until then the adapter keeps
        // the list that onItemSelected cleared. The answer fills this list, not a newer pick's.
        TaskList1 = new ArrayList<>();
        final ArrayList<task_data> taskList = TaskList1;

        // Uri.encode keeps a project name with spaces or ampersands inside one parameter, so Alpha
        // & Beta is sent as Alpha%20%26%20Beta.
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                "https://tasks-server.example/pending_task/?" +
                        "project_name="+Uri.encode(item)+
                        "&&wk_id="+workspace_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            // Dismissed before parsing, so the dialog closes even when the parsing
                            // below throws.
                            progressBar_loader.dismiss();
                            JSONArray jsonArr = new JSONArray(response);

                            for (int m = 0; m<jsonArr.length(); m++) {
                                JSONObject obj = jsonArr.getJSONObject(m);
                                // task_name, id and estimate_time are required. A missing one
                                // throws to the outer catch, which skips setadvs, so none of this
                                // answer's rows are shown.
                                String task_name = obj.getString("task_name");
                                int task_id = obj.getInt("id");
                                String estimate_time = obj.getString("estimate_time");
                                String user_name = null;
                                String actual_logged_time = null;
                                // Logged time is optional. Without it the row's hours stay null.
                                try {
                                    actual_logged_time = obj.getString("actual_logged_time");
                                }catch (Exception e){

                                }

                                try {
                                    obj.getString("total_sub_hour");
                                }catch (Exception e){

                                }
                                // Only the first name in users is kept. A missing or empty array
                                // throws inside this try and leaves user_name null.
                                try {
                                    JSONArray user_jsArray = obj.getJSONArray("users");
                                    user_name = user_jsArray.getString(0);
                                }catch (Exception e){

                                }

                                task_data task_obj = new task_data();
                                task_obj.setTask_name(task_name);
                                task_obj.setEstimate(estimate_time);
                                task_obj.setHours(actual_logged_time);
                                task_obj.setId(task_id);
                                task_obj.setUser_name(user_name);

                                taskList.add(task_obj);
                            }
                            // Hands over whatever list the field holds now, which is the list just
                            // filled when no newer pick came in between. Mode "1" selects the
                            // adapter's first icon branch.
                            adapter1.setadvs(TaskList1,"1");
                            Log.d("TAG", "onResponse: count"+adapter1.getItemCount());
                            // An empty answer hides the list and shows the no-task label.
                            // INVISIBLE keeps the list's space in the layout.
                            if (adapter1.getItemCount()==0){
                                Log.d("TAG", "onResponse: task_adapter " + adapter1.toString());
                                recyclerView.setVisibility(View.INVISIBLE);
                                no_task.setVisibility(View.VISIBLE);
                            }else{
                                recyclerView.setVisibility(View.VISIBLE);
                                no_task.setVisibility(View.INVISIBLE);
                            }

                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error 123T: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog on every failure, not just in the 400 case below.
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                return headers;
            }

        };
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Follows the same flow as Jsonrequest, but for pending sub-tasks, with mode "2" and the
     * sub-task views. Unlike the task and notice parsers, it does not read total_sub_hour.
     */
    public void Jsonrequest1(String msg) {

        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading remaining sub-task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // As in Jsonrequest, the answer fills the list captured here in taskList.
        TaskList2 = new ArrayList<>();
        final ArrayList<task_data> taskList = TaskList2;

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                "https://tasks-server.example/pending_sub_task/?" +
                        "project_name="+Uri.encode(item)+
                        "&&wk_id="+workspace_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            progressBar_loader.dismiss();
                            JSONArray jsonArr = new JSONArray(response);

                            for (int m = 0; m<jsonArr.length(); m++) {
                                JSONObject obj = jsonArr.getJSONObject(m);
                                String task_name = obj.getString("task_name");
                                int task_id = obj.getInt("id");
                                String estimate_time = obj.getString("estimate_time");

                                String user_name = null;
                                String actual_logged_time = null;
                                try {
                                    actual_logged_time = obj.getString("actual_logged_time");
                                }catch (Exception e){

                                }

                                try {
                                    JSONArray user_jsArray = obj.getJSONArray("users");
                                    user_name = user_jsArray.getString(0);
                                }catch (Exception e){

                                }

                                task_data task_obj = new task_data();
                                task_obj.setTask_name(task_name);
                                task_obj.setEstimate(estimate_time);
                                task_obj.setHours(actual_logged_time);
                                task_obj.setId(task_id);
                                task_obj.setUser_name(user_name);

                                taskList.add(task_obj);
                            }
                            // Mode "2" selects the adapter's second icon branch. The emptiness
                            // check below reads the adapter, so it reflects the list just handed
                            // over.
                            adapter2.setadvs(TaskList2,"2");
                            if (adapter2.getItemCount()==0){
                                recyclerView1.setVisibility(View.INVISIBLE);
                                no_sub_task.setVisibility(View.VISIBLE);
                            }else{
                                recyclerView1.setVisibility(View.VISIBLE);
                                no_sub_task.setVisibility(View.INVISIBLE);
                            }

                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error123S: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                return headers;
            }

        };
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Follows the same flow for pending notice tasks, with its own endpoint, mode "3", and the
     * notice list and label.
     */
    public void Jsonrequest3(String msg) {

        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading remaining notice task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        TaskList3 = new ArrayList<>();
        final ArrayList<task_data> taskList = TaskList3;

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                "https://tasks-server.example/pending_notice_task/?" +
                        "project_name="+Uri.encode(item)+
                        "&&wk_id="+workspace_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            progressBar_loader.dismiss();
                            JSONArray jsonArr = new JSONArray(response);

                            for (int m = 0; m<jsonArr.length(); m++) {
                                JSONObject obj = jsonArr.getJSONObject(m);
                                String task_name = obj.getString("task_name");
                                int task_id = obj.getInt("id");
                                String estimate_time = obj.getString("estimate_time");
                                String user_name = null;
                                String actual_logged_time = null;
                                try {
                                    actual_logged_time = obj.getString("actual_logged_time");
                                }catch (Exception e){

                                }

                                try {
                                    obj.getString("total_sub_hour");
                                }catch (Exception e){

                                }
                                try {
                                    JSONArray user_jsArray = obj.getJSONArray("users");
                                    user_name = user_jsArray.getString(0);
                                }catch (Exception e){

                                }

                                task_data task_obj = new task_data();
                                task_obj.setTask_name(task_name);
                                task_obj.setEstimate(estimate_time);
                                task_obj.setHours(actual_logged_time);
                                task_obj.setId(task_id);
                                task_obj.setUser_name(user_name);

                                taskList.add(task_obj);
                            }
                            // Mode "3" selects the adapter's third icon branch.
                            adapter3.setadvs(TaskList3,"3");
                            // Zero rows swap the notice list for its empty label. Otherwise the
                            // list is shown again, even after an earlier empty answer.
                            if (adapter3.getItemCount()==0){
                                recyclerView2.setVisibility(View.INVISIBLE);
                                no_notice_task.setVisibility(View.VISIBLE);
                            }else{
                                recyclerView2.setVisibility(View.VISIBLE);
                                no_notice_task.setVisibility(View.INVISIBLE);
                            }

                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error123N: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                return headers;
            }

        };
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }



    /**
     * Row taps from all three adapters arrive here with their adapter's mode, and nothing is done
     * with them.
     */
    @Override
    public void onContactSelected(task_data taskdata, String completed) {

    }

    /**
     * Back starts Admin_Main_View instead of the default back behaviour. super is not called, so
     * the press does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Remaining_activity.this, Admin_Main_View.class);
        startActivity(intent);
    }

    /**
     * Each list is cleared and notified before its request, so the previous project's cards
     * disappear at once. The three requests then run in parallel, each with its own progress
     * dialog, and their answers can arrive in any order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Stored in the field because the request methods build their URLs from item, not from
        // their argument.
        item = adapterView.getItemAtPosition(position).toString();
        // task
        TaskList1.clear();
        adapter1.notifyDataSetChanged();
        Jsonrequest(item);

        // Subtask
        TaskList2.clear();
        adapter2.notifyDataSetChanged();
        Jsonrequest1(item);

        // Notice
        TaskList3.clear();
        adapter3.notifyDataSetChanged();
        Jsonrequest3(item);

    }

    /**
     * With no selection nothing is cleared or reloaded, and the lists keep the last project's
     * rows.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
