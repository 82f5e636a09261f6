/*
 * Shows the signed-in user's workspaces and opens the chosen one. onCreate wires the list adapter
 * and calls load_workspace. load_workspace reads the email from the "Login" preferences, fetches a
 * JSON array with a Volley GET, turns each element into a Workspace_Data and hands the list to the
 * adapter. Selecting a row saves that workspace to the "Workspace" preferences. If the row's admin
 * email equals the user's, it starts the admin view, otherwise the developer dashboard, and then
 * it closes this screen.
 */
package com.CyreLin.PMAce.Workspace.Change_Workspace;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.Workspace_Data;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.Workspace_Adapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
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
import org.json.JSONObject;

public class Change_Dev_Workspace extends AppCompatActivity implements Workspace_Adapter.ContactsAdapterListener {
    RecyclerView recyclerView;
    Workspace_Adapter adapter;
    /**
     * Replaced by a fresh list on each load. The adapter receives the new list through setadvs,
     * not through this reference.
     */
    ArrayList<Workspace_Data> WorkspaceList = new ArrayList<>();
    private ProgressDialog progressBar;
    /**
     * Query-ready form of the stored email, set in load_workspace before the request URL is built.
     */
    private String email_v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__workspace);
        recyclerView = findViewById(R.id.list_workspace);
        adapter = new Workspace_Adapter(this,WorkspaceList,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        load_workspace();
    }

    public void load_workspace() {
        // The dialog is hidden in each callback: on success, on a parse failure and on a network
        // error.
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Loading.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();
        SharedPreferences gh;
        gh = getSharedPreferences("Login", MODE_PRIVATE);
        String email = gh.getString("email", "");
        Log.d("email", email);
        try {
            // Encoding stops characters such as '@' and '+' from changing the meaning of the query
            // string.
            email_v=URLEncoder.encode(email,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A fresh list keeps a reload from appending to the rows of an earlier load.
        WorkspaceList = new ArrayList<>();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, "https://workspace.example/workspace_by_user/?email="+email_v,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar.hide();
                            //Progress_Bar dismiss

                            Log.d("Response", response.toString());
                            // The body must be a JSON array, and each element needs
                            // workspace_name, id, count and admin. A missing or mistyped key
                            // throws, which skips the adapter update and ends in the error toast
                            // with the exception message.
                            JSONArray jsonArray = new JSONArray(response);
                            //getting all the jsonobjects from the array and store it in the workspace object
                            for (int i = 0; i < jsonArray.length(); i++){

                                JSONObject obj = jsonArray.getJSONObject(i);
                                String workspace_name = obj.getString("workspace_name");
                                int workspace_id = obj.getInt("id");
                                int numberOfProjects = obj.getInt("count");
                                String admin_mail = obj.getString("admin");



                                Workspace_Data workspace = new Workspace_Data();


                                workspace.setWorkspace_id(workspace_id);
                                workspace.setWork_space_name(workspace_name);
                                workspace.setProject_count(numberOfProjects);
                                workspace.setAdmin_email(admin_mail);

                                //adding the workspace to the workspace list
                                WorkspaceList.add(workspace);
                            }

                            Log.d("array", WorkspaceList.toString());
                            adapter.setadvs(WorkspaceList);
                            // An empty result hides the list. INVISIBLE still keeps its space in
                            // the layout.
                            if (adapter.getItemCount()==0){

                                recyclerView.setVisibility(View.INVISIBLE);
                            }


                        } catch (Exception e) {
                            progressBar.hide();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.hide();
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                NetworkResponse response = error.networkResponse;
                // Only an HTTP 400 that carries a body produces a toast. Timeouts, missing network
                // and other statuses are only logged.
                if(response !=null && response.data !=null && response.statusCode==400){
                    Toast.makeText(getApplicationContext(),
                            "Check the details",
                            Toast.LENGTH_LONG).show();
                }
            }
        })

        {
            /**
             * No extra request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map means no headers are added beyond the request's defaults.
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }

        };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
        //notifying the adapter about data changes
        adapter.notifyDataSetChanged();
    }

    /**
     * Listener handed to Workspace_Adapter in onCreate. It receives the chosen row's
     * Workspace_Data.
     */
    @Override
    public void onContactSelected(Workspace_Data contact) {
        SharedPreferences gh;
        gh = getSharedPreferences("Login", MODE_PRIVATE);
        String email = gh.getString("email", "");
        Log.d("email", email);
        SharedPreferences sh;
        sh = getSharedPreferences("Workspace", MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putInt("id", contact.getWorkspace_id());
        editor.putString("name", contact.getWork_space_name());
        // Objects.equals also copes with a null admin email in the row. When the user is not the
        // admin, "admin" is not written, so any value already stored under that key stays.
        if(Objects.equals(contact.getAdmin_email(), email)) {
            editor.putString("admin", email);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next screen already reads the new id and name.
        editor.apply();
        //saves the workspace the user is in.
        if(Objects.equals(contact.getAdmin_email(), email)) {
            Intent intent = new Intent(this, Admin_Main_View.class);
            intent.putExtra("workspace", contact.getWork_space_name());
            intent.putExtra("workspace_id", contact.getWorkspace_id());
            startActivity(intent);
            // finish removes this screen from the back stack, so Back from the opened dashboard
            // does not return here.
            finish();
        }
        else{
            Intent intent = new Intent(this, Developer_DashBoard.class);
            intent.putExtra("workspace", contact.getWork_space_name());
            intent.putExtra("workspace_id", contact.getWorkspace_id());

            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }


}
