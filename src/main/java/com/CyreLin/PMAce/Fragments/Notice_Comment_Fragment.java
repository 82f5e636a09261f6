/*
 * Shows the comments of one notice and lets the user post a new one, using the same layout and
 * Comment_Adapter as the task comment screen. The notice id and title come from the arguments "pk"
 * and "p_name", which must be set before the view is created. onCreateView wires the list and then
 * calls loaddata, which fetches the notice's comments with a GET and swaps the parsed list into
 * the adapter. addComment posts the typed text with the stored login email; on success it reloads
 * the list and adds a fresh instance of this screen on top. All requests go through the app's
 * shared Volley queue, with a spinner dialog while pending and toasts for results.
 */
package com.CyreLin.PMAce.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.User_Adapter_For_View;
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

public class Notice_Comment_Fragment extends Fragment implements User_Adapter_For_View.ContactsAdapterListener {
    private static final int PERMISSION_REQUEST_READ_CONTACTS = 100;
    private static Notice_Comment_Fragment instance;
    /**
     * Starts empty and is given to the adapter at view creation; loaddata replaces the field with
     * a new list that reaches the adapter only through notifyData.
     */
    ArrayList<Comment> comments = new ArrayList<>();
    private RecyclerView listView;
    private Comment_Adapter adapter;
    private ImageView button;
    private TextView total_value;
    private TextView title;
    private EditText comment;
    private Button add_comment;
    /**
     * Notice id from the arguments; used in the GET query, as the posted notice_id and in the
     * arguments of the added screen.
     */
    private int pk;
    /**
     * Notice name from the arguments, shown in the title and passed to the added screen.
     */
    private String t_name;

    public static synchronized Notice_Comment_Fragment getInstance() {
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.comment_fragment, container, false);
        listView = (RecyclerView) v.findViewById(R.id.listview);
        button = v.findViewById(R.id.cancel);
        title = v.findViewById(R.id.project_name);
        comment = v.findViewById(R.id.comment);
        add_comment = v.findViewById(R.id.add_comment);

        // Vertical list with dividers; the adapter is set before loading so the list is empty
        // until the first response.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(dividerItemDecoration);
        adapter = new Comment_Adapter(getActivity(), comments);
        listView.setAdapter(adapter);



        // getArguments must be non-null; a missing "pk" reads as 0 through Bundle.getInt's
        // default.
        pk = getArguments().getInt("pk");

        t_name = getArguments().getString("p_name");

        // A missing p_name shows as "Comments : null", since a null string is concatenated as the
        // text null.
        title.setText("Comments : " + t_name);

