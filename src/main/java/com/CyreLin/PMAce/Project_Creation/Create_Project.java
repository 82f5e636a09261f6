/*
 * Runs the create-project screen: the user names a project, chooses a client from a server-loaded
 * dropdown (or adds a new client), then picks a .csv file that is base64-encoded and POSTed to the
 * server. A reply with code 1 stores project_id, fills the RecyclerView with the returned tasks
 * and enables the availability button. That button fetches total hours and a date and swaps the
 * entry layout for a summary layout, and save sends a GET and opens the member view. The
 * project_id field is the shared state: 0 until an upload succeeds, then sent back on re-upload
 * and used by the check, save and discard calls. Every request goes through the app's shared
 * Volley queue, and its results arrive later in listeners on the main thread.
 */
package com.CyreLin.PMAce.Project_Creation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.Time_Cal;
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
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity built on BaseActivity, whose mDrawer receives this screen's layout in onCreate and is
 * opened by the nav toggle. Its fields hold the form widgets plus state that carries over between
 * the asynchronous upload, check, save and discard requests.
 */
public class Create_Project extends BaseActivity {
    /**
     * workspace_id comes from the "Workspace" preferences (0 if none is stored) and is sent as
     * wk_id. code keeps the code from the latest upload reply.
     */
    private int id,workspace_id,code;
    /**
     * path is the absolute path of the last file chosen in the picker, or set by onActivityResult.
     * It is stored even when the picked file is rejected as not .csv. data_base64 is assigned only
     * when a read succeeds, so after a failed read it still holds the previous file's content or
     * null.
     */
    private String workspace_name,data_base64,path;
    /**
     * Names parsed from the latest client-list reply. The upload button accepts only a client name
     * found in this list, and the list is empty until the first reply arrives.
     */
    private List<String> clients = new ArrayList<>();
    /**
     * checkAvail starts disabled and gray. It is enabled only inside the task loop of a code-1
     * upload reply, so a reply with an empty task array leaves it disabled.
     */
    private Button cancel,checkAvail;
    private TextView project_text,estimated_date,estimated_time;
    /**
     * 0 until an upload reply with code 1 supplies the server's id. onBackPressed uses 0 to mean
     * nothing needs discarding.
     */
    int project_id;
    /**
     * status is the status text from the latest upload reply, shown for unrecognised codes.
     * client_name is overwritten for each parsed client, so it ends up holding the last name in
     * the list.
     */
    private String status,client_name;
    /**
     * Static, so it is shared by every instance of this activity and replaced in each onCreate.
     */
    private static Cvs_list_adpater adapter;
    /**
     * Task rows shown in the list. Upload replies append to it and never clear it, so uploading
     * again adds to the rows already shown.
     */
    ArrayList<TaskList> dataModels;
    RecyclerView listView;
    private EditText project_name,file_name;
    private AutoCompleteTextView actv;
    TaskList taskList;
    private int from_id_project;
    /**
     * constraintLayout1 is the entry form and constraintLayout2 the estimate summary. Jsonrequest
     * switches which one is visible.
     */
    private RelativeLayout constraintLayout2;
    private ConstraintLayout constraintLayout1;
    ArrayAdapter<String> client_ad,project_ad,priority_ad;
    private ArrayList<String> filePaths,docPaths;

