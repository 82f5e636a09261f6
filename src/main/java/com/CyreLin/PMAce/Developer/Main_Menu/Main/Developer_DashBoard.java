package com.CyreLin.PMAce.Developer.Main_Menu.Main;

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

import com.CyreLin.PMAce.Admin_DashBoard.NoticeAdapter;
import com.CyreLin.PMAce.Data_Classes.Notice;
import com.CyreLin.PMAce.Data_Classes.Project_Obj;
import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.Notice_Board.Dev_Notice_Board;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The developer's home: the projects of the workspace they are a member of and the notice tasks
 * assigned to them. The workspace comes from "Workspace" preferences, the user from "Login".
 */
public class Developer_DashBoard extends BaseActivity_Nav_Two implements AlbumsAdapter_Dev.ContactsAdapterListener, NoticeAdapter.ContactsAdapterListener {

    private RecyclerView ongoing_recycle, completed_recycle, notice_recycle;
    private AlbumsAdapter_Dev ongoing_adapter, completed_adapter;
    private NoticeAdapter notice_adapter;
    private ArrayList<Project_Obj> ongoingList, completedList;
    private ArrayList<Notice> noticeList;
    // Notice has no project id, so it is kept here by notice id for the notice screen.
    private HashMap<Integer, Integer> notice_project = new HashMap<>();
    private TextView workspace_name_txt;
    private String workspace_name;
    private int workspace_id;
    private String email_v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_developer_dashboard, null, false);
        mDrawer.addView(layout, 0);

        SharedPreferences sp = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspace_name = sp.getString("name", "");
        workspace_id = sp.getInt("id", 0);
        String email = getSharedPreferences("Login", Context.MODE_PRIVATE).getString("email", "");
        Log.d("email", email);
        try {
            email_v = URLEncoder.encode(email, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        workspace_name_txt = (TextView) findViewById(R.id.workspace_name);
        workspace_name_txt.setText(workspace_name);

        ongoing_recycle = (RecyclerView) findViewById(R.id.ongoing_projects);
        completed_recycle = (RecyclerView) findViewById(R.id.completed_projects);
        notice_recycle = (RecyclerView) findViewById(R.id.notice_recycle);

        ongoingList = new ArrayList<>();
        completedList = new ArrayList<>();
        noticeList = new ArrayList<>();
        ongoing_adapter = new AlbumsAdapter_Dev(this, ongoingList, this);
        ongoing_adapter.setadvs(ongoingList, 0);
        completed_adapter = new AlbumsAdapter_Dev(this, completedList, this);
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
     * Loads the user's projects in the workspace; completed==1 goes to the completed list, the
     * rest to the ongoing one.
     */
    private void load_projects() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading projects...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/get_all_project/?wk_id=" + workspace_id + "&&email=" + email_v, new Response.Listener<String>() {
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
     * Loads the notice tasks assigned to the user in the workspace.
     */
    private void load_notices() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading notice tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/notice_list/?wk_id=" + workspace_id + "&&email=" + email_v, new Response.Listener<String>() {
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
        Intent intent = new Intent(Developer_DashBoard.this, Project_Member_View2.class);
        intent.putExtra("from_id_project", projectObj.getId());
        intent.putExtra("project_name", projectObj.getName());
        startActivity(intent);
    }

    /**
     * Not reachable: AlbumsAdapter_Dev never shows its menu, and developers don't finish projects.
     */
    @Override
    public void finish_p(Project_Obj projectObj) {

    }

    /**
     * Not reachable, as finish_p.
     */
    @Override
    public void archive_p(Project_Obj archiveObj) {

    }

    @Override
    public void onContactSelected(Notice notice) {
        Intent intent = new Intent(Developer_DashBoard.this, Dev_Notice_Board.class);
        intent.putExtra("from_id_project", notice.getId());
        intent.putExtra("time", (float) notice.getHours());
        int project_id = notice_project.get(notice.getId());
        intent.putExtra("project_id", project_id);
        intent.putExtra("from_id_project_name", notice.getProject_Name());
        startActivity(intent);
    }

    /**
     * Archiving a notice is the admin's (Admin_Main_View); here the archive button does nothing.
     */
    @Override
    public void onArchive(Notice notice) {

    }
}