        // Called on each view creation, so returning to this screen from the back stack fetches
        // the list again.
        loaddata(pk);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this screen when it sits on top of the back stack.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addComment();

            }
        });

        return v;

    }

    private void addComment() {


        // Login email from the "Login" preferences, or an empty string if none was saved.
        SharedPreferences prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        final String user_email = prefs.getString("email", "");

        Log.d("email", user_email);

        // Stays visible until a listener dismisses it.
        final ProgressDialog progressBar_loader = new ProgressDialog(getActivity());
        progressBar_loader.setMessage("Adding comment...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        String url = "https://api.example/add_comment/";

        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // The screen was closed while the post was pending: nothing to show.
                            if (getActivity() == null) return;
                            // Parsing fails with JSONException on a non-JSON body or a missing
                            // "code", which leads to the catch toast.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());

                            // Code 0 means the post succeeded.
                            if (jsonObject.getInt("code") == (0)) {



                                // Empties the input box so the same text is not posted twice.
                                comment.setText(null);

                                // Reloads this screen's own list; it is not popped, unlike the
                                // task comment screen.
                                loaddata(pk);

                                Bundle bundle = new Bundle();
                                bundle.putInt("pk", pk);
                                bundle.putString("p_name",t_name);
                                // A fresh instance with the same pk and p_name, added on top of
                                // this one; its onCreateView loads the list again.
                                Notice_Comment_Fragment simpleFragment = new Notice_Comment_Fragment();
                                simpleFragment.setArguments(bundle);

                                // Needs R.id.notice_container in the host layout; back is then
                                // needed once more to reach this screen.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(R.id.notice_container, simpleFragment)
                                        .addToBackStack("A")
                                        .commit();


                            }

                            else if (jsonObject.getInt("code") == (-1))
                            {
                                progressBar_loader.dismiss();
                                // Code -1 brings a server message in "status", shown unchanged.
                                Toast.makeText(getActivity(), jsonObject.getString("status"),Toast.LENGTH_LONG).show();
                            }
                            else {
                                progressBar_loader.dismiss();
                                // Any other code falls back to a generic message.
                                Toast.makeText(getActivity(), "Check details", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // JSON error
                            progressBar_loader.dismiss();
                            // Covers malformed bodies and missing keys, showing the exception
                            // text.
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d("TAG", "Error: " + error.getMessage());

                        // Closed before the activity check so the spinner never outlives the
                        // request.
                        progressBar_loader.dismiss();
                        if (getActivity() == null) return;


                        // Timeout and no-connection errors show the localized network message.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout),
                                    Toast.LENGTH_LONG).show();
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        Log.d("message", String.valueOf(error));
                        // Only 400, 403, 500 and 413 show a toast; for example a 502 is only
                        // logged.
                        if (networkResponse != null && networkResponse.data != null) {
                            switch (networkResponse.statusCode) {
                                case 400:
                                    Toast.makeText(getActivity(), "Check the details 400",Toast.LENGTH_LONG).show();
                                    break;
                                case 403:
                                    Toast.makeText(getActivity(), "Check the details 403",Toast.LENGTH_LONG).show();
                                    break;
                                case 500:
                                    Toast.makeText(getActivity(), "Check the details 500",Toast.LENGTH_LONG).show();
                                    break;
                                case 413:
                                    Toast.makeText(getActivity(), "Check the details  413",Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }


                    }
                }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request carries no extra headers.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The text is read when Volley builds the body; with pk 12 the form holds task_id
                // "-1", notice_id "12" and the stored email.
                params.put("comment_msg", comment.getText().toString());
                // "-1" in task_id marks a notice comment, the mirror of the task screen's values.
                params.put("task_id", "-1");
                params.put("notice_id",String.valueOf(pk));
                params.put("user_email",user_email);

                Log.d("params", String.valueOf(params));

                return params;
            }
        };
        // Initial timeout 0 ms, one retry at most, default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue
        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }


    private void loaddata(final int pk) {

        // Spinner while the GET is pending; dismissed in both listeners.
        final ProgressDialog progressBar_loader = new ProgressDialog(getActivity());
        progressBar_loader.setMessage("Loading comments...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        SharedPreferences prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        String user_email = prefs.getString("email", "");

        Log.d("email", user_email);

        SharedPreferences prefs_new = getActivity().getSharedPreferences("Workspace", Context.MODE_PRIVATE);

        int workspace_id = prefs_new.getInt("id", 0);
        Log.d("email", String.valueOf(workspace_id));

        try {
            URLEncoder.encode(user_email, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Built anew on each load so rows from a previous fetch are not kept and repeated.
        comments = new ArrayList<Comment>();


        // With pk 12 this requests view_notice_comment/?notice_id=12.
        String url = "https://api.example/view_notice_comment/?notice_id="+pk+"";

        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            progressBar_loader.dismiss();
                            // The screen was closed while loading: nothing to show.
                            if (getActivity() == null) return;
                            Log.d("Response", String.valueOf(response.toString()));
                            // Loop through the array elements
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Get current json object
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                Comment comment = new Comment();

                                // Missing "comment_msg", "id" or "user" in any element stops the
                                // loop, so notifyData is skipped and no rows appear.
                                comment.setComment_msg(jsonObject.getString("comment_msg"));
                                comment.setId(jsonObject.getInt("id"));
                                comment.setUser_name(jsonObject.getString("user"));
                                comments.add(comment);

                            }


                            // Swaps the built list into the adapter and redraws all rows.
                            adapter.notifyData(comments);

                            // Hides the list when no comments came back; this class never shows it
                            // again.
                            if (adapter.getItemCount() == 0) {
                                listView.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            // Any exception from parsing is shown with its message.
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressBar_loader.dismiss();
                        // Once the screen is gone, the error is not shown.
                        if (getActivity() == null) return;
                        VolleyLog.d("TAG", "Error: " + error.getMessage());

                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            // Only a 400 status produces a toast; other failures show nothing.
                            switch (networkResponse.statusCode) {
                                case 400:
                                    Toast.makeText(getActivity(), "Check the details",Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }


                    }
                }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends no extra headers; without a retry policy here, Volley's default one is
                // used.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        // Add the request to the RequestQueue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Part of ContactsAdapterListener; this screen takes no action on selection.
     */
    @Override
    public void onContactSelected(int pos) {

    }
}
