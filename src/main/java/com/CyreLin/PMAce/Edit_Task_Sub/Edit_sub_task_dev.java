/*
 * Lets a developer edit one sub-task: it loads the sub-task's name, description and estimate from
 * the server, fills the form, and posts the changes back. onCreate reads the ids from the
 * launching intent before load_data builds its GET URL from them. The load response also fills
 * hours and estimate_time_tx, which the save button and getParams read later. The hour and minute
 * fields start locked and dimmed and unlock on tap, and that dimming is what getParams checks to
 * tell whether the estimate was opened for editing. After a successful save, or on back, the
 * screen opens Dev_Task_View for the parent task.
 */
package com.CyreLin.PMAce.Edit_Task_Sub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Single_Task_View.Dev_Task_View;
import com.CyreLin.PMAce.Utils.InputFilterMinMax;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_sub_task_dev extends BaseActivity_Nav_Two{
    /**
     * Id of the sub-task being edited. It is sent as sub_id when loading and as id when saving.
     */
    private int from_id_task;
    private EditText estimate_time,sub_name,edhr,edmin,description;
    /**
     * hours starts as "0" and changes only when the load response carries an hours value.
     * estimate_time_tx keeps the loaded estimate so getParams can compare the form against it.
     */
    private String task_name,time,time_actual,hours="0",estimate_time_tx;
    /**
     * back carries the parent task id: it is task_id in the load URL and from_id_task when
     * returning to Dev_Task_View.
     */
    private int back,project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       View view1=((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .activity_edit_sub_tasl, null, false);
        // The layout is added at index 0 of the base activity's drawer, so the findViewById calls
        // below can find its views.
        mDrawer.addView(view1, 0);
        Button save=(Button)findViewById(R.id.save);
        description=(EditText)findViewById(R.id.enter_descrip);
        sub_name=(EditText)findViewById(R.id.sub_task_name);
        edhr=(EditText)findViewById(R.id.hours_value);

        edmin=(EditText)findViewById(R.id.min_value);
        // InputFilterMinMax limits minutes to 0 through 59, so the total estimate can be built as
        // hours*60+minutes without carrying over.
        edmin.setFilters(new InputFilter[]{ new InputFilterMinMax(0,59)});
        edmin.setText("0");
        edhr.setText("0");
        // Removing the key listener and dimming to half alpha locks the field. getParams also
        // reads the alpha as the sign that the field was never unlocked.
        edhr.setKeyListener(null);
        edhr.setAlpha(0.5f);
        edmin.setKeyListener(null);
        edmin.setAlpha(0.5f);
        Intent intent=getIntent();
        // Missing int extras fall back to 0, and a 0 id then goes into the load URL unchanged.
        try{
            from_id_task=intent.getIntExtra("from_id_task",0);
            time=intent.getStringExtra("time_estimate");
            time_actual=intent.getStringExtra("time_actual");
            back=intent.getIntExtra("back",0);
            project_id=intent.getIntExtra("project_id",0);
            Log.d("idsub",String.valueOf(from_id_task));
        }catch (Exception e){

        }

        // This runs after the extras are read because the request URL is built from
        // from_id_task and back.
        load_data();

        edhr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the hours field unlocks both fields together: each gets back whatever
                // key listener is kept in its tag, full alpha, and numeric input.
                edhr.setKeyListener((KeyListener) edhr.getTag());
                edhr.setAlpha(1.0f);
                edhr.setEnabled(true);
                edhr.setInputType(InputType.TYPE_CLASS_NUMBER);
                edhr.setFocusable(true);

                edmin.setKeyListener((KeyListener) edmin.getTag());
                edmin.setAlpha(1.0f);
                edmin.setEnabled(true);
                edmin.setInputType(InputType.TYPE_CLASS_NUMBER);
                edmin.setFocusable(true);

            }
        });

        edmin.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Tapping the minutes field restores full alpha only on minutes, while hours is
                // only re-enabled and made numeric. getParams treats either field at full alpha as
                // unlocked.
                edmin.setKeyListener((KeyListener) edmin.getTag());
                edmin.setAlpha(1.0f);
                edhr.setEnabled(true);
                edhr.setInputType(InputType.TYPE_CLASS_NUMBER);
                edhr.setFocusable(true);
                edmin.setKeyListener((KeyListener) edmin.getTag());
                edmin.setAlpha(1.0f);
                edmin.setEnabled(true);
                edmin.setInputType(InputType.TYPE_CLASS_NUMBER);
                edmin.setFocusable(true);
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        boolean valid=true;
                        // The checks stop at the first empty field, so only one error shows at a
                        // time. Both time fields start at "0", so they are empty only if the user
                        // clears them.
                        if (sub_name.getText().toString().isEmpty()){
                            sub_name.setError("Enter a sub task name");
                            valid=false;
                        }
                            else if(edhr.getText().toString().isEmpty()){
                            edhr.setError("Enter the estimated hours");
                            Snackbar.make(v,"Enter the estimated hours",Snackbar.LENGTH_SHORT).show();
                            valid=false;
                        }else if (edmin.getText().toString().isEmpty()){
                            edmin.setError("Enter the estimated mins");
                            Snackbar.make(v,"Enter the estimated hours",Snackbar.LENGTH_SHORT).show();
                            valid=false;
                        }
                        if (valid){
                            // hours is filled only from the load response, so saving depends on
                            // load_data having returned it; until then it is "0". A value of zero
                            // or less shows the extend message and nothing is sent.
                            if (Float.parseFloat(hours)>0){
                                save_data();
                            }else {
                                Toast.makeText(Edit_sub_task_dev.this, "Task time need to be Extended", Toast.LENGTH_SHORT).show();
                            }
                        }
                        }

        });


        ImageView navbutton=(ImageView) findViewById(R.id.nav_toggle);
        navbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);

            }
        });


    }



    private void load_data(){
        // A spinner dialog covers the form while loading, and every outcome below dismisses it.
        final ProgressDialog progressBar_loader=new ProgressDialog(this);
        progressBar_loader.setMessage("Loading sub task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Example: from_id_task 12 and back 5 give the query sub_id=12&&task_id=5.
        String url_join = "https://tasks.example/sub_detail_id/?sub_id=" + from_id_task + "&&task_id="+back;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url_join,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            Log.d("Response",response.toString());
                            progressBar_loader.dismiss();
                            JSONObject jsonObject=new JSONObject(String.valueOf(response));
                            // Task_Name, task_descrip and estimate_time are required. If any is
                            // missing, the outer catch shows the error text and the form keeps its
                            // earlier values.
                            String name=jsonObject.getString("Task_Name");
                            String descr=jsonObject.getString("task_descrip");
                            estimate_time_tx=jsonObject.getString("estimate_time");
                            // actual_logged_time is read and discarded, and a missing value is
                            // ignored.
                            try {
                                jsonObject.getString("actual_logged_time");
                            }catch (Exception e){

                            }
                             // A response without hours leaves the previous value, which is "0" on
                             // the first load and keeps the save button from sending.
                             try {
                               hours = jsonObject.getString("hours");
                             }catch (Exception e){

                             }

                            sub_name.setText(name);
                            description.setText(descr);
                            // Time_Cal splits the loaded estimate into hour and minute texts.
                            // getParams later compares the fields with the same split to detect a
                            // change.
                            edhr.setText(Time_Cal.gethr(estimate_time_tx));
                            edmin.setText(Time_Cal.getmin(estimate_time_tx));
                        }catch (Exception e){
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // Only a 400 reply gets a message. Other statuses, and failures with no response,
                // just close the dialog and log.
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(),
                                    "Check the details",
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request sends no extra headers.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished. A new Dev_Task_View is opened for
        // the parent task instead.
        Intent intent=new Intent(this,Dev_Task_View.class);
        intent.putExtra("from_id_task",back);
        intent.putExtra("project_id",project_id);
        startActivity(intent);
    }
    private void save_data()
    {
        final ProgressDialog progressBar_loader=new ProgressDialog(this);
        progressBar_loader.setMessage("Updating the details...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // The body is posted as form fields built in getParams.
        String url="https://tasks.example/sub_update1/";
        final StringRequest strReq=new StringRequest(Request.Method.POST, url,new Response.Listener<String>(){

            @Override
            public void onResponse(String response)
            {
                Log.d("TAG",response.toString());
                try{
                    progressBar_loader.dismiss();
                    JSONObject jsonObject=new JSONObject(String.valueOf(response));
                    Log.d("TAG1111",jsonObject.toString());
                    // Code 0 means success and returns to the parent task, -1 shows the server's
                    // status text, and any other code gets a generic message. A missing code
                    // throws JSONException, which the catch below handles.
                    if (jsonObject.getInt("code")==0){
                        progressBar_loader.dismiss();
                        Toast.makeText(Edit_sub_task_dev.this, "Updated successfully", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getApplicationContext(),Dev_Task_View.class);
                        intent.putExtra("from_id_task",back);
                        intent.putExtra("project_id",project_id);
                        startActivity(intent);
                    }
                    else if (jsonObject.getInt("code")==-1){
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(),
                                jsonObject.getString("status"),
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Check details",
                                Toast.LENGTH_LONG).show();
                    }

                }catch (JSONException e){
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                // Timeouts and lost connections get the network message. Replies with a body then
                // get a status-specific toast for 400, 403, 413 or 500, and other codes show
                // nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = error.networkResponse;
                Log.d("message",String.valueOf(error));
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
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
                        case 500:
                            Toast.makeText(getApplicationContext(),
                                    "Check the details 500",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(),
                                    "Check the details  413",
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams()throws AuthFailureError {
                // Total estimate in minutes: hours 2 and minutes 30 give 2*60+30 = 150. The
                // validation before save_data has already made sure neither field is empty.
                String time=String.valueOf((Integer.parseInt(edhr.getText().toString()))*60+(Integer.parseInt(edmin.getText().toString())));
                Map<String, String> params = new HashMap<>();
                params.put("id",String.valueOf(from_id_task));
                params.put("sub_task_name",sub_name.getText().toString());
                params.put("sub_task_descrip", description.getText().toString());
                // Full alpha on either field means it was unlocked. Unlocked and unchanged from
                // the loaded split sends "false", unlocked and changed sends "true", and still
                // locked sends "false".
                if (edhr.getAlpha()==1f || edmin.getAlpha()==1f){
                    if (edmin.getText().toString().equals(Time_Cal.getmin(estimate_time_tx))&& edhr.getText().toString().equals(Time_Cal.gethr(estimate_time_tx))){
                        params.put("time_not_change", String.valueOf(false));
                    }else {
                        params.put("time_not_change", String.valueOf(true));
                    }
                }else{
                    params.put("time_not_change", String.valueOf(false));
                }
                    params.put("time_estimate", String.valueOf(time));
                // This uses the same key and value as the earlier put, so the map still holds one
                // id.
                params.put("id", String.valueOf(from_id_task));
                Log.d("params",String.valueOf(params));
                return params;
            }
        };
        // The request gets an initial timeout of 0 ms with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout=0;
        RetryPolicy policy=new DefaultRetryPolicy(socketTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // The request goes on the app-wide Volley queue, and its listeners run later on the main
        // thread.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
