/*
 * Screen that lists one project's archived tasks and lets the user unarchive them. onCreate reads
 * the project id from the launching intent, wires an ArchiveAdapter with this activity as its
 * listener, and calls Jsonrequest. Jsonrequest GETs the archived tasks for that project, turns
 * each JSON object into a task_data and hands the new list to the adapter. Tapping a row's
 * sub_task icon goes through onArchive to archive, which POSTs the task id and, on a zero code,
 * relaunches this screen for the same project so the list is fetched again. Back opens
 * Project_Member_View with the project id.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Archive_Activity extends BaseActivity implements ArchiveAdapter.ContactsAdapterListener {
    /**
     * Replaced by a new list in onCreate and again in each Jsonrequest; the adapter only sees the
     * newest one once setadvs is called.
     */
    ArrayList<task_data> TaskList = new ArrayList<>();
    ArchiveAdapter adapter;
    RecyclerView recyclerView;

    private TextView no_data;

    /**
     * Project whose archive is shown; stays 0 when the intent has no project_id extra. It is used
     * in the list URL, stored on each task, and forwarded on relaunch and on back.
     */
    private int from_id_project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content is inflated and inserted as the first child of the drawer from BaseActivity
        // instead of being set with setContentView.
        View allocatedView = inflater.inflate(R.layout.activity_archive_, null, false);
        mDrawer.addView(allocatedView, 0);
        Intent intent=getIntent();
        try {
            from_id_project=intent.getIntExtra("project_id",0);
        }
        catch (Exception r){

        }


        recyclerView = (RecyclerView) findViewById(R.id.archive_recycle);


        // The adapter starts with an empty list; rows arrive only when the request queued by
        // Jsonrequest completes.
        TaskList = new ArrayList<>();
        adapter = new ArchiveAdapter(this, TaskList,this);
        no_data=(TextView)findViewById(R.id.no_recyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        // Reverse layout draws item 0 at the far end, so tasks A, B, C appear as C, B, A from the
        // top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        ImageView im_toggle=(ImageView)findViewById(R.id.nav_toggle);
        im_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT); //OPEN Nav Drawer!
            }
        });

        // Starts the asynchronous load of archived tasks.
        prepare_ongoing();



    }

    /**
     * Jsonrequest only queues the request, so this notify runs against the list the adapter
     * already holds; the parsed rows appear later, when the response calls setadvs.
     */
    private void prepare_ongoing() {
        Jsonrequest();
        adapter.notifyDataSetChanged();
    }

    /**
     * Row taps do nothing on this screen; only the sub_task icon triggers an action.
     */
    @Override
    public void onContactSelected(task_data contact, String completed) {

    }

    @Override
    public void onArchive(task_data contact) {

        archive(contact.getId());
    }

    /**
     * id is final because the anonymous request's getParams reads it later, when Volley builds the
     * POST body.
     */
    private void archive(final int id){
        //progress dialog

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        // The spinner stays up until one of the two listeners dismisses it.
        progressBar_loader.setMessage("Unarchiving task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();


        // The task id is sent in the form body built by getParams, not in this URL.
        final String unarchive_task="https://tasks.example/unarchive_task/";

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                unarchive_task, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());

                try {
                    progressBar_loader.dismiss();
                    JSONObject jobj=new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", jobj.toString());
                    // A code of 0 means success, and any other code shows the server's status
                    // text. A body that is not JSON, or that lacks code, lands in the
                    // JSONException branch.
                    if(jobj.getInt("code")==0){
                        Toast.makeText(Archive_Activity.this, "Unarchived successfully", Toast.LENGTH_SHORT).show();
                        // Starting a fresh instance for the same project is how the list gets
                        // refreshed, since the new instance fetches the archive from the server
                        // again.
                        Intent myIntent= new Intent(getApplicationContext(), Archive_Activity.class);
                        myIntent.putExtra("project_id",from_id_project);
                        startActivity(myIntent);
                        progressBar_loader.dismiss();
                    }
                    else {
                        progressBar_loader.dismiss();
                        String response1 = jobj.getString("status");
                        Toast.makeText(getApplicationContext(),
                                response1, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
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
                // Timeouts and no-connection errors get the network message. The status toasts
                // below appear only when the server answered with a body, and any code other than
                // 403, 500, 413 or 400 shows nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details " + "403", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details " + "500", Toast.LENGTH_LONG).show();
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details " + " 413", Toast.LENGTH_LONG).show();
                            break;
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details " + "400", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }){
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, so task 42 is sent as id=42.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(id));

                Log.d("params", String.valueOf(params));
                return params;
            }

        };
        // The first argument is the initial timeout in milliseconds, here 0; the retry count and
        // backoff keep Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide queue; Volley runs the listeners later on the main
        // thread.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Fetches this project's archived tasks and replaces the adapter's list with them.
     */
    public void Jsonrequest() {

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading archived task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // A new list for each call, so rows from an earlier load are not mixed in.
        TaskList =new ArrayList<>();


        // The project id goes in the query string, and it is 0 if the intent carried none.
        final String archivedlist = "https://tasks.example/task_detailed_archived/?project_id=" + from_id_project;

        StringRequest req = new StringRequest(Request.Method.GET,
                archivedlist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();

                    Log.d("Response", response.toString());
                    // The body must be a JSON array of task objects; anything else falls to the
                    // outer catch, and the adapter keeps its previous list.
                    JSONArray mJsonArray = new JSONArray(response);
                    Log.d("mJsonArray", mJsonArray.toString());
                    for (int i = 0; i < mJsonArray.length(); i++) {

                        String task_name;
                        String estimate;
                        // logged_time and sub_task start as null and stay null when their keys are
                        // absent, because their lookups have their own catch.
                        String logged_time = null;
                        String sub_task = null;
                        int id;
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        task_name = jsonObject.getString("task_name");
                        estimate = jsonObject.getString("estimate_time");
                        try {
                            logged_time = jsonObject.getString("actual_logged_time");

                        } catch (Exception e) {

                        }
                        try {
                            sub_task = jsonObject.getString("total_sub_hour");

                        } catch (Exception e) {

                        }
                        // A missing id, task_name or estimate_time throws and aborts the whole
                        // loop, so none of the tasks parsed so far are shown.
                        id = jsonObject.getInt("id");
                        // The result is unused, but the lookup still throws when project_name is
                        // absent, with the same effect.
                        jsonObject.getString("project_name");

                        task_data data = new task_data();
                        data.setTask_name(task_name);
                        data.setEstimate(estimate);
                        data.setHours(logged_time);
                        data.setId(id);
                        data.setSubhours(sub_task);
                        data.setProject_id(from_id_project);
                        TaskList.add(data);
                    }
                    // An empty completed string keeps the sub_task icon visible, so every row can
                    // be unarchived.
                    adapter.setadvs(TaskList,"");

                    // With no tasks, the list is hidden and the no_recyclerView text is shown in
                    // its place.
                    if(adapter.getItemCount()==0){
                        recyclerView.setVisibility(View.INVISIBLE);
                        no_data.setVisibility(View.VISIBLE);
                    }


                }
                catch (Exception e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 400 with a body gets a toast; other failures just close the spinner.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }
                }

            }
        }) {
            // Sends no extra headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(req);
    }



    @Override
    public void onBackPressed() {
        Intent myIntent= new Intent(getApplicationContext(), Project_Member_View.class);
        // The project id is passed under the key from_id_project, not under the project_id key
        // this screen reads.
        myIntent.putExtra("from_id_project",from_id_project);
        startActivity(myIntent);
        // finish removes this screen, so going back from Project_Member_View does not return here.
        finish();
    }


}
