/*
 * Lists the signed-in user's workspaces and opens the selected one. onCreate attaches the adapter
 * and calls load_workspace. load_workspace URL-encodes the email saved under "Login", requests the
 * workspace array with a Volley GET and passes the parsed Workspace_Data rows to the adapter. A
 * selection stores the id and name under "Workspace" through setvalues. It then opens the admin
 * view if the row's admin email matches the user's, otherwise the developer dashboard, and this
 * screen stays open beneath it.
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

public class Change_Workspace extends AppCompatActivity implements Workspace_Adapter.ContactsAdapterListener {
    RecyclerView recyclerView;
    Workspace_Adapter adapter;
    /**
     * Swapped for a new list at each load. setadvs gives the adapter that new list.
     */
    ArrayList<Workspace_Data> WorkspaceList = new ArrayList<>();
    private ProgressDialog progressBar;
    /**
     * URL-encoded email, assigned just before the request URL is built from it.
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
        // Stays on screen until a callback hides it, whether the reply parses, fails to parse or
        // the request fails.
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Loading.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();
        SharedPreferences gh;
        gh = Change_Workspace.this.getSharedPreferences("Login", MODE_PRIVATE);
        String email = gh.getString("email", "");
        Log.d("email", email);
        try {
            email_v = URLEncoder.encode(email, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A fresh list keeps a second load from adding to the rows of the first.
        WorkspaceList = new ArrayList<>();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, "https://workspace.example/workspace_by_user/?email=" + email_v,
                response -> {
                    try {
                        progressBar.hide();
                        //Progress_Bar dismiss

                        Log.d("Response", response.toString());
                        // Expects a JSON array whose elements each carry workspace_name, admin, id
                        // and count. One missing or mistyped key throws, so no row reaches the
                        // adapter and the error toast shows the exception message.
                        JSONArray jsonArray = new JSONArray(response);
                        //getting all the jsonobjects from the array and store it in the workspace object
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String workspace_name = obj.getString("workspace_name");
                            String admin_email = obj.getString("admin");
                            int workspace_id = obj.getInt("id");
                            int numberOfProjects = obj.getInt("count");


                            Workspace_Data workspace = new Workspace_Data();


                            workspace.setWorkspace_id(workspace_id);
                            workspace.setWork_space_name(workspace_name);
                            workspace.setProject_count(numberOfProjects);
                            workspace.setAdmin_email(admin_email);

                            //adding the workspace to the workspace list
                            WorkspaceList.add(workspace);
                        }

                        Log.d("array", WorkspaceList.toString());
                        adapter.setadvs(WorkspaceList);
                        // With no workspaces the list is made invisible. The dialog was already
                        // hidden at the top of the callback.
                        if (adapter.getItemCount()==0){

                            recyclerView.setVisibility(View.INVISIBLE);
                            progressBar.hide();
                        }


                    } catch (Exception e) {
                        progressBar.hide();
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            progressBar.hide();
            VolleyLog.d("TAG", "Error: " + error.getMessage());

            NetworkResponse response = error.networkResponse;
            // A toast appears only for HTTP 400 with response data. Other failures reach the log
            // alone.
            if(response !=null && response.data !=null && response.statusCode==400){
                Toast.makeText(getApplicationContext(),
                        "Check the details",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            /**
             * No extra request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No custom headers are sent with the request.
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
     * Listener passed to Workspace_Adapter in onCreate. It receives the chosen row.
     */
    @Override
    public void onContactSelected(Workspace_Data contact) {

        //saves the workspace the user is in.
        setvalues(contact);
        SharedPreferences gh;
        gh = getSharedPreferences("Login", MODE_PRIVATE);
        String email = gh.getString("email", "");
        Log.d("email", email);
        // Objects.equals also copes with a null admin email. Here the role decides only the next
        // screen, since no admin flag is stored.
        if(Objects.equals(contact.getAdmin_email(), email)) {
            Intent intent = new Intent(Change_Workspace.this, Admin_Main_View.class);
            intent.putExtra("workspace", contact.getWork_space_name());
            intent.putExtra("workspace_id", contact.getWorkspace_id());
            // finish is not called, so Back from the opened screen returns to this list.
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(Change_Workspace.this, Developer_DashBoard.class);
            intent.putExtra("workspace", contact.getWork_space_name());
            intent.putExtra("workspace_id", contact.getWorkspace_id());
            startActivity(intent);

        }
    }
    /**
     * Writes only the id and name. apply updates memory at once and saves in the background, so
     * the next screen already sees them.
     */
    private void setvalues(Workspace_Data contact) {
        SharedPreferences sh;
        sh = getSharedPreferences("Workspace", MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putInt("id", contact.getWorkspace_id());
        editor.putString("name", contact.getWork_space_name());
        editor.apply();

    }
    @Override
    public void onBackPressed() {
        finish();
    }



}
