/*
 * Screen for one project that loads three task lists from a web service and shows each in its own
 * horizontal RecyclerView. It is opened with a project id, a project name, a task count and a flag
 * in its intent. onCreate reads those extras, wires the buttons and dialogs, attaches one adapter
 * per list and then queues three GET requests. Each response parses a JSON array into task_data
 * objects and hands them to its adapter through setadvs, or switches to an empty-state label when
 * the adapter reports no items. Rename and delete go out as form POSTs through the queue from
 * MyApplication, each behind a spinner dialog. The project id read in onCreate is shared state
 * that the requests and most outgoing intents read, so it must be set before any of them run.
 */
package com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task.Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.task_sub_task.Task_view_List_Sub;
import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.Login.MainActivity;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Single_Task_View.Create_Task;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own listener for both adapter types, so taps on a task in any of the three
 * lists arrive at the two callbacks further down.
 */
public class Project_Member_View extends BaseActivity  implements TaskAdapter.ContactsAdapterListener ,MyTaskAdapter.ContactsAdapterListener {

    /**
     * The three lists: recyclerView shows adapter1 (task_detailed results), recyclerView1 shows
     * adapter2 (task_detailed_completed results) and my_task_recycle shows adapter3 (my_task_list
     * results).
     */
    private RecyclerView recyclerView,recyclerView1,my_task_recycle;
    /**
     * adapter1 and adapter2 are both TaskAdapter; adapter3, the MyTaskAdapter, is declared further
     * down.
     */
    private TaskAdapter adapter1,adapter2;

    private ConstraintLayout task_type;
    /**
     * Backing lists for adapter1, adapter2 and adapter3 in that order; each loader method replaces
     * its list with a new one before sending, so a reference taken earlier no longer matches the
     * field.
     */
    private ArrayList<task_data> TaskList1,TaskList2,TaskList3;
    private ImageView assign_me,assign_user,delete,edit,add_users,archive_show;
    private String workspace_name;
    /**
     * from_id_project is the project id from the intent, 0 if absent, and goes into every request
     * URL or body; nooftask is the task count extra that decides whether the delete icon shows.
     */
    private int from_id_project,nooftask;
    private String[] task = {
            "Task", "Sub Task"};
    /**
     * no_ongoing, no_completed and my_task are the empty-state labels made visible when adapter1,
     * adapter2 and adapter3 respectively report zero items.
     */
    private TextView project_name,no_completed,no_ongoing,my_task;
    private FloatingActionButton task_create;
    private int workspace_id;
    /**
     * Holds the task-type chooser opened from the floating button so its two option listeners can
     * dismiss it; the delete and rename dialogs use local variables of the same name instead.
     */
    private AlertDialog alertDialog;
    private  NestedScrollView nestedScrollView;
    /**
     * Project name as passed in the intent; the rename dialog pre-fills with it and compares
     * against it, and the delete success handler writes it back to the title.
     */
    private String project_name_txt;
    private MyTaskAdapter adapter3;
    /**
     * URL-encoded login email for the my_task_list query, set in mytask_rq before its request is
     * built.
     */
    private String email_v;
    /**
     * Intent flag; when true the floating create button starts out hidden.
     */
    private boolean cflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated without a parent and added at index 0 of mDrawer from
        // BaseActivity; every findViewById below looks for views of this layout, so this must come
        // first.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.content_project_admin,null,false);
        mDrawer.addView(layout,0);

        // Workspace name and id saved under the Workspace preferences; the id defaults to 0 and is
        // sent as wk_id when renaming.
        SharedPreferences sp = this.getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspace_name = sp.getString("name", "");
        workspace_id = sp.getInt("id",0);

        project_name = (TextView)findViewById(R.id.Project_Name);
        project_name.setMovementMethod(new ScrollingMovementMethod());
        Intent i = getIntent();
        // getIntExtra and getBooleanExtra return the given defaults when an extra is missing, so a
        // missing project id becomes 0 and a missing flag false; a missing name gives null, which
        // TextView shows as empty text.
        try {
            from_id_project = i.getIntExtra("from_id_project", 0);
            cflag = i.getBooleanExtra("cflag",false);
            project_name_txt = i.getStringExtra("project_name");
            project_name.setText(project_name_txt);
        }catch (Exception e){

        }


