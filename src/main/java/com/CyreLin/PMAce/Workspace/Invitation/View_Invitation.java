/*
 * Lists the workspace invitations sent to the logged-in user's email and lets the user accept or
 * reject each one. onCreate places its layout inside the BaseActivity drawer, attaches a
 * reverse-ordered RecyclerView to an Invite_Adapter with this activity as its listener, reads the
 * workspace name and id from the "Workspace" preferences, then calls get_invite_data.
 * get_invite_data sends a Volley GET, turns the JSON array it returns into Invite objects and
 * hands them to the adapter. onContactSelected, called by the row buttons, POSTs the choice and,
 * when the server answers with code 0, calls get_invite_data again to reload the list.
 */
package com.CyreLin.PMAce.Workspace.Invitation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.Invite;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Invitation extends BaseActivity implements Invite_Adapter.ContactsAdapterListener {

    private RecyclerView recyclerView;
    private TextView no_data;
    private Invite_Adapter invite_adapter;
    /**
     * A new list is created at the start of each get_invite_data call, and the adapter keeps the
     * old one until setadvs hands it the new one.
     */
    private ArrayList<Invite> inviteArrayList;
    private String workspace_name, email_v;
    /**
     * status_res holds the status_response from the most recent accept/reject reply that had code
     * 0, and stays 0 until one arrives.
     */
    private int workspace_id, status_res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteArrayList = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added at index 0 of the drawer container, so this screen's
        // content is the drawer's first child.
        View contentView = inflater.inflate(R.layout.activity_view__invitation, null, false);
        mDrawer.addView(contentView, 0);

        recyclerView = (RecyclerView) findViewById(R.id.invite_list);
        no_data = (TextView) findViewById(R.id.no_recyclerView);


        invite_adapter = new Invite_Adapter(this, inviteArrayList, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(invite_adapter);
        SharedPreferences sharedPreferences = getSharedPreferences("Workspace", MODE_PRIVATE);
        // When nothing is stored, the name is "" and the id is 0, and that 0 is sent as wk_id in
        // the request URL.
        workspace_name = sharedPreferences.getString("name", "");
        workspace_id = sharedPreferences.getInt("id", 0);

        Log.d("workspace_name", workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));

        ImageView toggle  = (ImageView) findViewById(R.id.nav_toggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Call to open the drawer
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

        get_invite_data();

    }

    private void get_invite_data(){
        // A new dialog is built on every call, so a reload after accept or reject shows its own
        // spinner.
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the invite request...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        SharedPreferences sharedPreferences_email = getSharedPreferences("Login", MODE_PRIVATE);
        String email_prof = sharedPreferences_email.getString("email", "");
        Log.d("email", email_prof);

        // UTF-8 is always available on Java platforms, so the catch is not expected to run; if it
        // did, email_v would keep its previous value.
        try {
            email_v = URLEncoder.encode(email_prof, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A fresh list is built on each call so that, after an accept or reject reload, the
        // earlier entries are not added a second time.
        inviteArrayList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://app-server.example/invite_list/?email=" + email_v + "&&wk_id=" + workspace_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            //Parsing the fetched Json String to a JSON Array
                            progressBar_loader.dismiss();
                            Log.d("Response", response.toString());

                            // The body must be a top-level JSON array; a parse error or a missing
                            // key jumps to the catch, which shows the message as a toast without
                            // reaching setadvs, so the adapter keeps its previous list.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String workspace_name = jsonObject.getString("workspace_name");
                                int workspace_id_resp = jsonObject.getInt("id");
                                int status_invite_resp = jsonObject.getInt("status");
                                int invite_id = jsonObject.getInt("invite_id");
                                String invite_email = jsonObject.getString("invite_email");

                                Invite invite = new Invite();
                                invite.setWorkspace_id(workspace_id_resp);
                                invite.setWorkspace_name(workspace_name);
                                invite.setInvite_id(invite_id);
                                invite.setEmail(invite_email);
                                // Maps the integer status to the strings Invite_Adapter checks: 0
                                // becomes "0", 1 becomes "1", and any other value, for example 2,
                                // becomes "-1", which leaves the accept and reject buttons
                                // showing.
                                if (status_invite_resp == 0){
                                    invite.setStatus("0");
                                }else if (status_invite_resp == 1){
                                    invite.setStatus("1");
                                }else {
                                    invite.setStatus("-1");
                                }


                                inviteArrayList.add(invite);
                            }

                            Log.d("array", inviteArrayList.toString());
                            // setadvs swaps in the new list and rebinds every row; the adapter
                            // count is then checked so that an empty result shows the no-data text
                            // instead of a blank list.
                            invite_adapter.setadvs(inviteArrayList);
                            if (invite_adapter.getItemCount() == 0) {
                                progressBar_loader.dismiss();
                                recyclerView.setVisibility(View.INVISIBLE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            //If an error occurs
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only HTTP 400 gets a toast; other status codes, and failures with no network
                // response, just dismiss the spinner and log the error.
                progressBar_loader.dismiss();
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
                HashMap<String, String> headers = new HashMap<>();
                return headers;

            }

        };

        //Adding the request to the queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // This runs right after queuing, before any response, so it only redraws the list the
        // adapter already holds; the fetched data appears later through setadvs in onResponse.
        invite_adapter.notifyDataSetChanged();

    }

    @Override
    public int onContactSelected(Invite invite, String status) {

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the invite request...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/accept_reject_request/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("TAG", response.toString());
                try {

                    progressBar_loader.dismiss();

                    JSONObject obj = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", obj.toString());
                    // Code 0 means success: the returned status_response is stored and the
                    // invitations are fetched again, so the tapped row is redrawn with its new
                    // status; any other code only shows a toast.
                    if (obj.getInt("code") == 0) {
                        progressBar_loader.dismiss();


                        status_res = obj.getInt("status_response");
                        get_invite_data();


                    } else {
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(), "Request Failed", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();

                // Timeout and no-connection errors get the network-timeout message, and the status
                // switch below still runs, toasting only for 400, 403, 413 and 500.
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
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                return headers;

            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields of the POST body; invite_id is turned into
                // text because the map holds only strings.
                HashMap<String, String> params = new HashMap<>();


                params.put("workspace_name", invite.getWorkspace_name());
                params.put("email", invite.getEmail());
                params.put("invite_id", String.valueOf(invite.getInvite_id()));


                // The status field is added only for the two strings the adapter passes:
                // "accepted" sends 1 and "rejected" sends 0.
                if (status == "accepted") {
                    params.put("status", "1");
                }
                if (status == "rejected") {
                    params.put("status", "0");
                }

                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        //Zero initial timeout, one retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));

        //Adding the request to the queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        Log.d("status_res_func", String.valueOf(status_res));
        // The request finishes asynchronously, so this returns whatever status_res held before the
        // call, from an earlier reply or 0, not the result of the request just queued.
        return status_res;
    }

}
