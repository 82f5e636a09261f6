/*
 * Shows one task to an admin with its header details, its sub tasks and buttons to comment, time,
 * edit, delete, complete and archive it. onCreate reads the task id, the project id and the
 * "complete" flag from the intent, and the login email from the "Login" preferences, then starts
 * load_data and load_data_sub together. Both responses write shared fields (estimate_time,
 * actual_time_f, dataModels), and whichever arrives second settles the sub tasks' parent times.
 * The three POST actions follow one pattern: they show a spinner and send form fields keyed by the
 * task id, and a JSON "code" of 0 means success, which navigates away and finishes this screen.
 * Back always leads to the project member screen for project_id.
 */
package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task.Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.Fragments.Comment_Fragment;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Single_Task_View.Task_Single_Act;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the sub list adapter's listener so the adapter can call back into this screen; the
 * callback body is empty.
 */
public class Task_view_List_Sub extends BaseActivity implements Sublist_Admin_Adapter.ContactsAdapterListener{
    /**
     * Log tag for the screen's debug lines; it ends in a space so the message text follows it.
     */
    private String TAG="Task_View_List_Sub ";
    RecyclerView listView;
    /**
     * Adapter bound to listView in onCreate; load_data_sub's response swaps its contents through
     * setadvs once the sub task array has been parsed.
     */
    private Sublist_Admin_Adapter adapter1;
    private Button complete;
    /**
     * Header action icons. onCreate sets their visibility first from the intent's complete flag,
     * then load_data's response adjusts it from the server's completed flag, the owner email and
     * the logged time.
     */
    private ImageView delete,
                        edit,
            complete_img,
                        archive,
            start;
    /**
     * Row holding the description; load_data hides it when the response's description is an empty
     * string.
     */
    private TableRow tableRow;
    /**
     * Row holding the links; load_data hides it when the response's links string is empty.
     */
    private TableRow tableRow1;
    /**
     * Raw extended and actual logged time strings from load_data's response; both stay null until
     * it sets them, and they are forwarded to the timer screen and copied onto each sub task.
     */
    private String extended,actual_time_f;
    /**
     * Sub task rows. The adapter is built with an initial empty list, load_data_sub replaces it
     * with a fresh list that it fills, and load_data's response rewrites the parent times on
     * whatever list is here at that moment.
     */
    ArrayList<TaskList> dataModels;
    /**
     * The intent's "complete" extra, null when the extra is absent; only the exact value
     * "completed" switches the header into archive mode.
     */
    private String completed;
    /**
     * time_logged shows actual plus extended time, and its exact text "0 Hr 00 Mins" is what lets
     * the delete icon stay visible after load_data.
     */
    private TextView task,
            task_descrip,
            task_links,
            user,
            time_logged,
            extended_time,
        no_task,
            comments,
            estimate_textview;
    /**
     * Holds the last sub task built by load_data_sub's loop; each new row reassigns it before it
     * is added to dataModels.
     */
    TaskList taskList;
     /**
      * Raw estimate string from load_data's response; "0" until that response arrives.
      */
     String estimate_time = "0";
    private static CustomAdpater_Sub_List adapter;
    /**
     * Project id from the intent, 0 when absent; it is passed on to every screen this one opens,
     * including the back target.
     */
    private int project_id;
    /**
     * Task id from the intent, 0 when absent; it keys both GET queries and is the "id" form field
     * of every POST.
     */
    private int from_id_task;
    private String userstr;
    /**
     * Email saved under "email" in the "Login" preferences, "" when absent; user_start compares it
     * with the task owner's email.
     */
    private String login_email;
    private String load_data_result;
    /**
     * Server completed flag from load_data's response; the value 1 hides the action icons and
     * skips the owner check.
     */
    private int completedi;

