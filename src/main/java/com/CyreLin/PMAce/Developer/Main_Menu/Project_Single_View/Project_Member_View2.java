/*
 * Shows one project's tasks to a developer in two lists, ongoing and completed, each filled by its
 * own GET in load_tasks. The project id and name come from the starting intent, and each task
 * row's project_name then overwrites the name. The floating button opens a dialog whose two icons
 * call create_task with 0 or 1, which starts Create_Task_Dev and closes this screen. Tapping a
 * task opens Dev_Task_View, and Back goes to Developer_DashBoard.
 */
package com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Single_Task_View.Create_Task_Dev;
import com.CyreLin.PMAce.Single_Task_View.Dev_Task_View;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The developer's view of one project: its ongoing and completed tasks, and the button that
 * creates a task. The admin's twin is Project_Member_View, without its admin actions here.
 */
public class Project_Member_View2 extends BaseActivity_Nav_Two implements TaskAdapter2.ContactsAdapterListener {

    private RecyclerView ongoing_recycle, completed_recycle;
    /**
     * adapter1 shows ongoing tasks and adapter2 completed ones; each receives a new list from its
     * own load.
     */
    private TaskAdapter2 adapter1, adapter2;
    /**
     * Reassigned each time the create dialog is built, from that dialog's view.
     */
    private ImageView assign_me, assign_user;
    /**
     * From the intent extra; 0 when absent, which is then sent as project_id=0.
     */
    private int from_id_project;
    private TextView project_name;
    private FloatingActionButton task_create;
    /**
     * A field so that the icon listeners nested in the button's listener can dismiss the dialog.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_project_member_view2, null, false);
        mDrawer.addView(layout, 0);

        project_name = (TextView) findViewById(R.id.Project_Name);
        Intent i = getIntent();
        from_id_project = i.getIntExtra("from_id_project", 0);
        // A missing name extra leaves the header empty until a task row sets it.
        project_name.setText(i.getStringExtra("project_name"));

        task_create = (FloatingActionButton) findViewById(R.id.task_create);
        ongoing_recycle = (RecyclerView) findViewById(R.id.ongoing_tasks);
        completed_recycle = (RecyclerView) findViewById(R.id.completed_tasks);

        task_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; the icon listeners read alertDialog, so they
                // dismiss the most recent one.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Project_Member_View2.this);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("WrongConstant") final View dialogView = inflater.inflate(R.layout.task_check_ui, null);
                dialogBuilder.setView(dialogView);
                assign_me = (ImageView) dialogView.findViewById(R.id.assign_me);
                assign_user = (ImageView) dialogView.findViewById(R.id.assign_user);
                alertDialog = dialogBuilder.create();
                alertDialog.show();

                assign_me.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closed before create_task, which finishes this activity, so the dialog
                        // is gone before its window is.
                        alertDialog.dismiss();
                        create_task(0);
                    }
                });

                assign_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        create_task(1);
                    }
                });
            }
        });

        // Start empty; load_tasks gives each adapter a new list when its reply arrives.
        ArrayList<task_data> TaskList1 = new ArrayList<>();
        ArrayList<task_data> TaskList2 = new ArrayList<>();
        adapter1 = new TaskAdapter2(this, TaskList1, this);
        adapter2 = new TaskAdapter2(this, TaskList2, this);
        // TaskAdapter2 reads its completed flag when it builds a card, so it is set before the
        // first layout.
        adapter1.setadvs(TaskList1, "");
        // load_tasks passes the same comp string again, "" for ongoing and "completed" for
        // completed.
        adapter2.setadvs(TaskList2, "completed");

        ongoing_recycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ongoing_recycle.setItemAnimator(new DefaultItemAnimator());
        ongoing_recycle.setAdapter(adapter1);
        completed_recycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        completed_recycle.setItemAnimator(new DefaultItemAnimator());
        completed_recycle.setAdapter(adapter2);

        // Both loads run at once, and each one sets the header, so the name shown is whichever row
        // was processed last.
        load_tasks("https://tasks.example/task_detailed/?project_id=" + from_id_project, adapter1, "");
        load_tasks("https://tasks.example/task_detailed_completed/?project_id=" + from_id_project, adapter2, "completed");

        ImageView menu_drawable = (ImageView) findViewById(R.id.nav_toggle);
        menu_drawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Opens Create_Task_Dev for this project: user_type 0 assigns the task to me, 1 lets me pick
     * the user.
     */
    private void create_task(int user_type) {
        Intent intent = new Intent(Project_Member_View2.this, Create_Task_Dev.class);
        // The project id travels under the key from_id_task, so Create_Task_Dev must read it from
        // that key.
        intent.putExtra("from_id_task", from_id_project);
        intent.putExtra("project_name", project_name.getText().toString());
        intent.putExtra("user_type", user_type);
        startActivity(intent);
        // finish() takes this screen off the back stack, so Back from Create_Task_Dev does not
        // return to it.
        finish();
    }

