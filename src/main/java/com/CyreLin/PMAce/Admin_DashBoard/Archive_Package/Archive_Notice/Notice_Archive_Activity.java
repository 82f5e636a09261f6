/*
 * Screen that lists the current workspace's archived notices and lets the user unarchive them.
 * onCreate reads the workspace id from shared preferences and attaches an Archive_N_Adapter, with
 * this activity as its listener, to the recycler view. It then starts a GET request whose JSON
 * array is turned into Notice objects and handed to the adapter. Tapping a row's unarchive icon
 * reaches onArchive, which POSTs the notice id; on success the screen starts a fresh copy of
 * itself, and that copy loads the list again. Both requests go through the shared Volley queue of
 * MyApplication and show a spinner dialog that each response and error handler dismisses.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Notice;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.Notice;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice_Archive_Activity extends BaseActivity implements Archive_N_Adapter.ContactsAdapterListener {

    RecyclerView recyclerView;
    Archive_N_Adapter adapter;
    private TextView no_data;
    private int workspace_id;
    private String workspace_name;
    private ImageView navtoogle;
    /**
     * Replaced with a fresh list both in onCreate and in Jsonrequest; the adapter sees the parsed
     * list only through setadvs.
     */
    ArrayList<Notice> noticeList = new ArrayList<>();
    /**
     * Project id passed in by the caller, 0 by default, and carried forward when the screen
     * restarts itself after an unarchive.
     */
    private int from_id_project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_notice_archive, null, false);

        // Inserts the inflated content at index 0 of the inherited drawer, ahead of its other
        // children.
        mDrawer.addView(view, 0);


        SharedPreferences workspace_detail = getSharedPreferences("Workspace", MODE_PRIVATE);
        workspace_name = workspace_detail.getString("name", "");
        // A missing id yields 0, which is still sent as wk_id in the list request.
        workspace_id = workspace_detail.getInt("id", 0);

        Log.d("workspace_name", workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));

        Intent intent = getIntent();
        try {
            // getIntExtra returns 0 when the extra is absent.
            from_id_project = intent.getIntExtra("project_id", 0);
        } catch (Exception e) {

        }

        recyclerView = (RecyclerView) findViewById(R.id.notice_archive_recycle);
        no_data = (TextView) findViewById(R.id.no_recyclerView);

        noticeList = new ArrayList<>();
        adapter = new Archive_N_Adapter(Notice_Archive_Activity.this, noticeList, Notice_Archive_Activity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(Notice_Archive_Activity.this, LinearLayoutManager.VERTICAL, false);
        // Reverse layout combined with stack-from-end shows the last notice received at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        navtoogle = (ImageView) findViewById(R.id.nav_toggle);
        navtoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

        // Runs the first load only after the adapter is attached, so the response handler has a
        // view to fill.
        prepare_ongoing();

    }

    private void prepare_ongoing() {

        // The request is asynchronous, so the notify that follows only redraws the still-empty
        // list; the real rows arrive later through setadvs in the response handler.
        Jsonrequest();
        adapter.notifyDataSetChanged();

    }

    /**
     * Sends the notice id as the form field "id". A JSON reply with code 0 counts as success; any
     * other code shows the reply's "status" text as a toast.
     */
    private void archive(int id) {

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Unarchiving notice task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://pm-server.example/notice_unarchive/", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("TAG", response.toString());
                try {
                    progressBar_loader.dismiss();
                    JSONObject  jsonObject = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111",jsonObject.toString());
                    // getInt throws JSONException if "code" is missing or not a number, which
                    // lands in the catch below.
                    int num=jsonObject.getInt("code");

                    if(num==0) {


                        Toast.makeText(Notice_Archive_Activity.this, "Unarchived successfully", Toast.LENGTH_SHORT).show();
                        // The list is reloaded by starting a new instance with the same project
                        // id, not by fetching again on this screen.
                        Intent intent = new Intent(getApplicationContext(), Notice_Archive_Activity.class);
                        intent.putExtra("project_id",from_id_project);
                        startActivity(intent);
                        progressBar_loader.dismiss();


                    }

                    else {

                        progressBar_loader.dismiss();
                        String error = jsonObject.getString("status");
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();


                    }


                }
                catch (JSONException e) {

                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();

                // A timeout or lost connection gets its own message. The status-code check below
                // still runs whenever a response with a body is present.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse == null || networkResponse.data == null) {
                    return;
                }
                // Only these four status codes produce a message; any other code ends after
                // logging.
                switch (networkResponse.statusCode) {
                    case 500:
                        Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                        break;
                    case 403:
                        Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                        break;
                    case 413:
                        Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                        break;
                    case 400:
                        Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                        break;

                }


            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added to the request.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("id", String.valueOf(id));

                Log.d("params", String.valueOf(params1));

                return params1;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        // Queued after the retry policy above, which sets an initial timeout of 0 ms, at most one
        // retry and a backoff multiplier of 1.0.
        MyApplication.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Fetches the workspace's archived notices as a JSON array. Each element must carry nt_name,
     * project_name, estimate_time, priority, id and completed. A field that is missing or of the
     * wrong type aborts the whole parse with an error toast.
     */
    public void Jsonrequest() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading archived notice task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // A new list for each load, so rows from a previous response are not carried over.
        noticeList = new ArrayList<>();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://pm-server.example/notice_archive_list/?wk_id=" + workspace_id, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();

                    Log.d("Response", response.toString());
                    JSONArray mJsonArray = new JSONArray(response);
                    Log.d("mJsonArray", mJsonArray.toString());

                    // Example: a two-element array yields two Notice objects in array order, which
                    // the reversed layout then shows with the second on top.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject c = mJsonArray.getJSONObject(i);
                        String nt_name = c.getString("nt_name");
                        String project_name = c.getString("project_name");
                        int estimate_time = c.getInt("estimate_time");
                        String priority = c.getString("priority");
                        int id = c.getInt("id");
                        int completed = c.getInt("completed");

                        Notice notice = new Notice();
                        notice.setProject_Name(project_name);
                        notice.setTask_name((nt_name));
                        notice.setHours((estimate_time));
                        notice.setPriority(priority);
                        notice.setId(id);
                        notice.setCompleted(completed);
                        noticeList.add(notice);

                    }

                    // Hands the parsed list to the adapter, which redraws every row.
                    adapter.setadvs(noticeList);

                    // An empty result hides the list and shows the no-data text; a non-empty one
                    // leaves both views as they were.
                    if (adapter.getItemCount() == 0) {
                        progressBar_loader.dismiss();
                        recyclerView.setVisibility(View.INVISIBLE);
                        no_data.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    // The catch covers JSON errors and anything else thrown while parsing, each
                    // reported as a toast with the exception message.
                    progressBar_loader.dismiss();

                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null || networkResponse.data == null) {
                    return;
                }
                // Only a 400 status shows a message here; other codes end silently.
                switch (networkResponse.statusCode) {
                    case 400:
                        Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();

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
     * Back opens Admin_Main_View and finishes this screen, instead of returning to whatever
     * started it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Admin_Main_View.class);
        startActivity(intent);
        finish();
    }

    /**
     * Row taps arrive here but do nothing on this screen.
     */
    @Override
    public void onContactSelected(Notice notice) {

    }

    @Override
    public void onArchive(Notice notice) {
        // Passes only the notice's id on to the unarchive request.
        archive(notice.getId());
    }
}