        task_create = (FloatingActionButton)findViewById(R.id.task_create);
        // Field names and layout ids differ here: recyclerView is bound to R.id.completed,
        // recyclerView1 to R.id.my_task_recycle and my_task_recycle to R.id.ongoing, and the
        // adapters are attached by field name further down.
        recyclerView = (RecyclerView) findViewById(R.id.completed);
        recyclerView1 = (RecyclerView) findViewById(R.id.my_task_recycle);
        my_task_recycle = (RecyclerView)findViewById(R.id.ongoing);
        nestedScrollView = (NestedScrollView)findViewById(R.id.nested_scroll);
        // The same holds for the labels: no_ongoing is R.id.recylc_complete_txt, no_completed is
        // R.id.my_task_empty and my_task is R.id.recylc_ongoing_txt.
        no_ongoing = (TextView)findViewById(R.id.recylc_complete_txt);
        no_completed = (TextView)findViewById(R.id.my_task_empty);
        my_task = (TextView)findViewById(R.id.recylc_ongoing_txt);
        edit = (ImageView)findViewById(R.id.edit);
        delete = (ImageView)findViewById(R.id.delete_project);

        try {
        // The default of -1 means a missing extra keeps the delete icon hidden; only an explicit
        // count of 0 shows it, so 3 tasks hides it and 0 shows it.
        nooftask = i.getIntExtra("nooftask",-1);
        Log.d("TAG", "onCreate: no of task"+nooftask);
        if(nooftask!=0){

            delete.setVisibility(View.INVISIBLE);
        }
        else{
            delete.setVisibility(View.VISIBLE);
        }}
        catch (Exception e){

        }

        // Sets only the starting state; the scroll listener below shows or hides the button
        // without checking cflag.
        if(cflag){
            task_create.hide();
        }
        else{
            task_create.show();
        }

