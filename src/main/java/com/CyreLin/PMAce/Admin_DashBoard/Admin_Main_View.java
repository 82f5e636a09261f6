package com.CyreLin.PMAce.Admin_DashBoard;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Data_Classes.Notice;
import com.CyreLin.PMAce.Data_Classes.Project_Obj;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.Notice_Board.Admin_Notice_Board;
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

/**
 * The admin's home: the workspace's ongoing and completed projects and its notice tasks. The
 * workspace comes from "Workspace" preferences, since most starters pass no extras.
 */
public class Admin_Main_View extends BaseActivity implements AlbumsAdapter.ContactsAdapterListener, NoticeAdapter.ContactsAdapterListener {

    private RecyclerView ongoing_recycle, completed_recycle, notice_recycle;
    private AlbumsAdapter ongoing_adapter, completed_adapter;
    private NoticeAdapter notice_adapter;
    private ArrayList<Project_Obj> ongoingList, completedList;
    private ArrayList<Notice> noticeList;
    // Notice has no project id, so it is kept here by notice id for the notice screen.
    private HashMap<Integer, Integer> notice_project = new HashMap<>();
    private TextView workspace_name_txt;
    private String workspace_name;
    private int workspace_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_admin_main_view, null, false);
        mDrawer.addView(layout, 0);

        SharedPreferences sp = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspace_name = sp.getString("name", "");
        workspace_id = sp.getInt("id", 0);
        Log.d("workspace_id", String.valueOf(workspace_id));

        workspace_name_txt = (TextView) findViewById(R.id.workspace_name);
        workspace_name_txt.setText(workspace_name);

        ongoing_recycle = (RecyclerView) findViewById(R.id.ongoing_projects);
        completed_recycle = (RecyclerView) findViewById(R.id.completed_projects);
        notice_recycle = (RecyclerView) findViewById(R.id.notice_recycle);

        ongoingList = new ArrayList<>();
        completedList = new ArrayList<>();
        noticeList = new ArrayList<>();
        ongoing_adapter = new AlbumsAdapter(this, ongoingList, this);
        ongoing_adapter.setadvs(ongoingList, 0);
        completed_adapter = new AlbumsAdapter(this, completedList, this);
        completed_adapter.setadvs(completedList, 1);
        notice_adapter = new NoticeAdapter(this, noticeList, this);

        ongoing_recycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ongoing_recycle.setItemAnimator(new DefaultItemAnimator());
        ongoing_recycle.setAdapter(ongoing_adapter);
        completed_recycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        completed_recycle.setItemAnimator(new DefaultItemAnimator());
        completed_recycle.setAdapter(completed_adapter);
        notice_recycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        notice_recycle.setItemAnimator(new DefaultItemAnimator());
        notice_recycle.setAdapter(notice_adapter);

        ImageView menu_drawable = (ImageView) findViewById(R.id.nav_toggle);
        menu_drawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

        load_projects();
        load_notices();
    }

    /**
     * Loads the workspace's projects; completed==1 goes to the completed list, the rest to the
     * ongoing one.
     */
    private void load_projects() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading projects...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/get_all_project/?wk_id=" + workspace_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    Log.d("Response", response.toString());
                    JSONArray mJsonArray = new JSONArray(response);
                    ongoingList = new ArrayList<>();
                    completedList = new ArrayList<>();
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject obj = mJsonArray.getJSONObject(i);
                        Project_Obj project = new Project_Obj(obj.getInt("id"), obj.getString("project_name"),
                                obj.getInt("no_of_task"), obj.getInt("default_flag"));
                        if (obj.getInt("completed") == 1) {
                            completedList.add(project);
                        } else {
                            ongoingList.add(project);
                        }
                    }
                    ongoing_adapter.setadvs(ongoingList, 0);
                    ongoing_adapter.notifyDataSetChanged();
                    completed_adapter.setadvs(completedList, 1);
                    completed_adapter.notifyDataSetChanged();
                } catch (Exception e) {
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
                show_error(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Loads the workspace's notice tasks.
     */
    private void load_notices() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading notice tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/notice_list/?wk_id=" + workspace_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    Log.d("Response", response.toString());
                    JSONArray mJsonArray = new JSONArray(response);
                    noticeList = new ArrayList<>();
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject c = mJsonArray.getJSONObject(i);
                        Notice notice = new Notice();
                        notice.setId(c.getInt("id"));
                        notice.setTask_name(c.getString("nt_name"));
                        notice.setProject_Name(c.getString("project_name"));
                        notice.setPriority(c.getString("priority"));
                        notice.setHours(c.getInt("estimate_time"));
                        notice.setCompleted(c.getInt("completed"));
                        notice_project.put(notice.getId(), c.getInt("project_id"));
                        noticeList.add(notice);
                    }
                    notice_adapter.setadvs(noticeList);
                    notice_adapter.notifyDataSetChanged();
                } catch (Exception e) {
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
                show_error(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts {key: id} to url. Code 0 reloads the notices (notices true) or the projects; any other
     * code shows the reply's "status".
     */
    private void update(String url, final String key, final int id, final String done, final boolean notices) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Updating...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                try {
                    progressBar_loader.dismiss();
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.getInt("code") == 0) {
                        Toast.makeText(Admin_Main_View.this, done, Toast.LENGTH_SHORT).show();
                        if (notices) {
                            load_notices();
                        } else {
                            load_projects();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_LONG).show();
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
                progressBar_loader.dismiss();
                show_error(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(key, String.valueOf(id));
                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    private void show_error(VolleyError error) {
        VolleyLog.d("TAG", "Error: " + error.getMessage());
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getApplicationContext(),
                    getApplicationContext().getString(R.string.error_network_timeout),
                    Toast.LENGTH_LONG).show();
        }
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse == null || networkResponse.data == null) {
            return;
        }
        Toast.makeText(getApplicationContext(), "Check the details " + networkResponse.statusCode, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onContactSelected(Project_Obj projectObj) {
        Intent intent = new Intent(Admin_Main_View.this, Project_Member_View.class);
        intent.putExtra("from_id_project", projectObj.getId());
        intent.putExtra("project_name", projectObj.getName());
        intent.putExtra("nooftask", projectObj.getNumOfTasks());
        intent.putExtra("cflag", completedList.contains(projectObj));
        startActivity(intent);
    }

    @Override
    public void finish_p(Project_Obj projectObj) {
        update("https://api.example/finish_project/", "project_id", projectObj.getId(), "Project completed", false);
    }

    @Override
    public void archive_p(Project_Obj projectObj) {
        update("https://api.example/archive_project/", "project_id", projectObj.getId(), "Project archived", false);
    }

    @Override
    public void onContactSelected(Notice notice) {
        Intent intent = new Intent(Admin_Main_View.this, Admin_Notice_Board.class);
        intent.putExtra("from_id_project", notice.getId());
        intent.putExtra("time", (float) notice.getHours());
        int project_id = notice_project.get(notice.getId());
        intent.putExtra("project_id", project_id);
        intent.putExtra("from_id_project_name", notice.getProject_Name());
        startActivity(intent);
    }

    @Override
    public void onArchive(Notice notice) {
        update("https://api.example/notice_archive/", "id", notice.getId(), "Notice task archived", true);
    }
}
