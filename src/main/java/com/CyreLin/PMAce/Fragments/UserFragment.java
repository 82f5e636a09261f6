/*
 * Shows the members of one project in a list. onCreateView reads the project id ("pk") and name
 * ("p_name") from the fragment arguments, sets up the RecyclerView with a User_Adapter_For_View
 * and calls loaddata. loaddata builds a GET request from the signed-in email and workspace id kept
 * in SharedPreferences plus the project id, and queues it through MyApplication. The reply is
 * parsed into user_data rows, which are collected in the users field and pushed to the adapter.
 * The cancel view pops the fragment off the back stack.
 */
package com.CyreLin.PMAce.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.user_data;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.User_Adapter_For_View;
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

public class UserFragment extends Fragment implements User_Adapter_For_View.ContactsAdapterListener {
    private  static final int PERMISSION_REQUEST_READ_CONTACTS = 100;
    /**
     * Rows handed to the adapter. loaddata replaces this with a fresh list before each request and
     * passes that new list to the adapter through notifyData as the reply is parsed.
     */
    ArrayList<user_data> users = new ArrayList<>();
    private static UserFragment instance;
    private TextView total_value,title;
    private RecyclerView listView;
    private User_Adapter_For_View adapter;
    private ImageView button;


    public static synchronized UserFragment getInstance(){return instance;}
    public UserFragment() {
        // Required empty public constructor
    }


    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);

        // Initialize the RecyclerView and UserFragment button from the inflated layout
        listView = view.findViewById(R.id.listview);
        button = view.findViewById(R.id.cancel);
        title = view.findViewById(R.id.project_name);

        // Set the layout manager, animator, item decoration, and adapter for the RecyclerView
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The adapter starts with the current users list, which is empty at this point. Rows reach
        // it later through notifyData in loaddata's reply handler.
        adapter = new User_Adapter_For_View(getActivity(),users);

        listView.setAdapter(adapter);

        // Retrieve the project ID and project name from the arguments
        int code_p = getArguments().getInt("pk");
        String p_name = getArguments().getString("p_name");
        title.setText(p_name);
        // The load starts only after the adapter exists, because the reply handler writes into
        // adapter.
        loaddata(code_p);
        // Set a click listener on the UserFragment button
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close the fragment when the UserFragment button is clicked
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Fetches the users of project_id and fills the list, with a spinner dialog up until the reply
     * or error handler dismisses it. The email comes from the "Login" preferences (empty string if
     * absent) and the workspace id from "Workspace" (0 if absent).
     */
    private void loaddata(final int project_id) {
        final ProgressDialog progressBar_loader = new ProgressDialog(getActivity());
        progressBar_loader.setMessage("Loading users...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email", "");
        Log.d("email",email);
        SharedPreferences sharedPreferences_wk = getActivity().getSharedPreferences("Workspace",Context.MODE_PRIVATE);
        int wk_id = sharedPreferences_wk.getInt("id",0);
        Log.d("email",String.valueOf(wk_id));
        String email1 = null;
        try {
            email1 = URLEncoder.encode(email,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A new list is created here so rows from an earlier load are not mixed in. The adapter
        // keeps its previous list until notifyData is called.
        users = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,"https://app.example/get_project_user/?email="+email1+"&&wk_id="+wk_id+"&&project_id="+project_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            // The dialog is closed first so it goes away even when the fragment
                            // has been detached; in that case the reply is ignored.
                            if (getActivity() == null) return;
                            Log.d("Response",response.toString());
                            // The reply is a JSON array of objects, each with an "admin" string
                            // and a "users" array whose entries need "typeofuser" and "email". Bad
                            // JSON or a missing key jumps to the catch, which shows the exception
                            // message in a toast.
                            JSONArray jsonArray = new JSONArray(response);
                            for(int i=0;i<jsonArray.length();i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                JSONArray users_json = jsonObject.getJSONArray("users");
                                for(int j=0;j<users_json.length();j++){
                                    JSONObject jsonObject1 = users_json.getJSONObject(j);
                                    user_data user_data_single = new user_data();
                                    if(jsonObject1.getInt("typeofuser") == 1) {
                                        user_data_single.setUser_name(jsonObject1.getString("email")+"(Co-Admin)");
                                        user_data_single.setCo_admin_flag(true);
                                        user_data_single.setUser_code(1);
                                    }else{
                                        user_data_single.setUser_name(jsonObject1.getString("email"));
                                        user_data_single.setUser_code(1);
                                    }

                                    // The admin flag comes from comparing the display name built
                                    // above with the object's "admin" field. For a typeofuser 1
                                    // entry that name includes the suffix.
                                    if(Objects.equals(user_data_single.getUser_name(), jsonObject.getString("admin"))){
                                        user_data_single.setAdmin_flag(true);
                                        user_data_single.setUser_code(1);
                                    }else{
                                        user_data_single.setAdmin_flag(false);
                                    }

                                    // No user id is read from the reply, and every row gets -1.
                                    user_data_single.setUser_id(-1);
                                    users.add(user_data_single);
                                }
                                // This runs once per outer object. With two objects, the adapter
                                // is refreshed after the first object's users and again with the
                                // users of both.
                                adapter.notifyData(users);
                            }
                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an HTTP 400 that carries a body shows a toast. Other statuses, and failures
                // with no response, are only logged.
                progressBar_loader.dismiss();
                if (getActivity() == null) return;
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getActivity(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map adds no custom headers to the request.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Selecting a row from the adapter has no effect in this fragment.
     */
    @Override
    public void onContactSelected(int position) {

    }

}