    /**
     * Builds the screen inside the base activity's drawer, wires every view and listener, and
     * starts both loads. The listeners read fields that the loads fill in later, so what a tap
     * does depends on which responses have already arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_task_view__list__sub, null, false);
        // The inflated layout is inserted at index 0 of the drawer, the position a drawer layout
        // uses for its main content, ahead of the navigation panel.
        mDrawer.addView(v, 0);

        task = (TextView) findViewById(R.id.task);
        // ScrollingMovementMethod lets long text scroll inside the view instead of being cut off;
        // the description and links get the same treatment below.
        task.setMovementMethod(new ScrollingMovementMethod());
        time_logged = (TextView) findViewById(R.id.time_logged);
        task_descrip = (TextView) findViewById(R.id.task_descrip);
        task_descrip.setMovementMethod(new ScrollingMovementMethod());
        tableRow = (TableRow) findViewById(R.id.tableRow);
        task_links = (TextView) findViewById(R.id.task_links);
        task_links.setMovementMethod(new ScrollingMovementMethod());
        tableRow1 = (TableRow) findViewById(R.id.tableRow1);
        estimate_textview = (TextView) findViewById(R.id.time_estimate);
        extended_time = (TextView) findViewById(R.id.extended_value);
        user = (TextView) findViewById(R.id.user);
        edit = (ImageView) findViewById(R.id.edit);
        complete_img=(ImageView)findViewById(R.id.complete_img);

        listView = (RecyclerView) findViewById(R.id.sublist);
        no_task = (TextView) findViewById(R.id.no_sublist);
        comments = (TextView) findViewById(R.id.comments);
        dataModels = new ArrayList<>();
        adapter1=new Sublist_Admin_Adapter(Task_view_List_Sub.this,dataModels,Task_view_List_Sub.this);
        // Reverse layout combined with stack-from-end draws position 0 at the bottom, so with
        // three sub tasks the last one in the server's array appears at the top and the first at
        // the bottom.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter1);
        listView.setNestedScrollingEnabled(true);
        delete = (ImageView) findViewById(R.id.delete);
        archive = (ImageView) findViewById(R.id.archive);
        start = (ImageView) findViewById(R.id.start_value);
        complete=(Button)findViewById(R.id.add_time);

        // The email is read once here; a later change to the stored login is not seen by this
        // screen until it is recreated.
        SharedPreferences sharedPreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        login_email = sharedPreferences.getString("email", "");
         Log.d("email",login_email);

        Intent i = getIntent();
        // A missing int extra yields 0 and a missing string extra yields null rather than
        // throwing, so the ids default to 0 and completed to null.
        try{
            from_id_task = i.getIntExtra("from_id_task",0);
            project_id = i.getIntExtra("project_id",0);
            completed = i.getStringExtra("complete");
        }catch (Exception e){

        }
        // Objects.equals tolerates a null completed. With "completed", edit, delete and start are
        // hidden and archive and the complete image shown; otherwise only archive is hidden.
        // load_data's response may still change these: when the server flag is not 1, user_start
        // sets start from the owner check.
        if (Objects.equals(completed, "completed")){
            Log.d(TAG, "onCreate: complete"+completed);
            edit.setVisibility(View.INVISIBLE);
            delete.setVisibility(View.INVISIBLE);
            archive.setVisibility(View.VISIBLE);
            complete_img.setVisibility(View.VISIBLE);
            start.setVisibility(View.INVISIBLE);
        }else {
            archive.setVisibility(View.INVISIBLE);
        }
        // Both requests go on the queue at once and nothing orders their responses; each shows its
        // own spinner, so two spinners can be open together.
        load_data();
              load_data_sub();
        // Adds the comment fragment on top of the screen's container rather than replacing it, so
        // the task view stays underneath.
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // from_id_task holds the task id. The comment screen receives it as "pk", along
                // with the task name from the header.
                bundle.putInt("pk", from_id_task);
                // p_name takes whatever the header shows at tap time, which is the server's task
                // name only after load_data's response has set it.
                bundle.putString("p_name", task.getText().toString());
                Fragment fragment = new Comment_Fragment();
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().add(R.id.taskplussubadmin, fragment).addToBackStack("A").commit();
            }
        });
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only an estimate above zero opens the timer screen; zero or a negative estimate
                // ignores the tap. estimate_time stays "0" until load_data's response sets it, so
                // a tap before then is ignored too.
                if (Float.parseFloat(estimate_time) > 0) {
                    // The raw estimate, actual and extended strings are passed as text;
                    // String.valueOf turns a still-null actual or extended time into the text
                    // "null".
                    Intent intent = new Intent(getApplicationContext(), Time_Record_Activity_Admin.class);
                    intent.putExtra("task_name", task.getText().toString());
                    intent.putExtra("time", String.valueOf(estimate_time));
                    intent.putExtra("actual_time", String.valueOf(actual_time_f));
                    intent.putExtra("extended_time", String.valueOf(extended));
                    intent.putExtra("from_id_task", from_id_task);
                    intent.putExtra("project_id", project_id);
                    Log.d("tasksublist", String.valueOf(estimate_time));
                    startActivity(intent);
                }
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the task edit screen with the same two ids; this screen stays on the stack
                // underneath.
                Intent intent = new Intent(getApplicationContext(), Task_Single_Act.class);
                intent.putExtra("from_id_task", from_id_task);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a confirm dialog from the shared alterbox_ui layout, relabelling its yes
                // and no views; the same pattern is repeated for complete and archive below.
                final AlertDialog.Builder builder = new AlertDialog.Builder(Task_view_List_Sub.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alterbox_ui, null);
                builder.setView(dialogView);
                TextView title_message = (TextView) dialogView.findViewById(R.id.title_message);
                title_message.setMovementMethod(new ScrollingMovementMethod());
                title_message.setText("Do you want to delete the Task: " + task.getText().toString() + "?");
                TextView yes = (TextView) dialogView.findViewById(R.id.yes);
                yes.setText("Delete");
                TextView no = (TextView) dialogView.findViewById(R.id.no);
                no.setText("No");
                ImageView alter_image = (ImageView) dialogView.findViewById(R.id.alter_image);
                alter_image.setImageResource(R.drawable.waste);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // delete_task shows its own spinner, so dismissing the confirm dialog
                        // right after does not wait for the request to finish.
                        delete_task();
                        alertDialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm dialog for completion; Complete calls mark_complete_task, No only
                // dismisses.
                final AlertDialog.Builder builder = new AlertDialog.Builder(Task_view_List_Sub.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alterbox_ui, null);
                builder.setView(dialogView);
                TextView title_message = (TextView) dialogView.findViewById(R.id.title_message);
                title_message.setMovementMethod(new ScrollingMovementMethod());
                title_message.setText("Do you want to complete the task: " + task.getText().toString() + "?");
                TextView yes = (TextView) dialogView.findViewById(R.id.yes);
                yes.setText("Complete");
                TextView no = (TextView) dialogView.findViewById(R.id.no);
                no.setText("No");
                ImageView alter_image = (ImageView) dialogView.findViewById(R.id.alter_image);
                alter_image.setImageResource(R.drawable.complete_t);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mark_complete_task runs asynchronously; the dialog is dismissed at once
                        // while the request is still pending.
                        mark_complete_task();
                        alertDialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The archive icon is made visible only when completed equals "completed", so a
                // tap that reaches here has that non-empty value and opens the confirm dialog.
                if (!completed.isEmpty()){
                final AlertDialog.Builder builder = new AlertDialog.Builder(Task_view_List_Sub.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alterbox_ui, null);
                builder.setView(dialogView);
                TextView title_message = (TextView) dialogView.findViewById(R.id.title_message);
                title_message.setMovementMethod(new ScrollingMovementMethod());
                title_message.setText("Do you want to archive the task "+task.getText().toString()+"?");
                TextView yes = (TextView) dialogView.findViewById(R.id.yes);
                yes.setText("Archive");
                TextView no = (TextView) dialogView.findViewById(R.id.no);
                no.setText("No");
                ImageView alter_image = (ImageView) dialogView.findViewById(R.id.alter_image);
                alter_image.setImageResource(R.drawable.waste);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // archive_task posts in the background; on success it moves to the archive
                        // screen for this project.
                        archive_task();
                        alertDialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }}
        });

        //navigation drawer toggle button
        ImageView nav_toggle=(ImageView)findViewById(R.id.nav_toggle);
        nav_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

    }

    /**
     * Back does not return through the activity stack: it always starts the project member screen
     * for project_id and finishes this one. The superclass is not called, so back does not pop a
     * comment fragment first.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(getApplicationContext(),Project_Member_View.class);
        intent.putExtra("from_id_project",project_id);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the task id with completed=True. On code 0 it restarts this same activity with both
     * ids but without the "complete" extra and finishes the current one; the reload then hides
     * start, complete, edit and delete once load_data reads a completed flag of 1, while archive
     * stays hidden.
     */
    private void mark_complete_task() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Marking as complete task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tasks.example/mark_complete_task/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG",response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // A body that is not JSON or lacks an int "code" throws JSONException,
                            // which lands in the catch and shows its message in a toast.
                            JSONObject jsonObject=new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",jsonObject.toString());
                            int code =jsonObject.getInt("code");
                            // Any nonzero code counts as a rejection: only the toast appears and
                            // the screen is left as it was.
                            if (code==0){
                                progressBar_loader.dismiss();
                                Toast.makeText(Task_view_List_Sub.this, "Marked completed", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), Task_view_List_Sub.class);
                                intent.putExtra("from_id_task", from_id_task);
                                intent.putExtra("project_id", project_id);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check Details",      Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                progressBar_loader.dismiss();
                // Timeout and no-connection errors get the network toast; the status switch below
                // acts only when the error carries a response with data.
                if (error instanceof TimeoutError || error instanceof NoConnectionError)
                {
                    Toast.makeText(Task_view_List_Sub.this.getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if(networkResponse != null && networkResponse.data != null){

                    // Statuses 400, 403, 413 and 500 each have a case; any other status code falls
                    // through with no action.
                    switch(networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;

                    }
                }
            }
        }

        ){
            // Returns an empty map, so no headers are added beyond Volley's defaults.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                return params;

            }

            // Sent as form fields in the POST body: the task id and the literal "True" for
            // completed.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_task));
                params.put("completed", "True");
                return params;
            }
        };



        // DefaultRetryPolicy takes initial timeout in milliseconds, maximum retries and backoff
        // multiplier: here 0, 1 and 1.0.
        int socketTimeout = 0;


        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        // The application's shared queue sends the request; the listeners run later on the main
        // thread, after this method has already returned.
        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Posts the task id with delete=True. On code 0 it opens the project member screen for
     * project_id and finishes this activity; the Snackbar is then made against this activity's own
     * container view.
     */
    private void delete_task() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Deleting the task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tasks.example/delete_task/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG",response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject=new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",jsonObject.toString());
                            int code =jsonObject.getInt("code");
                            // A code of 0 is the only success path; anything else leaves the task
                            // on screen with a toast.
                            if (code==0){
                                progressBar_loader.dismiss();
                                Toast.makeText(Task_view_List_Sub.this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), Project_Member_View.class);
                                intent.putExtra("from_id_project", project_id);
                                startActivity(intent);
                                finish();
                                Snackbar.make(findViewById(R.id.taskplussubadmin), "Successfully deleted task", Snackbar.LENGTH_SHORT).show();
                            }
                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check Details",      Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                progressBar_loader.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError)
                {
                    Toast.makeText(Task_view_List_Sub.this.getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if(networkResponse != null && networkResponse.data != null){

                    switch(networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;

                    }
                }
            }
        }

        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                return params;

            }

            // Form fields for the delete request: the task id and delete=True.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_task));
                params.put("delete", "True");
                return params;
            }
        };



        // Same retry settings as mark_complete_task: timeout 0, one retry, multiplier 1.0.
        int socketTimeout = 0;


        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Posts the task id with archive=True. On code 0 it opens the archive screen for project_id
     * and finishes this activity; any other code only shows a toast.
     */
    private void archive_task() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Archiving the task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tasks.example/task_archive/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG",response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject=new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",jsonObject.toString());
                            int code =jsonObject.getInt("code");

                            // The spinner was already dismissed at the top of the try, so the
                            // second dismiss here changes nothing visible.
                            if (code==0){
                                Toast.makeText(Task_view_List_Sub.this, "Archived successfully", Toast.LENGTH_SHORT).show();
                                progressBar_loader.dismiss();
                                Intent intent = new Intent(getApplicationContext(), Archive_Activity.class);
                                    intent.putExtra("project_id", project_id);
                                startActivity(intent);
                                finish();
                                Snackbar.make(findViewById(R.id.taskplussubadmin), "Sucessfully archived task", Snackbar.LENGTH_SHORT).show();
                            }




                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check Details",      Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                progressBar_loader.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError)
                {
                    Toast.makeText(Task_view_List_Sub.this.getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if(networkResponse != null && networkResponse.data != null){

                    switch(networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "heck the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "heck the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;

                    }
                }
            }
        }

        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                return params;

            }

            // Form fields for the archive request: the task id and archive=True.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_task));
                params.put("archive", "True");
                return params;
            }
        };



        // Same retry settings as the other two POST actions, then the request joins the shared
        // queue.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Fetches the task detail by GET with the task id in the query string and fills the header
     * from the JSON object. The returned value is load_data_result as it stands when the request
     * is enqueued, before any response; onCreate ignores it.
     */
    private String load_data(){
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://tasks.example/task_detail/?task_id=" +from_id_task ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d("Response",response.toString());
                            progressBar_loader.dismiss();
                            JSONObject jsonObject=new JSONObject(String.valueOf(response));
                            String taskname1=jsonObject.getString("Task_Name");
                            String task_descrip1=jsonObject.getString("task_descrip");
                            // An empty description hides its whole row instead of showing blank
                            // text, and the links below behave the same; a missing key throws into
                            // the outer catch before the later fields are set.
                            if (!task_descrip1.isEmpty()){
                                task_descrip.setText(task_descrip1);}
                            else {
                                tableRow.setVisibility(View.GONE);
                            }
                            String task_links1=jsonObject.getString("task_links");
                            if (!task_links1.isEmpty()){
                                task_links.setText(task_links1);}
                            else {
                                tableRow1.setVisibility(View.GONE);
                            }
                            // Stored as raw text; the start listener parses it as a float and
                            // Time_Cal formats it for the estimate label.
                            estimate_time=jsonObject.getString("estimate_time");
                            Log.d(TAG, "onResponse: estimate"+estimate_time);
                            // The flag is read as an int: 1 hides start, complete, edit and
                            // delete, and any other value leaves them as onCreate set them.
                            completedi = jsonObject.getInt("completed");
                            if (completedi ==1 ){
                                start.setVisibility(View.INVISIBLE);
                                complete.setVisibility(View.INVISIBLE);
                                edit.setVisibility(View.INVISIBLE);
                               delete.setVisibility(View.INVISIBLE);
                            }

                           // The owner email is optional: a missing key is swallowed here and
                           // start keeps its current visibility. For an unfinished task,
                           // user_start shows start only when this email equals the logged-in one.
                           try {
                                String email = jsonObject.getString("email");
                                Log.d(TAG, "onResponse: " + email);
                                if (completedi !=1 ){
                                user_start(jsonObject.getString("email"));
                            }
                            }catch (Exception e){

                            }
                            // extended_logged_time is optional; without it extended stays null and
                            // the extended label keeps its previous text.
                            try {
                                extended = jsonObject.getString("extended_logged_time");
                                extended_time.setText(Time_Cal.gethrminstr(extended));
                            }catch (Exception e){

                            }

                            try{
                                actual_time_f=jsonObject.getString("actual_logged_time");
                                // Hours and minutes of each time are joined as "hr.min" strings
                                // and summed by Time_Cal.add2time into the logged total. If any of
                                // these calls throws, the exception is only logged and time_logged
                                // keeps its earlier text.
                                String hr= Time_Cal.add2time(Time_Cal.gethr(actual_time_f)+"."+Time_Cal.getmin(actual_time_f),Time_Cal.gethr(extended)+"."+Time_Cal.getmin(extended));
                                time_logged.setText(hr);
                            }catch (Exception e)
                            {
                                Log.d(TAG, "onResponse: "+e.toString());
                            }
                            // Sub tasks that load_data_sub's response listed first get the
                            // parent's times now.
                            for (TaskList each : dataModels) {
                                each.setSub_time(estimate_time);
                                each.setSub_actual_log_time(String.valueOf(actual_time_f));
                            }
                            // Only the first entry of the "user" array is shown, "" for an empty
                            // array. A missing key throws into the outer catch, leaving the task
                            // name, estimate and user unset.
                            String user1=jsonObject.getJSONArray("user").optString(0);
                            // The name, estimate and user are written only after every earlier
                            // step has succeeded; an exception above leaves them untouched and
                            // shows the error toast instead.
                            task.setText(taskname1);
                            estimate_textview.setText(Time_Cal.gethrminstr(estimate_time));
                            user.setText(user1);
                            Log.d(TAG, "onResponse: timelogged"+time_logged.getText().toString());
                            // Any logged total other than exactly "0 Hr 00 Mins" hides delete, so
                            // a task with time logged cannot be deleted from here; if the sum
                            // above threw, the comparison uses whatever text the view already had.
                            if (!Objects.equals(time_logged.getText().toString(), "0 Hr 00 Mins")){
                                delete.setVisibility(View.INVISIBLE);}

                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only status 400 has a case; every other failure just closes the spinner and is
                // logged.
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if(networkResponse != null && networkResponse.data != null){
                    switch(networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG);
                    }

                }
            }
        }
        ){
            // Returns an empty map, so the GET carries only Volley's default headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                return params;

            }

        };
        // No custom retry policy is set on this request, so Volley's default policy applies.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        return load_data_result;
    }

    /**
     * Shows start only when the owner email equals the logged-in email. Because login_email
     * defaults to "", an owner email of "" also matches when no email was stored.
     */
    private void user_start(String email) {
        Log.d(TAG, "user_start: "+email);
        Log.d(TAG, "user_startvalue: "+login_email);
        if (Objects.equals(login_email, email)){
            start.setVisibility(View.VISIBLE);
        }
        else{
            start.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the sub tasks as a JSON array, builds one TaskList per element and hands the list to
     * adapter1, then switches between the list and the no-sub-task label.
     */
    private void load_data_sub(){
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the sub tasks...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // The adapter still holds the list from onCreate until setadvs runs in the response;
        // meanwhile load_data's loop over dataModels walks this new, still empty list.
        dataModels= new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://tasks.example/sub_detail/?task_id=" +from_id_task ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            progressBar_loader.dismiss();
                            Log.d("Response",response.toString());
                            JSONArray jsonArray=new JSONArray(response);
                            String estimat;
                            String actual_log;

                            // Each element needs id, Task_Name, completed, task_descrip,
                            // estimate_time and a non-empty user array. A missing one throws into
                            // the catch, and since setadvs is then skipped, the rows already built
                            // are not shown.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                int pk=jsonObject1.getInt("id");
                                String taskname1=jsonObject1.getString("Task_Name");
                                int completed = jsonObject1.getInt("completed");
                                String task_descrip1=jsonObject1.getString("task_descrip");

                                estimat=jsonObject1.getString("estimate_time");
                                // actual_logged_time is optional per element; when it is missing,
                                // null is passed to TaskList.
                                try{
                                    actual_log=jsonObject1.getString("actual_logged_time");
                                }catch (Exception e){
                                    actual_log=null;
                                }

                                // Only the first user of each sub task is kept; an empty array
                                // makes getString(0) throw, which ends the whole parse.
                                String user1=jsonObject1.getJSONArray("user").getString(0);


                                // Each row also carries this screen's parent task id and project
                                // id alongside its own fields.
                                taskList = new TaskList(taskname1,estimat,pk,actual_log,completed,from_id_task,project_id,user1);
                                // estimate_time and actual_time_f are filled by load_data's
                                // response, which runs in parallel with this one; if this response
                                // arrives first, load_data's response sets them on these sub tasks.
                                taskList.setSub_time(String.valueOf(estimate_time));
                                Log.d("setSub_time", String.valueOf(estimate_time));
                                taskList.setSub_actual_log_time(String.valueOf(actual_time_f));
                                dataModels.add(taskList);
                                Log.d("res2",dataModels.toString());
                            }

                            // For a response of "[]" the loop never runs, setadvs gets an empty
                            // list, the count is 0 and the no-sub-task label is shown in place of
                            // the list.
                            adapter1.setadvs(dataModels);
                            if (adapter1.getItemCount()==0){
                                Log.d("TAG", "onResponse: task_adapter "+adapter1.toString());
                                listView.setVisibility(View.INVISIBLE);
                                no_task.setVisibility(View.VISIBLE);
                            }
                            else {
                                listView.setVisibility(View.VISIBLE);
                                no_task.setVisibility(View.INVISIBLE);
                            }

                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error Sub: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            Log.d("Error Sub: ", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only status 400 has a case; other failures close the spinner and log the error.
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if(networkResponse != null && networkResponse.data != null){
                    switch(networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG);
                    }

                }
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                return params;

            }

        };
        // Enqueued with Volley's default retry policy, like load_data.
        MyApplication.getInstance().addToRequestQueue(stringRequest);


    }

    /**
     * Required by the adapter listener interface; selections reported by the sub task list are
     * ignored on this screen.
     */
    @Override
    public void onContactSelected(task_data contact, String value) {

    }
}
