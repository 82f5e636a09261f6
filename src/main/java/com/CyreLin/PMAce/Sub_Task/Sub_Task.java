/*
 * Lets the user create a sub task under a parent task whose name, estimate, actual time and
 * existing sub-task total arrive as intent extras. onCreate inflates the layout into the drawer
 * from BaseActivity and derives the remaining allowance hour_allocate from those extras. It then
 * wires the save button to a validation chain that sets can_save. Only when that chain passes does
 * save_data post the form with Volley; a success code opens the task's sub-task list. Back
 * navigation returns to the project member view for project_id.
 */
package com.CyreLin.PMAce.Sub_Task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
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

public class Sub_Task extends BaseActivity {
    private EditText sub_name;
    private EditText description;
    private String email;

    TextView task;

    private int project_id;
    /**
     * Remaining time the new sub task may use; the checks compare it with hours*60+minutes, so it
     * is treated as minutes. If parsing the extras throws, it stays 0 and every save attempt ends
     * in the "more than main task's estimated time" toast.
     */
    private float hour_allocate;
    private EditText edhr;
    private EditText edmin;
    /**
     * Text form of the allowance, shown in the range error messages.
     */
    private String hour_a;
    private String task_name;
    /**
     * Parent task id: sent as the "id" parameter and handed back to the sub-task list after a
     * save.
     */
    private int from_id_task;
    private float time, time_actual, time_sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_sub__task, null, false);
        // Adds the inflated content as the first child of mDrawer, which the nav toggle later
        // opens from the left.
        mDrawer.addView(contentView, 0);

        Button sub_save = (Button) findViewById(R.id.save);
        description = (EditText) findViewById(R.id.enter_descrip);
        sub_name = (EditText) findViewById(R.id.sub_task_name);
        task = (TextView) findViewById(R.id.task);
        edhr = (EditText) findViewById(R.id.hours_value);
        edmin = (EditText) findViewById(R.id.min_value);
        // Keeps typed minutes within 0 to 59 through InputFilterMinMax.
        edmin.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        // Prefilling "0" lets the Integer.parseInt calls in the click handler read a number when
        // the user types only hours or only minutes.
        edmin.setText("0");
        edhr.setText("0");
        SharedPreferences shared = getSharedPreferences("Login", MODE_PRIVATE);
        email = (shared.getString("email", ""));
        Log.d("email", email);

        Intent intent = getIntent();
        try {
            from_id_task = (intent.getIntExtra("from_id_task", 0));
            task_name = (intent.getStringExtra("task_name"));
            // Each Float.parseFloat throws on a missing or non-numeric extra, which jumps to the
            // empty catch and skips every later assignment in this block.
            time = Float.parseFloat(intent.getStringExtra("time_estimate"));
            time_actual = Float.parseFloat(intent.getStringExtra("time_actual"));
            time_sub = Float.parseFloat(intent.getStringExtra("total_sub"));
            Log.d("TAG", "onCreate: t");
            project_id = (intent.getIntExtra("project_id", 0));
            task.setText(task_name);
            Log.d("idsub", intent.getStringExtra("time_estimate"));
            // Allowance is the estimate minus (existing sub-task total plus actual time), each
            // passed through Time_Cal.formattime. For example, results of 300, 120 and 60 leave
            // 120, so a sub task may take up to 120 minutes.
            hour_allocate = Time_Cal.formattime(intent.getStringExtra("time_estimate")) - (Time_Cal.formattime(intent.getStringExtra("total_sub")) + Time_Cal.formattime(intent.getStringExtra("time_actual")));
            Log.d("TAG", "onCreate: hoursallocate " + hour_allocate);
            // The int cast drops any fraction before the allowance is turned into text.
            hour_a = Time_Cal.mintohour((int)hour_allocate);
            Log.d("TAG", "onCreate: hour" + hour_a);
        } catch (Exception e) {

        }


        sub_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set only by the passing branches below, so save_data runs at most once per click
                // and only after validation.
                boolean can_save = false;

                if (hour_allocate > 0) {

                    // The empty checks on name, hours and minutes come first, so no later branch
                    // parses an empty field.
                    if (sub_name.getText().toString().isEmpty()) {
                        sub_name.setError("Enter a sub task name");
                    } else if (edhr.getText().toString().isEmpty()) {
                        edhr.setError("Enter the estimated hours");
                        Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();

                    } else if (edmin.getText().toString().isEmpty()) {
                        edmin.setError("Enter the estimated mins");

                        Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();

                    } else if (!edhr.getText().toString().isEmpty() && !(Float.parseFloat(Time_Cal.addtime(edhr.getText().toString(), edmin.getText().toString())) > Time_Cal.mintohourfloat((int)hour_allocate))) {

                        if(Integer.parseInt(edhr.getText().toString()) <= 0 && Integer.parseInt(edmin.getText().toString()) <= 0){
                            Log.d("TAG", "onClick: problem4");

                            if (Integer.parseInt(edhr.getText().toString()) <= 0){
                                edhr.setError("Enter value more than 0");
                            }
                            else
                            {
                                edmin.setError("Enter value more than 0");
                            }
                        }
                        else if (Integer.parseInt(edhr.getText().toString()) * 60 + Integer.parseInt(edmin.getText().toString()) > hour_allocate) {
                            Log.d("TAG", "onClick: problem5");

                            Toast.makeText(Sub_Task.this, "Entered time is more than main task's estimated time.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            can_save = true;
                        }

                    } else if (!((hour_allocate > 0) && (hour_allocate < 59))) {
                        Log.d("TAG", "onClick: problem3");
                        edhr.setError("Enter value from 0 to "+hour_a);

                        Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();

                    } else if (edhr.getText().toString().equals("0")) {
                        Log.d("TAG", "onClick: problem1");

                        if(Float.parseFloat(edmin.getText().toString())>hour_allocate){
                            Log.d("TAG", "onClick: problem2");

                            edmin.setError("Enter value from 0 to " +hour_a);

                            Snackbar.make(view, "Enter the estimated mins", Snackbar.LENGTH_SHORT).show();
                        } else {
                            can_save = true;
                        }

                    } else if (Integer.parseInt(edhr.getText().toString())*60+Integer.parseInt(edmin.getText().toString()) > hour_allocate) {
                        Toast.makeText(Sub_Task.this, "Entered time is more than main task's estimated time.", Toast.LENGTH_SHORT).show();
                    } else {
                        can_save = true;
                    }
                } else {
                    // A zero or negative allowance means the parent task has no time left, so
                    // nothing can be saved.
                    Toast.makeText(Sub_Task.this, "Entered time is more than main task's estimated time.", Toast.LENGTH_SHORT).show();
                }
                if (can_save) {
                    save_data();
                }
            }
        });
        ImageView nav_toggle = (ImageView) findViewById(R.id.nav_toggle);
        nav_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it reopens the project member view with this
        // project's id and closes this screen.
        Intent intent = new Intent(getApplicationContext(), Project_Member_View.class);
        intent.putExtra("from_id_project", project_id);
        startActivity(intent);
        finish();
    }

    private void save_data() {
        // The spinner is shown before the request and dismissed on every response and error path
        // below.
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Creating the sub task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        final StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/sub_task_save1/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("TAG", response.toString());

                        try {
                            // Dismissed before parsing, so a malformed response still closes the
                            // spinner before the JSONException toast.
                            progressBar_loader.dismiss();
                            JSONObject result = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", result.toString());

                            // Code 0 means created, -1 shows the server's "status" text, and any
                            // other code shows a generic prompt.
                            if (result.getInt("code") == 0) {
                                Toast.makeText(Sub_Task.this, "Created successfully", Toast.LENGTH_SHORT).show();

                                // Passing the task and project ids lets the list screen show this
                                // parent task's sub tasks.
                                Intent intent = new Intent(getApplicationContext(), Task_view_List_Sub.class);
                                intent.putExtra("from_id_task", from_id_task);
                                intent.putExtra("project_id",project_id);
                                startActivity(intent);
                                finish();


                            } else if (result.getInt("code") == -1) {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), result.getString("status"), Toast.LENGTH_LONG).show();
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();

                        // Timeouts and lost connections get the network message; these errors
                        // usually carry no response body, so no status toast follows.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                        }

                        NetworkResponse errorRes = error.networkResponse;
                        Log.d("message", String.valueOf(error));

                        // Status toasts appear only when a response with a body exists; codes
                        // other than 400, 403, 500 and 413 stay silent.
                        if (errorRes != null && errorRes.data != null) {
                            switch (errorRes.statusCode) {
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
                                default:
                                    break;
                            }

                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The form is read when Volley builds the body, after validation has passed.
                params.put("id", String.valueOf(from_id_task));
                params.put("sub_task_name", sub_name.getText().toString());
                params.put("sub_task_descrip", description.getText().toString());
                // The estimate is sent as total minutes: 2 h 15 min becomes "135".
                params.put("time_estimate", String.valueOf(Integer.parseInt(edhr.getText().toString())*60+Integer.parseInt(edmin.getText().toString())));

                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        // DefaultRetryPolicy arguments: initial timeout 0 ms, one retry, backoff multiplier 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        // Queued on the shared request queue held by the MyApplication singleton; the callbacks
        // above run when it completes.
        MyApplication.getInstance().addToRequestQueue(postRequest);

    }

}
