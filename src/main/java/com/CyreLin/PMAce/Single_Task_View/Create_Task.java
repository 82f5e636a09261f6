/*
 * Provides a screen that creates a task in a project. onCreate adds the layout to the drawer from
 * BaseActivity, reads the login email and workspace from SharedPreferences and the project id and
 * user_type from the intent, then queues two GET requests whose responses fill the main-task
 * dropdown and the user dropdown. The create button checks the fields against those lists and
 * posts through save(), which assigns the task to the picked user, or through save_mytask(), which
 * assigns it to the logged-in email. Both posts go to the same endpoint and read field values only
 * when Volley builds the body. On code 0 both open Project_Member_View for the same project.
 */
package com.CyreLin.PMAce.Single_Task_View;

import android.app.ProgressDialog;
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

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.InputFilterMinMax;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state is filled in three phases: onCreate, the two dropdown responses and the
 * create click. The click handlers read whatever the responses have stored by the time of the tap.
 */
public class Create_Task extends BaseActivity {
    /**
     * edhr and edmin hold the hour and minute estimate. Both posts combine them as hours * 60 +
     * minutes.
     */
    EditText task_description, task_name_ed, task_links, edhr, edmin;
    /**
     * spinner holds the main task name. spinner2 holds a user label that may end in a role suffix
     * such as " --Admin".
     */
    AutoCompleteTextView spinner, spinner2;
    Button update;
    private String main_id;
    /**
     * main_task is null until main_task_spinner() gets a response. users starts as an empty list
     * and user_spinner() swaps in a new one.
     */
    private List<String> main_task, users = new ArrayList<>();
    private String spinner_id;
    /**
     * from_id_project comes from the intent (0 if absent). It goes into both GET URLs, is posted
     * as project_id and is passed back to Project_Member_View. workspace_id comes from prefs and
     * is 0 if absent.
     */
    private int from_id_project, workspace_id;
    List<Map<String, Object>> rData = new ArrayList<>();
    /**
     * value is the login email ("" if none is stored). email_v is its URL-encoded form for the
     * users query.
     */
    private String value, project_name, email_v, user_name, workspace_name;
    private TextView user_txt;
    /**
     * user_type is -1 when the intent has no such extra. Only 0 hides the user picker.
     */
    private int user_type;