        // Hides the floating button while the content scrolls down (scrollY growing) and shows it
        // on every other change, including scrolling back up.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if ( scrollY > oldScrollY) {
                        task_create.hide();
                    } else {
                        task_create.show();
                    }
            }
        });



        // Delete asks for confirmation in a custom layout; only Yes starts the request, and the
        // dialog closes at once while the spinner inside delete_project takes over.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Project_Member_View.this);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("WrongConstant") final View dialogLayout = inflater.inflate(R.layout.alterbox_ui, null);
                builder.setView(dialogLayout);
                TextView title = (TextView) dialogLayout.findViewById(R.id.title_message);
                title.setMovementMethod(new ScrollingMovementMethod());
                title.setText("Do you want delete project "+project_name.getText().toString()+"?");
                TextView yes = (TextView)dialogLayout.findViewById(R.id.yes);
                yes.setText("Yes");
                TextView no = (TextView)dialogLayout.findViewById(R.id.no);
                no.setText("No");
                final   AlertDialog alertDialog = builder.create();
                alertDialog.show();

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the intent's project id; the displayed name is passed too, but
                        // only the id is put in the request body.
                        delete_project(from_id_project,project_name.getText().toString());
                        alertDialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();

                    }
                });
            }
        });

        // Rename dialog: an unchanged name just closes it, an empty name keeps it open and shows a
        // snackbar, and any other text goes to editproject_name.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Project_Member_View.this);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("WrongConstant") final View dialogLayout = inflater.inflate(R.layout.editproject, null);
                builder.setView(dialogLayout);
                TextView title = (TextView) dialogLayout.findViewById(R.id.title_message);
                title.setMovementMethod(new ScrollingMovementMethod());
                title.setText("Change the project name?");
                TextView yes = (TextView)dialogLayout.findViewById(R.id.yes);
                yes.setText("Yes");
                TextView no = (TextView)dialogLayout.findViewById(R.id.no);
                no.setText("No");
                final   AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // Pre-filled with the intent name, not the current title text.
                final   EditText project = (EditText) dialogLayout.findViewById(R.id.edit_project_name);
                project.setText(project_name_txt);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compared against the intent name, so after a successful rename, typing
                        // that original name again counts as unchanged and only closes the dialog.
                        if(!project.getText().toString().equals(project_name_txt)) {
                            if(!project.getText().toString().isEmpty()) {
                                editproject_name(project.getText().toString());
                                alertDialog.dismiss();
                            }else {
                                Snackbar.make(v,"Project name cannot be empty",Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            alertDialog.dismiss();
                        }
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
            }
        });


        // Opens a chooser with two icons; both start Create_Task for this project and finish this
        // activity, differing only in the user_type extra.
        task_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Project_Member_View.this);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("WrongConstant") final View dialogView = inflater.inflate(R.layout.task_check_ui, null);
                dialogBuilder.setView(dialogView);
                assign_me = (ImageView)dialogView.findViewById(R.id.assign_me);
                assign_user = (ImageView)dialogView.findViewById(R.id.assign_user);
                // Stored in the field so the nested listeners can dismiss it; each tap on the
                // floating button replaces it with a new dialog.
                alertDialog = dialogBuilder.create();
                alertDialog.show();

                assign_me.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                        Intent intent = new Intent(Project_Member_View.this, Create_Task.class);
                        intent.putExtra("from_id_task", from_id_project);
                        intent.putExtra("project_name", project_name.getText().toString());
                        // 00 is an int literal equal to 0; the assign_user path sends 1.
                        intent.putExtra("user_type",00);
                        startActivity(intent);
                        // Finishing removes this screen, so leaving Create_Task does not come back
                        // here.
                        finish();

                    }
                });

                assign_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(Project_Member_View.this, Create_Task.class);
                        intent.putExtra("project_name", project_name.getText().toString());
                        intent.putExtra("from_id_task", from_id_project);
                        intent.putExtra("user_type",1);
                        startActivity(intent);
                        finish();

                    }
                });
            }
        });

        add_users = (ImageView)findViewById(R.id.add_users);
        archive_show = (ImageView)findViewById(R.id.archive_btn);
        // Fresh lists handed to the adapters at construction; the loader methods later replace
        // these fields and pass the new lists through setadvs.
        TaskList1 = new ArrayList<>();
        TaskList2 = new ArrayList<>();
        TaskList3 = new ArrayList<>();

        adapter1 = new TaskAdapter(this,TaskList1,this);
        adapter2 = new TaskAdapter(this,TaskList2,this);
        adapter3 = new MyTaskAdapter(this,TaskList3,this);

        // Each RecyclerView needs its own LayoutManager, hence three identical ones; horizontal
        // with reverseLayout places item 0 at the end edge and later items toward the start.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        ((LinearLayoutManager) mLayoutManager1).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager1).setStackFromEnd(true);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        ((LinearLayoutManager) mLayoutManager2).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager2).setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(adapter2);
        my_task_recycle.setLayoutManager(mLayoutManager2);
        my_task_recycle.setItemAnimator(new DefaultItemAnimator());
        my_task_recycle.setAdapter(adapter3);
        // All three GET requests are queued back to back and run concurrently, each with its own
        // spinner; responses can arrive in any order, and each one overwrites the title from its
        // tasks' project_name.
        prepare_completed();
       prepare_ongoing();
       mytask();

        // Opens the archive screen for this project; this activity stays on the back stack.
        archive_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Project_Member_View.this,Archive_Activity.class);
                i.putExtra("project_id",from_id_project);
                startActivity(i);

            }
        });

        // Opens the member screen with the project id and the title as currently shown, which may
        // already be a loaded or renamed name.
        add_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Project_Member_View.this, Add_Users_Project.class);
                i.putExtra("project_id", from_id_project);
                i.putExtra("project_name", project_name.getText().toString());
                startActivity(i);

            }
        });
        // Opens the navigation drawer from the left when the toggle icon is tapped.
        ImageView menu_drawable = (ImageView) findViewById(R.id.nav_toggle);

        menu_drawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Posts the project id to delete_project behind a spinner. The parameter from_id_project hides
     * the field of the same name, and getParams reads the parameter, which onCreate fills from the
     * field.
     */
    private void delete_project(int from_id_project, String projectName) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Deleting Project...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest projectRequest = new StringRequest(Request.Method.POST,
                "https://tasks.example/delete_project/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Dismissed before parsing, so the spinner closes even when the body
                            // is not JSON and the catch runs.
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            // The reply is a JSON object whose code is 0 on success; a missing or
                            // non-numeric code throws and lands in the catch with an error toast.
                            if(jsonObject.getInt("code")==0){
                                Toast.makeText(Project_Member_View.this, "Project deleted successfully",Toast.LENGTH_SHORT).show();
                                // Puts the intent name back in the title, then opens
                                // Admin_Main_View; this activity is not finished, so it stays
                                // beneath.
                                project_name.setText(project_name_txt);
                                Intent i = new Intent(Project_Member_View.this,Admin_Main_View.class);
                                startActivity(i);
                            }
                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();

                // Timeouts and lost connections get the network message; the status switch below
                // is checked on its own, so an error carrying a response can show a second toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }

                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));

                // Only errors with a response body reach the switch; 400, 403, 413 and 500 each
                // get their own toast, and any other status shows nothing beyond the spinner
                // closing.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                            break;

                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();

                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as a form-encoded POST body with the single field id.
                Map<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(from_id_project));
                return map;
            }
        };
        // Initial timeout 0 ms, at most one retry, backoff multiplier 1; the GET loaders below
        // keep Volley's default policy.
        projectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1, 1));
        // Queued on the application-wide queue from MyApplication; the call returns at once and
        // the listeners run later on the main thread.
        MyApplication.getInstance().addToRequestQueue(projectRequest);

    }

    /**
     * Posts the new name with the project and workspace ids behind a spinner. The parameter hides
     * the field project_name_txt, so getParams and the success handler use the new name while the
     * field keeps the intent value.
     */
    private void editproject_name(String project_name_txt) {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Changing Project Name...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest projectRequest = new StringRequest(Request.Method.POST,
                "https://tasks.example/edit_project_name/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            if(jsonObject.getInt("code")==0){
                                Toast.makeText(Project_Member_View.this, "Project name changed successfully",Toast.LENGTH_SHORT).show();
                                // Writes the parameter, the new name, into the title.
                                project_name.setText(project_name_txt);
                            }
                            else if(jsonObject.getInt("code")==1){
                                // Code 1 means the server refused the name as already used; the
                                // title is left unchanged.
                                Toast.makeText(Project_Member_View.this, "Project name already exits",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }

                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));

                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                            break;

                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();

                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Body fields: id is the project, wk_id the workspace id from preferences (0 if
                // none was saved) and project_name the new name.
                map.put("id", String.valueOf(from_id_project));
                map.put("wk_id",String.valueOf(workspace_id));
                map.put("project_name",project_name_txt);
                Log.d("TAG", "getParams: "+map);
                return map;
            }
        };
        projectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1, 1));
        MyApplication.getInstance().addToRequestQueue(projectRequest);

    }

    /**
     * The request runs asynchronously, so this notify happens before any data arrives; the
     * own-tasks list is filled when the response calls setadvs on adapter3.
     */
    private void mytask() {
        mytask_rq();
        adapter1.notifyDataSetChanged();

    }

    /**
     * Queues the task_detailed request; adapter1 is filled later by that response through setadvs.
     */
    private void
    prepare_ongoing() {

        Jsonrequest();
        adapter1.notifyDataSetChanged();
    }

    /**
     * Queues the completed-task request; adapter2 is filled later by that response through
     * setadvs.
     */
    public void prepare_completed() {

        Jsonrequest1();
        adapter2.notifyDataSetChanged();
    }



    /**
     * Callback for taps in a TaskAdapter list: opens the task view with the task id, the project
     * id, the complete string supplied by the adapter and the task's first user name; this screen
     * stays open.
     */
    @Override
    public void onContactSelected(task_data task,String complete) {

        Intent intent = new Intent(Project_Member_View.this, Task_view_List_Sub.class);
        Log.i("getid_task", String.valueOf(task.getId()));
        intent.putExtra("from_id_task", task.getId());
        intent.putExtra("project_id", from_id_project);
        intent.putExtra("complete",complete);
        intent.putExtra("user",task.getUser_name());
        startActivity(intent);
    }

    /**
     * Callback for taps in the own-tasks list: sends the project name instead of a user name and
     * finishes, so the task view replaces this screen.
     */
    @Override
    public void onContactSelected_my_task(task_data task,String complete) {

        Intent intent = new Intent(Project_Member_View.this, Task_view_List_Sub.class);
        Log.i("getid_task", String.valueOf(task.getId()));
        intent.putExtra("from_id_task", task.getId());
        intent.putExtra("project_id", from_id_project);
        intent.putExtra("complete",complete);

        intent.putExtra("project_name", project_name.getText().toString());
        startActivity(intent);
        finish();
    }




    /**
     * Converts density-independent pixels to whole pixels for this display, rounding to nearest:
     * at density 2.0, 8 dp gives 16 px, and at 1.5, 5 dp gives 7.5, which rounds to 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * super is not called, so this activity is not finished; back opens a new Admin_Main_View on
     * top of it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Project_Member_View.this, Admin_Main_View.class);
        startActivity(i);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin__dash_board, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Logout only starts MainActivity; this activity stays open and the item is still passed
        // to super.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.logout) {
            startActivity(new Intent(Project_Member_View.this, MainActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the project's tasks from task_detailed into adapter1, shown in recyclerView, behind a
     * spinner. The reply must be a JSON array of task objects whose task_name, estimate_time, id
     * and project_name are required; a missing one throws and ends the whole parse in the outer
     * catch with a toast, and no task from that reply reaches the adapter.
     */
    public void Jsonrequest() {

        final ProgressDialog progressBar_Comp = new ProgressDialog(this);
        progressBar_Comp.setMessage("Loading tasks...");
        progressBar_Comp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_Comp.setIndeterminate(true);
        progressBar_Comp.setProgress(0);
        progressBar_Comp.show();
        // Replaced before the request is sent, so while it is in flight the field already points
        // to a new empty list.
        TaskList1 = new ArrayList<>();

        StringRequest volleyrequest1 = new StringRequest(Request.Method.GET,
                "https://tasks.example/task_detailed/?project_id="+from_id_project,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first, so every path through the handler, including the
                            // catch, closes the spinner.
                            progressBar_Comp.dismiss();
                            JSONArray mJsonArray = new JSONArray(response);
                            // hours and sub_hours keep the previous task's value when a task lacks them
                            String task_name = null, estimate = null,hours = null,sub_hours = null;
                            int id=0;
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                // getString throws when task_name or estimate_time is missing,
                                // which aborts the loop.
                                task_name = obj.getString("task_name");
                                estimate = obj.getString("estimate_time");
                                // user_name and extended start as null for each task, so a task
                                // without them gets null rather than the previous task's value.
                                String user_name = null;
                                String extended = null;
                                try {
                                    hours = obj.getString("actual_logged_time");
                                    Log.d("TAG", "onResponse: actual_time"+hours);
                                }catch (Exception e){

                                }
                                 try {
                                     sub_hours = obj.getString("total_sub_hour");
                                 }catch (Exception e){

                                 }


                                try {
                                    JSONArray jsonArray = obj.getJSONArray("users");
                                    // Only the first entry of users is kept; a missing or empty
                                    // array throws inside this try and leaves user_name null.
                                    user_name = jsonArray.getString(0);
                                }catch (Exception e){

                                }

                                try{
                                    extended = obj.getString("extended_logged_time");

                                }catch (Exception e){

                                }
                                // id is required: getInt throws when it is missing or cannot be
                                // read as an int, which abandons the whole list.
                                id = obj.getInt("id");

                                String projectname = obj.getString("project_name");
                                // Each task overwrites the title, so the last task's project_name
                                // wins; an empty array leaves the intent name in place.
                                project_name.setText(projectname);
                                task_data task = new task_data();
                                task.setTask_name(task_name);
                                task.setEstimate(estimate);
                                task.setHours(hours);
                                task.setExtended(extended);
                                task.setId(id);
                                task.setSubhours(sub_hours);
                                task.setProject_id(from_id_project);
                                task.setUser_name(user_name);
                                TaskList1.add(task);
                            }
                            // Hands over the list with an empty label; Jsonrequest1 passes
                            // completed instead.
                            adapter1.setadvs(TaskList1,"");
                            // With zero items the list is hidden and no_ongoing shown; these views
                            // are only switched this way, never back.
                            if(adapter1.getItemCount()==0){

                                progressBar_Comp.dismiss();

                                recyclerView.setVisibility(View.INVISIBLE);
                                no_ongoing.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            progressBar_Comp.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_Comp.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;

                // Only a 400 with a body gets a toast; timeouts and other statuses just close the
                // spinner.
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
        MyApplication.getInstance().addToRequestQueue(volleyrequest1);

    }

    /**
     * Same parse as Jsonrequest for the task_detailed_completed endpoint, feeding adapter2 in
     * recyclerView1 with the label completed; its empty-state label is no_completed.
     */
    public void Jsonrequest1() {

        final ProgressDialog progressBar_Compl = new ProgressDialog(this);
        progressBar_Compl.setMessage("Loading tasks...");
        progressBar_Compl.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_Compl.setIndeterminate(true);
        progressBar_Compl.setProgress(0);
        progressBar_Compl.show();
        TaskList2 = new ArrayList<>();

        StringRequest volleyrequest1 = new StringRequest(Request.Method.GET,
                "https://tasks.example/task_detailed_completed/?project_id="+from_id_project,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_Compl.dismiss();
                            Log.d("Response", response.toString());
                            JSONArray mJsonArray = new JSONArray(response);
                            Log.d("mJsonArray", mJsonArray.toString());
                            // Declared outside the loop as in Jsonrequest, so hours and sub_hours
                            // carry over from the previous task when absent.
                            String  task_name = null, estimate_time= null,hours = null,sub_hours=null;
                            int id = 0;
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                task_name = obj.getString("task_name");
                                estimate_time = obj.getString("estimate_time");
                                String user_name = null;
                                String extended = null;
                                try {
                                    hours = obj.getString("actual_logged_time");
                                }catch (Exception e){

                                }
                                try {
                                    sub_hours = obj.getString("total_sub_hour");
                                }catch (Exception e){

                                }

                                try {
                                    JSONArray jsonArray = obj.getJSONArray("users");
                                    user_name = jsonArray.getString(0);
                                }catch (Exception e){

                                }
                                try {
                                    extended = obj.getString("extended_logged_time");
                                }catch (Exception e){

                                }
                                id = obj.getInt("id");
                                String projectname = obj.getString("project_name");
                                // As in Jsonrequest, the title ends up as the last completed
                                // task's project_name, and whichever loader responds last sets it.
                                project_name.setText(projectname);
                                task_data task = new task_data();
                                task.setTask_name(task_name);
                                task.setEstimate(estimate_time);
                                task.setHours(hours);
                                task.setId(id);
                                task.setExtended(extended);
                                task.setSubhours(sub_hours);
                                task.setProject_id(from_id_project);
                                task.setUser_name(user_name);
                                TaskList2.add(task);
                            }
                            // The completed label is the only difference from the other two
                            // setadvs calls.
                            adapter2.setadvs(TaskList2,"completed");
                            // An empty completed list hides recyclerView1 and shows no_completed.
                            if(adapter2.getItemCount()==0){
                                recyclerView1.setVisibility(View.INVISIBLE);
                                no_completed.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            progressBar_Compl.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_Compl.dismiss();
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
        MyApplication.getInstance().addToRequestQueue(volleyrequest1);

    }



    /**
     * Loads this project's tasks for the logged-in user, whose email comes from the Login
     * preferences, into adapter3 in my_task_recycle; the parse and its required and optional
     * fields match Jsonrequest.
     */
    public void mytask_rq() {
        final ProgressDialog progressBar_my = new ProgressDialog(this);
        progressBar_my.setMessage("Loading tasks...");
        progressBar_my.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_my.setIndeterminate(true);
        progressBar_my.setProgress(0);
        progressBar_my.show();

        SharedPreferences sp = getSharedPreferences("Login",Context.MODE_PRIVATE);
        // Defaults to an empty string when no email was saved.
        String email = sp.getString("email","");
        Log.d("email",email);
        try {
            email_v = URLEncoder.encode(email,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Replaced before sending, as in the other two loaders.
        TaskList3 = new ArrayList<>();
        StringRequest volleyrequest1 = new StringRequest(Request.Method.GET,
                "https://tasks.example/my_task_list/?project_id="+from_id_project+"&email="+email_v,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_my.dismiss();
                            Log.d("Response", response.toString());
                            JSONArray mJsonArray = new JSONArray(response);
                            Log.d("mJsonArray", mJsonArray.toString());
                            String  task_name = null, estimate_time= null,hours = null,sub_hours=null;
                            int id = 0;
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject obj = mJsonArray.getJSONObject(i);
                                task_name = obj.getString("task_name");
                                estimate_time = obj.getString("estimate_time");
                                String user_name = null;
                                String extended = null;
                                try {
                                    hours = obj.getString("actual_logged_time");
                                }catch (Exception e){

                                }
                                try {
                                    sub_hours = obj.getString("total_sub_hour");
                                }catch (Exception e){

                                }

                                try {
                                    JSONArray jsonArray = obj.getJSONArray("users");
                                    user_name = jsonArray.getString(0);
                                }catch (Exception e){

                                }
                                try {
                                    extended = obj.getString("extended_logged_time");
                                }catch (Exception e){

                                }
                                id = obj.getInt("id");
                                String projectname = obj.getString("project_name");
                                project_name.setText(projectname);
                                task_data task = new task_data();
                                task.setTask_name(task_name);
                                task.setEstimate(estimate_time);
                                task.setHours(hours);
                                task.setId(id);
                                task.setExtended(extended);
                                task.setSubhours(sub_hours);
                                task.setProject_id(from_id_project);
                                task.setUser_name(user_name);
                                TaskList3.add(task);
                            }
                            // Passes the empty label, as Jsonrequest does.
                            adapter3.setadvs(TaskList3,"");
                            // An empty result hides my_task_recycle and shows the my_task label.
                            if(adapter3.getItemCount()==0){
                                my_task_recycle.setVisibility(View.INVISIBLE);
                                my_task.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            progressBar_my.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_my.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;

                // Same handling as the other loaders: only a 400 with a body gets a toast.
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
        MyApplication.getInstance().addToRequestQueue(volleyrequest1);

    }



    /**
     * Spaces the cells of a grid with spanCount columns so every gap between columns is spacing
     * wide; with includeEdge the outer left, right and top edges get spacing too. Columns come
     * from the adapter position modulo spanCount, so each item is taken to fill one span.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount must be positive, since it is used as a divisor and modulus.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For a view with no adapter position, RecyclerView returns NO_POSITION (-1), and
            // Java's remainder then gives column -1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer arithmetic, multiplying before dividing. With spanCount 3 and spacing
                // 12, column 0 gets left 12 and right 4, column 1 gets 8 and 8, and column 2 gets
                // 4 and 12, so each inner gap is 4+8=12 and both outer edges are 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // rows end up spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 12 give column 0 left 0 and right 8,
                // column 1 gets 4 and 4, and column 2 gets 8 and 0, so inner gaps are 12 and outer
                // edges 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row but the first gets top spacing, so rows are spacing apart and the top
                // edge has none.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }

        }
    }
}
