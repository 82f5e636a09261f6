/*
 * Shows a user's logged time entries for the stored workspace in three lists: task logs, sub task
 * logs and notice board logs, all filtered by a duration picked in a spinner. Each spinner
 * selection, including the spinner's first one, turns the label into an underscore form and starts
 * three independent GET requests, one per list, each carrying the stored email, the duration and
 * the workspace id. Each request owns a fresh list object. Its response parses a JSON array into
 * Log_Data rows, switches between the list and its empty-state view, and hands the rows to the
 * matching adapter, while a response whose list has since been replaced is dropped. Every request
 * shows a progress dialog that is kept in loaders so onDestroy can close any that are still open.
 */
package com.CyreLin.PMAce.Log_view;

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
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.Log_Data;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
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

/**
 * The activity is its own spinner listener, so all loading is driven by spinner selection; nothing
 * in onCreate starts a request directly.
 */
public class Log_data_View extends BaseActivity_Nav_Two implements AdapterView.OnItemSelectedListener{

    /**
     * Adapters, lists, RecyclerViews and empty views come in three parallel sets: no suffix for
     * task logs, suffix 1 for sub task logs, suffix 2 for notice board logs. Each list field is
     * reassigned on every load, so code must read the field when it runs rather than hold on to an
     * older reference.
     */
    private Log_Adapter mAdapter;
    private Log_Adapter mAdapter1;
    private Log_Adapter mAdapter2;

    private ArrayList<Log_Data> log_dataList = new ArrayList<>();
    private ArrayList<Log_Data> log_dataList1 = new ArrayList<>();
    private ArrayList<Log_Data> log_dataList2 = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;

    /**
     * Each one is shown in place of its RecyclerView when a response holds an empty array, and
     * hidden again when a response has rows.
     */
    private View taskEmptyView;
    private View subTaskEmptyView;
    private View noticeEmptyView;

