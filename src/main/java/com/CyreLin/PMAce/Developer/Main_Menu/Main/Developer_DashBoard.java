/*
 * Shows the developer dashboard with the same three lists as the admin's, loaded through
 * Dashboard_Lists but filtered by the logged-in email as well as the workspace id. onCreate reads
 * both preferences and URL-encodes the email. It then attaches the adapters and starts both loads,
 * whose callbacks swap fresh lists into the adapters. Tapping a project opens
 * Project_Member_View2, and tapping a notice opens Dev_Notice_Board using the notice_project map
 * that load_notices fills. The finish, archive and notice-archive callbacks have empty bodies.
 */
package com.CyreLin.PMAce.Developer.Main_Menu.Main;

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

import com.CyreLin.PMAce.Admin_DashBoard.Dashboard_Lists;
import com.CyreLin.PMAce.Admin_DashBoard.NoticeAdapter;
import com.CyreLin.PMAce.Data_Classes.Notice;
import com.CyreLin.PMAce.Data_Classes.Project_Obj;
import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.Notice_Board.Dev_Notice_Board;
import com.CyreLin.PMAce.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The developer's home: the projects of the workspace they are a member of and the notice tasks
 * assigned to them. The workspace comes from "Workspace" preferences, the user from "Login".
 */
public class Developer_DashBoard extends BaseActivity_Nav_Two implements AlbumsAdapter_Dev.ContactsAdapterListener, NoticeAdapter.ContactsAdapterListener {

    private RecyclerView ongoing_recycle, completed_recycle, notice_recycle;
    /**
     * Two AlbumsAdapter_Dev instances, one for ongoing and one for completed projects, both
     * reporting to this activity.
     */
    private AlbumsAdapter_Dev ongoing_adapter, completed_adapter;
    private NoticeAdapter notice_adapter;
    /**
     * Reassigned, not cleared, on each project load and handed to the adapters with setadvs.
     */
    private ArrayList<Project_Obj> ongoingList, completedList;
    private ArrayList<Notice> noticeList;
    // Notice has no project id, so it is kept here by notice id for the notice screen.
    private HashMap<Integer, Integer> notice_project = new HashMap<>();
    private TextView workspace_name_txt;
    private String workspace_name;
    private int workspace_id;
    /**
     * The login email, URL-encoded once in onCreate and appended to both request URLs.
     */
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
        // A missing Login email gives an empty string, which encodes to empty and is sent as an
        // empty email parameter.
        String email = getSharedPreferences("Login", Context.MODE_PRIVATE).getString("email", "");
        Log.d("email", email);
        try {
            // Escapes characters that would break the query string; a plus sign becomes %2B and @
            // becomes %40. Java always supports UTF-8, so the catch is not expected to run.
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
        // Built and attached before the loads start, since the load callbacks only swap lists into
        // them.
        ongoing_adapter = new AlbumsAdapter_Dev(this, ongoingList, this);
        // 0 for the ongoing adapter and 1 for the completed one, matching what load_projects
        // passes on every reload.
        ongoing_adapter.setadvs(ongoingList, 0);
        completed_adapter = new AlbumsAdapter_Dev(this, completedList, this);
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

        // Both GETs run at once, each with its own progress dialog, and may finish in either
        // order.
        load_projects();
        load_notices();
    }

    /**
     * Loads the user's projects in the workspace; completed==1 goes to the completed list, the
     * rest to the ongoing one.
     */
    private void load_projects() {
        // The email parameter is what sets this request apart from the admin's, which sends wk_id
        // alone.
        Dashboard_Lists.get(this, "Loading projects...",
                "https://api.example/get_all_project/?wk_id=" + workspace_id + "&&email=" + email_v, new Dashboard_Lists.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // Fresh lists replace the old rows; if projects throws, setadvs is not reached and
                // the adapters keep their previous rows.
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
     * Loads the notice tasks assigned to the user in the workspace.
     */
    private void load_notices() {
        Dashboard_Lists.get(this, "Loading notice tasks...",
                "https://api.example/notice_list/?wk_id=" + workspace_id + "&&email=" + email_v, new Dashboard_Lists.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // Adds each notice's project id to notice_project, which onContactSelected needs
                // later; entries from earlier loads stay.
                noticeList = Dashboard_Lists.notices(rows, notice_project);
                notice_adapter.setadvs(noticeList);
                notice_adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onContactSelected(Project_Obj projectObj) {
        Intent intent = new Intent(Developer_DashBoard.this, Project_Member_View2.class);
        // Only id and name are passed, whereas the admin's project screen also gets the task count
        // and completed flag.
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
        // open_notice needs this notice's id in notice_project, which load_notices stores before
        // the list is shown.
        Dashboard_Lists.open_notice(this, Dev_Notice_Board.class, notice, notice_project);
    }

    /**
     * Archiving a notice is the admin's (Admin_Main_View); here the archive button does nothing.
     */
    @Override
    public void onArchive(Notice notice) {

    }
}