    /**
     * Builds the screen, loads the workspace from preferences, starts the client-list request and
     * wires every button. No network call except the client list happens until the user acts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View allView = inflater.inflate(R.layout.activity_create__project,null,false);
        // Adding at index 0 puts this content first among the drawer's children, so the drawer's
        // existing children are drawn above it.
        mDrawer.addView(allView,0);
        // Missing preferences give an empty name and id 0, and that 0 is then sent as wk_id.
        SharedPreferences sharedPreferences1 = getSharedPreferences("Workspace", MODE_PRIVATE);
        workspace_name = sharedPreferences1.getString("name", "");
        workspace_id = sharedPreferences1.getInt("id",0);
        Log.d("workspace_name",workspace_name);
        Log.d("workspace_id", String.valueOf(workspace_id));

        // Kept disabled until an upload returns tasks, because the estimate call needs a
        // project_id from that reply.
        checkAvail = (Button)findViewById(R.id.check_avail);
        checkAvail.setEnabled(false);
        checkAvail.setClickable(false);
        checkAvail.setBackgroundColor(getResources().getColor(R.color.gray));

        Button upload = (Button)findViewById(R.id.upload);
        Button save = (Button)findViewById(R.id.save);

        constraintLayout1 = (ConstraintLayout)findViewById(R.id.create_view1);
        constraintLayout2 = (RelativeLayout)findViewById(R.id.create_view2);
        listView = (RecyclerView)findViewById(R.id.listview);
        dataModels= new ArrayList<>();
        adapter = new Cvs_list_adpater(this,dataModels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        // A reversed layout places item 0 at the bottom edge, so the last row appended by the
        // upload loop appears at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        listView.setLayoutManager(linearLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(true);

        project_name = (EditText)findViewById(R.id.project_name);
        file_name= (EditText)findViewById(R.id.file_name);
        // Display only: the picker writes the chosen path here and the user cannot type into it.
        file_name.setEnabled(false);
        file_name.setClickable(false);
        actv = (AutoCompleteTextView)findViewById(R.id.client);
        estimated_date = (TextView)findViewById(R.id.Date_estimate);
        estimated_time = (TextView)findViewById(R.id.extended_value);
        project_text = (TextView)findViewById(R.id.project_name_txt);
        cancel = (Button)findViewById(R.id.cancel);

        // Started right away so the dropdown and the clients list are filled by the time the user
        // taps upload. Until the reply lands, any typed client fails the membership check.
        client_autotext();

        checkAvail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // path is non-null once any file has been picked, even a rejected one. Jsonrequest
                // itself sends project_id and workspace_id, not the file.
                if (path!=null){
                    Jsonrequest();
                }
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                    // The checks run in order and the first failure wins: empty project name, then
                    // empty client, then a client name absent from clients. Only a name that
                    // exactly matches a loaded client reaches the file picker.
                    if (project_name.getText().toString().isEmpty()){
                        project_name.setError("Enter project name");
                        Snackbar.make(view,"Please enter project name",Snackbar.LENGTH_SHORT).show();
                    }
                    else if (actv.getText().toString().isEmpty()){
                        actv.setError("Select client name");
                        Snackbar.make(view,"Enter client name or select from the dropdown",Snackbar.LENGTH_SHORT).show();
                    }
                    else if(actv.getText().toString().isEmpty() && project_name.getText().toString().isEmpty()){
                        Snackbar.make(view,"Please fill the above details",Snackbar.LENGTH_SHORT).show();
                    }
                    else if (!clients.contains(actv.getText().toString())){
                        Snackbar.make(view,"Please select the value from dropdown",Snackbar.LENGTH_SHORT).show();
                        actv.setError("Select client name");

                        // Custom dialog asking whether to create the typed client. Yes posts the
                        // current text of actv as the new client name.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Create_Project.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView= inflater.inflate(R.layout.alterbox_ui,null);
                        builder.setView(dialogView);
                        TextView title_txt= (TextView)dialogView.findViewById(R.id.title_message);
                        title_txt.setMovementMethod(new ScrollingMovementMethod());
                        title_txt.setText("Client does not exist. Would you like to add new client?");
                        TextView yes=(TextView)dialogView.findViewById(R.id.yes);
                        yes.setText("Yes");
                        TextView no=(TextView)dialogView.findViewById(R.id.no);
                        no.setText("No");
                        ImageView dialog_image=(ImageView)dialogView.findViewById(R.id.alter_image);
                        dialog_image.setImageResource(R.drawable.client);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // create_client only queues its POST; its reply refreshes the
                                // client list.
                                create_client();
                                alertDialog.dismiss();
                                actv.setError(null);
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                Snackbar.make(view,"Please enter client Name",Snackbar.LENGTH_SHORT).show();
                            }
                        });

                    }
                    else {
                        // Opens the file picker. The upload POST starts only after a file ending
                        // in ".csv" is chosen.
                        create_upload(view);
                    }


            }


        });

        // Save performs no check of its own. If no upload has succeeded, project_id is still 0 and
        // that is the value sent.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Jsonrequest1();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. discard_project finishes the activity only when the
                // server replies with code 0.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Create_Project.this);
                builder.setTitle("Do you want to discard the project "+project_name.getText().toString()+"?");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        discard_project();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        // The toggle in this layout opens the inherited drawer from the left edge.
        ImageView toggle=(ImageView)findViewById(R.id.nav_toggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * POSTs the current dropdown text as client_name. The progress dialog is dismissed on every
     * path: on the reply, on a parse error and on a network error. It also reloads workspace_name
     * and workspace_id from preferences into the fields, though neither is sent here.
     */
    private void create_client() {
        final ProgressDialog progressBar_loader = new ProgressDialog(Create_Project.this);
        progressBar_loader.setMessage(("Creating New Client..."));
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // The login email is only read and logged; it is not part of this request.
        String email=getSharedPreferences("Login",MODE_PRIVATE).getString("email","");
        Log.d("email", email);
        SharedPreferences sharedPreferences = getSharedPreferences("Workspace", MODE_PRIVATE);
        workspace_name = sharedPreferences.getString("name", "");
        workspace_id = sharedPreferences.getInt("id",0);

        // Form-encoded POST whose body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://project-manager.example/create_client/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            int status = jsonObject.getInt("code");
                            // Code 0 means the client was created and reloads the dropdown; any
                            // other code only shows "Creation failed".
                            if (status == 0) {
                                progressBar_loader.dismiss();
                                actv.setError(null);
                                Toast.makeText(Create_Project.this,"Client added successfully", Toast.LENGTH_SHORT).show();
                                client_autotext();


                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Creation failed" , Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A timeout or a lost connection shows the network-timeout message. Any HTTP
                // status that came back is then examined in the switch.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message",String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    // Only 400, 403, 413 and 500 have branches; any other status falls through to
                    // the empty default.
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        default:
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends no extra headers.
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, so it sends whatever text the field holds at
                // that moment.
                params.put("client_name", actv.getText().toString());

                Log.d("params", String.valueOf(params));
                return params;
            }

        };
        // Sets a 0 ms initial timeout, at most one retry and a backoff multiplier of 1. The same
        // policy is used for the upload and discard POSTs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Configures a single-file picker rooted at the library's default directory. extensions is
     * null, so no file type is filtered out and the .csv check happens after the user chooses.
     */
    private void create_upload(final View view) {
        DialogProperties properties=new DialogProperties();
        properties.selection_mode= DialogConfigs.SINGLE_MODE;
        properties.selection_type=DialogConfigs.FILE_SELECT;
        properties.root=new File(DialogConfigs.DEFAULT_DIR);
        properties.error_dir=new File(DialogConfigs.DEFAULT_DIR);
        properties.offset=new File(DialogConfigs.DEFAULT_DIR);
        properties.extensions=null;
        FilePickerDialog dialog=new FilePickerDialog(this,properties);
        dialog.setTitle("Select a file");
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Single mode returns one path in files[0]; that path is kept even if the
                // extension check below fails.
                Log.i("path",files[0]);
                path=files[0];
                // files without an extension are treated as not csv
                int dot = path.lastIndexOf(".");
                String s= dot >= 0 ? path.substring(dot) : "";
                Log.d("TAG", "onSelectedFilePaths:"+ s);
                // The comparison is case-sensitive. For example, "/sdcard/tasks.csv" gives ".csv"
                // and uploads, while "tasks.CSV" gives ".CSV" and shows the snackbar instead.
                if (s.equals(".csv")){
                    file_name.setVisibility(View.VISIBLE);
                    file_name.setText(path);
                    upload(view);
                }
                else {
                    Snackbar.make(view,"Please select valid csv file",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * POSTs project_id so the server drops the draft. On code 0 it shows a toast and finishes the
     * activity; any other code only shows "Failed". From the cancel dialog it runs even when
     * project_id is still 0.
     */
    private void discard_project() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://project-manager.example/discard_project/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            int status = jsonObject.getInt("code");
                            if (status == 0) {

                                Toast.makeText(getApplicationContext(), "Project discarded", Toast.LENGTH_LONG).show();
                                finish();

                            } else {
                                Toast.makeText(getApplicationContext(), "Failed" , Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message",String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "check the details  413", Toast.LENGTH_LONG);
                            break;
                        default:
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a string, for example "0" before any successful upload or "12" after
                // one.
                params.put("project_id",String.valueOf(project_id));

                Log.d("params", String.valueOf(params));
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // The discard runs only once a project exists, and the request is only queued.
        // super.onBackPressed runs at once without waiting, so the reply is handled after the
        // screen has started closing.
        if (project_id!=0){
            discard_project();
        }
        super.onBackPressed();
    }

    /**
     * Takes a path from a result with request code 1 and RESULT_OK, using the "result_file_path"
     * extra. Any exception here, such as data being null, is swallowed and path keeps its old
     * value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1 && resultCode == RESULT_OK) {
                path = data.getStringExtra("result_file_path");
                Log.d("path",path);
            }
        }
        catch (Exception ex)
        {}
    }

    /**
     * Reads the whole file into an array sized by file1.length() with a single read call, then
     * encodes it with URL_SAFE, which uses '-' and '_' in place of '+' and '/'. If opening or
     * reading throws, the trace is printed and null is returned.
     */
    private String encodeFileToBase64Binary(File file1) {
        String encodedfile = null;
        try {
            FileInputStream fileInputStreamReader = new FileInputStream(file1);
            byte[] bytes = new byte[(int)file1.length()];
            fileInputStreamReader.read(bytes);
            encodedfile = Base64.encodeToString(bytes, Base64.URL_SAFE);
            Log.i("encoded_String",encodedfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedfile;
    }
    /**
     * Shows a spinner and POSTs the project form with the selected file. Reply codes: 1 stores
     * project_id and appends the returned tasks, -1 flags an existing project name, -3 flags an
     * invalid csv, and any other code shows the reply's status text.
     */
    public void upload(final View view) {
            final ProgressDialog progressBar_loader = new ProgressDialog(
                    Create_Project.this);
            progressBar_loader.setMessage(("Uploading CSV..."));
            progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar_loader.setIndeterminate(true);
            progressBar_loader.setProgress(0);
            progressBar_loader.show();
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://project-manager.example/project/upload/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        progressBar_loader.dismiss();
                        Log.d("Response", response.toString());
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        Log.d("Response", jsonObject.toString());
                        // code and status are stored in fields before branching. A reply without
                        // either key throws and ends in the catch snackbar.
                        code = jsonObject.getInt("code");
                        status = jsonObject.getString("status");
                        if (code == 1) {
                            // From here on, later uploads, the estimate check, save and discard
                            // all use this id.
                            project_id = jsonObject.getInt("project_id");
                            JSONArray jsonArray = jsonObject.getJSONArray("task");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject explrresult = jsonArray.getJSONObject(i);
                                // Each task element is an object whose first key is the task name
                                // and maps to an object with user and time. For example,
                                // {"Design":{"user":"u1","time":"3"}} gives
                                // TaskList("Design","u1","3"). Any further keys in the element are
                                // ignored.
                                String res1 = explrresult.keys().next();
                                Log.d("res1", res1);
                                Log.d("res1", explrresult.getJSONObject(res1).toString());
                                JSONObject jsonObject1 = explrresult.getJSONObject(res1);
                                taskList = new TaskList(res1, jsonObject1.getString("user"), jsonObject1.getString("time"));
                                dataModels.add(taskList);
                                Log.d("res2", dataModels.toString());
                                // These run once per task, so the button is enabled only when at
                                // least one task came back.
                                checkAvail.setEnabled(true);
                                checkAvail.setClickable(true);
                                checkAvail.setBackgroundColor(getResources().getColor(R.color.white));
                                file_name.setError(null);
                            }
                            Log.d("final", dataModels.toString());
                            // Hands the same dataModels list, now including the appended rows, to
                            // the adapter.
                            adapter.setadvs(dataModels);

                        } else if (jsonObject.getInt("code") == -1) {
                            progressBar_loader.dismiss();
                            project_name.setError("Project already exists");
                            Snackbar.make(view,"Project already exists",Snackbar.LENGTH_LONG).show();
                        } else if (jsonObject.getInt("code") == -3){
                            progressBar_loader.dismiss();
                            file_name.setError("Please upload a valid csv file");
                            Snackbar.make(view,"Please upload a valid csv file",Snackbar.LENGTH_LONG).show();
                        } else {
                            progressBar_loader.dismiss();
                            Snackbar.make(view,status,Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        progressBar_loader.dismiss();
                        Snackbar.make(view,"Error: " + e.getMessage(),Snackbar.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("TAG", "Error: " + error.getMessage());
                    progressBar_loader.dismiss();
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(getApplicationContext(),
                                getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    }
                    NetworkResponse networkResponse = error.networkResponse;
                    Log.d("message", String.valueOf(error));
                    if (networkResponse != null && networkResponse.data != null) {
                        switch (networkResponse.statusCode) {
                            case 400:
                                Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                                break;
                            case 403:
                                Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                                Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                                Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                                break;
                            case 413:
                                Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                                break;
                            case 500:
                                Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                                Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                                break;
                            default:
                        }
                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                @Override

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // user_id is the login email, or null when none is stored. client_id carries
                    // the client name typed in actv.
                    params.put("user_id", getSharedPreferences("Login",MODE_PRIVATE).getString("email",null));
                    params.put("client_id",actv.getText().toString());
                    params.put("project_name", project_name.getText().toString());
                    params.put("wk_id",String.valueOf(workspace_id));
                    // getParams runs when Volley builds the request body, so the file at path is
                    // read at send time. API 26 and above use Files.readAllBytes; older devices
                    // read through a BufferedInputStream. Both encode with Base64.DEFAULT, which
                    // wraps lines every 76 characters.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                        Path path_file = Paths.get(path);
                        byte[] data = new byte[0];
                        try {
                            data = Files.readAllBytes(path_file);
                            data_base64 = Base64.encodeToString(data, Base64.DEFAULT);
                            Log.d("file", data_base64);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        File file=null;
                        byte[] bytes=null;
                        try {
                            file= new File(path);
                            bytes = new byte[(int) file.length()];
                            try {
                                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                                // One read call into an array sized by file.length(), then the
                                // stream is closed.
                                buf.read(bytes, 0, bytes.length);
                                data_base64 = Base64.encodeToString(bytes,Base64.DEFAULT);
                                buf.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.d("file", data_base64);
                        }
                        catch (Exception ex) {}
                        }
                        // If neither branch managed to read the file, this sends the previous
                        // upload's data_base64, or null.
                        params.put("document", data_base64);

                    // "0" marks a first upload. After a code-1 reply, later uploads send the
                    // stored id instead.
                    if (project_id == 0) {
                        params.put("project_id", "0");
                    }
                    else {
                        try {
                            params.put("project_id", String.valueOf(project_id));
                        }
                        catch (Exception ex){}
                    }
                    Log.d("params", params.toString());
                    return params;
                }
            };
            // Same retry policy as the other POSTs: 0 ms initial timeout, one retry, multiplier 1.
            strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            MyApplication.getInstance().addToRequestQueue(strReq);
        }


        /**
         * Save step: a GET with the current project and workspace ids. On a reply with code 0 the
         * member view opens; this activity is not finished.
         */
        public void Jsonrequest1 () {
            final ProgressDialog progressBar_loader = new ProgressDialog(Create_Project.this);
            progressBar_loader.setMessage(("Loading..."));
            progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar_loader.setIndeterminate(true);
            progressBar_loader.setProgress(0);
            progressBar_loader.show();
            // The product_id and wk_id query parameters carry project_id and workspace_id, for
            // example 12 and 3. With no successful upload, product_id is 0.
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    "https://project-manager.example/test2/" + "?product_id=" + project_id + "&&" + "wk_id=" + workspace_id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply with code 0 shows the created message and opens Project_Member_View
                    // with project_id; any other code shows the reply's status text.
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        if (jsonObject.getInt("code") != 0) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + jsonObject.getString("status"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(Create_Project.this, "Project created successfully", Toast.LENGTH_SHORT).show();
                        progressBar_loader.dismiss();
                        Log.d("Response", response.toString());
                        Intent intent = new Intent(Create_Project.this, Project_Member_View.class);
                        intent.putExtra("from_id_project", project_id);
                        startActivity(intent);
                    } catch (Exception e) {
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("TAG", "Error: " + error.getMessage());
                    progressBar_loader.dismiss();
                    // Only an HTTP status is examined here. A timeout or lost connection just
                    // closes the dialog, with no message.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        switch (networkResponse.statusCode) {
                            case 400:
                                Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG);
                                break;
                            default:
                        }
                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

            };
            // No retry policy is set here, unlike the POSTs, so the request keeps the policy
            // Volley gives it at construction.
            MyApplication.getInstance().addToRequestQueue(strReq);
        }



    /**
     * GET for the project's estimate, using the same query parameters as the save step. A reply
     * with status 1 fills the summary and swaps the layouts. Any other status keeps the entry form
     * and shows the reply's "result" text.
     */
    public void Jsonrequest() {
        final ProgressDialog progressBar_loader = new ProgressDialog(Create_Project.this);
        progressBar_loader.setMessage(("Fetching Estimated Dates..."));
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://project-manager.example/test/" + "?product_id=" + project_id + "&&" + "wk_id=" +  workspace_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    Log.d("Response", response.toString());
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // Here the success test reads the integer "status" key, not "code" as in the
                    // other replies.
                    if (jsonObject.getInt("status") == 1) {
                        String val = jsonObject.getString("total_hours");
                        String val2 = jsonObject.getString("max_date");
                        // The summary heading copies the project name as currently typed.
                        project_text.setText(project_name.getText());
                        // estimated_date gets total_hours formatted by Time_Cal.gethrminstr, and
                        // estimated_time gets max_date unchanged.
                        estimated_date.setText(Time_Cal.gethrminstr(val));
                        estimated_time.setText(val2);
                        // INVISIBLE hides the entry form but keeps its space. The failure branch
                        // shows the form again and removes the summary with GONE.
                        constraintLayout1.setVisibility(View.INVISIBLE);
                        constraintLayout2.setVisibility(View.VISIBLE);
                    } else {
                        constraintLayout1.setVisibility(View.VISIBLE);
                        constraintLayout2.setVisibility(View.GONE);
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(), "Error: " + jsonObject.getString("result"), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // As in the save step, only the HTTP status is checked, and a timeout just closes
                // the dialog.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG);
                            break;
                        default:
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
   /**
    * Fills the client dropdown from the server list. clients is replaced with a new empty list
    * before parsing, so a malformed body leaves it empty or partial. The upload check then rejects
    * every client name missing from it. Until the first reply arrives, clients is empty.
    */
   private void client_autotext(){
       // GET with no parameters; the reply body must be a JSON array of objects with a
       // "client_name" key.
       StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://project-manager.example/client_list" ,
               new Response.Listener<String>() {
                   @Override
                   public void onResponse(String response) {
                       try {
                           Log.d("Response", response.toString());
                           clients = new ArrayList<>();
                           JSONArray jsonArray = new JSONArray(response);
                           for (int i = 0; i < jsonArray.length(); i++) {
                               JSONObject jsonObject = jsonArray.getJSONObject(i);
                               client_name = jsonObject.getString("client_name");
                               clients.add(client_name);
                           }
                           // A new adapter is built on each reply, so the dropdown always reflects
                           // the latest list. Calling this again after a client is created
                           // therefore refreshes the suggestions.
                           client_ad = new ArrayAdapter<String>(Create_Project.this, R.layout.dropdown_layout, clients);
                           client_ad.setDropDownViewResource(R.layout.dropdown_layout);
                           actv.setAdapter(client_ad);
                           // Suggestions appear once the user has typed one character.
                           actv.setThreshold(1);
                       }catch (Exception e) {
                           Toast.makeText(getApplicationContext(),
                                   "Error: " + e.getMessage(),
                                   Toast.LENGTH_LONG).show();
                       }

                   }
               }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
               VolleyLog.d("TAG", "Error: " + error.getMessage());
               NetworkResponse networkResponse = error.networkResponse;
               // Failures here only log, and only an HTTP status is examined, so clients stays as
               // it was before the request.
               if (networkResponse != null && networkResponse.data != null) {
                   switch (networkResponse.statusCode) {
                       case 400:
                           Toast.makeText(getApplicationContext(), "Check the details",Toast.LENGTH_LONG);
                           break;
                       default:
                   }
               }

           }
       }) {
           @Override
           public Map<String, String> getHeaders() throws AuthFailureError {
               // Sends no extra headers.
               Map<String, String> headers = new HashMap<String, String>();
               return headers;
           }
       };

       // Queued without waiting. Each call made from onCreate and from a successful client
       // creation replaces clients and the adapter when its reply arrives.
       MyApplication.getInstance().addToRequestQueue(stringRequest);
   }

}
