/*
 * Shows the signed-in user's workspaces in a horizontal list and lets the user open one or ask to
 * join another. On creation it sends two GET requests keyed by the email saved in the "Login"
 * preferences: one fills the list through Workspace_Adapter, and the other fills the autocomplete
 * field with workspace names. Tapping a workspace stores its id, name and the user's role in the
 * "Workspace" preferences, then opens the screen for that role. The join button sends its POST
 * only when the typed name equals one of the suggestions. The reply switches between the workspace
 * layout and the request-sent layout, and Back reverses that switch.
 */
package com.CyreLin.PMAce.Workspace.Workspace_login_view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.Workspace_Data;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Create.WorkspaceCreate;
import com.CyreLin.PMAce.Workspace.Single_View_Workspace.SingleDisplayView_Workspace;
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

public class View_Workspace extends BaseActivity_Nav_Two implements Workspace_Adapter.ContactsAdapterListener  {

    private Button join_w ,create_w   ;
    private AutoCompleteTextView search_w;
    /**
     * Replaced with a new list on each load_workspace call; the adapter points to this new list
     * only after a response reaches setadvs.
     */
    private ArrayList<Workspace_Data> WorkspaceList;
    private Workspace_Adapter adapter ;
    private TextView no_data;
    /**
     * Shared by load_workspace, onContactSelected and join_request. Each creates and shows a new
     * dialog and stores it here, so a callback dismisses whichever dialog was created last.
     */
    private ProgressDialog  progressBar ;
    /**
     * URL-encoded form of the saved email; each request method rewrites it before building its
     * request.
     */
    private String email_v;
    private RecyclerView recyclerView;
    /**
     * Alternate layouts: request_send_ly is shown after a join request succeeds and view_wk_ly
     * otherwise, and onBackPressed decides what to do by checking which one is visible.
     */
    private ConstraintLayout  request_send_ly ,view_wk_ly;
    private Map<String, String> wkn_idMap;
    /**
     * Names offered by the autocomplete field, rebuilt from scratch on every user_act response.
     */
    private ArrayList<String> workspaces ;
    private ArrayAdapter<String> wrk_ad;
    private int from_id_project;
    /**
     * Overwritten for each parsed workspace, so after a load it holds the admin email of the last
     * entry.
     */
    private String admin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View  contentView = inflater.inflate(R.layout.activity_view__workspace, null, false);
        // Inserts the screen's content as the first child of the inherited drawer, ahead of the
        // children it already has.
        mDrawer.addView(contentView, 0);

        join_w = findViewById(R.id.join_w);
        create_w = findViewById(R.id.create_w);
        no_data = findViewById(R.id.no_recyclerView);
        recyclerView = findViewById(R.id.recyclerView);
        search_w = findViewById(R.id.search_w);

