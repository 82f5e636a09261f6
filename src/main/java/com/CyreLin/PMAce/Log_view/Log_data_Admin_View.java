/*
 * Admin screen that lists time logs for the current workspace in three lists: task logs, sub-task
 * logs and notice-board logs, each with its own Log_Adapter and empty-state view. onCreate adds
 * the content to the drawer from BaseActivity, wires the three RecyclerViews and a duration
 * spinner, and reads the workspace id from the "Workspace" preferences. Choosing a duration clears
 * all three lists and starts three separate GET requests that share the same email, duration and
 * workspace id. A reply fills its list only if no later request of the same kind has started, and
 * each loading dialog is tracked so onDestroy can close it.
 */
package com.CyreLin.PMAce.Log_view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.Log_Data;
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

public class Log_data_Admin_View  extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private RecyclerView recyclerView,recyclerView1, recyclerView2;
    private Log_Adapter mAdapter,mAdapter1, mAdapter2;
    /**
     * Each list field points to the list that the latest request of its kind is filling. Its
     * adapter keeps showing the older list until the reply calls setadvs, and the stale-reply
     * check compares against this field.
     */
    private ArrayList<Log_Data> log_dataList = new ArrayList<Log_Data>();
    private ArrayList<Log_Data> log_dataList1 = new ArrayList<Log_Data>();
    private ArrayList<Log_Data> log_dataList2 = new ArrayList<Log_Data>();
    /**
     * item holds the last chosen duration, with spaces turned into underscores, as it is sent in
     * the "duration" query parameter.
     */
    private String item,workspace_name;
    /**
     * Read from preferences at the end of onCreate (0 if absent) and sent as wk_id by all three
     * loads.
     */
    private int workspace_id;
    private View taskEmpty,subTaskEmpty,noticeEmpty;
    /**
     * Each dialog a load shows is added here and never removed, so onDestroy can dismiss any that
     * are still open.
     */
    private final List<ProgressDialog> loaders = new ArrayList<ProgressDialog>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.activity_log_data__view, null, false);
        // The inflated content goes in at index 0 of the drawer layout, so it is drawn beneath
        // later children such as the drawer panel. The findViewById calls below find these views
        // only because they are now attached to the window.
        mDrawer.addView(contentView, 0);
        recyclerView = findViewById(R.id.task);
        recyclerView1 = findViewById(R.id.sub_task);
        recyclerView2 = findViewById(R.id.notice_board);
        taskEmpty = findViewById(R.id.task_empty);
        subTaskEmpty = findViewById(R.id.sub_task_empty);
        noticeEmpty = findViewById(R.id.notice_board_empty);
        // Code 0 keeps the user column visible in all three lists. Each adapter starts on the
        // initially empty list field.
        mAdapter = new Log_Adapter(log_dataList,0);
        mAdapter1 = new Log_Adapter(log_dataList1,0);
        mAdapter2 = new Log_Adapter(log_dataList2,0);
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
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
        // Once laid out, the spinner reports its initial selection ("This Week") to
        // onItemSelected, and that starts the first load. onCreate makes no load call of its own.
        Spinner spino = (Spinner) findViewById(R.id.duration);
        spino.setOnItemSelectedListener(this);
        // Labels are sent to the server after spaces become underscores: "This Week" becomes
        // "This_Week", "Month" stays as it is, and "Last Week" becomes "Last_Week".
        List<String> types = new ArrayList<String>();
        types.add("This Week");
        types.add("Month");
        types.add("Last Week");
        ArrayAdapter dataAdapter = new ArrayAdapter(this,R.layout.dropdown_layout, types);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spino.setAdapter(dataAdapter);
        ImageView image = (ImageView) findViewById(R.id.nav_toggle);

        // onclick listener
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDrawer.openDrawer(Gravity.LEFT); //OPEN Nav Drawer!
            }
        });
        // workspace_id has to be set before the first selection callback builds a request URL.
        // That callback comes after onCreate returns, so reading it last is enough.
        SharedPreferences sharedPreferences = getSharedPreferences("Workspace",Context.MODE_PRIVATE);
        workspace_name = sharedPreferences.getString("name","");
        workspace_id = sharedPreferences.getInt("id",0);
    }

    /**
     * Loads notice-board logs for the chosen duration into log_dataList2 and mAdapter2. It shows a
     * spinner dialog, then queues a GET carrying the signed-in email, the duration, code 1 and the
     * workspace id. load_data_sub and load_data_task follow the same steps with their own lists,
     * endpoints and empty views.
     */
    private void load_data_notice(String item) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the notice task logs...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // The dialog is registered before the request is queued, so onDestroy can close it even if
        // no reply ever arrives.
        loaders.add(progressBar_loader);
        SharedPreferences sharedPreferences = getSharedPreferences("Login",Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email","");
        // A new list per call gives each request a distinct object that the reply handler can
        // compare by reference.
        log_dataList2 = new ArrayList<Log_Data>();
        // A reply that arrives after a later request has replaced this list is dropped.
        final ArrayList<Log_Data> requested = log_dataList2;
        // The query carries the stored email, the underscore form of the duration, a fixed code of
        // 1 and wk_id; for example, "Last Week" is sent as duration=Last_Week.
        StringRequest strReq = new StringRequest(Request.Method.GET,"https://app.example/notice_log/?email="+email+"&duration="+item+"&code="+1+"&wk_id="+workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            // The dialog is closed even for a stale reply. Because the check
                            // compares references, a later call to this method assigns a new list
                            // and makes this older reply return here without touching any views.
                            if (requested != log_dataList2) return;
                            Log.d("Response",response.toString());
                            JSONArray mJsonArray = new JSONArray(response);
                            // An empty array hides the list and shows the notice empty view, and a
                            // non-empty one does the reverse. INVISIBLE keeps the list's space in
                            // the layout.
                            if(mJsonArray.length()==0)
                            {
                                recyclerView2.setVisibility(View.INVISIBLE);
                                noticeEmpty.setVisibility(View.VISIBLE);
                            }else {
                                recyclerView2.setVisibility(View.VISIBLE);
                                noticeEmpty.setVisibility(View.INVISIBLE);
                            }
                            Log.d("mJsonArray",mJsonArray.toString());
                            for(int i0=0;i0<mJsonArray.length();i0++) {
                                // Each entry needs all eight keys, with "id" readable as an int. A
                                // missing key or wrong type throws into the catch below, and the
                                // rows added so far stay in the new list without ever reaching the
                                // adapter.
                                JSONObject mJsonObject = mJsonArray.getJSONObject(i0);
                                int task_id = mJsonObject.getInt("id");
                                String task_name = mJsonObject.getString("task_name");
                                String start_time = mJsonObject.getString("start_time");
                                String end_time = mJsonObject.getString("end_time");
                                String total_hours = mJsonObject.getString("total_hours");
                                String user = mJsonObject.getString("user");
                                String log_date = mJsonObject.getString("log_date");
                                String project_name = mJsonObject.getString("project_name");
                                Log_Data log_data = new Log_Data();
                                log_data.setTask_id(task_id);
                                log_data.setTask_name(task_name);
                                log_data.setDate(log_date);
                                log_data.setStarttime(start_time);
                                log_data.setEndtime(end_time);
                                log_data.setUser(user);
                                log_data.setProject_name(project_name);
                                log_data.setTotal_hours(total_hours);
                                log_dataList2.add(log_data);
                            }
                            // Only here does the adapter switch to the new list. Until then it
                            // showed the older list, which onItemSelected had emptied.
                            mAdapter2.setadvs(log_dataList2,0);
                        } catch (Exception e) {
                            // Parse failures show the exception message in a toast. The dialog was
                            // already dismissed at the top, and dismissing it again does nothing.
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an HTTP 400 that carries a body gets a toast. Other failures are only
                // logged, and the list stays as onItemSelected left it.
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map adds no custom headers to the request.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Same flow as load_data_notice, but for sub-task logs from the sub_task_log endpoint. It
     * fills log_dataList1, shows the rows through mAdapter1 and toggles recyclerView1 against
     * subTaskEmpty.
     */
    private void load_data_sub(String item) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the sub task logs...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        loaders.add(progressBar_loader);
        SharedPreferences sharedPreferences = getSharedPreferences("Login",Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email","");
        log_dataList1 = new ArrayList<Log_Data>();
        // A reply that arrives after a later request has replaced this list is dropped.
        final ArrayList<Log_Data> requested = log_dataList1;
        StringRequest strReq = new StringRequest(Request.Method.GET,"https://app.example/sub_task_log/?email="+email+"&duration="+item+"&code="+1+"&wk_id="+workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            // Stale-reply guard for log_dataList1, working by reference as in
                            // load_data_notice.
                            if (requested != log_dataList1) return;
                            Log.d("Response",response.toString());
                            JSONArray mJsonArray = new JSONArray(response);
                            // An empty reply hides the sub-task list and shows subTaskEmpty.
                            if(mJsonArray.length()==0)
                            {
                                recyclerView1.setVisibility(View.INVISIBLE);
                                subTaskEmpty.setVisibility(View.VISIBLE);
                            }else {
                                recyclerView1.setVisibility(View.VISIBLE);
                                subTaskEmpty.setVisibility(View.INVISIBLE);
                            }
                            Log.d("mJsonArray",mJsonArray.toString());
                            for(int i0=0;i0<mJsonArray.length();i0++) {
                                JSONObject mJsonObject = mJsonArray.getJSONObject(i0);
                                int task_id = mJsonObject.getInt("id");
                                String task_name = mJsonObject.getString("task_name");
                                String start_time = mJsonObject.getString("start_time");
                                String end_time = mJsonObject.getString("end_time");
                                String total_hours = mJsonObject.getString("total_hours");
                                String user = mJsonObject.getString("user");
                                String log_date = mJsonObject.getString("log_date");
                                String project_name = mJsonObject.getString("project_name");
                                Log_Data log_data = new Log_Data();
                                log_data.setTask_id(task_id);
                                log_data.setTask_name(task_name);
                                log_data.setDate(log_date);
                                log_data.setStarttime(start_time);
                                log_data.setEndtime(end_time);
                                log_data.setUser(user);
                                log_data.setProject_name(project_name);
                                log_data.setTotal_hours(total_hours);
                                log_dataList1.add(log_data);
                            }
                            // Hands the filled list to mAdapter1 with code 0, so the user column
                            // stays visible.
                            mAdapter1.setadvs(log_dataList1,0);
                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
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
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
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

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Same flow for task logs from the task_logged_user endpoint. It fills log_dataList, shows the
     * rows through mAdapter and toggles recyclerView against taskEmpty.
     */
    private void load_data_task(String item) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the task logs...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        loaders.add(progressBar_loader);
        SharedPreferences sharedPreferences = getSharedPreferences("Login",Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email","");
        log_dataList = new ArrayList<Log_Data>();
        // A reply that arrives after a later request has replaced this list is dropped.
        final ArrayList<Log_Data> requested = log_dataList;
        StringRequest strReq = new StringRequest(Request.Method.GET,"https://app.example/task_logged_user/?email="+email+"&duration="+item+"&code="+1+"&wk_id="+workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            // Stale-reply guard for log_dataList, the same reference check as the
                            // other two loads.
                            if (requested != log_dataList) return;
                            Log.d("Response",response.toString());
                            JSONArray mJsonArray = new JSONArray(response);
                            // An empty reply hides the task list and shows taskEmpty.
                            if(mJsonArray.length()==0)
                            {
                                recyclerView.setVisibility(View.INVISIBLE);
                                taskEmpty.setVisibility(View.VISIBLE);
                            }else {
                                recyclerView.setVisibility(View.VISIBLE);
                                taskEmpty.setVisibility(View.INVISIBLE);
                            }
                            Log.d("mJsonArray",mJsonArray.toString());
                            for(int i0=0;i0<mJsonArray.length();i0++) {
                                JSONObject mJsonObject = mJsonArray.getJSONObject(i0);
                                int task_id = mJsonObject.getInt("id");
                                String task_name = mJsonObject.getString("task_name");
                                String start_time = mJsonObject.getString("start_time");
                                String end_time = mJsonObject.getString("end_time");
                                String total_hours = mJsonObject.getString("total_hours");
                                String user = mJsonObject.getString("user");
                                String log_date = mJsonObject.getString("log_date");
                                String project_name = mJsonObject.getString("project_name");
                                Log_Data log_data = new Log_Data();
                                log_data.setTask_id(task_id);
                                log_data.setTask_name(task_name);
                                log_data.setDate(log_date);
                                log_data.setStarttime(start_time);
                                log_data.setEndtime(end_time);
                                log_data.setUser(user);
                                log_data.setProject_name(project_name);
                                log_data.setTotal_hours(total_hours);
                                log_dataList.add(log_data);
                            }
                            // The adapter adopts the new task list only at this point.
                            mAdapter.setadvs(log_dataList,0);
                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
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
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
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

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Back does not call super, so this activity is not finished here. Instead, Admin_Main_View is
     * started on top of it.
     */
    @Override
    public void onBackPressed() {
        Intent main_view = new Intent(this, Admin_Main_View.class);
        startActivity(main_view);
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialogs still up, so none outlives this activity's window.
        for (ProgressDialog loader : loaders) loader.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen label becomes the duration parameter; position 2, for example, gives "Last
        // Week" and then "Last_Week".
        item = adapterView.getItemAtPosition(i).toString();
        item = item.replace(" ","_");
        // Each list is cleared and its adapter notified before its load starts. The adapter still
        // points to this list, so the old rows disappear at once; the load then assigns a new
        // list, which the adapter takes up when its reply arrives.
        log_dataList.clear();
        mAdapter.notifyDataSetChanged();
        // The three loads run independently and may finish in any order. Each touches only its own
        // list, adapter and empty view.
        load_data_task(item);
        log_dataList1.clear();
        mAdapter1.notifyDataSetChanged();
        load_data_sub(item);
        log_dataList2.clear();
        mAdapter2.notifyDataSetChanged();
        load_data_notice(item);
    }

    /**
     * With nothing selected, the lists keep whatever they last showed.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
