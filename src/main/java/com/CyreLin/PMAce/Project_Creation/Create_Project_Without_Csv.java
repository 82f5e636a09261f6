/*
 * Creates a project in the workspace saved in preferences, and only accepts a client name that
 * exactly matches one in a list fetched from the server. onCreate inflates the screen into the
 * navigation drawer, wires the create button and starts the client list fetch. The button checks
 * the typed client against clients and then calls create(), marks the empty fields, or offers
 * through a dialog to add the client. create_client posts the new name and, on success, calls
 * client_autotext again so the next click can find the name. All three requests go through the
 * shared queue from MyApplication, and their replies update the same fields and views.
 */
package com.CyreLin.PMAce.Project_Creation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a project without a CSV file; its requests and its checks share the fields
 * below.
 */
public class Create_Project_Without_Csv extends BaseActivity {
    private EditText project_name;
    /**
     * Used only as a temporary while the client list is parsed; it holds the last name read.
     */
    private String client_name;
    private AutoCompleteTextView actv;
    /**
     * Null until the first successful fetch. Each reload replaces it with a new list.
     */
    private List<String> clients;
    ArrayAdapter<String> client_ad;

    /**
     * Read again from the "Workspace" preferences each time create() or create_client() runs, so
     * the id sent is the one stored at that moment; it is 0 when nothing is stored.
     */
    private int workspace_id;
    private String workspace_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_create_project_without_csv, null, false);
        // Inserted at index 0, so the screen sits before any children BaseActivity has already put
        // in mDrawer.
        mDrawer.addView(contentView, 0);
        SharedPreferences sharedPreferences = getSharedPreferences("Workspace", android.content.Context.MODE_PRIVATE);
        workspace_name = sharedPreferences.getString("name","");
        workspace_id = sharedPreferences.getInt("id",0);
        Button create;
        ConstraintLayout constraintLayout;
        create=(Button)findViewById(R.id.save);
        constraintLayout=(ConstraintLayout)findViewById(R.id.create_view1);
        project_name=(EditText)findViewById(R.id.project_name);
        actv =(AutoCompleteTextView)findViewById(R.id.client);
        Button create_project=(Button)findViewById(R.id.create_project);
        // Decides between creating the project, asking for input and offering to add a new client,
        // based on the current text and the loaded list.
        create_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clients stays null until the client list has been loaded
                if(clients != null && clients.contains(actv.getText().toString()))
                {
                    // Reached only when the client text is an exact, case-sensitive entry of
                    // clients: with ["Acme"], "Acme" gets here and "acme" does not.
                    if(project_name.getText().toString().isEmpty())
                        project_name.setError("Please enter project name");
                    else
                        create();
                }
                else
                {
                    // An empty client field gets an error and a toast, and the project field is
                    // checked too, so both errors can show at once.
                    if(actv.getText().toString().isEmpty())
                    {
                        actv.setError("Please enter client name");
                        Toast.makeText(Create_Project_Without_Csv.this,"Enter client name or select from the dropdown",Toast.LENGTH_SHORT).show();
                        if(project_name.getText().toString().isEmpty())
                            project_name.setError("Please enter project name");
                    }
                    else
                    {
                        // Non-empty text that is not in the list, including any text typed before
                        // the list has loaded, leads to an offer to add it as a new client.
                        actv.setError("Select client name");
                        Snackbar.make(view, "Enter client name or select from the dropdown", Snackbar.LENGTH_SHORT).show();

                        // Custom layout for the confirm dialog; its Yes and No labels are plain
                        // TextViews with their own click handlers, not dialog buttons.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Create_Project_Without_Csv.this);
                        final LayoutInflater inflater1 = getLayoutInflater();
                        View dialogview = inflater1.inflate(R.layout.alterbox_ui, null);
                        builder.setView(dialogview);
                        TextView title = (TextView)dialogview.findViewById(R.id.title_message);
                        title.setMovementMethod(new ScrollingMovementMethod());
                        title.setText("Client does not exist. Would you like to add new client?");

                        TextView yes = (TextView)dialogview.findViewById(R.id.yes);
                        yes.setText("Yes");

                        TextView no = (TextView)dialogview.findViewById(R.id.no);
                        no.setText("No");

                        ImageView imageView = (ImageView)dialogview.findViewById(R.id.alter_image) ;
                        imageView.setImageResource(R.drawable.client);

                        // The listeners are attached after show(); this works because they sit on
                        // views inside the dialog layout.
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // create_client returns at once; the dialog closes while its
                                // request is in flight, and its reply reloads the client list.
                                create_client();
                                alertDialog.dismiss();
                                actv.setError(null);
                            }
                        });

                        // No only closes the dialog. The typed text stays, so the next click asks
                        // again.
                        no.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                Snackbar.make(view, "Please enter client Name", Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        // Loads the names used both for suggestions and for the exact-match check above. Until
        // this succeeds, clients is null and every click takes the unknown-client path.
        client_autotext();
        // Opens the side drawer that BaseActivity provides from the left edge.
        ImageView navView = (ImageView)findViewById(R.id.nav_toggle);// nav view in  layout
        navView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }
    /**
     * Fetches the client names with a GET, then fills both clients and the field's suggestion
     * adapter. It is called from onCreate and again after a client is added.
     */
    private void client_autotext() {
        // Clears any earlier "Select client name" error before the list is refreshed.
        actv.setError(null);
        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.GET,
                "https://pmace.example/client_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        try {
                            Log.d("Response", responseString.toString());
                            // A fresh list replaces the old one before parsing. If the body is not
                            // a JSON array or an entry lacks "client_name", clients keeps only what
                            // was parsed so far (possibly nothing), while the field keeps its
                            // previous adapter.
                            clients = new ArrayList<>();
                            // Expects a bare JSON array of objects, each carrying a "client_name"
                            // string.
                            JSONArray jsonArray = new JSONArray(responseString);
                            for(int i = 0; i < jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                client_name=jsonObject.getString("client_name");
                                clients.add(client_name);
                            }
                            client_ad = new ArrayAdapter<String>(Create_Project_Without_Csv.this,
                                    R.layout.dropdown_layout,clients);
                            client_ad.setDropDownViewResource(R.layout.dropdown_layout);
                            actv.setAdapter(client_ad);
                            // Suggestions appear after one typed character.
                            actv.setThreshold(1);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged. Only a 400 that carries a body gets a toast, so a timeout
                // or a lost connection fails silently here.
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                NetworkResponse response = error.networkResponse;

                if(response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {
            // No extra headers are added to the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };

        // Sent through the app-wide queue, so the reply arrives later on the main thread and
        // onCreate does not wait for it.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the workspace id, project name, client name and stored email. It reacts to the "code"
     * in the JSON reply: 0 means created, -1 means the name is taken, anything else means failure.
     */
    private void create() {
        // The spinner is dismissed on every branch of both listeners below, so each outcome closes
        // it.
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Creating project...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        SharedPreferences sp=getSharedPreferences("Login", android.content.Context.MODE_PRIVATE);
        // The email saved under "Login" is sent with the project; a missing value falls back to
        // the default given here.
        final String value=sp.getString("email", "");
        Log.d("email",value);

        SharedPreferences sharedPreferences = getSharedPreferences("Workspace", android.content.Context.MODE_PRIVATE);
        workspace_name = sharedPreferences.getString("name","");
        workspace_id = sharedPreferences.getInt("id",0);

        StringRequest strRequest = new StringRequest(Request.Method.POST,"https://pmace.example/create_project_without_csv/",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            // A body that is not a JSON object, or that lacks an integer "code",
                            // throws JSONException and ends in the catch below.
                            JSONObject info = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",info.toString());
                            if(info.getInt("code")==0){
                                progressBar_loader.dismiss();
                                Toast.makeText(Create_Project_Without_Csv.this, "Project created successfully", Toast.LENGTH_SHORT).show();
                                // On success the admin dashboard is started; this method does not
                                // call finish(), so the current screen stays in the back stack.
                                Intent intent = new Intent(getApplicationContext(),Admin_Main_View.class);
                                startActivity(intent);
                            }else if(info.getInt("code")==-1) {
                                progressBar_loader.dismiss();
                                // Code -1 puts the error on the project name field, so the user
                                // can change the name and press create again.
                                project_name.setError("Project already exists");
                                Toast.makeText(getApplicationContext(), "Project already exists", Toast.LENGTH_LONG).show();
                            }
                            else{
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Creation failed", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                // Timeouts and lost connections get the network error message from resources, and
                // no status code is checked for them.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));

                // Status handling needs an actual HTTP response with a body; errors with neither
                // response nor body stop here after logging.
                if(response != null && response.data != null) {
                    switch (response.statusCode) {
                        // For a 400 reply, the "Check the details 400" toast is shown and the
                        // switch stops.
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                    }
                }
            }
        }) {
            // Adds no headers; the parameters below go in the POST body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("wk_id",String.valueOf(workspace_id));
                params.put("project_name",project_name.getText().toString());
                params.put("client_name",actv.getText().toString());
                params.put("email",value);
                Log.d("params",String.valueOf(params));
                return params;
            }
        };

        // Per Volley's constructor order: an initial timeout of 0 ms, one retry, and a backoff
        // multiplier of 1.0.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(0,1,1.0f));
        MyApplication.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Posts only the client name. On success it clears the field error and reloads the name list.
     */
    private void create_client() {
        // Shows a spinner while the new client is posted; every path below dismisses it.
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Creating New Client...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        SharedPreferences sp=getSharedPreferences("Login", android.content.Context.MODE_PRIVATE);
        final String value=sp.getString("email", "");
        Log.d("email",value);

        SharedPreferences sharedPreferences = getSharedPreferences("Workspace", android.content.Context.MODE_PRIVATE);
        workspace_name = sharedPreferences.getString("name","");
        workspace_id = sharedPreferences.getInt("id",0);

        // POSTs the typed client name, read from the field when Volley builds the body.
        StringRequest strRequest = new StringRequest(Request.Method.POST,"https://pmace.example/create_client/",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            JSONObject info = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",info.toString());
                            // Code 0 means the client was added. Any other code, or a body without
                            // one, is treated as a failure.
                            if(info.getInt("code")==0){
                                progressBar_loader.dismiss();
                                actv.setError(null);
                                Toast.makeText(Create_Project_Without_Csv.this, "Client added successfully", Toast.LENGTH_SHORT).show();
                                // Reloads the names so the new client is in clients and the next
                                // press of the create button can go straight to create().
                                client_autotext();
                            }else{
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Creation failed", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                // Network failures are handled the same way as in create(): timeouts and lost
                // connections get the resource message, and then the status code is checked.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));

                if(response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_name",actv.getText().toString());
                Log.d("params",String.valueOf(params));
                return params;
            }
        };

        // Same retry settings as the project request: a 0 ms initial timeout, one retry and a
        // backoff of 1.0.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(0,1,1.0f));
        MyApplication.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Passes the back press to the parent class unchanged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
