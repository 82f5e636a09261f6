/*
 * Screen for editing one sub-task. onCreate reads the sub-task id, parent task id and project id
 * from the launching intent and calls load_data, which fetches the sub-task over Volley and fills
 * the name, description, hour and minute fields. The hour and minute fields start locked and
 * dimmed until tapped, and the alpha they are left at is read later by getParams to decide whether
 * the estimate was unlocked. Save validates the form and calls save_data only when the loaded
 * hours value is above zero; save_data posts the fields with the estimate converted to minutes. A
 * successful save and the back button both open the sub-task list for the same task and project.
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

import com.CyreLin.PMAce.Admin_DashBoard.task_sub_task.Task_view_List_Sub;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.InputFilterMinMax;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_sub_tasl extends BaseActivity {
private String scactual,task_name;
    private EditText edmin,edhr;
    /**
     * from_id_task identifies the sub-task being edited and is sent as sub_id and id; back is the
     * parent task id, sent as task_id and handed back to the list screen under the key
     * from_id_task. All three are 0 when the intent lacks them.
     */
    private int from_id_task,back,project_id;
    private EditText description,sub_name;
    /**
     * estimate_time_tx keeps the server's raw estimate so getParams can compare the edited fields
     * against it; hours holds the server's remaining hours as text and gates saving.
     */
    private String stime,estimate_time_tx,actual_time_f,time,time_actual,hours="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_edit_sub_tasl, null, false);
        // The screen's layout is added at index 0 of mDrawer, the drawer container inherited from
        // BaseActivity.
        mDrawer.addView(view, 0);

        Button save = (Button) findViewById(R.id.save);
        description = (EditText) findViewById(R.id.enter_descrip);
        sub_name = (EditText) findViewById(R.id.sub_task_name);
        edhr = (EditText) findViewById(R.id.hours_value);
        edmin = (EditText) findViewById(R.id.min_value);
        // The minute field gets a filter built with bounds 0 and 59; the hour field gets no
        // filter.
        edmin.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        edmin.setText("0");
        edhr.setText("0");
        // Removing the key listener stops typing and the 0.5 alpha marks the field as locked; both
        // fields stay this way until one of them is tapped, and getParams later reads the alpha as
        // the unlocked flag.
        edhr.setKeyListener(null);
        edhr.setAlpha((float) 0.5);
        edmin.setKeyListener(null);
        edmin.setAlpha((float) 0.5);
        Intent i = getIntent();
        // A missing extra yields the default 0 from getIntExtra rather than an exception.
        try {
            from_id_task=i.getIntExtra("from_id_task",0);
            back=i.getIntExtra("back",0);
            project_id=i.getIntExtra("project_id",0);

            Log.d("idsub", String.valueOf(from_id_task));
        } catch (Exception e) {

        }

        // Loading starts before the listeners are set; the server's answer overwrites the "0"
        // placeholders in the time fields once it arrives.
        load_data();

        edhr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping hours unlocks both time fields: each key listener is restored from the
                // view's tag, alpha returns to 1 and input is switched to numbers.
                edhr.setKeyListener((KeyListener) edhr.getTag());
                edhr.setAlpha((float) 1);
                edhr.setEnabled(true);
                edhr.setInputType(InputType.TYPE_CLASS_NUMBER);
                edhr.setFocusable(true);

                edmin.setKeyListener((KeyListener) edmin.getTag());
                edmin.setAlpha((float) 1);
                edmin.setEnabled(true);
                edmin.setInputType(InputType.TYPE_CLASS_NUMBER);
                edmin.setFocusable(true);
            }
        });

        edmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping minutes restores the minute field's key listener and full alpha and
                // enables numeric input on both fields; because getParams checks either field's
                // alpha, this alone marks the estimate as unlocked.
                edmin.setKeyListener((KeyListener) edmin.getTag());
                edmin.setAlpha((float) 1);
                edhr.setEnabled(true);
                edhr.setInputType(InputType.TYPE_CLASS_NUMBER);
                edhr.setFocusable(true);

                edmin.setKeyListener((KeyListener) edmin.getTag());
                edmin.setAlpha((float) 1);
                edmin.setEnabled(true);
                edmin.setInputType(InputType.TYPE_CLASS_NUMBER);
                edmin.setFocusable(true);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View v) {
                // Checks run in order and stop at the first empty field: name, then hours, then
                // minutes; any failure leaves status false and no request is sent.
                boolean status =true;
                if(sub_name.getText().toString().isEmpty()){
                    sub_name.setError("Enter a sub task name");
                    status = false;
                }else if(edhr.getText().toString().isEmpty()){
                    edhr.setError("Enter the estimated hours");
                    status = false;
                    Snackbar.make(v, "Select enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                }else if((edmin.getText().toString()).isEmpty()) {
                    edmin.setError("Enter the estimated mins");
                    status = false;
                    Snackbar.make(v, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();

                }if(status){
                    // "hours" comes from the load response, not from the form, so saving is
                    // allowed only when the server reports more than zero hours left on the task;
                    // until it answers, hours is "0".
                    if(Float.parseFloat(hours)>0){
                        save_data();
                    }else {
                        Toast.makeText(Edit_sub_tasl.this, "Task time need to be extended", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
        // The toggle image opens the navigation drawer from the left edge.
        ImageView img_set = (ImageView) findViewById(R.id.nav_toggle);
        img_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }


    /**
     * Fetches the sub-task by its id and parent task id and fills the form; a spinner dialog stays
     * up until one of the listeners dismisses it.
     */
    private void load_data() {
        final ProgressDialog  progressBar_loader = new ProgressDialog(Edit_sub_tasl.this);
        progressBar_loader.setMessage("Loading the sub task detail...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();


        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/sub_detail_id/?sub_id="+from_id_task+ "&&task_id="+back,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.d("Response", response.toString());
                            progressBar_loader.dismiss();

                            JSONObject js = new JSONObject(String.valueOf(response));
                            // These three keys are required: if any is missing getString throws,
                            // the catch below shows the error text and the form keeps its current
                            // values.
                            String sub_task_name = js.getString("Task_Name");
                            String description_=js.getString("task_descrip");
                            estimate_time_tx=js.getString("estimate_time");
                            // Actual time and remaining hours are optional and stay null and "0"
                            // when the response lacks them.
                            try {
                                actual_time_f=js.getString("actual_logged_time");

                            }catch (Exception e){

                            }
                            try {
                                 hours = js.getString("hours");
                            }catch (Exception e){

                            }
                            sub_name.setText(sub_task_name);
                            description.setText(description_);
                            // Both time fields come from the one estimate string, split into hour
                            // and minute parts by Time_Cal; getParams compares the fields against
                            // the same split to see if the estimate changed.
                            edhr.setText(Time_Cal.gethr(estimate_time_tx));
                            edmin.setText(Time_Cal.getmin(estimate_time_tx));


                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // Only a 400 answer with a body is reported to the user; other failures just close
                // the dialog.
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added to the request.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(Edit_sub_tasl.this,Task_view_List_Sub.class);
        in.putExtra("from_id_task",back);
        in.putExtra("project_id",project_id);
        startActivity(in);

    }

    /**
     * Posts the edited sub-task. Volley calls getParams below when it builds the request body, so
     * the field values are read at send time, not when save_data is called.
     */
    private void save_data() {
        final ProgressDialog  progressBar_loader = new ProgressDialog(Edit_sub_tasl.this);
        progressBar_loader.setMessage("Updating details...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/sub_update1/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));

                            Log.d("TAG1111", jsonObject.toString());
                            // A code of 0 means success and opens the sub-task list, -1 shows the
                            // server's status text, and any other code gives a generic message.
                            if (jsonObject.getInt("code") == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(Edit_sub_tasl.this,
                                        "Updated successfully"
                                        , Toast.LENGTH_SHORT).show();
                                Intent in = new Intent(getApplicationContext(),Task_view_List_Sub.class);
                                in.putExtra("from_id_task",back);
                                in.putExtra("project_id",project_id);
                                startActivity(in);
                            } else if (jsonObject.getInt("code") == -1) {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(),jsonObject.getString("status"), Toast.LENGTH_LONG).show();
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(),"check Details", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                // Timeout and no-connection errors get the network message; a response body with
                // status 400, 403, 413 or 500 adds a message naming that code, and other codes
                // show nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = error.networkResponse;
                Log.d("message",String.valueOf(error));
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String hr = edhr.getText().toString();
                String min = (edmin.getText().toString());
                // Hours and minutes are combined into total minutes: for example 2 hours and 30
                // minutes give 2*60+30 = 150.
                int hh = Integer.parseInt(hr);
                int hh_in_min = hh *60;
                int min_ = Integer.parseInt(min);
                // estimated time in minutes
                String time_estimate = String.valueOf((hh_in_min+min_));

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_task));
                params.put("sub_task_name", sub_name.getText().toString());
                params.put("sub_task_descrip", description.getText().toString());
                // time_not_change is "true" only when at least one time field was unlocked (alpha
                // exactly 1) and the hour or minute text differs from the loaded estimate; an
                // unlocked but unchanged estimate, or one never unlocked, sends "false".
                if (edhr.getAlpha()==1 ||  edmin.getAlpha() == 1) {
                    if (edmin.getText().toString().equals(Time_Cal.getmin(estimate_time_tx)) && edhr.getText().toString().equals( Time_Cal.gethr(estimate_time_tx))){
                        params.put("time_not_change",String.valueOf(false));
                    }
                    else {
                        params.put("time_not_change",String.valueOf(true));
                    }
                }else {
                    params.put("time_not_change",String.valueOf(false));
                }
                // The minute total is sent whether or not the estimate fields were touched.
                params.put("time_estimate",time_estimate );
                params.put("id", String.valueOf(from_id_task));
                Log.d("params", String.valueOf(params));
                return params;
            }

        };

        // The policy has a zero initial timeout, one retry and a backoff multiplier of 1.0; on the
        // retry the timeout grows by 0 * 1.0, so it stays 0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
