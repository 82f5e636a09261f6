/*
 * Shows an edit form for one task inside BaseActivity's drawer, fills it from the server and posts
 * the changes back. onCreate reads the login email and workspace from shared preferences and the
 * task and project ids from the intent. It then queues three Volley GETs: main_task_spinner loads
 * the project's main tasks, user_spinner loads the users who can be assigned, and load_data loads
 * the task into the fields. The responses can arrive in any order and share the two
 * AutoCompleteTextView fields, so whichever response writes last decides their text. The Update
 * button validates the form and checks that the main task and user texts match adapter entries;
 * only then does it call update, which posts the fields and opens Task_view_List_Sub when the
 * result code is zero.
 */
package com.CyreLin.PMAce.Single_Task_View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.task_sub_task.Task_view_List_Sub;
import com.CyreLin.PMAce.Data_Classes.data_spinner;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.InputFilterMinMax;
import com.CyreLin.PMAce.Utils.Time_Cal;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_Single_Act extends BaseActivity {


    EditText task_name_ed, task_description, task_links;

    private EditText edhr, edmin;
    private TextView taskHeader;

    ArrayList<data_spinner> mainlist = new ArrayList<>();
    ArrayAdapter<data_spinner> adapter;

    AutoCompleteTextView spinner;
    AutoCompleteTextView spinner2;
    /**
     * User assigned when the task was loaded. It is sent unchanged as old_user alongside the newly
     * selected user.
     */
    String old_user;
    /**
     * Set only in load_data's response, so it stays null until that response has been parsed.
     */
    String main_id_for_update;

    private String spinner_id;

    ArrayList<String> users;

    /**
     * Read from the Workspace preferences with a default of 0, and sent as wk_id in the users
     * query.
     */
    private int workspace_id;
    /**
     * from_id_task is the id of the task being edited. It is the task_id of the detail query, the
     * id field of the update, and an extra handed back to the list activity.
     */
    private int project_id, from_id_task;
    private String main_task_name;
    private String user_name;
    private String main_id;
    private String workspace_name;

    Button update;
    FloatingActionButton create_sub;

    /**
     * Login email from the Login preferences, or an empty string when none is stored.
     */
    private String value;

    /**
     * URL-encoded form of value, built in user_spinner for the users query string.
     */
    private String email_v;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_task__single_, null, false);
        // Inserts the inflated task form at index 0 of mDrawer, the drawer inherited from
        // BaseActivity, ahead of the drawer's existing children.
        mDrawer.addView(contentView, 0);

        SharedPreferences s = getSharedPreferences("Login", Context.MODE_PRIVATE);
        value = s.getString("email", "");
        Log.d("email", value);

        SharedPreferences edit = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspace_name = edit.getString("name", "");
        workspace_id = edit.getInt("id", 0);

        Intent intent = getIntent();
        // getIntExtra returns 0 for a missing extra, so an intent without these extras leads to
        // requests for task 0 and project 0.
        try {
            from_id_task = intent.getIntExtra("from_id_task", 0);
            project_id = intent.getIntExtra("project_id", 0);
        } catch (Exception e) {
        }

        taskHeader = (TextView) findViewById(R.id.task_header);
        taskHeader.setText("Edit Task");

        task_name_ed = (EditText) findViewById(R.id.task_name);
        task_description = (EditText) findViewById(R.id.task_descrip);
        task_links = (EditText) findViewById(R.id.task_links);

        edhr = (EditText) findViewById(R.id.hours_value);
        edmin = (EditText) findViewById(R.id.min_value);
        // Minutes are limited through InputFilterMinMax with bounds 0 and 59. Hours have no
        // filter, so larger estimates go in the hour field.
        edmin.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});

        // Both fields start at "0", so the empty checks in the click handler fire only after the
        // user clears a field.
        edmin.setText("0");
        edhr.setText("0");

        spinner = (AutoCompleteTextView) findViewById(R.id.spinner);
        spinner2 = (AutoCompleteTextView) findViewById(R.id.spinner2);
        // Empty lists until the responses below replace them, so Update can be checked at once.
        spinner.setAdapter(new ArrayAdapter<data_spinner>(this, R.layout.dropdown_layout, mainlist));
        spinner2.setAdapter(new ArrayAdapter<String>(this, R.layout.dropdown_layout, new ArrayList<String>()));

        // The three requests are only queued here and are answered asynchronously. If load_data's
        // response arrives after main_task_spinner's, it replaces the first-entry text in spinner
        // with the task's own main task name.
        main_task_spinner();
        user_spinner();
        update = (Button) findViewById(R.id.update);

        load_data();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // add stays false unless the final branch finds both a matching main task and a
                // matching user, so any failed check skips update.
                boolean add = false;


                // The checks run in order and stop at the first failure, and each marks only its
                // own field.
                if (task_name_ed.getText().toString().isEmpty())
                    task_name_ed.setError("Enter task name");

                else if (edhr.getText().toString().isEmpty()) {

                    edhr.setError("Enter the estimated hours");
                    Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                } else if (edmin.getText().toString().isEmpty()) {

                    edmin.setError("Eenter the estimated mins");
                    Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                } else if (spinner2.getText().toString().isEmpty()) {
                    spinner2.setError("Select User");
                    Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    Log.d("problem", "2");
                } else if ((Integer.parseInt(edhr.getText().toString()) <= 0) && (Integer.parseInt(edmin.getText().toString()) <= 0)) {
                    if (Integer.parseInt(edhr.getText().toString()) <= 0) {
                        edhr.setError("Enter value more than 0");
                    } else {
                        edmin.setError("Enter value more than 0");
                    }
                } else if (spinner.getText().toString().isEmpty() && spinner2.getText().toString().isEmpty()) {

                    Snackbar.make(view, "Please fill the above details", Snackbar.LENGTH_SHORT).show();
                    Log.d("problem", "5");

                } else {

                    ListAdapter adapter = spinner.getAdapter();


                    // The update is sent only when the main-task text equals the toString() of
                    // some adapter entry and checkuser then accepts the user. add keeps the result
                    // for the last matching entry. spinner's adapter is empty until
                    // main_task_spinner's response.
                    for (int j = 0; j < adapter.getCount(); j++) {
                        if (Objects.equals(adapter.getItem(j).toString(), spinner.getText().toString())) {
                            add = true;

                            // checkuser overwrites the true set just above, so a main-task match
                            // on its own does not allow the update.
                            add = checkuser(view);
                            if (!add) {
                                spinner2.setError("Select user");
                                Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                                Log.d("not inside adapter", String.valueOf(users));
                                Log.d("problem", "4");
                            }

                        }
                    }
                }

                if (add) {
                    update();
                }
            }
        });

        ImageView navToggle = (ImageView) findViewById(R.id.nav_toggle);
        navToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    // Checks whether the entered user (without its role suffix) is one of the dropdown entries
    private Boolean checkuser(View view) {

        // spinner2's adapter is empty until user_spinner's response. The method returns false
        // when the adapter holds no entries.
        ListAdapter adapter = spinner2.getAdapter();

        boolean found = false;

        for (int j = 0; j < adapter.getCount(); j++) {

            String temp = adapter.getItem(j).toString();

            String sppiner_text = spinner2.getText().toString();

            Log.d("sppiner_text", sppiner_text);
            Log.d("temp", temp);
            // r is only logged. The comparison below splits the text again.
            String r[] = sppiner_text.split(" --");
            Log.d("sppiner_text :-removed", r[0]);

            // Only the text before " --" is compared on each side. For example, the typed text
            // "user1 --Admin" matches the entry "user1 --Co-Admin", and plain "user1" also
            // matches, because split returns text without the separator whole.
            if (Objects.equals(temp.split(" --")[0], spinner2.getText().toString().split(" --")[0])) {
                found = true;
                break;
            }

        }

        return found;
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the default back handling does not run. Instead, the list
        // activity is started with the same task and project ids.
        Intent intent = new Intent(getApplicationContext(), Task_view_List_Sub.class);
        intent.putExtra("from_id_task", from_id_task);
        intent.putExtra("project_id", project_id);
        startActivity(intent);

    }

    private void main_task_spinner() {

        // Fetches the project's main tasks as a JSON array of objects that carry id and
        // main_task_name.
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, "https://tasks.example/main_task/?project_id=" + project_id,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.d("Response", response.toString());
                            JSONArray mJsonArray = new JSONArray(response);

                            Log.d("mJsonArray", mJsonArray.toString());
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject jsonObject1 = mJsonArray.getJSONObject(i);
                                int id = jsonObject1.getInt("id");
                                // Writes the field main_task_name, which ends up holding the name
                                // of the last entry.
                                main_task_name = jsonObject1.getString("main_task_name");
                                // main_task_spinner runs once per onCreate, so mainlist gets each
                                // entry from this response once.
                                mainlist.add(new data_spinner(String.valueOf(id), main_task_name));
                            }

                            // This adapter replaces the empty one from onCreate. The click handler
                            // compares spinner's text with each entry's data_spinner.toString().
                            adapter = new ArrayAdapter<data_spinner>(getApplicationContext(),
                                    R.layout.dropdown_layout, mainlist);
                            adapter.setDropDownViewResource(R.layout.dropdown_layout);
                            spinner.setAdapter(adapter);

                            // Threshold 1 makes suggestions appear after one typed character.
                            spinner.setThreshold(1);


                            // If the array is empty, get(0) throws. The catch then shows the
                            // message as a Toast, and the adapter set above stays in place.
                            spinner.setText(mainlist.get(0).getMain_task());
                            // spinner_id takes the first entry's getMain_task() value, not its id.
                            // It stays null until this response has been parsed.
                            spinner_id = mainlist.get(0).getMain_task();

                            // The main-task field is hidden, yet the click handler still requires
                            // its text to match an entry. The text set here or by load_data
                            // therefore decides whether Update can proceed.
                            spinner.setVisibility(View.GONE);


                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a 400 status shows a message. Other failures, including those without a
                // network response, are only logged.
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

                // Returns an empty map, so the request carries no extra headers.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;

            }
        };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void user_spinner() {

        try {
            // UTF-8 is a charset every Java platform must support, so the encoding succeeds and
            // email_v is set before the URL is built.
            email_v = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Asks for the project's users with the encoded login email and the workspace id as query
        // values.
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, "https://tasks.example/users/?project_id=" + project_id + "&&user=" + email_v + "&&wk_id=" + workspace_id,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.d("Response", response.toString());
                            // The list is rebuilt on each response, and the click handler logs it
                            // when the user check fails.
                            users = new ArrayList<>();

                            JSONArray mJsonArray = new JSONArray(response);
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject jsonObject = mJsonArray.getJSONObject(i);
                                int co_admin = jsonObject.getInt("co_admin");

                                String user_name_sp = jsonObject.getString("user");


                                // Each user gets a role suffix from co_admin: 1 adds "
                                // --Co-Admin", 0 adds " --Admin", and any other value adds
                                // nothing. For example, user1 with co_admin 0 is listed as "user1
                                // --Admin".
                                if (co_admin == 1) {
                                    user_name_sp = user_name_sp.concat(" --Co-Admin");
                                } else if (co_admin == 0) {
                                    user_name_sp = user_name_sp.concat(" --Admin");
                                } else {
                                    user_name_sp = user_name_sp.concat("");
                                }

                                users.add(user_name_sp);
                            }

                            // This adapter replaces the empty one from onCreate, and checkuser
                            // compares against its entries.
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(Task_Single_Act.this, R.layout.dropdown_layout, users);

                            adapter2.setDropDownViewResource(R.layout.dropdown_layout);
                            spinner2.setAdapter(adapter2);

                            spinner2.setThreshold(1);


                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {

                        case 400:

                            Toast.makeText(getApplicationContext(), "Check the Details", Toast.LENGTH_LONG).show();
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
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fills the form from the task detail response for task id from_id_task.
     */
    private void load_data() {

        // The dialog blocks the form until the detail request ends. It is dismissed on success, on
        // a parse failure and on a network error.
        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // Fetches one JSON object for the task whose id is from_id_task.
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, "https://tasks.example/task_detail/?task_id=" + from_id_task,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.d("Response", response.toString());

                            progressBar_loader.dismiss();

                            // A missing key or a wrong type makes the get calls throw
                            // JSONException. The catch then shows the message and leaves any
                            // fields not yet set at their defaults.
                            JSONObject jsonObject1 = new JSONObject(String.valueOf(response));

                            String task_name = jsonObject1.getString("Task_Name");
                            String task_descrip = jsonObject1.getString("task_descrip");
                            String task_links = jsonObject1.getString("task_links");
                            int main_id = jsonObject1.getInt("main_id");
                            // update sends the task's own main task id back as main_id.
                            main_id_for_update = String.valueOf(main_id);
                            String time_estimate = jsonObject1.getString("estimate_time");

                            String main_task_name = jsonObject1.getString("main_task_name");

                            JSONArray jsonArray = jsonObject1.getJSONArray("user");


                            // Only the first element of the user array is used, and an empty array
                            // throws into the catch below.
                            String user_name = jsonArray.getString(0);

                            Log.d("user loaded", user_name);

                            old_user = user_name;

                            // The name is set without a role suffix. checkuser still matches it,
                            // because it compares only the text before " --".
                            spinner2.setText(user_name);

                            task_name_ed.setText(task_name);

                            task_description.setText(task_descrip);
                            Task_Single_Act.this.task_links.setText(task_links);

                            // estimate_time is split into hour and minute text through
                            // Time_Cal.gethr and Time_Cal.getmin.
                            edhr.setText(Time_Cal.gethr(time_estimate));

                            edmin.setText(Time_Cal.getmin(time_estimate));

                            // Overwrites spinner's text with the task's current main task, which
                            // the click handler must then find among the adapter entries.
                            spinner.setText(main_task_name);


                        } catch (Exception e) {

                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            Log.d("error on load", e.getMessage());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {

                        case 400:

                            Toast.makeText(getApplicationContext(), "Check the Details", Toast.LENGTH_LONG).show();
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
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    private void update() {

        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Updating the task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();


        // Posts the edited fields as form parameters to the task update endpoint.
        StringRequest update_request = new StringRequest(Request.Method.POST, "https://tasks.example/task_update/", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                try {

                    progressBar_loader.dismiss();

// Parsing json object response
// response will be a json object
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", jsonObject.toString());
                    // A code of 0 means success. Any other code shows "Check details" and keeps
                    // the form open.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        progressBar_loader.dismiss();
                        Toast.makeText(Task_Single_Act.this, "Updated successfully",
                                Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getApplicationContext(), Task_view_List_Sub.class);
                        i.putExtra("from_id_task", from_id_task);
                        i.putExtra("project_id", project_id);
                        // Opens the list activity with the same ids. This activity is not finished
                        // here.
                        startActivity(i);
                    } else {
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }
            }
        },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();


                        // Timeouts and missing connections get the network message. Responses with
                        // status 400, 403, 500 or 413 each get their own message, and other codes
                        // get none.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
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
                                case 500:
                                    Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                                    break;
                                case 413:
                                    Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }


                    }
                }


        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;

            }

            // Volley calls this when it sends the request, so the values come from the fields as
            // they are at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(from_id_task));
                params.put("project_id", String.valueOf(project_id));
                params.put("task_name", task_name_ed.getText().toString());
                params.put("task_descrip", task_description.getText().toString());
                params.put("task_links", task_links.getText().toString());
                // The estimate is sent in minutes. For example, 2 hours and 30 minutes gives 2 *
                // 60 + 30 = 150.
                int t_est = Integer.parseInt(edhr.getText().toString()) * 60 + Integer.parseInt(edmin.getText().toString());
                params.put("time_estimate", String.valueOf(t_est));
                // Sends the assignee recorded by load_data, and new_user below sends the currently
                // typed one.
                params.put("old_user", old_user);

                // Strip the role suffix from the selected user
                String u = spinner2.getText().toString();
                String new_user = u.split(" --")[0];
                params.put("user", new_user);
                params.put("main_id", main_id_for_update);
                Log.d("params", String.valueOf(params));
                return params;

            }
        };
        // Passes the initial timeout in milliseconds, the retry count and the backoff multiplier
        // to Volley's DefaultRetryPolicy.
        update_request.setRetryPolicy(new DefaultRetryPolicy(
                0, 1, 1));
//add request to the queue
        MyApplication.getInstance().addToRequestQueue(update_request);


    }


}
