/*
 * Shows an edit form for one existing task inside the navigation drawer and sends the edits to the
 * server. onCreate reads the signed-in email and workspace id from shared preferences and the task
 * and project ids from the launching intent. It then starts three independent Volley GET requests:
 * main_task_spinner fills the hidden main task field, user_spinner fills the assignee dropdown,
 * and load_data fills the form with the task's current values. The Update button validates the
 * form and calls update(), which posts the edited values together with old_user and
 * main_id_for_update captured by load_data. A successful update or the Back key opens
 * Dev_Task_View with the same task and project ids.
 */
package com.CyreLin.PMAce.Single_Task_View;

import android.app.ProgressDialog;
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

import com.CyreLin.PMAce.Data_Classes.data_spinner;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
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
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_Single_Act_Dev extends BaseActivity_Nav_Two {

    /**
     * Assignee labels from the last users response, each carrying its role suffix; checkuser only
     * logs this list, and matching uses the dropdown adapter instead.
     */
    ArrayList<String> users;
    private TextView taskHeader;
    /**
     * First entry of the task's user array, set by load_data; update sends it as old_user beside
     * the newly chosen user, so it stays null until load_data succeeds.
     */
    String old_user;
    /**
     * Main tasks appended by main_task_spinner without being cleared first; the same list instance
     * backs both the initial empty adapter and the filled one.
     */
    ArrayList<data_spinner> mainlist = new ArrayList<>();
    ArrayAdapter<data_spinner> adapter;
    /**
     * Main task id of the loaded task as a string, set by load_data and posted unchanged by
     * update.
     */
    String main_id_for_update;
    Button update;
    FloatingActionButton create_sub;
    EditText task_name_ed;
    EditText task_description;
    EditText task_links;
    private EditText edhr;
    private EditText edmin;
    private int from_id_task;
    private int project_id;
    private String main_id;
    private String email_v;
    private String spinner_id;
    /**
     * spinner holds the main task text and is hidden once filled; spinner2 holds the assignee as a
     * label that may end in a role suffix such as " --Admin".
     */
    AutoCompleteTextView spinner;
    AutoCompleteTextView spinner2;
    private String value;
    private String workspace_name;
    private String user_name;
    private int workspace_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_task__single_, null, false);
        // Index 0 makes the inflated form the first child of mDrawer, ahead of whatever the base
        // class already placed there.
        mDrawer.addView(contentView, 0);
        SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
        // An empty string when no email is stored; user_spinner URL-encodes this value into its
        // query.
        value = sharedPreferences.getString("email", "");
        Log.d("email", value);
        SharedPreferences pref = getSharedPreferences("Workspace", MODE_PRIVATE);
        workspace_name = pref.getString("name", "");
        // Workspace id defaults to 0 when nothing is stored; only the id is sent, in the users
        // query.
        workspace_id = pref.getInt("id", 0);
        Intent intent = getIntent();
        // Missing extras read as 0. from_id_task is the task id used to load and update the
        // task, and project_id scopes the main task and user lists.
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
        // Minutes are limited to 0..59 by InputFilterMinMax, so larger estimates go in hours; both
        // fields start at 0 until load_data replaces them.
        edmin.setFilters((new InputFilter[]{new InputFilterMinMax(0, 59)}));
        edmin.setText("0");
        edhr.setText("0");
        spinner = (AutoCompleteTextView) findViewById(R.id.spinner);
        spinner2 = (AutoCompleteTextView) findViewById(R.id.spinner2);
        // Empty lists until the responses below replace them, so Update can be checked at once.
        spinner.setAdapter(new ArrayAdapter<data_spinner>(this, R.layout.dropdown_layout, mainlist));
        spinner2.setAdapter(new ArrayAdapter<String>(this, R.layout.dropdown_layout, new ArrayList<String>()));
        // The three requests run at the same time and their callbacks can arrive in any order;
        // both main_task_spinner and load_data write the main task text, so whichever finishes
        // last decides what it shows.
        main_task_spinner();
        user_spinner();
        update = (Button) findViewById(R.id.update);

        load_data();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failing one shows its error and stops; flag
                // becomes true only in the final branch, when the hidden main task text equals
                // some entry's toString() and checkuser accepts the assignee. If the main task
                // text matches no entry, no error appears and nothing is sent.
                Boolean flag = false;
                if (task_name_ed.getText().toString().isEmpty()) {
                    task_name_ed.setError("Enter task name");
                } else if (edhr.getText().toString().isEmpty()) {
                    edhr.setError("Enter the estimated hours");
                    Snackbar.make(v, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                } else if (edmin.getText().toString().isEmpty()) {
                    edmin.setError("Enter the estimated mins");
                    Snackbar.make(v, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                } else if (Integer.parseInt(edhr.getText().toString()) <= 0 && Integer.parseInt(edmin.getText().toString()) <= 0) {
                    if (Integer.parseInt(edhr.getText().toString()) <= 0) {
                        edhr.setError("Enter value more than 0");
                    } else {
                        edmin.setError("Enter value more than 0");
                    }
                } else if (spinner2.getText().toString().isEmpty()) {
                    spinner2.setError("Select user");
                    Snackbar.make(v, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    Log.d("problem", "2");
                } else if (spinner.getText().toString().isEmpty() && spinner2.getText().toString().isEmpty()) {
                    Snackbar.make(v, "Please fill the above details", Snackbar.LENGTH_SHORT).show();
                    Log.d("problem", "5");
                } else {
                    // Each matching entry calls checkuser again and overwrites flag, so the result
                    // is that of the last match.
                    ListAdapter adapter = spinner.getAdapter();
                    for (int k = 0; k < adapter.getCount(); k++) {
                        if (Objects.equals(adapter.getItem(k).toString(), spinner.getText().toString())) {
                            flag = true;
                            flag = checkuser(v);
                        }
                    }
                }
                if (flag) {
                    update();
                }
            }


        });

        ImageView navigationButton = (ImageView) findViewById(R.id.nav_toggle);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open navigation drawer
                mDrawer.openDrawer(Gravity.LEFT);
            }

        });

    }


    /**
     * Compares the user text with the entries of the user dropdown, both without the role suffix
     * after " --", and stops at the first match. It shows the "Select user" error when none matches.
     */
    private Boolean checkuser(View v) {
        Boolean flag = false;
        ListAdapter adapter = spinner2.getAdapter();
        for (int k = 0; k < adapter.getCount(); k++) {
            // Example: the entry "sam --Admin" and typed text "sam" both reduce to "sam" and
            // match, so text typed without a suffix is accepted.
            if (Objects.equals(adapter.getItem(k).toString().split(" --")[0], spinner2.getText().toString().split(" --")[0])) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            spinner2.setError("Select user");
            Snackbar.make(v, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
            Log.d("not inside adapter", String.valueOf(users));
            Log.d("problem", "4");
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Back opens a new Dev_Task_View carrying the same task and project ids in place of the
        // default back handling; this activity is not finished here.
        Intent intent = new Intent(getApplicationContext(), Dev_Task_View.class);
        intent.putExtra("from_id_task", from_id_task);
        intent.putExtra("project_id", project_id);
        startActivity(intent);
    }

    /**
     * Loads the project's main tasks into mainlist, rebinds the hidden main task field to them and
     * selects the first entry. An empty array makes mainlist.get(0) throw, which the catch turns
     * into an "Error:" toast after the new adapter is already set.
     */
    private void main_task_spinner() {
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://api.example/main_task/" +
                        "?project_id=" + project_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response2) {
                        try {
                            Log.d("Response", response2.toString());
                            JSONArray mJsonArray = new JSONArray(response2);
                            Log.d("mJsonArray", mJsonArray.toString());
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                // A missing id or main_task_name key throws JSONException and
                                // stops the loop, so entries added before it remain in mainlist.
                                int id = mJsonObject.getInt("id");
                                String main_task_name = mJsonObject.getString("main_task_name");
                                mainlist.add(new data_spinner(String.valueOf(id), main_task_name));
                            }
                            adapter = new ArrayAdapter<data_spinner>(getApplicationContext(), R.layout.dropdown_layout, mainlist);
                            adapter.setDropDownViewResource(R.layout.dropdown_layout);
                            spinner.setAdapter(adapter);
                            // With a threshold of 1 the dropdown suggestions appear after a single
                            // typed character.
                            spinner.setThreshold(1);
                            spinner.setText(mainlist.get(0).getMain_task());
                            // spinner_id takes getMain_task() of the first entry. Selecting a
                            // different item in the dropdown does not change it.
                            spinner_id = mainlist.get(0).getMain_task();
                            // Hidden after filling, yet its text still drives the match check in
                            // the Update handler.
                            spinner.setVisibility(View.GONE);

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 400 reply with a body shows a toast; every other failure, including no
                // connection, is only logged.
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
                // The request is sent with no extra headers.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // Queued on the shared queue obtained from MyApplication; Volley delivers the listener
        // callbacks later on the main thread.
        MyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Loads the project's members for the signed-in email and workspace into the assignee
     * dropdown, labelling each by its co_admin value.
     */
    private void user_spinner() {
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            email_v = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://api.example/users/" +
                        "?project_id=" + project_id + "&&user=" + email_v + "&&wk_id=" + workspace_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response2) {
                        try {
                            Log.d("Response", response2.toString());
                            users = new ArrayList<String>();
                            JSONArray mJsonArray = new JSONArray(response2);
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                int co_admin = mJsonObject.getInt("co_admin");
                                String user = mJsonObject.getString("user");
                                // co_admin 1 adds " --Co-Admin", 0 adds " --Admin", and any other
                                // number adds nothing; e.g. user "sam" with co_admin 0 shows as
                                // "sam --Admin". checkuser and update strip this suffix again
                                // before comparing or sending.
                                if (co_admin == 1) {
                                    user = user.concat(" --Co-Admin");
                                } else if (co_admin == 0) {
                                    user = user.concat(" --Admin");
                                } else {
                                    user = user.concat("");
                                }
                                users.add(user);
                            }
                            // Built on the freshly created users list, so a response replaces the
                            // previous choices instead of adding to them.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Task_Single_Act_Dev.this, R.layout.dropdown_layout, users);
                            adapter.setDropDownViewResource(R.layout.dropdown_layout);
                            spinner2.setAdapter(adapter);
                            spinner2.setThreshold(1);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // As with the main task request, only a 400 reply with a body is reported to the
                // user.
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the task by from_id_task and fills the form while a blocking progress dialog is
     * shown; both branches of the success listener dismiss the dialog.
     */
    private void load_data() {

        ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://api.example/task_detail/" +
                        "?task_id=" + from_id_task,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response2) {
                        try {
                            Log.d("Response", response2.toString());
                            progressBar_loader.dismiss();

                            // The reply is expected to be a single JSON object; an array or
                            // malformed text lands in the catch below.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response2));
                            String Task_Name = jsonObject.getString("Task_Name");
                            String task_descrip = jsonObject.getString("task_descrip");
                            String links = jsonObject.getString("task_links");
                            // update() sends the task's own main task id back as main_id. A
                            // missing or non-numeric main_id throws JSONException, so the form
                            // stays unfilled.
                            main_id_for_update = String.valueOf(jsonObject.getInt("main_id"));
                            String estimate_time = jsonObject.getString("estimate_time");
                            String main_task_name = jsonObject.getString("main_task_name");
                            JSONArray user = jsonObject.getJSONArray("user");
                            // Only the first assignee is used; an empty array throws and aborts
                            // the fill.
                            String s = user.getString(0);

                            // Every value is read before any field is written, so a parse failure
                            // leaves all fields at their onCreate defaults.
                            Log.d("user loaded", s);
                            old_user = s;
                            spinner2.setText(s);
                            task_name_ed.setText(Task_Name);
                            task_links.setText(links);
                            task_description.setText(task_descrip);
                            // The hour and minute fields take the strings Time_Cal derives from
                            // estimate_time; update later recombines the two fields into total
                            // minutes.
                            edhr.setText(Time_Cal.gethr(estimate_time));
                            edmin.setText(Time_Cal.getmin(estimate_time));
                            // This overwrites the first entry chosen by main_task_spinner if that
                            // reply came earlier.
                            spinner.setText(main_task_name);


                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            Log.d("error on load", e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // Only a 400 reply with a body produces a toast here.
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Posts the form as request parameters and reacts to the JSON code field of the reply: 0 shows
     * a success toast and opens Dev_Task_View, any other value shows "Check details".
     */
    private void update() {

        ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Updating the task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        final StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/task_update/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // A reply that is not a JSON object, or that lacks an integer code, is
                            // reported through the JSONException branch.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            if (jsonObject.getInt("code") == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(Task_Single_Act_Dev.this, "Updated successfully",
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), Dev_Task_View.class);
                                intent.putExtra("from_id_task", from_id_task);
                                intent.putExtra("project_id", project_id);
                                startActivity(intent);
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details",
                                        Toast.LENGTH_LONG).show();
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
                // Timeout and no-connection errors get the network message; the status switch
                // below applies only when a reply with a body came back.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {

                    // Only 400, 403, 500 and 413 show a toast with their code; other statuses are
                    // only logged.
                    switch (networkResponse.statusCode) {

                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                            break;

                        case HttpURLConnection.HTTP_FORBIDDEN:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                            break;
                        case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley prepares the request body after queueing, so the field text at
                // that moment is what gets posted.
                Map<String, String> params = new HashMap<String, String>();

                params.put("id", String.valueOf(from_id_task));
                params.put("project_id", String.valueOf(project_id));
                params.put("task_name", task_name_ed.getText().toString());
                params.put("task_descrip", task_description.getText().toString());
                params.put("task_links", task_links.getText().toString());

                // Total minutes: 2 h and 15 min give 2 * 60 + 15 = 135, which is sent as
                // time_estimate.
                int time_est = (Integer.parseInt(edhr.getText().toString()) * 60) + Integer.parseInt(edmin.getText().toString());
                String time_es_st = String.valueOf(time_est);
                params.put("time_estimate", time_es_st);
                params.put("old_user", old_user);
                // The chosen assignee is sent without its role suffix, e.g. "sam --Admin" is sent
                // as "sam", next to old_user from load_data.
                params.put("user", spinner2.getText().toString().split(" --")[0]);


                params.put("main_id", main_id_for_update);


                Log.d("params", String.valueOf(params));

                return params;
            }

        };

        // Initial timeout 0 ms, one retry and a backoff multiplier of 1.0; since a retry resends
        // the same POST, the server can receive one update twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        MyApplication.getInstance().addToRequestQueue(request);
    }


}
