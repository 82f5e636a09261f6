/*
 * Lets an admin add workspace users to a project and save the resulting member list. onCreate
 * reads the project id and name from the launching intent, loads the current project members into
 * UserList for Add_Remove_UAdpater to render, and loads the workspace's user emails into the
 * autocomplete box. Add accepts only an email from that list, asks the server to check it, and
 * appends it as a removable row; onContactSelected removes rows. Save posts every row with the
 * co-admin suffix stripped and opens Admin_Main_View on success.
 */
package com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.user_data;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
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

public class Add_Users_Project extends BaseActivity implements Add_Remove_UAdpater.ContactsAdapterListener {
    private TextView project_name_txt;
    /**
     * Autocomplete box for the email to add; user_exists reads its text again for the request, the
     * duplicate check and the new row.
     */
    private AutoCompleteTextView email;
    /**
     * Read from the Workspace preferences in get_workspace_data; 0 when none was stored.
     */
    private int workspaceId;
    private RecyclerView recyclerView;
    /**
     * Workspace user emails from user_spinner; empty until that request succeeds, so every add is
     * rejected before then.
     */
    private ArrayList<String> users = new ArrayList<>();
    /**
     * URL-encoded login email used in the project-user query.
     */
    private String email_v;
    /**
     * Rows shown by the adapter; get_workspace_data replaces it with a new list and hands that to
     * the adapter, after which additions and removals change that list in place.
     */
    private ArrayList<user_data> UserList = new ArrayList<>();
    private String project_name;
    /**
     * Project id from the project_id extra, 0 when missing; sent with the member query and the
     * save request.
     */
    private int pk;
    private Add_Remove_UAdpater adapter;
    private Button save,add_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_add__users__project, null, false);
        // Places this screen's layout as the first child of the inherited drawer instead of
        // calling setContentView.
        mDrawer.addView(contentView, 0);
        Intent intent = getIntent();
        try {
            // getIntExtra falls back to 0 and getStringExtra to null when an extra is absent, so
            // the isEmpty check below needs project_name to be supplied.
            pk = intent.getIntExtra("project_id", 0);
            project_name = intent.getStringExtra("project_name");
        } catch (Exception e) {
        }
        project_name_txt = findViewById(R.id.project_name);
        if (!project_name.isEmpty()) {
            // This upper-cased text is what onBackPressed later passes on as project_name.
            project_name_txt.setText(project_name.toUpperCase());
            project_name_txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        recyclerView = findViewById(R.id.user_list);
        add_user = findViewById(R.id.add);
        email = findViewById(R.id.edit_project_name);
        save = findViewById(R.id.save);


        // The adapter starts with this empty list; it shows loaded members only after
        // get_workspace_data calls notifyData with its replacement list.
        adapter = new Add_Remove_UAdpater(  Add_Users_Project.this, UserList,Add_Users_Project.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Add_Users_Project.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Order matters: get_workspace_data sets workspaceId synchronously before queuing its
        // request, and user_spinner builds its URL from that field.
        get_workspace_data();
        user_spinner();
        // Save stays hidden until a user is successfully added; removing rows afterwards leaves it
        // visible.
        save.setVisibility(View.INVISIBLE);
        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive match against the workspace email list, so partially typed
                // or differently cased addresses take the error branch.
                if(users.contains(email.getText().toString()))
                {
                    // The row is appended only later, in the asynchronous reply handled inside
                    // user_exists.
                    user_exists();
                }
                else {
                    email.setError("Select from workspace userlist");
                    Snackbar.make(v,"Please select the value from dropdown",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_workspace(v);
            }
        });
        ImageView nav_view = findViewById(R.id.nav_toggle);
        nav_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);

            }
        });
    }

    private void user_exists() {
        final ProgressDialog progressBar_loader = new ProgressDialog(Add_Users_Project.this);
        progressBar_loader.setMessage("Checking user...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // POSTs the typed email and workspaceId; a JSON reply with code 0 means the user may be
        // added, any other code shows the reply's status text.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://projects.example/Wuser_check/",

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", obj.toString());
                            // The reply must be a JSON object with an integer code; a non-JSON
                            // reply lands in the JSONException branch.
                            if (obj.getInt("code") == 0) {
                                user_data added = new user_data();
                                added.setUser_name(email.getText().toString());
                                // Code 2 marks a row added on this screen; the adapter hides the
                                // remove icon only for code 1, so these rows stay removable.
                                added.setUser_code(2);
                                added.setAdmin_flag(false);
                                boolean in_list = false;
                                for (user_data d:UserList)
                                {
                                    if(d.getUser_name().replace("(Co-Admin)", "").equals(email.getText().toString()))
                                    {
                                        in_list = true;
                                    }
                                }
                                if (!in_list) {

                                    UserList.add(added);
                                    // UserList is the adapter's own list at this point, so this
                                    // redraws it with the new row.
                                    adapter.notifyData(UserList);
                                    progressBar_loader.dismiss();
                                    save.setVisibility(View.VISIBLE);
                                    email.setText("");

                                }
                                else
                                    {
                                        progressBar_loader.dismiss();
                                        email.setError("Already added");
                                        Toast.makeText(Add_Users_Project.this, "Already present in list", Toast.LENGTH_SHORT).show();

                                    }
                            }
                            else {
                                progressBar_loader.dismiss();
                                // A rejected email leaves UserList unchanged.
                                Toast.makeText(getApplicationContext(), obj.getString("status"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        // Timeouts and missing connections get the network-timeout string; other
                        // failures produce a message only when a response body came back with one
                        // of the listed status codes.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),
                                    getApplicationContext().getString(R.string.error_network_timeout),
                                    Toast.LENGTH_LONG).show();
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        Log.d("message", String.valueOf(error));
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode){
                                case 400:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 400",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 403:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 403",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 413:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details  413",
                                            Toast.LENGTH_LONG).show();
                                    break;

                                case 500:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 500",
                                            Toast.LENGTH_LONG).show();

                                default:
                                    break;
                            }
                        }
                    }
                }
        ) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls this when it builds the POST body, so the email box is read at send
                // time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email.getText().toString());
                params.put("wk_id", String.valueOf(workspaceId));
                Log.d("params",String.valueOf(params));
                return params;
            }
        };
        // Initial timeout of 0 ms, at most one retry, backoff multiplier 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }




    /**
     * Only rows whose user_code is not 1 show the remove icon, so this removes rows added on this
     * screen; the position indexes UserList directly because the adapter holds the same list.
     */
    @Override
    public void onContactSelected(int position) {
        UserList.remove(position);
        adapter.notifyData(UserList);
    }

    private void get_workspace_data() {
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading users...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        String email_id;
        SharedPreferences sharedpreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Login email from the Login preferences, empty string when none was stored.
        email_id = sharedpreferences.getString("email", "");
        Log.d("email", email_id);


        SharedPreferences sharedpreferences2 = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        workspaceId = sharedpreferences2.getInt("id", 0);
        Log.d("email", String.valueOf(workspaceId));
        try {
            // Encoded so characters such as '@' or '+' keep their meaning inside the query string.
            email_v = URLEncoder.encode(email_id, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Starting from a new list means repeat loads do not accumulate rows; the adapter keeps
        // showing the previous list until notifyData below.
        UserList = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://projects.example/get_project_user/?email="+email_v+"&&wk_id="+workspaceId+"&&project_id="+pk,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            Log.d("Response", response.toString());
                            // Expects a JSON array of groups, each with a users array of objects
                            // holding email and typeofuser, plus an admin email string.
                            JSONArray array = new JSONArray((response));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                JSONArray array1 = obj.getJSONArray("users");
                                    for (int j = 0; j < array1.length(); j++) {
                                        JSONObject obj1 = array1.getJSONObject(j);
                                        user_data user = new user_data();
                                        if (obj1.getInt("typeofuser") == 1) {
                                            user.setUser_name(obj1.getString("email")+"(Co-Admin)");
                                            user.setCo_admin_flag(true);
                                            user.setUser_code(1);

                                        }
                                        else {
                                            user.setUser_name(obj1.getString("email"));
                                            user.setCo_admin_flag(true);
                                            user.setUser_code(1);
                                        }
                                        if (Objects.equals(user.getUser_name(), obj.getString("admin"))) {
                                            user.setAdmin_flag(true);
                                            user.setUser_code(1);
                                        } else {
                                            user.setAdmin_flag(false);

                                        }
                                        // Loaded members get user id -1; the save request sends
                                        // only emails.
                                        user.setUser_id(-1);
                                        UserList.add(user);
                                    }

                                    // Called once per group, handing the adapter the new list
                                    // built above.
                                    adapter.notifyData(UserList);

                            }
                        }
                        catch (Exception e)
                        {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar_loader.dismiss();
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        NetworkResponse networkResponse = error.networkResponse;
                        // Only a 400 carrying a body produces a message; other failures just close
                        // the loader.
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode){
                                case 400:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details",
                                            Toast.LENGTH_LONG).show();
                            }}}}) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        // No retry policy is set here, so Volley's default applies.
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    private void user_spinner() {


        // prepare the Request

        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://projects.example/Wrkus/?wk_id=" + workspaceId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response.toString());
                            // Replaced rather than appended, so the add check uses the latest
                            // reply.
                            users = new ArrayList<>();
                            JSONArray array = new JSONArray((response));
                            for (int i = 0; i < array.length(); i++)
                            {
                                users.add(array.getString(i));
                            }
                            // This local adapter shadows the field of the same name; the member
                            // list adapter is unaffected.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(Add_Users_Project.this, R.layout.dropdown_layout, users);

                            // Set The Adapter
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            email.setAdapter(adapter);
                            // Suggestions appear after one typed character.
                            email.setThreshold(1);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode){
                                case 400:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details",
                                            Toast.LENGTH_LONG).show();
                            }}}}) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    private void update_workspace(View v) {


        final ProgressDialog progressBar_loader = new ProgressDialog(Add_Users_Project.this);
        progressBar_loader.setMessage("Updating user...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // Login email, sent as the admin field of the save request.
        String email;
        SharedPreferences sharedpreferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        email = sharedpreferences.getString("email", "");
        Log.d("email", email);
        // POSTs the full member list for the project; on code 0 it reads wk_id from the reply and
        // opens Admin_Main_View with it, otherwise shows Failed.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://projects.example/update_user_list/",

                new Response.Listener<String>()
                {
                    // Holds wk_id from a successful reply for the Admin_Main_View intent.
                    int work_id;
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", obj.toString());
                            if (obj.getInt("code") == 0) {
                                work_id = obj.getInt("wk_id");
                                // v is the save button passed in, so the snackbar attaches to its
                                // view hierarchy; the new activity is started right after, and
                                // this one is not finished.
                                Snackbar.make(v,"Updated successfully",Snackbar.LENGTH_LONG).show();
                                Intent i = new Intent(Add_Users_Project.this, Admin_Main_View.class);
                                i.putExtra("wk_id",work_id);
                                startActivity(i);

                            }
                            else
                                {
                                    progressBar_loader.dismiss();
                                    // The failure snackbar is anchored on the wk_main_layout view,
                                    // looked up when the reply arrives.
                                    Snackbar.make(findViewById(R.id.wk_main_layout),"Failed",Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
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
                            switch (networkResponse.statusCode){
                                case 400:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 400",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 403:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 403",
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 413:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details  413",
                                            Toast.LENGTH_LONG).show();
                                    break;

                                case 500:
                                    Toast.makeText(getApplicationContext(),
                                            "Check the details 500",
                                            Toast.LENGTH_LONG).show();

                                default:
                                    break;
                            }
                        }
                    }
                }
        ) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            protected Map<String, String> getParams()
            {
                // Built when Volley creates the body, so it reflects additions and removals made
                // before the request is sent; admin is the logged-in email.
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin", email);
                params.put("wk_id", String.valueOf(workspaceId));
                JSONArray array2 = new JSONArray();

                for (int i = 0; i<UserList.size(); i++) {

                    JSONObject json = new JSONObject();
                    try {
                        json.put("email", String.valueOf(UserList.get(i).getUser_name()).replace("(Co-Admin)", ""));

                    } catch (JSONException e) {
                        e.printStackTrace();


                    }
                    array2.put(json);
                }

                params.put("users", String.valueOf(array2));
                params.put("project_id", String.valueOf(pk));
                Log.d("params",String.valueOf(params));
                return params;
            }
        };
        // Same 0 ms timeout, one-retry policy as the user check.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void onBackPressed() {
        // Returns to the member view for this project, passing the displayed, possibly upper-cased
        // name, and finishes this screen so it is not left underneath.
        Intent i = new Intent(getApplicationContext(),Project_Member_View.class);
        i.putExtra("from_id_project",pk);
        i.putExtra("project_name",project_name_txt.getText().toString());
        startActivity(i);
        finish();
    }

    /**
     * Required by the listener interface; the adapter never calls it.
     */
    @Override
    public void onChange(int position) {

    }
}
