/*
 * Runs a screen for creating a task under a project, in the navigation drawer. On start it reads
 * the logged-in email and workspace from shared preferences and the project id and user type from
 * the intent. It then fires two GET requests that fill the main-task field and the user field. The
 * save button validates the form and posts the task through one of two requests: save() when a
 * user is chosen in the user field, save_mytask() when that field is hidden and the task goes to
 * the logged-in user. A reply with code 0 opens the project member view for the same project.
 */
package com.CyreLin.PMAce.Single_Task_View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.InputFilterMinMax;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Create_Task_Dev extends BaseActivity_Nav_Two {

    /**
     * URL-encoded form of the logged-in email, built in user_spinner() for the user-list query
     * string.
     */
    private String email_v;
    private int workspace_id;
    /**
     * Logged-in email from the "Login" preferences, or an empty string if none is stored. It is
     * sent as the assignee by save_mytask().
     */
    private String value;
    /**
     * from_id_project is the project id placed in every request URL and in the intent that returns
     * to the project view. user_type 0 hides the user picker; any other value, including the -1
     * default, shows it.
     */
    private int from_id_project, user_type;
    /**
     * Main-task field. Its adapter holds the main task names loaded by main_task_spinner().
     */
    AutoCompleteTextView spinner;
    private List<String> main_task, users;
    /**
     * User field. Its adapter holds the labelled user entries loaded by user_spinner(), such as
     * "name --Admin".
     */
    AutoCompleteTextView spinner2;
    EditText task_name_ed;
    private String main_id;
    private TextView user_txt;
    EditText task_description, task_links, edhr, edmin;
    /**
     * spinner_id holds the first main task name from the loaded list, and save() sends it as the
     * "id" parameter.
     */
    private String spinner_id, workspace_name;
    Button update;
    private String user_name;
    List<Map<String, Object>> rData = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated and put at index 0 of the drawer from the base class, so the
        // drawer panel stays above it.
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_task__single_, null, false);
        mDrawer.addView(contentView, 0);
        task_name_ed = findViewById(R.id.task_name);
        task_description = findViewById(R.id.task_descrip);
        task_links = findViewById(R.id.task_links);
        spinner = findViewById(R.id.spinner);
        spinner2 = findViewById(R.id.spinner2);
        // Empty lists until the responses replace them, so save can be checked at once.
        spinner.setAdapter(new ArrayAdapter(this, R.layout.dropdown_layout, new ArrayList<String>()));
        spinner2.setAdapter(new ArrayAdapter(this, R.layout.dropdown_layout, new ArrayList<String>()));
        user_txt = findViewById(R.id.user_text);
        edhr = findViewById(R.id.hours_value);
        edmin = findViewById(R.id.min_value);
        // Minutes are limited to 0–59, so hours times 60 plus minutes never counts the same time
        // twice. Hours have no such filter.
        edmin.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        // Both time fields start at "0", so the empty-field checks only fire if the user clears
        // them.
        edmin.setText("0");
        edhr.setText("0");
        SharedPreferences sharedpreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        value = sharedpreferences.getString("email", "");
        Log.d("email", value);
        SharedPreferences sharedpreferences1 = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspace_name = sharedpreferences1.getString("name", "");
        // The workspace id defaults to 0 when none is stored. It is sent as wk_id in the user-list
        // request.
        workspace_id = sharedpreferences1.getInt("id", 0);
        Log.d("workspace_name", workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));
        Intent intent = getIntent();
        try {
            // The project id arrives under the extra key "from_id_task" and defaults to 0 if
            // absent.
            from_id_project = intent.getIntExtra("from_id_task", 0);
            user_type = intent.getIntExtra("user_type", -1);
            // INVISIBLE rather than GONE keeps the layout space. The save handler later picks its
            // path from this visibility.
            if (user_type == 0) {
                spinner2.setVisibility(View.INVISIBLE);
                user_txt.setVisibility(View.INVISIBLE);
            } else if (user_type == 1) {
                spinner2.setVisibility(View.VISIBLE);
                user_txt.setVisibility(View.VISIBLE);
            } else {
                spinner2.setVisibility(View.VISIBLE);
                user_txt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // Both lists load on background requests. Until they answer, the adapters set above stay
        // empty and every dropdown check fails, so nothing can be saved before the data arrives.
        main_task_spinner();
        user_spinner();
        update = findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Visible user field means the task is assigned to a chosen user through save();
                // hidden means it is the caller's own task through save_mytask().
                if (spinner2.getVisibility() == View.VISIBLE) {
                    Boolean validation = false;
                    Boolean validMain = false;

                    // The checks stop at the first failing one, so only one field gets an error
                    // per tap.
                    if (task_name_ed.getText().toString().isEmpty()) {
                        task_name_ed.setError("Enter task name");
                    } else if (edhr.getText().toString().isEmpty()) {
                        edhr.setError("Enter the estimated hours");
                        Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                    } else if (edmin.getText().toString().isEmpty()) {
                        edmin.setError("Enter the estimated mins");
                        Snackbar.make(view, "Enter the estimated mins", Snackbar.LENGTH_SHORT).show();
                    } else if ((Integer.parseInt(edhr.getText().toString()) <= 0) && (Integer.parseInt(edmin.getText().toString()) <= 0)) {
                        if (Integer.parseInt(edhr.getText().toString()) <= 0) {
                            edhr.setError("Enter value more than 0");
                        } else {
                            edmin.setError("Enter value more than 0");
                        }
                    } else if (spinner.getText().toString().isEmpty()) {
                        spinner.setError("Select main task name");
                        Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();

                    } else if (spinner2.getText().toString().isEmpty()) {
                        spinner2.setError("Select user");
                        Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    } else if (spinner.getText().toString().isEmpty() && spinner2.getText().toString().isEmpty()) {
                        Snackbar.make(view, "Please fill the above details", Snackbar.LENGTH_SHORT).show();
                    } else {
                        // The main task must be one of the dropdown entries
                        ListAdapter sAdapter = spinner.getAdapter();
                        for (int k = 0; k < sAdapter.getCount(); k++) {
                            if (Objects.equals(sAdapter.getItem(k).toString(), spinner.getText().toString())) {
                                validMain = true;
                                break;
                            }
                        }
                        if (validMain) {
                            // The user check runs only after the main task passes, and save() runs
                            // only if checkuser returns true.
                            validation = checkuser(view);
                        } else {
                            spinner.setError("Select main task name");
                            Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    if (validation) {
                        save();
                    }
                } else {
                    Boolean validMain = false;

                    // This path checks the main task before the zero-time test, the reverse of the
                    // order used when the user field is visible.
                    if (task_name_ed.getText().toString().isEmpty()) {
                        task_name_ed.setError("Enter task name");
                    } else if (edhr.getText().toString().isEmpty()) {
                        edhr.setError("Enter the estimated hours");
                        Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                    } else if (edmin.getText().toString().isEmpty()) {
                        edmin.setError("Enter the estimated mins");
                        Snackbar.make(view, "Enter the estimated mins", Snackbar.LENGTH_SHORT).show();
                    } else if (spinner.getText().toString().isEmpty()) {
                        spinner.setError("Select main task name");
                        Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    } else if ((Integer.parseInt(edhr.getText().toString()) <= 0) && (Integer.parseInt(edmin.getText().toString()) <= 0)) {
                        if (Integer.parseInt(edhr.getText().toString()) <= 0) {
                            edhr.setError("Enter value more than 0");
                        } else {
                            edmin.setError("Enter value more than 0");
                        }
                    } else if (!spinner.getText().toString().isEmpty()) {
                        // At this point the field is known to be non-empty, so this branch always
                        // runs the adapter match.
                        ListAdapter sAdapter = spinner.getAdapter();
                        for (int k = 0; k < sAdapter.getCount(); k++) {
                            if (Objects.equals(sAdapter.getItem(k).toString(), spinner.getText().toString())) {
                                validMain = true;
                                break;
                            }
                        }
                        if (!validMain) {
                            spinner.setError("Select main task name");
                            Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(view, "Please fill the above details", Snackbar.LENGTH_SHORT).show();
                    }
                    // save_mytask() needs only a valid main task here, because the assignee is the
                    // logged-in email, not a picked user.
                    if (validMain) {
                        save_mytask();
                    }
                }
            }
        });
        ImageView menuIcon = findViewById(R.id.nav_toggle);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Posts a task assigned to the logged-in user, marked with my_task "1". The progress dialog is
     * shown before queueing and dismissed on every reply or error path.
     */
    private void save_mytask() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Creating the task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Volley calls both listeners on the main thread, so they can dismiss the dialog and show
        // toasts directly.
        StringRequest strreq2 = new StringRequest(Request.Method.POST, "https://tasks.example/task_save/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            // Only code 0 counts as success. Any other code, or a reply with no
                            // integer "code", leaves the user on this form with a toast.
                            if (jsonObject.getInt("code") == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(Create_Task_Dev.this, "Created successfully", Toast.LENGTH_SHORT).show();
                                // On success the project member view is opened with the same
                                // project id, so it shows the project the task was added to.
                                Intent intent2 = new Intent(getApplicationContext(), Project_Member_View2.class);
                                intent2.putExtra("from_id_project", from_id_project);
                                startActivity(intent2);
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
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
                // Timeouts and lost connections get a network message. HTTP errors are handled
                // below by their status code.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG)
                            .show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    // Only 400, 403, 413 and 500 show a message. Other status codes are only
                    // logged.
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so no extra headers are added to the request.
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the form values are
                // read at send time, not when the request is created.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("project_id", String.valueOf(from_id_project));
                // The main-task field's text is sent as "id". After loading it holds the first
                // main task name.
                params.put("id", spinner.getText().toString());
                params.put("task_name", task_name_ed.getText().toString());
                params.put("task_descrip", task_description.getText().toString());
                params.put("task_links", task_links.getText().toString());
                //Send time estimate in minutes
                final int time = ((Integer.parseInt(edhr.getText().toString()) * 60) + Integer.parseInt(edmin.getText().toString()));
                params.put("time_estimate", String.valueOf(time));

                // The logged-in email is sent as the assignee.
                params.put("user", value);
                params.put("my_task", "1");
                Log.d("params", String.valueOf(params));

                return params;
            }
        };
        // A timeout of 0 ms is passed to Volley's default retry policy, together with its default
        // retry count and backoff multiplier.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strreq2.setRetryPolicy(policy);
        // The request goes on the app-wide Volley queue held by MyApplication.
        MyApplication.getInstance().addToRequestQueue(strreq2);
    }

    /**
     * Returns true only if the user field text equals one of the loaded user entries; otherwise it
     * marks the field and shows a snackbar. The adapter is empty until user_spinner() answers.
     */
    private Boolean checkuser(View view) {
        Boolean valid = false;
        // Reads the live adapter, so the result depends on whether user_spinner() has already
        // replaced the empty one.
        ListAdapter aAdapter = spinner2.getAdapter();
        for (int k = 0; k < aAdapter.getCount(); k++) {
            if (Objects.equals(aAdapter.getItem(k).toString(), spinner2.getText().toString())) {
                valid = true;
                break;
            }
        }
        if (!valid) {
            spinner2.setError("Select user");
            Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
            // Logs the loaded list. It prints "null" if the user-list reply never set it.
            Log.d("not inside adapter", String.valueOf(users));
        }
        return valid;
    }

    @Override
    public void onBackPressed() {
        // Back opens the project member view for this project. super is not called, so this screen
        // is not finished and stays on the back stack beneath it.
        Intent i = new Intent(Create_Task_Dev.this, Project_Member_View2.class);
        i.putExtra("from_id_project", from_id_project);
        startActivity(i);

    }

    /**
     * Loads the project's main tasks, fills the main-task field with them and selects the first
     * one.
     */
    private void main_task_spinner() {
        StringRequest spinner_main = new StringRequest(Request.Method.GET, "https://tasks.example/main_task/?project_id=" + from_id_project,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response.toString());
                            // The reply must be a JSON array of objects with "id" and
                            // "main_task_name". Anything else ends in the catch below with an
                            // error toast.
                            JSONArray mJsonArray = new JSONArray(response);
                            Log.d("mJsonArray", mJsonArray.toString());
                            main_task = new ArrayList<String>();
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject spinnerObj = mJsonArray.getJSONObject(i);
                                // A missing "id" throws JSONException here, and the catch then
                                // leaves the main task field with its empty adapter.
                                spinnerObj.getInt("id");
                                String main_task_name = spinnerObj.getString("main_task_name");
                                main_task.add(main_task_name);
                            }
                            // The adapter is built from the freshly built list, replacing the
                            // empty one set in onCreate.
                            ArrayAdapter adapter = new ArrayAdapter(Create_Task_Dev.this, R.layout.dropdown_layout, main_task);
                            adapter.setDropDownViewResource(R.layout.dropdown_layout);
                            spinner.setAdapter(adapter);
                            // A threshold of 1 shows suggestions after one typed character.
                            spinner.setThreshold(1);
                            // An empty array makes get(0) throw IndexOutOfBoundsException. The
                            // catch then shows a toast, and the field stays empty with an empty
                            // adapter, so validation fails.
                            spinner.setText(main_task.get(0));
                            spinner_id = main_task.get(0);
                            // The field is hidden once filled, so the first main task is the one
                            // always submitted. Validation still reads its text.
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
                if (networkResponse != null && networkResponse.data != null) {
                    // Only a 400 reply gets a message here. Other failures of the list request are
                    // only logged.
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
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }
        };
        MyApplication.getInstance().addToRequestQueue(spinner_main);
    }

    /**
     * Loads the project members that the logged-in user can assign to in this workspace, and fills
     * the user field with labelled entries.
     */
    private void user_spinner() {

        try {
            // UTF-8 is always supported on the Java platform, so this catch is not reached in
            // practice. The email is encoded because it may contain characters such as "@" or "+".
            email_v = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringRequest spinner_users = new StringRequest(Request.Method.GET, "https://tasks.example/users/?project_id=" + from_id_project + "&&user=" + email_v + "&&wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response.toString());
                            // A new list is built on each reply, and checkuser logs this field
                            // when a choice is rejected.
                            users = new ArrayList<String>();
                            JSONArray mJsonArray3 = new JSONArray(response);
                            for (int i = 0; i < mJsonArray3.length(); i++) {
                                JSONObject spinnerObj1 = mJsonArray3.getJSONObject(i);
                                // co_admin 1 adds " --Co-Admin" and 0 adds " --Admin". Any other
                                // value leaves the name unchanged. A missing key throws and ends
                                // in the catch.
                                int parsing_admin_coad = spinnerObj1.getInt("co_admin");
                                String parsing_user = spinnerObj1.getString("user");
                                if (parsing_admin_coad == 1) {
                                    String parsing_users = parsing_user.concat(" --Co-Admin");
                                    users.add(parsing_users);
                                } else if (parsing_admin_coad == 0) {
                                    String parsing_users = parsing_user.concat(" --Admin");
                                    users.add(parsing_users);
                                } else {
                                    String parsing_users = parsing_user.concat("");
                                    users.add(parsing_users);
                                }

                            }
                            ArrayAdapter adapter2 = new ArrayAdapter(Create_Task_Dev.this, R.layout.dropdown_layout, users);
                            adapter2.setDropDownViewResource(R.layout.dropdown_layout);
                            spinner2.setAdapter(adapter2);
                            // Unlike the main-task field, this field stays visible and nothing is
                            // preselected, so the user must pick an entry.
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
                if (networkResponse != null && networkResponse.data != null) {
                    // As with the main-task request, only a 400 reply shows a message.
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
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(spinner_users);

    }

    /**
     * Posts a task assigned to the user picked in the user field, marked with my_task "-1". Its
     * reply and error handling match save_mytask().
     */
    private void save() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Creating the task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest strreq2 = new StringRequest(Request.Method.POST, "https://tasks.example/task_save/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            // A code other than 0 keeps the form open so the user can change the
                            // details and tap again.
                            if (jsonObject.getInt("code") == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(Create_Task_Dev.this, "Created successfully", Toast.LENGTH_SHORT).show();
                                Intent intent2 = new Intent(getApplicationContext(), Project_Member_View2.class);
                                intent2.putExtra("from_id_project", from_id_project);
                                startActivity(intent2);
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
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
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG)
                            .show();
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("project_id", String.valueOf(from_id_project));
                // spinner_id is the first main task name set by main_task_spinner(). It matches
                // the hidden field's text, because that field cannot be edited once hidden.
                params.put("id", spinner_id);
                params.put("task_name", task_name_ed.getText().toString());
                params.put("task_descrip", task_description.getText().toString());
                params.put("task_links", task_links.getText().toString());
                //Send time estimate in minutes
                final int time = ((Integer.parseInt(edhr.getText().toString()) * 60) + Integer.parseInt(edmin.getText().toString()));
                params.put("time_estimate", String.valueOf(time));

                //while saving select only email
                String[] user_email = spinner2.getText().toString().split(" --");
                String user_emails = user_email[0];
                params.put("user", user_emails);
                // "-1" here, against "1" in save_mytask(), tells the server which kind of
                // assignment this is.
                params.put("my_task", "-1");
                Log.d("params", String.valueOf(params));

                return params;
            }
        };
        int socketTimeout = 0;
        // Uses the same zero-timeout policy as save_mytask() before queueing.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strreq2.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(strreq2);
    }


}
