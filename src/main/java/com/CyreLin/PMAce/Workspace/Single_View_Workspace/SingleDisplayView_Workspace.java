/*
 * Shows one workspace, chosen by the "wk_id" extra of the launching Intent, by fetching its
 * details with a Volley GET and filling the header text views and a member list. onCreate puts the
 * layout into the navigation drawer and binds the RecyclerView to UserList. It then starts
 * get_workspace_data and sets the click handlers. The response handler rebuilds UserList, hands it
 * to the adapter and saves the workspace id and name to the "Workspace" preferences. It sets
 * admin_f when the logged-in email belongs to a type-1 member or to the workspace admin. The
 * submit button reads admin_f at tap time, so a tap before the response arrives goes to the
 * developer dashboard.
 */
package com.CyreLin.PMAce.Workspace.Single_View_Workspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.user_data;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.User_Adapter_For_View;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;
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

public class SingleDisplayView_Workspace extends BaseActivity_Nav_Two implements User_Adapter_For_View.ContactsAdapterListener{
    private TextView  user_count,wk_name,wk_descrip,wk_validaty,wk_plan;
    private Button sumbit;
    private ProgressDialog progressBar;
    private String email_v;
    private RecyclerView recyclerView;
    private User_Adapter_For_View adapter;
    /**
     * The adapter is built around this first, empty list; get_workspace_data replaces the
     * reference and passes the filled list through notifyData.
     */
    private ArrayList<user_data> UserList = new ArrayList<>();
    /**
     * Comes from the Intent, is sent in the request, saved to preferences and forwarded to
     * whichever dashboard is opened.
     */
    private int wk_id;
    /**
     * Only the response handler sets this to true, and nothing resets it.
     */
    private boolean admin_f=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.single_view_workspace, null, false);

        // Index 0 puts the inflated content ahead of the drawer's other children.
        mDrawer.addView(contentView, 0);
        wk_name = (TextView) findViewById(R.id.wk_name_value);
        wk_descrip = (TextView) findViewById(R.id.wk_descrip_value);
        wk_validaty = (TextView) findViewById(R.id.validaty_value);
        wk_plan = (TextView) findViewById(R.id.plan_value);
        user_count = (TextView) findViewById(R.id.user_count);
        sumbit = (Button) findViewById(R.id.submit);
        Intent intent=getIntent();
        try {
            // getIntExtra returns the default 0 when the extra is absent instead of throwing.
            wk_id=intent.getIntExtra("wk_id",0);
        }catch (Exception e){

        }
        recyclerView=(RecyclerView)findViewById(R.id.user_added);
       adapter=new User_Adapter_For_View(SingleDisplayView_Workspace.this,UserList,SingleDisplayView_Workspace.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // The request runs asynchronously, so the text views and admin_f are still empty or false
        // until its response is handled.
        get_workspace_data();
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches pass the displayed workspace name and wk_id; only the target
                // screen differs.
                if (admin_f){
                    Intent intent = new Intent(SingleDisplayView_Workspace.this, Admin_Main_View.class);
                    intent.putExtra("workspace",wk_name.getText().toString());
                    intent.putExtra("workspace_id",wk_id);
                    startActivity(intent);

                    // Finishing drops this screen, so leaving the dashboard does not come back
                    // here.
                    finish();

                }
                else {
                    Intent intent = new Intent(SingleDisplayView_Workspace.this, Developer_DashBoard.class);
                    intent.putExtra("workspace", wk_name.getText().toString());
                    intent.putExtra("workspace_id", wk_id);
                    startActivity(intent);

                    finish();
                }

            }
        });
        ImageView nav_toggle=(ImageView) findViewById(R.id.nav_toggle);
        nav_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }
    /**
     * Shows a blocking spinner, reads the stored login email, requests the workspace by email and
     * wk_id, and dismisses the spinner on every response, parse failure or network error.
     */
    private void get_workspace_data() {
        progressBar=new ProgressDialog(this);
        progressBar.setMessage("Loading.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();
        SharedPreferences login_data = getSharedPreferences("Login", Context.MODE_PRIVATE);

        String email = login_data.getString("email", "");
        Log.d("email",email);
        // The adapter keeps the old list until notifyData is called in the response handler.
        UserList = new ArrayList<>();
        try{
            email_v = URLEncoder.encode(email, "utf-8");
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,"https://workspace-api.example/get_workspace_detail/?email="+email_v+"&&wk_id="+wk_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar.dismiss();
                    Log.d("Response", response.toString());
                    // Each element is one workspace; with several elements the text views end up
                    // showing the last one, while UserList collects the users of all of them.
                    JSONArray workspace= new JSONArray(response);
                    for (int i = 0; i < workspace.length(); i++) {
                        JSONObject wk=workspace.getJSONObject(i);
                        wk_name.setText(wk.getString("workspace_name"));
                        wk_descrip.setText(wk.getString("work_descrip"));
                        String  date=wk.getString("date");

                        // A validaty of -1 means no expiry; otherwise the remaining days are 365
                        // minus "date", e.g. "65" gives "300 days".
                        if (wk.getInt("validaty")==-1){
                            wk_validaty.setText("Unlimited");
                        }else {
                            wk_validaty.setText(365 - Integer.parseInt(date) + " days");
                        }
                        wk_plan.setText(wk.getString("plan"));
                        JSONArray users=wk.getJSONArray("users");
                        for (int tem=0;tem<users.length();tem++){
                            JSONObject result=users.getJSONObject(tem);
                            user_data user=new user_data();
                            // Type 1 is shown as a co-admin and also grants admin_f when it is the
                            // logged-in user. Types 3 and others only get a name.
                            if (result.getInt("typeofuser")==1)
                            {
                                user.setUser_name(result.getString("email"));
                                user.setCo_admin_flag(true);
                                if (Objects.equals(email, result.getString("email"))){
                                    admin_f=true;
                                }
                            }
                            else if (result.getInt("typeofuser")==3){
                                user.setUser_name(result.getString("email"));

                            }
                            else{
                                user.setUser_name(result.getString("email"));

                            }
                            // The admin is matched by email against the workspace's "admin" field,
                            // independently of typeofuser.
                            if (Objects.equals(user.getUser_name(), wk.getString("admin"))) {
                                user.setAdmin_flag(true);
                                if (Objects.equals(email, result.getString("email"))) {
                                    admin_f = true;
                                }
                            }

                            else{
                                user.setAdmin_flag(false);
                            }
                            // Every row gets -1, since this screen never acts on individual users.
                            user.setUser_id(-1);
                            UserList.add(user);
                        }
                        adapter.notifyData(UserList);
                        // Shows members over paid seats, e.g. 3 users with userpaid 5 gives "3/5".
                        user_count.setText(UserList.size()+"/"+wk.getInt("userpaid"));

                        // apply() writes asynchronously; other screens can read the current
                        // workspace from these keys.
                        SharedPreferences.Editor editor_wk = getSharedPreferences("Workspace", Context.MODE_PRIVATE).edit();
                        editor_wk.putInt("id", wk_id);
                        editor_wk.putString("name", wk_name.getText().toString());
                        editor_wk.apply();


                    }
                } catch (Exception e) {
                    // Any JSON error, a missing key or a non-numeric "date" ends up here and is
                    // shown as a toast.
                    progressBar.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage() , Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // Only HTTP 400 produces a toast; other failures are just logged.
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(),"Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so no extra headers are sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };

// Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);

    }


    @Override
    public void onContactSelected(int position) {

    }

    @Override
    public void onBackPressed(){

        Intent it=new Intent(this, View_Workspace.class);
        startActivity(it);
        finish();
    }
}