    /**
     * The last selected duration with spaces turned into underscores; for example, "Last Week"
     * becomes "Last_Week".
     */
    private String item;
    /**
     * Every dialog a load creates is appended here and never removed, so onDestroy can reach the
     * dialogs of requests that are still pending.
     */
    private final List<ProgressDialog> loaders = new ArrayList<>();
    /**
     * Read once in onCreate from the Workspace preferences. It is 0 when no id was stored, and
     * that 0 is then sent as wk_id.
     */
    private int workspace_id;
    private String workspace_name;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_log_data__view, null,false);
        // The layout is attached through mDrawer, so the findViewById calls that follow can find
        // its views.
        mDrawer.addView(contentView,0);

        recyclerView = (RecyclerView) findViewById(R.id.task);
        recyclerView1 = (RecyclerView) findViewById(R.id.sub_task);
        recyclerView2 = (RecyclerView) findViewById(R.id.notice_board);

        taskEmptyView = findViewById(R.id.task_empty);
        subTaskEmptyView = findViewById(R.id.sub_task_empty);
        noticeEmptyView = findViewById(R.id.notice_board_empty);

        // The three adapters start on the initial empty lists. After a load replaces a list field,
        // the new list reaches its adapter only through setadvs.
        mAdapter = new Log_Adapter(log_dataList, 1);
        mAdapter1 = new Log_Adapter(log_dataList1, 1);
        mAdapter2 = new Log_Adapter(log_dataList2, 1);

        // Each RecyclerView gets its own LinearLayoutManager because one layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(mAdapter1);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getApplicationContext());
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(mAdapter2);

        Spinner spinner = (Spinner) findViewById(R.id.duration);
        // The spinner reports its initial selection, position 0 ("This Week"), through this
        // listener, and that report is what triggers the first three loads.
        spinner.setOnItemSelectedListener(this);
        // Order matters: positions 0, 1 and 2 become the durations This_Week, Month and Last_Week
        // that are sent to the server.
        List<String> st = new ArrayList<String>();
        st.add("This Week");
        st.add("Month");
        st.add("Last Week");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.dropdown_layout,st);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        ImageView navToggle = (ImageView) findViewById(R.id.nav_toggle);
        navToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

        // workspace_id is read only here, so every request URL from this activity instance uses
        // the value stored when it was created.
        SharedPreferences sharedPreferences = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspace_name = sharedPreferences.getString("name", "");
        workspace_id = sharedPreferences.getInt("id", 0);
    }

    /**
     * Loads notice board logs for one duration. It shows and tracks a dialog, swaps in a fresh
     * list, then queues a GET whose outcome arrives through the listeners below.
     */
    private void load_data_notice(String item) {
        final ProgressDialog progressBar_loader;

        progressBar_loader = new ProgressDialog(Log_data_View.this);
        progressBar_loader.setMessage("Loading the notice task logs...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        loaders.add(progressBar_loader);

        SharedPreferences sharedPreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // When no email was stored, an empty string is used. Uri.encode below keeps characters
        // such as @ or + from breaking the query string.
        final String email = sharedPreferences.getString("email", "");

        // A new list for this request. A response that arrives after a later request has replaced
        // it is dropped, so rows of another duration never reach the current list.
        log_dataList2 = new ArrayList<>();
        final ArrayList<Log_Data> requested = log_dataList2;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/notice_log/?email=" + Uri.encode(email) + "&duration=" + item + "&code=0&wk_id=" + workspace_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    // The dialog is dismissed before this check, so a superseded response still
                    // closes its own dialog before it is ignored.
                    if (requested != log_dataList2) return;
                    Log.d("Response",response.toString());
                    JSONArray mJsonArray = new JSONArray(response);
                    // For an empty array, noticeEmptyView replaces the list. The loop below then
                    // adds nothing, and setadvs receives an empty list.
                    if(mJsonArray.length() == 0){
                        recyclerView2.setVisibility(View.INVISIBLE);
                        noticeEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        recyclerView2.setVisibility(View.VISIBLE);
                        noticeEmptyView.setVisibility(View.INVISIBLE);
                    }

                    Log.d("mJsonArraynottice", mJsonArray.toString());
                    // Every key is required. getInt or getString throws when a key is missing,
                    // which jumps to the catch; rows added so far stay in log_dataList2, but
                    // setadvs is never reached.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jo = mJsonArray.getJSONObject(i);
                        int id = jo.getInt("id");
                        final String task_name = jo.getString("task_name");
                        String starttime = jo.getString("start_time");
                        String endtime = jo.getString("end_time");
                        String total_hours = jo.getString("total_hours");
                        String user = jo.getString("user");
                        String date = jo.getString("log_date");
                        String project_name = jo.getString("project_name");

                        Log_Data log_data = new Log_Data();

                        log_data.setTask_id(id);
                        log_data.setTask_name(task_name);
                        log_data.setDate(date);
                        log_data.setStarttime(starttime);
                        log_data.setEndtime(endtime);
                        log_data.setUser(user);
                        log_data.setProject_name(project_name);
                        log_data.setTotal_hours(total_hours);
                        log_dataList2.add(log_data);
                    }
                    // The adapter was built around an earlier list object, so these rows reach it
                    // only through this call.
                    mAdapter2.setadvs(log_dataList2,1);
                } catch (Exception e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a 400 response with a body produces a toast. Timeouts, lost connections and
                // other status codes are only logged.
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(),"Check the details",Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        // The three loads are independent, so the three lists can fill in any order.
        MyApplication.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Follows the same flow as load_data_notice for sub task logs, using its own endpoint together
     * with log_dataList1, mAdapter1, recyclerView1 and subTaskEmptyView.
     */
    private void load_data_sub(String item) {
        final ProgressDialog progressBar_loader;

        progressBar_loader = new ProgressDialog(Log_data_View.this);
        progressBar_loader.setMessage("Loading the sub task logs...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        loaders.add(progressBar_loader);

        SharedPreferences sharedPreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        final String email = sharedPreferences.getString("email", "");

        log_dataList1 = new ArrayList<>();
        final ArrayList<Log_Data> requested = log_dataList1;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/sub_task_log/?email=" + Uri.encode(email) + "&duration=" + item + "&code=0&wk_id=" + workspace_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    // This is an identity check on the list object. A later selection reassigns
                    // log_dataList1, so an older response stops here after closing its dialog.
                    if (requested != log_dataList1) return;
                    Log.d("Responsesub",response.toString());
                    JSONArray mJsonArray = new JSONArray(response);
                    if(mJsonArray.length() == 0){
                        recyclerView1.setVisibility(View.INVISIBLE);
                        subTaskEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        recyclerView1.setVisibility(View.VISIBLE);
                        subTaskEmptyView.setVisibility(View.INVISIBLE);
                    }

                    Log.d("mJsonArraysub", mJsonArray.toString());
                    // Each array element becomes one Log_Data row, in server order. The id key
                    // fills task_id, and log_date fills the date.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jo = mJsonArray.getJSONObject(i);
                        int id = jo.getInt("id");
                        final String task_name = jo.getString("task_name");
                        String starttime = jo.getString("start_time");
                        String endtime = jo.getString("end_time");
                        String total_hours = jo.getString("total_hours");
                        String user = jo.getString("user");
                        String date = jo.getString("log_date");
                        String project_name = jo.getString("project_name");

                        Log_Data log_data = new Log_Data();

                        log_data.setTask_id(id);
                        log_data.setTask_name(task_name);
                        log_data.setDate(date);
                        log_data.setStarttime(starttime);
                        log_data.setEndtime(endtime);
                        log_data.setUser(user);
                        log_data.setProject_name(project_name);
                        log_data.setTotal_hours(total_hours);
                        log_dataList1.add(log_data);
                    }
                    mAdapter1.setadvs(log_dataList1, 1);
                } catch (Exception e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(),"Check the details",Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Follows the same flow as load_data_notice for task logs, using its own endpoint together
     * with log_dataList, mAdapter, recyclerView and taskEmptyView.
     */
    private void load_data_task(String item) {

        final ProgressDialog progressBar_loader;

        progressBar_loader = new ProgressDialog(Log_data_View.this);
        progressBar_loader.setMessage("Loading the task logs...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        loaders.add(progressBar_loader);

        SharedPreferences sharedPreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        final String email = sharedPreferences.getString("email", "");

        // This runs after onItemSelected has cleared the old list. Any response still pending for
        // that old list now fails its identity check.
        log_dataList = new ArrayList<>();
        final ArrayList<Log_Data> requested = log_dataList;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/task_logged_user/?email=" + Uri.encode(email) + "&duration=" + item + "&code=0&wk_id=" + workspace_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    if (requested != log_dataList) return;
                    Log.d("Response",response.toString());
                    JSONArray mJsonArray = new JSONArray(response);
                    // The visibility of recyclerView and taskEmptyView is decided only from the
                    // array length, before any row is parsed.
                    if(mJsonArray.length() == 0){
                        recyclerView.setVisibility(View.INVISIBLE);
                        taskEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        taskEmptyView.setVisibility(View.INVISIBLE);
                    }

                    Log.d("mJsonArraytask", mJsonArray.toString());
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jo = mJsonArray.getJSONObject(i);
                        int id = jo.getInt("id");
                        final String task_name = jo.getString("task_name");
                        String starttime = jo.getString("start_time");
                        String endtime = jo.getString("end_time");
                        String total_hours = jo.getString("total_hours");
                        String user = jo.getString("user");
                        String date = jo.getString("log_date");
                        String project_name = jo.getString("project_name");

                        Log_Data log_data = new Log_Data();

                        log_data.setTask_id(id);
                        log_data.setTask_name(task_name);
                        log_data.setDate(date);
                        log_data.setStarttime(starttime);
                        log_data.setEndtime(endtime);
                        log_data.setUser(user);
                        log_data.setProject_name(project_name);
                        log_data.setTotal_hours(total_hours);
                        log_dataList.add(log_data);
                    }
                    mAdapter.setadvs(log_dataList, 1);
                } catch (Exception e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(),"Check the details",Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq);

    }

    @Override
    public void onBackPressed() {
        Intent teamView = new Intent(Log_data_View.this, Developer_DashBoard.class);
        startActivity(teamView);
        return;
    }
    /**
     * Closes the loading dialogs still up, so none outlives this activity's window.
     */
    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is already closed does nothing, so every tracked dialog is
        // dismissed without checking its state.
        for (ProgressDialog loader : loaders) loader.dismiss();
        super.onDestroy();
    }
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {
        item = arg0.getItemAtPosition(position).toString();
        item = item.replace(" ", "_");

        // Clearing must come before load_data_task. The load points log_dataList at a new list, so
        // clearing afterwards would only empty the list that the new request is about to fill.
        log_dataList.clear();
        mAdapter.notifyDataSetChanged();
        load_data_task(item);

        log_dataList1.clear();
        mAdapter1.notifyDataSetChanged();
        load_data_sub(item);

        log_dataList2.clear();
        mAdapter2.notifyDataSetChanged();
        load_data_notice(item);

    }
    /**
     * Nothing happens here; the lists keep their last contents.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}
}
