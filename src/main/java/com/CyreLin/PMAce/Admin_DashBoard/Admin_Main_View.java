/*
 * Shows the admin dashboard as three vertical lists (ongoing projects, completed projects and
 * notice tasks), filled by two GET requests through Dashboard_Lists, and offers finish, archive
 * and notice-archive actions. onCreate builds and attaches the adapters and then starts both
 * loads. The Rows callbacks swap fresh lists into those adapters. The adapters call back into this
 * activity: a selection opens Project_Member_View or Admin_Notice_Board, while finish_p, archive_p
 * and onArchive go through update, which reloads the affected list when it succeeds.
 * notice_project is filled by load_notices and read when a notice is opened, so a notice can be
 * opened only after its list has loaded.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
    /**
     * Two AlbumsAdapter instances over separate lists; this activity listens to both, so a
     * callback does not say which list the card came from.
     */
    private AlbumsAdapter ongoing_adapter, completed_adapter;
    private NoticeAdapter notice_adapter;
    /**
     * Reassigned, not cleared, on each project load; completedList must stay the very list the
     * completed adapter holds, since onContactSelected tests membership in it.
     */
    private ArrayList<Project_Obj> ongoingList, completedList;
    private ArrayList<Notice> noticeList;
    // Notice has no project id, so it is kept here by notice id for the notice screen.
    private HashMap<Integer, Integer> notice_project = new HashMap<>();
    private TextView workspace_name_txt;
    private String workspace_name;
    /**
     * Read once in onCreate; a missing preference gives 0, which is then sent as wk_id=0.
     */
    private int workspace_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_admin_main_view, null, false);
        // Index 0 puts the screen before the drawer's panel, where DrawerLayout expects its main
        // content.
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
        // Adapters are built and attached before the loads start, because the load callbacks only
        // swap lists into them and call notifyDataSetChanged.
        ongoing_adapter = new AlbumsAdapter(this, ongoingList, this);
        // The second argument is 0 for the ongoing adapter and 1 for the completed one, the same
        // pair load_projects passes on every reload.
        ongoing_adapter.setadvs(ongoingList, 0);
        completed_adapter = new AlbumsAdapter(this, completedList, this);
        completed_adapter.setadvs(completedList, 1);
        notice_adapter = new NoticeAdapter(this, noticeList, this);

        Dashboard_Lists.list(this, ongoing_recycle, ongoing_adapter);
        Dashboard_Lists.list(this, completed_recycle, completed_adapter);
        Dashboard_Lists.list(this, notice_recycle, notice_adapter);

        ImageView menu_drawable = (ImageView) findViewById(R.id.nav_toggle);
        menu_drawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

        // Both GETs run at once, each with its own progress dialog; the replies may arrive in
        // either order, since they fill separate lists.
        load_projects();
        load_notices();
    }

    /**
     * Loads the workspace's projects; completed==1 goes to the completed list, the
     * rest to the ongoing one.
     */
    private void load_projects() {
        Dashboard_Lists.get(this, "Loading projects...",
                "https://api.example/get_all_project/?wk_id=" + workspace_id, new Dashboard_Lists.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // New lists rather than clear(): they are handed to the adapters with setadvs, so
                // a reply replaces the previous rows. If projects throws on a malformed row,
                // setadvs is never reached, the adapters keep their previous rows and
                // Dashboard_Lists.get shows the error.
                ongoingList = new ArrayList<>();
                completedList = new ArrayList<>();
                Dashboard_Lists.projects(rows, ongoingList, completedList);
                ongoing_adapter.setadvs(ongoingList, 0);
                ongoing_adapter.notifyDataSetChanged();
                completed_adapter.setadvs(completedList, 1);
                completed_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the workspace's notice tasks.
     */
    private void load_notices() {
        Dashboard_Lists.get(this, "Loading notice tasks...",
                "https://api.example/notice_list/?wk_id=" + workspace_id, new Dashboard_Lists.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // notices returns a new list and adds each row's project id to notice_project;
                // entries from earlier loads stay, and a repeated notice id overwrites its entry.
                noticeList = Dashboard_Lists.notices(rows, notice_project);
                notice_adapter.setadvs(noticeList);
                notice_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts {key: id} to url. Code 0 reloads the notices (notices true) or the projects; any other
     * code shows the reply's "status".
     */
    private void update(String url, final String key, final int id, final String done, final boolean notices) {
        // The dialog is dismissed on every path: success, non-zero code, unparsable reply and
        // network error.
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
                    // The reply must be a JSON object with an integer code; a missing code or a
                    // non-object body lands in the catch and shows the parser message. Example:
                    // {"code":0} after finish_p toasts "Project completed" and reloads both
                    // project lists.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.getInt("code") == 0) {
                        Toast.makeText(Admin_Main_View.this, done, Toast.LENGTH_SHORT).show();
                        // notices is true only from onArchive and false from finish_p and
                        // archive_p, so a finished project moves from ongoing to completed once
                        // load_projects returns.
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
                // Same error toasts as the GET loads; nothing is reloaded, so the lists keep their
                // current rows.
                Dashboard_Lists.show_error(getApplicationContext(), error);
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
                // The form body has a single field: finish_p on project 42 sends project_id=42,
                // and onArchive on notice 7 sends id=7.
                params.put(key, String.valueOf(id));
                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        // DefaultRetryPolicy takes the initial timeout in milliseconds, the maximum retry count
        // and the backoff multiplier; the GET loads keep the request's default policy.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // Sent through the app-wide queue held by MyApplication; Volley runs the reply listeners
        // on the main thread, which lets them touch dialogs and views.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onContactSelected(Project_Obj projectObj) {
        Intent intent = new Intent(Admin_Main_View.this, Project_Member_View.class);
        intent.putExtra("from_id_project", projectObj.getId());
        intent.putExtra("project_name", projectObj.getName());
        intent.putExtra("nooftask", projectObj.getNumOfTasks());
        // contains compares by reference, since Project_Obj does not override equals; it finds the
        // card only because the completed adapter is handed this same completedList on each load.
        intent.putExtra("cflag", completedList.contains(projectObj));
        startActivity(intent);
    }

    @Override
    public void finish_p(Project_Obj projectObj) {
        // Finishing reloads only the project lists, not the notices.
        update("https://api.example/finish_project/", "project_id", projectObj.getId(), "Project completed", false);
    }

    @Override
    public void archive_p(Project_Obj projectObj) {
        update("https://api.example/archive_project/", "project_id", projectObj.getId(), "Project archived", false);
    }

    @Override
    public void onContactSelected(Notice notice) {
        // Relies on notice_project holding this notice's id, which load_notices stores before the
        // adapter receives the list.
        Dashboard_Lists.open_notice(this, Admin_Notice_Board.class, notice, notice_project);
    }

    @Override
    public void onArchive(Notice notice) {
        update("https://api.example/notice_archive/", "id", notice.getId(), "Notice task archived", true);
    }
}