        WorkspaceList = new ArrayList<>();
        // The activity passes itself as the listener, so taps on a workspace arrive in
        // onContactSelected.
        adapter = new Workspace_Adapter(View_Workspace.this, WorkspaceList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this , LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The list request and the suggestion request below both go onto the shared queue without
        // waiting for each other, so their responses can arrive in either order.
        load_workspace();

        user_act();

        create_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(View_Workspace.this, WorkspaceCreate.class));

            }
        });
        join_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // the typed name must match one of the dropdown entries
                boolean val = false;

                // Example: a typed " Team A " and an entry "Team A" both become "Team%20A" and
                // match. "team a" does not match, because the comparison is case-sensitive. If the
                // suggestion request has not answered yet, the field has no adapter, so reading
                // its count throws. That exception is swallowed here, val stays false, and the
                // join is refused.
                if(!search_w.getText().toString().isEmpty() ){
                  
                        try {
                            ListAdapter list = search_w.getAdapter();


                            for (int i = 0; i < list.getCount(); i++) {
                                String temp = list.getItem(i).toString();

                                String user = search_w.getText().toString().trim().replaceAll(" ", "%20");

                                if (Objects.equals(temp.trim().replaceAll(" ", "%20"), user)){
                                    val = true;
                                }
                            }

                        }catch (Exception e){

                        }
                }else{
                    if(search_w.getText().toString().isEmpty()){
                        search_w.setError("Select workspace name");
                    }
                   Log.d("workspace_empty" , search_w.getText().toString());
                }

                // With empty text, the error is set in the else branch above and set again here,
                // and the snackbar is shown as well.
                if(val){
                    join_request(view);
                }else{
                    Log.d("workspace" , search_w.getText().toString());
                    search_w.setError("Select workspace name");
                    Snackbar.make(view, "Please select the value from dropdown", Snackbar.LENGTH_SHORT).show();
                }




            }
        });

        request_send_ly = findViewById(R.id.request_send);
        view_wk_ly = findViewById(R.id.view_wk_ly);
        ImageView imageView = findViewById(R.id.nav_toggle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the navigation drawer from the left edge, because the layout's toggle icon
                // replaces a default toolbar button.
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    public void load_workspace(){

        // Each call builds a fresh dialog and replaces the shared field.
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Loading.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();

        // Falls back to an empty string when no email has been saved, and the request is still
        // sent.
        SharedPreferences sp_view = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String email = sp_view.getString("email", ""); //getting the  email from the shared preference
        Log.d("email" , email);
        try {
            // UTF-8 is always available in Java, so the catch should not run. The encoding turns
            // "@" into "%40" and spaces into "+".
            email_v = URLEncoder.encode(email , "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The adapter keeps showing its previous list until setadvs runs in the response.
        WorkspaceList = new ArrayList<>();

        StringRequest workspaces_req = new StringRequest(Request.Method.GET, "https://workspace-api.example/workspace_by_user/?email="+email_v, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                        Log.d("Response" , s.toString());
                        JSONArray jsonArray = null;


                        jsonArray = new JSONArray(s);

                        // Each element must have workspace_name, id, count, admin and a co_admin
                        // array. A missing key throws into the catch below, which closes the
                        // dialog and shows the message; setadvs is then skipped, so entries parsed
                        // before the failure are not shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String workspace_name = jsonObject.getString("workspace_name");
                            int workspace_id = jsonObject.getInt("id");
                            int project_count = jsonObject.getInt("count");
                            admin  = jsonObject.getString("admin");

                            JSONArray co_admin_jsonarray = jsonObject.getJSONArray("co_admin");

                            ArrayList<String> co_admin = new ArrayList<>();

                            for(int j =0; j < co_admin_jsonarray.length(); j++){
                                co_admin.add(co_admin_jsonarray.getString(j));
                            }

                            Workspace_Data workspace_data = new Workspace_Data();
                            workspace_data.setWorkspace_id(workspace_id);
                            workspace_data.setWork_space_name(workspace_name);
                            workspace_data.setProject_count(project_count);
                            workspace_data.setAdmin_email(admin);
                            workspace_data.setCo_admin(co_admin);
                            Log.d("TAG", "onResponse: "+ co_admin);
                            WorkspaceList.add(workspace_data);
                            // Dismissed inside the loop, so for a non-empty array the dialog
                            // closes after the first entry is parsed.
                            progressBar.dismiss();
                        }

                        Log.d("array" , WorkspaceList.toString());

                        adapter.setadvs(WorkspaceList);

                        // For an empty array the loop never runs, so the dialog is closed here;
                        // the list is hidden and the no-data text is shown.
                        if(adapter.getItemCount() == 0){
                            recyclerView.setVisibility(View.INVISIBLE);
                            progressBar.dismiss();
                            no_data.setVisibility(View.VISIBLE);
                        }
                } catch (Exception e) {
                        progressBar.dismiss();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());



                NetworkResponse response = error.networkResponse;

                // Only HTTP 400 shows a toast; any other failure just closes the dialog.
                if(response != null && response.data != null){
                    switch(response.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }

                }

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                    // Returns an empty map, so the request carries no extra headers.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(workspaces_req);

        // Runs right after queuing, before any response, so it only redraws the adapter's current
        // list.
        adapter.notifyDataSetChanged();

    }



    @Override
    public void onBackPressed() {

        // The first Back press leaves the request-sent screen, shows the workspace view again and
        // clears the typed name.
        if (request_send_ly.getVisibility() == View.VISIBLE) {
            request_send_ly.setVisibility(View.INVISIBLE);
            view_wk_ly.setVisibility(View.VISIBLE);
            search_w.setText("");
        }else if(view_wk_ly.getVisibility() == View.VISIBLE){
            // On the workspace view, Back asks for confirmation before leaving the app.
            AlertDialog.Builder builder = new AlertDialog.Builder(View_Workspace.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.alterbox_ui, null);
 
            builder.setView(dialogLayout);

            TextView title_message = dialogLayout.findViewById(R.id.title_message);
            title_message.setMovementMethod(new ScrollingMovementMethod());
            title_message.setText("Do you want to exit the application?");

            TextView Yes = dialogLayout.findViewById(R.id.yes);
            Yes.setText("Yes");

            TextView No = dialogLayout.findViewById(R.id.no);
            No.setText("No");

            ImageView icon = dialogLayout.findViewById(R.id.alter_image);
            icon.setImageResource(R.drawable.exit);

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();


            Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Moves the task to the background and opens the home screen instead of
                    // finishing the activity.
                    moveTaskToBack(true);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                       alertDialog.dismiss();

                }
            });

            No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();

                }
            });

        } else {
            // When neither layout is visible, Back only fetches the suggestion names again.
            user_act();
        }
    }




    private void user_act() {

            SharedPreferences sp_view = getSharedPreferences("Login", Context.MODE_PRIVATE);
            String email = sp_view.getString("email", ""); //getting the  email from the shared preference
            Log.d("email", email);
            try {
                email_v = URLEncoder.encode(email, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        StringRequest workspace_ = new StringRequest(Request.Method.GET, "https://workspace-api.example/workspace_list/?email="+email_v, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // A new list is built for each response, so repeated calls do not pile up
                        // duplicate names.
                        workspaces = new ArrayList<>();

                        JSONArray jsonArray = new JSONArray(response);

                        // Extract values from the json array

                        // list all of workspaces of the user

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String workspace_name = jsonObject.getString("workspace_name");


                            workspaces.add(workspace_name);

                        }


                        // The adapter is created only after the response arrives; until then the
                        // join check above has no list to match against.
                        wrk_ad = new ArrayAdapter<>(View_Workspace.this, R.layout.dropdown_layout, workspaces);

                        search_w.setAdapter(wrk_ad); // Set adapter to AutoCompleteTextView

                        // A threshold of 1 makes suggestions appear after the first typed
                        // character.
                        search_w.setThreshold(1);//will start working from first character

                        // The listener does nothing: picking a suggestion just fills the field,
                        // and the join button checks that text later.
                        search_w.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }


                        });


                    } catch (Exception e) {
                        // A parse failure keeps whatever adapter the field already had, including
                        // none at all.
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }



                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("TAG", "Error: " + error.getMessage());

                    NetworkResponse response = error.networkResponse;

                    if (response != null && response.data != null) {
                        switch (response.statusCode) {
                            case 400:
                                Toast.makeText(getApplicationContext(), "Check the details",  Toast.LENGTH_LONG).show();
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

            MyApplication.getInstance().addToRequestQueue(workspace_);
    }



    @Override
    public void onContactSelected(Workspace_Data workspace_data) {

        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Loading.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();

        SharedPreferences sp_view = getSharedPreferences("Login", Context.MODE_PRIVATE);
        String email = sp_view.getString("email", ""); //getting the  email from the shared preference
        Log.d("email" , email);

        // The role is saved under a key named after it ("admin", "co-admin" or "user"), and other
        // keys in this file are left as they were.
        SharedPreferences.Editor editor_wk = getSharedPreferences("Workspace", Context.MODE_PRIVATE).edit();
        editor_wk.putInt("id" , workspace_data.getWorkspace_id());
        editor_wk.putString("name" , workspace_data.getWork_space_name());
        // An exact match with the admin email takes priority over membership in the co-admin list.
        if(Objects.equals(workspace_data.getAdmin_email(), email)){
            editor_wk.putString("admin", email);

        }else if(workspace_data.getCo_admin().contains(email)){
            editor_wk.putString("co-admin", email);
        }else {
            editor_wk.putString("user" , email);

        }

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so the next screen can read the values straight away.
        editor_wk.apply();

        // Repeats the role test from above to choose the screen: admin, co-admin, or anyone else.
        if(Objects.equals(workspace_data.getAdmin_email(), email)){
            Intent intent = new Intent(View_Workspace.this , SingleDisplayView_Workspace.class);
            intent.putExtra("workspace" , workspace_data.getWork_space_name());
            intent.putExtra("wk_id" , workspace_data.getWorkspace_id());
            startActivity(intent);
            // finish removes this screen, so Back on the target does not return here.
            finish();
            progressBar.dismiss();
        } else if(workspace_data.getCo_admin().contains(email)){
            Intent intent = new Intent(View_Workspace.this , Admin_Main_View.class);
            intent.putExtra("workspace" , workspace_data.getWork_space_name());
            intent.putExtra("wk_id" , workspace_data.getWorkspace_id());
            startActivity(intent);
            finish();
            progressBar.dismiss();
        }else{
            Intent intent = new Intent(View_Workspace.this , Developer_DashBoard.class);
            intent.putExtra("workspace" , workspace_data.getWork_space_name());
            // The developer dashboard receives the id under "workspace_id", while the other two
            // screens receive it as "wk_id".
            intent.putExtra("workspace_id" , workspace_data.getWorkspace_id());
            startActivity(intent);
            finish();
            progressBar.dismiss();
        }




    }

    private void join_request(View view){


        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Sending request to admin");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();

        SharedPreferences sp_view = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // This raw email is the value getParams puts in the POST body.
        String email = sp_view.getString("email", ""); //getting the  email from the shared preference
        Log.d("email" , email);
        try {
            email_v = URLEncoder.encode(email , "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringRequest join_req = new StringRequest(Request.Method.POST, "https://workspace-api.example/join_request/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("TAG", response.toString());

                try {

                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", jsonObject.toString());

                    // Reply codes: 0 switches to the request-sent layout, 1 keeps the workspace
                    // view and says the request already exists, and any other code keeps the view
                    // and reports failure. A missing "code" key ends up in the catch below.
                    if(jsonObject.getInt("code") == 0) {
                        progressBar.dismiss();
                        request_send_ly.setVisibility(View.VISIBLE);
                        view_wk_ly.setVisibility(View.INVISIBLE);
                    }else if(jsonObject.getInt("code") == 1){
                        progressBar.dismiss();
                        request_send_ly.setVisibility(View.INVISIBLE);
                        view_wk_ly.setVisibility(View.VISIBLE);
                        Snackbar.make(view, "Request already sent", Snackbar.LENGTH_LONG).show();
                    }else{
                        progressBar.dismiss();
                        request_send_ly.setVisibility(View.INVISIBLE);
                        view_wk_ly.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Request failed", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar.dismiss();

                // Timeouts and lost connections show the network message from resources; these
                // errors usually carry no response, so the status-code switch below adds nothing
                // for them.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }

                NetworkResponse response = error.networkResponse;
                Log.d("message" , String.valueOf(error));

                if(response != null && response.data != null){
                    // Only these four status codes show a toast; any other code just closes the
                    // dialog.
                    switch(response.statusCode){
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
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email" , email);
                // Sends the field text untrimmed, with literal plus signs replaced by "%20",
                // before Volley form-encodes the whole map.
                params.put("workspace" , search_w.getText().toString().replaceAll("\\+" , "%20"));
                Log.d("params", String.valueOf(params));
                return params;
            }
        };


        // Sets a 0 ms initial timeout and allows at most one retry, using Volley's default backoff
        // multiplier.
        join_req.setRetryPolicy(
                new DefaultRetryPolicy(0,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(join_req);


    }
}