    /**
     * Sets up the views, reads stored login and workspace data and the intent extras, starts both
     * dropdown requests and wires the create and drawer buttons. It returns before either request
     * answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The content is inflated without a parent and added to mDrawer at index 0. The
        // findViewById calls below find these views only because the view is attached first.
        View contentView = inflater.inflate(R.layout.activity_task__single_, null, false);
        mDrawer.addView(contentView, 0);

        task_name_ed = (EditText) findViewById(R.id.task_name);
        task_description = (EditText) findViewById(R.id.task_descrip);
        task_links = (EditText) findViewById(R.id.task_links);
        edhr = (EditText) findViewById(R.id.hours_value);
        edmin = (EditText) findViewById(R.id.min_value);
        //minutes limited to 0-59
        edmin.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        // Starting both fields at "0" gives the later parseInt calls a number unless the user
        // clears a field, and the empty checks catch that case first.
        edmin.setText("0");
        edhr.setText("0");
        spinner = (AutoCompleteTextView) findViewById(R.id.spinner);
        spinner2 = (AutoCompleteTextView) findViewById(R.id.spinner2);
        user_txt = (TextView) findViewById(R.id.user_text);
        // Empty lists until the responses replace them, so create can be checked at once.
        spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.dropdown_layout, new ArrayList<String>()));
        spinner2.setAdapter(new ArrayAdapter<String>(this, R.layout.dropdown_layout, users));


        // When no email is stored, "" is what goes into the users query and into the save_mytask()
        // post.
        SharedPreferences sp_user = getSharedPreferences("Login", MODE_PRIVATE);
        value = sp_user.getString("email", "");

        Log.d("email", value);

        SharedPreferences sp_wk = getSharedPreferences("Workspace", MODE_PRIVATE);

        // The workspace name is only logged. The id goes into the users query.
        workspace_name = sp_wk.getString("name", "");
        workspace_id = sp_wk.getInt("id", 0);
        Log.d("workspace_name", workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));

        Intent intent = getIntent();
        // An exception here is swallowed, so the picker's visibility is then whatever the layout
        // sets.
        try {
            from_id_project = intent.getIntExtra("from_id_task", 0);
            user_type = intent.getIntExtra("user_type", -1);
            project_name = intent.getStringExtra("project_name");

            // -1 (no extra) and any value other than 0 or 1 take the last branch, which matches
            // the 1 branch: the picker is shown.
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

        // Both requests run asynchronously. A tap on create before they answer is checked against
        // an empty users list and the empty main-task adapter set above.
        main_task_spinner();
        user_spinner();

        update = (Button) findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user picker is visible unless user_type was 0. When
                // visible, the task goes through save() to the chosen user. Otherwise
                // save_mytask() assigns it to the logged-in email.
                if (spinner2.getVisibility() == View.VISIBLE) {
                    // flag starts false and is set true only in the final else, so any earlier
                    // failing check skips save().
                    Boolean flag = false;
                    if (task_name_ed.getText().toString().isEmpty()) {
                        task_name_ed.setError("Enter task name");
                        flag = false;
                    } else if (spinner.getText().toString().isEmpty()) {
                        spinner.setError("Select main task name");
                        Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    } else if (edhr.getText().toString().isEmpty()) {
                        edhr.setError("Enter the estimated hours");
                        Snackbar.make(view, R.string.enterestimate, Snackbar.LENGTH_SHORT).show();
                        flag = false;
                    } else if (edmin.getText().toString().isEmpty()) {
                        edmin.setError("Enter the estimated mins");
                        Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                        flag = false;
                    } else if (spinner2.getText().toString().isEmpty()) {
                        spinner2.setError("Select user");
                        Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                        flag = false;
                    } else if (Integer.parseInt(edhr.getText().toString()) <= 0 && Integer.parseInt(edmin.getText().toString()) <= 0) {
                        if (Integer.parseInt(edhr.getText().toString()) <= 0) {
                            edhr.setError("Enter value more than 0");
                            flag = false;
                        } else {
                            edmin.setError("Enter value more than 0");
                            flag = false;
                        }
                    } else if (spinner.getText().toString().isEmpty() && spinner2.getText().toString().isEmpty()) {
                        Snackbar.make(view, "Please fill the above details", Snackbar.LENGTH_SHORT).show();
                        flag = false;
                    } else {
                        flag = true;
                        // A main-task match below replaces this flag with checkuser()'s result. So
                        // for a matched main task the user is checked against spinner2's adapter,
                        // not against this list.
                        if (!users.contains(spinner2.getText().toString())) {
                            spinner2.setError("Please select the value from dropdown");
                            flag = false;
                        }
                        //if the value exists inside adapter
                        ListAdapter adapter = spinner.getAdapter();
                        boolean found = false;
                        // The !found condition stops the loop at the first item equal to the typed
                        // main task name.
                        for (int position = 0; position < adapter.getCount() && !found; position++) {
                            if (Objects.equals(adapter.getItem(position).toString(), spinner.getText().toString())) {
                                found = true;
                                flag = checkuser(view);
                            }
                        }
                        // With an empty adapter (no main tasks, or the response not in yet) an
                        // unmatched name is let through, and flag keeps the result of the users
                        // check above. Example: adapter count 0 and spinner2 text found in users,
                        // so flag stays true and save() runs.
                        if (!found && adapter.getCount() > 0) {
                            spinner.setError("Select main task name");
                            Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                            flag = false;
                        }
                    }
                    if (flag) {
                        save();
                    }
                } else {
                    // The picker is hidden here (user_type 0). The same checks run without the
                    // user field and end in save_mytask().
                    Boolean flag = false;
                    if (task_name_ed.getText().toString().isEmpty()) {
                        task_name_ed.setError("Enter task name");
                        flag = false;
                    } else if (edhr.getText().toString().isEmpty()) {
                        edhr.setError("Enter the estimated hours");
                        Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                        flag = false;
                    } else if (edmin.getText().toString().isEmpty()) {
                        edmin.setError("Enter the estimated mins");
                        Snackbar.make(view, "Enter the estimated mins", Snackbar.LENGTH_SHORT).show();
                        flag = false;
                    } else if (spinner.getText().toString().isEmpty()) {
                        spinner.setError("Select main task name");
                        Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(edhr.getText().toString()) <= 0 && Integer.parseInt(edmin.getText().toString()) <= 0) {
                        if (Integer.parseInt(edhr.getText().toString()) <= 0) {
                            edhr.setError("Enter value more than 0");
                            flag = false;
                        } else {
                            edmin.setError("Enter value more than 0");
                            flag = false;
                        }
                    } else if (!spinner.getText().toString().isEmpty()) {
                        flag = true;
                        // spinner2 is not shown in this branch, so its text is whatever it held.
                        // When that text is empty, contains() is false and flag stays false until
                        // a main-task match below sets it true again. If the main-task adapter is
                        // empty, nothing sets it back and save_mytask() is not called.
                        if (!users.contains(spinner2.getText().toString())) {
                            spinner2.setError("Please select the value from dropdown");
                            flag = false;
                        }
                        //if the value exists inside adapter
                        ListAdapter adapter = spinner.getAdapter();
                        boolean found = false;
                        for (int position = 0; position < adapter.getCount() && !found; position++) {
                            if (Objects.equals(adapter.getItem(position).toString(), spinner.getText().toString())) {
                                found = true;
                                flag = true;
                            }
                        }
                        if (!found && adapter.getCount() > 0) {
                            spinner.setError("Select main task name");
                            Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                            flag = false;
                        }
                    } else {
                        Snackbar.make(view, "Please fill the above details", Snackbar.LENGTH_SHORT).show();
                        flag = false;
                    }
                    if (flag) {
                        save_mytask();
                    }
                }

            }

        });


        //drawer open
        ImageView ic_toggle = (ImageView) findViewById(R.id.nav_toggle);

        // Gravity.LEFT opens the drawer attached to the left edge.
        ic_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }


    /**
     * Posts a task assigned to the logged-in email, with my_task "1" and id taken from spinner_id.
     * A progress dialog covers the screen until the response or error callback dismisses it, and
     * every callback path calls dismiss().
     */
    private void save_mytask() {
        ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Creating the task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Volley calls getParams() below to build the form-encoded POST body. So the fields are
        // read when the request is sent, not when this method runs.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/task_save/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // response
                        Log.d("TAG", s.toString());
                        try {
                            // The dialog is dismissed before parsing, so a body that fails to
                            // parse does not leave it on screen.
                            progressBar_loader.dismiss();
                            JSONObject jsonObject1 = new JSONObject(String.valueOf(s));
                            Log.d("TAG1111", jsonObject1.toString());

                            // getInt throws JSONException if "code" is missing or not a number,
                            // and that lands in the catch. 0 means created; any other value shows
                            // "Check details".
                            int errorcode = jsonObject1.getInt("code");

                            if (errorcode == 0) {
                                Toast.makeText(Create_Task.this, "Created successfully", Toast.LENGTH_SHORT).show();
                                // Only the project id travels to Project_Member_View here, while
                                // onBackPressed also sends project_name.
                                Intent intent = new Intent(getApplicationContext(), Project_Member_View.class);
                                intent.putExtra("from_id_project", from_id_project);

                                startActivity(intent);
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
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        // Timeouts and lost connections get the network message. The status switch
                        // below runs only when a response with a body came back.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(Create_Task.this.getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                        }
                        NetworkResponse networkResponse = error.networkResponse;

                        Log.d("message", String.valueOf(error));
                        if (networkResponse != null && networkResponse.data != null) {
                            // Only statuses 400, 403, 413 and 500 show a toast. Any other status
                            // is only logged.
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
                                    break;
                            }
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("project_id", String.valueOf(from_id_project));
                params.put("id", spinner_id);
                params.put("task_name", task_name_ed.getText().toString());
                params.put("task_descrip", task_description.getText().toString());
                params.put("task_links", task_links.getText().toString());

                // The estimate is sent in minutes: 2 h and 15 min gives 2 * 60 + 15 = 135. Both
                // fields were checked as non-empty before the post was queued.
                params.put("time_estimate", String.valueOf(Integer.parseInt(edhr.getText().toString()) * 60 + Integer.parseInt(edmin.getText().toString())));
                // value is the login email read in onCreate, so the task is assigned to the
                // current user.
                params.put("user", value);

                // "1" here and "-1" in save() is how the two posts differ, besides id and user.
                params.put("my_task", "1");
                Log.d("params", String.valueOf((params)));
                return params;

            }
        };

        // The arguments are the initial timeout in milliseconds (0), the maximum number of retries
        // (1) and Volley's default backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request joins the shared queue kept by MyApplication, and Volley delivers the
        // callbacks on the main thread.
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Returns true only when spinner2's text equals one of its adapter's items. Entries carry role
     * suffixes, so typing "dev1" when the list holds "dev1 --Admin" returns false and marks the
     * field. With an empty adapter it returns false without an error or snackbar, so save() is
     * skipped silently.
     */
    private Boolean checkuser(View view) {
        Boolean flag;
        flag = false;
        //if the value exists inside adapter
        ListAdapter adapter1 = spinner2.getAdapter();
        // Compares each item through toString() and stops at the first match.
        for (int position1 = 0; position1 < adapter1.getCount(); position1++) {
            if (Objects.equals(adapter1.getItem(position1).toString(), spinner2.getText().toString())) {
                flag = true;
                break;
            }
        }
        if (!flag && adapter1.getCount() > 0) {
            spinner2.setError("Select user");
            Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
            Log.d("not inside adapter", String.valueOf(users));
        }
        return flag;
    }

    /**
     * Does not call super, so Back does not simply close this screen. Instead it starts
     * Project_Member_View with the same project id and name.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Project_Member_View.class);
        intent.putExtra("from_id_project", from_id_project);
        intent.putExtra("project_name", project_name);
        startActivity(intent);
    }


    /**
     * Loads the project's main tasks into spinner, fills in the first one and hides the field. The
     * response must be a JSON array of objects, each with an int "id" and a string
     * "main_task_name". A parse error or missing key goes to the catch, which only shows a toast.
     */
    private void main_task_spinner() {
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://app.example/main_task/?project_id=" + from_id_project,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            Log.d("Response", s.toString());
                            JSONArray mJsonArray = new JSONArray(s);
                            Log.d("mJsonArray", String.valueOf(mJsonArray));
                            // A new list is built on every response and the adapter is replaced,
                            // so the dropdown shows only the latest entries.
                            main_task = new ArrayList<>();
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject jsonObject = mJsonArray.getJSONObject(i);
                                int id = jsonObject.getInt("id");
                                String main_task_name = jsonObject.getString("main_task_name");
                                main_task.add(main_task_name);

                            }
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(Create_Task.this, R.layout.dropdown_layout, main_task);
                            spinner.setAdapter(spinnerArrayAdapter);
                            // Suggestions appear after one typed character.
                            spinner.setThreshold(1);

                            // The first main task is filled in and the field is then hidden, so
                            // the user never picks one. spinner_id stores that entry's name, not
                            // the parsed numeric id, and save_mytask() sends it as "id"; save()
                            // sends the field's text. If the list is empty, get(0) throws. The
                            // catch below then shows a toast, the field stays visible for a typed
                            // name and spinner_id stays null.
                            spinner.setText(main_task.get(0));
                            // Whatever is stored here is posted as "id" by save_mytask().
                            spinner_id = main_task.get(0);

                            spinner.setVisibility(View.GONE);

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        NetworkResponse networkResponse = error.networkResponse;
                        // Only a 400 with a body shows a toast. Other failures, timeouts included,
                        // are only logged.
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode) {
                                case 400:
                                    Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }


        };

        //add it to the RequestQueue
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Loads the users of the project and workspace for the logged-in email into spinner2. Each one
     * is labeled with a role suffix taken from co_admin.
     */
    private void user_spinner() {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch does not run in
            // practice. Encoding keeps characters such as @ and + from changing the query string.
            email_v = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The query carries the project id, the encoded email and the workspace id, joined with
        // "&&" as written.
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://app.example/users/?project_id=" + from_id_project + "&&user=" + email_v + "&&wk_id=" + workspace_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Log.d("Response", s.toString());
                            // Stays empty until this response arrives. The save checks call
                            // users.contains() on it.
                            users = new ArrayList<>();
                            JSONArray mJsonArray = new JSONArray(s);
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject jsonObject = mJsonArray.getJSONObject(i);
                                // getInt throws if "co_admin" is missing, and the catch then shows
                                // a toast before the adapter is replaced.
                                int co_admin = jsonObject.getInt("co_admin");
                                String username = jsonObject.getString("user");
                                String sub_admin = "";
                                // 1 gives " --Co-Admin", 0 gives " --Admin" and any other value
                                // adds no suffix. Example: user "dev1" with co_admin 0 becomes
                                // "dev1 --Admin", and save() later splits on " --" to send "dev1".
                                if (co_admin == 1) {
                                    sub_admin = username.concat(" --Co-Admin");
                                } else if (co_admin == 0) {
                                    sub_admin = username.concat(" --Admin");
                                } else {
                                    sub_admin = username.concat("");
                                }
                                users.add(sub_admin);

                            }

                            // The adapter from onCreate still wraps the old list. A new adapter on
                            // the new users list is needed for the dropdown to show it.
                            ArrayAdapter<String> spinner2Array = new ArrayAdapter<String>(Create_Task.this, R.layout.dropdown_layout, users);
                            spinner2Array.setDropDownViewResource(R.layout.dropdown_layout);
                            spinner2.setAdapter(spinner2Array);
                            spinner2.setThreshold(1);

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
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
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }


        };

        //add it to the RequestQueue
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Posts a task assigned to the user picked in spinner2, with id taken from spinner's text and
     * my_task "-1". Otherwise it matches save_mytask(): same endpoint, progress dialog, response
     * handling, error toasts and retry policy.
     */
    private void save() {

        ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Creating the task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/task_save/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // response
                        Log.d("TAG", s.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject1 = new JSONObject(String.valueOf(s));
                            Log.d("TAG1111", jsonObject1.toString());

                            int errorcode = jsonObject1.getInt("code");

                            if (errorcode == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(Create_Task.this, "Created successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), Project_Member_View.class);
                                intent.putExtra("from_id_project", from_id_project);

                                startActivity(intent);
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
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(Create_Task.this.getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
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
                                    break;
                            }
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("project_id", String.valueOf(from_id_project));
                // id is the main task name shown in spinner, which main_task_spinner() filled with
                // the first entry.
                params.put("id", spinner.getText().toString());
                params.put("task_name", task_name_ed.getText().toString());
                params.put("task_descrip", task_description.getText().toString());
                params.put("task_links", task_links.getText().toString());

                params.put("time_estimate", String.valueOf(Integer.parseInt(edhr.getText().toString()) * 60 + Integer.parseInt(edmin.getText().toString())));
                // Drops the role suffix: "dev1 --Co-Admin" sends "dev1", and a label with no
                // suffix is sent whole. split() takes a regex, but " --" holds no special
                // characters.
                params.put("user", spinner2.getText().toString().split(" --")[0]);

                params.put("my_task", "-1");
                Log.d("params", String.valueOf((params)));
                return params;

            }
        };

        // Same retry policy as save_mytask(): 0 ms initial timeout and at most 1 retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(postRequest);
    }


}