    /**
     * Loads a task list into adapter, read as Project_Member_View reads it: actual_logged_time and
     * total_sub_hour carry over from the previous task when absent, and every task's project_name
     * sets the header.
     */
    private void load_tasks(String url, final TaskAdapter2 adapter, final String comp) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest volleyrequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            Log.d("Response", response.toString());
                            // The reply must be a JSON array; anything else throws, is shown as a
                            // toast and leaves the adapter's previous list.
                            JSONArray mJsonArray = new JSONArray(response);
                            ArrayList<task_data> taskList = new ArrayList<>();
                            // null until some row supplies them. Example: a row with
                            // actual_logged_time "1.30" followed by one without it shows 1.30 for
                            // both, while a first row without it shows null.
                            String hours = null, sub_hours = null;
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                String task_name = obj.getString("task_name");
                                String estimate = obj.getString("estimate_time");
                                // Unlike hours, these two reset to null on every row, so a missing
                                // users array or extended_logged_time never borrows another task's
                                // value.
                                String user_name = null;
                                String extended = null;
                                try {
                                    hours = obj.getString("actual_logged_time");
                                } catch (Exception e) {

                                }
                                try {
                                    sub_hours = obj.getString("total_sub_hour");
                                } catch (Exception e) {

                                }
                                try {
                                    // Only the first user is kept; an empty array throws, the
                                    // exception is swallowed and the name stays null.
                                    user_name = obj.getJSONArray("users").getString(0);
                                } catch (Exception e) {

                                }
                                try {
                                    extended = obj.getString("extended_logged_time");
                                } catch (Exception e) {

                                }
                                // id, task_name, estimate_time and project_name are required: a
                                // row missing one throws to the outer catch, and the whole reply
                                // is discarded.
                                int id = obj.getInt("id");
                                // Set on every row, so the header ends with the last row's name;
                                // an empty reply leaves it unchanged.
                                project_name.setText(obj.getString("project_name"));
                                task_data task = new task_data();
                                task.setTask_name(task_name);
                                task.setEstimate(estimate);
                                task.setHours(hours);
                                task.setExtended(extended);
                                task.setId(id);
                                task.setSubhours(sub_hours);
                                // The project id comes from the intent, not from the row.
                                task.setProject_id(from_id_project);
                                task.setUser_name(user_name);
                                taskList.add(task);
                            }
                            // The adapter's data is replaced only after every row has parsed.
                            adapter.setadvs(taskList, comp);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                // Unlike Dashboard_Lists.show_error, a timeout or lost connection shows no toast
                // here, only this log line; a reply carrying a status code shows that code.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    Toast.makeText(getApplicationContext(), "Check the details " + networkResponse.statusCode, Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(volleyrequest);
    }

    @Override
    public void onContactSelected(task_data task) {
        Intent intent = new Intent(Project_Member_View2.this, Dev_Task_View.class);
        // The task id goes under from_id_task, and the intent's project id under project_id.
        intent.putExtra("from_id_task", task.getId());
        intent.putExtra("project_id", from_id_project);
        startActivity(intent);
    }

    /**
     * Back leads to the developer's dashboard.
     */
    @Override
    public void onBackPressed() {
        // A new dashboard is started rather than returning to the screen below, and finish() keeps
        // this screen from staying under it.
        startActivity(new Intent(Project_Member_View2.this, Developer_DashBoard.class));
        finish();
    }
}
