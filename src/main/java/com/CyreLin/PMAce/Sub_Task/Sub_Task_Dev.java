/*
 * Screen for creating a sub task under an existing task. onCreate reads the parent task's ids and
 * time figures from the launching Intent and works out how much of the parent's estimate is still
 * unallocated. The save listener checks the name and the hours and minutes fields against that
 * remainder, and calls save_data only when a branch sets its flag. save_data posts the sub task
 * through the application's Volley queue; a zero result code opens the task view for the same task
 * and project. The back button instead returns to the project member view.
 */
package com.CyreLin.PMAce.Sub_Task;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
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
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts its layout inside the drawer provided by BaseActivity_Nav_Two, so mDrawer must be ready
 * once super.onCreate has returned.
 */
public class Sub_Task_Dev extends BaseActivity_Nav_Two {

    private EditText description,sub_name,edhr,edmin;
    private int from_id_task,project_id;
    /**
     * hour_a is the text form of hour_allocate and appears in the range error messages.
     */
    private String email,task_name,hour_a;
    TextView task;

    /**
     * hour_allocate is what remains of the parent estimate after existing sub tasks and actual
     * time are subtracted. The save checks compare it with hours*60+minutes, so those checks treat
     * it as minutes.
     */
    private float time,time_actual,time_sub,hour_allocate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.activity_sub__task, null, false);
        // DrawerLayout expects the main content as its first child, so the inflated view goes in
        // at index 0, ahead of the navigation panel.
        mDrawer.addView(contentView, 0);

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        // Falls back to an empty string when no login has been stored.
        email=pref.getString("email","");
        Log.d("email",email);


        Button save = (Button)findViewById(R.id.save);

        description=(EditText)findViewById(R.id.enter_descrip);

        sub_name=(EditText)findViewById(R.id.sub_task_name);

        task=(TextView)findViewById(R.id.task);

        edhr=(EditText)findViewById(R.id.hours_value);
        edmin=(EditText)findViewById(R.id.min_value);

        // The minutes field gets InputFilterMinMax with the range 0 to 59. Both fields start at
        // "0", so the parse calls in the save checks only see empty text if the user clears a
        // field.
        edmin.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 59)});
        edmin.setText("0");
        edhr.setText("0");

        Intent i = getIntent();

        // Any failure here, such as a missing time extra reaching Float.parseFloat, is swallowed
        // and leaves the later fields at their defaults. If it happens before hour_allocate is
        // assigned, that value stays 0 and every save attempt ends in the "more than main task"
        // toast.
        try {
            from_id_task = i.getIntExtra("from_id_task",0);
            task_name = i.getStringExtra("task_name");
            time = Float.parseFloat(i.getStringExtra("time_estimate"));
            time_actual=Float.parseFloat(i.getStringExtra("time_actual"));
            time_sub=Float.parseFloat(i.getStringExtra("total_sub"));
            project_id=i.getIntExtra("project_id",0);
            task.setText(task_name);
            Log.d("idsub",String.valueOf(from_id_task));
            Log.d("TAG", "onCreate: time actual sub"+Time_Cal.floattomin(time)+Time_Cal.floattomin(time_sub)+Time_Cal.floattomin(time_actual));
            // Remainder = estimate − (sub task total + actual time), each first converted by
            // Time_Cal.formattime. For example, converted values of 300, 120 and 60 leave 120.
            hour_allocate=Time_Cal.formattime(i.getStringExtra("time_estimate"))-(Time_Cal.formattime(i.getStringExtra("total_sub"))+Time_Cal.formattime(i.getStringExtra("time_actual")));
            Log.d("TAG", "onCreate: hoursallocate "+hour_allocate);
            // The cast drops any fractional part before the remainder is turned into display text.
            hour_a = Time_Cal.mintohour((int) hour_allocate);
            Log.d("TAG", "onCreate: hour"+hour_a);

        } catch (Exception e) {

        }


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick: "+String.valueOf(hour_allocate));
                boolean flag=false;
                // Nothing can be allocated when the remainder is zero or negative, so the user is
                // told at once and no field is checked.
                if(hour_allocate>0.0)
                {
                    if(sub_name.getText().toString().isEmpty())
                    {
                        sub_name.setError("Enter a sub task name");
                    }
                    else
                    {
                        if (edhr.getText().toString().isEmpty()) {

                            edhr.setError("Enter the estimated hours");
                            Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();

                        } else if (edmin.getText().toString().isEmpty()) {

                            edmin.setError("Enter the estimated mins");
                            Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();

                        }else if(!edhr.getText().toString().isEmpty() && Float.parseFloat(Time_Cal.addtime(edhr.getText().toString(),edmin.getText().toString()))>Time_Cal.mintohourfloat((int)hour_allocate))
                        {
                            // Runs when Time_Cal's combined hours-and-minutes value is larger than
                            // the converted remainder. Only a remainder under 59 gets a second
                            // look here; a larger remainder is rejected with an error on the hours
                            // field.
                            if(hour_allocate>0.0 && hour_allocate<59.0) {
                                // With zero hours, only the minutes count. For example, with a
                                // remainder of 45, 0 h 50 min is rejected and 0 h 30 min is
                                // accepted.
                                if (edhr.getText().toString().equals("0")) {
                                    Log.d("TAG", "onClick: problem1");
                                    if (Float.parseFloat(edmin.getText().toString()) > hour_allocate) {
                                        Log.d("TAG", "onClick: problem2");
                                        edmin.setError("Enter value from 0 to " + hour_a);
                                        Snackbar.make(view, "Enter the estimated mins", Snackbar.LENGTH_SHORT).show();
                                    } else {
                                        flag = true;
                                    }
                                } else
                                {
                                    // With a nonzero hour value, the total in minutes is compared
                                    // with the remainder, e.g. 1 h 0 min = 60 is over a remainder
                                    // of 45.
                                    if (Integer.parseInt(edhr.getText().toString()) * 60 + Integer.parseInt(edmin.getText().toString()) > hour_allocate)
                                    {
                                        Toast.makeText(Sub_Task_Dev.this, "Actual time is more than estimate time of task.", Toast.LENGTH_SHORT).show();
                                    } else
                                        {
                                        flag=true;
                                         }
                                }
                            }

                            else{
                                edhr.setError("Enter value from 0 to "+hour_a);
                                Snackbar.make(view, "Enter the estimated hours", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        else if(Integer.parseInt(edhr.getText().toString())<=0 && Integer.parseInt(edmin.getText().toString())<=0)
                        {
                            // A sub task of 0 h 0 min is rejected; this branch puts the error on
                            // the hours field.
                            if (Integer.parseInt(edhr.getText().toString()) <= 0)
                            {
                                edhr.setError("Enter value more than 0");
                            }
                            else
                            {
                                edmin.setError("Enter value more than 0");
                            }
                        }
                        else
                        {
                            // General case: total minutes against the remainder. For example, with
                            // a remainder of 90, 1 h 40 min (100) shows the toast and 1 h 20 min
                            // (80) is saved.
                            if ((Integer.parseInt(edhr.getText().toString()) * 60 + Integer.parseInt(edmin.getText().toString())) > hour_allocate)
                            {
                                Log.d("TAG", "onClick: problem5");
                                Toast.makeText(Sub_Task_Dev.this, "Actual time is more than estimate time of task.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                flag=true;
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(Sub_Task_Dev.this, "Entered time is more than main task's estimated time.", Toast.LENGTH_SHORT).show();
                }

               // Every rejection above leaves flag false, so only the accepted branches reach the
               // network call.
               if(flag)
               {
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
        // Rebuilds the project member screen, passing project_id under the key from_id_project,
        // and closes this one so it does not stay on the back stack.
        Intent i= new Intent(getApplicationContext(), Project_Member_View2.class);
        i.putExtra("from_id_project",project_id);
        startActivity(i);
        finish();
    }

    private void save_data() {
        final ProgressDialog progressBar_loader;
        // A spinner blocks the screen while the request runs; every response and error path below
        // dismisses it.
        progressBar_loader = new ProgressDialog(Sub_Task_Dev.this);
        progressBar_loader.setMessage("Creating the sub task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        com.android.volley.toolbox.StringRequest savesub = new com.android.volley.toolbox.StringRequest(Request.Method.POST, "https://tasks.example/sub_task_save1/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", obj.toString());

                            // Result code 0 means created, -1 shows the server's status text, and
                            // any other code gets a generic message.
                            if (obj.getInt("code") == 0) {

                                Toast.makeText(Sub_Task_Dev.this, "Created successfully", Toast.LENGTH_SHORT).show();
                                // Passes the same task and project ids back so the task view can
                                // show the parent task again.
                                Intent i =new Intent(getApplicationContext(),Dev_Task_View.class);
                                i.putExtra("from_id_task",from_id_task);
                                i.putExtra("project_id", project_id);
                                startActivity(i);
                                finish();
                            }
                            else if (obj.getInt("code") == -1)
                            {

                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), obj.getString("status"), Toast.LENGTH_LONG).show();
                            }

                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();

                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the failure, then dismisses the dialog before reporting anything to the
                // user.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                //hide the progress dialog
                progressBar_loader.dismiss();
                // There is no return after this toast, so the status code check below still runs
                // for the same error.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();

                }

                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message",String.valueOf(error));

                if (networkResponse != null && networkResponse.data != null) {
                    // Status codes other than these four show no message; they are only logged.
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

            //setting params
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when it builds the POST body, so the values are read from
                // the fields at send time.
                Map<String, String> params = new HashMap<>();

                //Adding parameters

                params.put("id", String.valueOf(from_id_task));
                params.put("sub_task_name", sub_name.getText().toString());
                params.put("sub_task_descrip", description.getText().toString());
                // The estimate is sent as total minutes, e.g. 2 h 15 min becomes "135".
                params.put("time_estimate",String.valueOf(Integer.parseInt(edhr.getText().toString())*60+Integer.parseInt(edmin.getText().toString())));

                Log.d("params",String.valueOf(params));
                //returning parameter
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends no extra headers.
                HashMap<String, String> headers = new HashMap<>();
                return headers;

            }
        };
        // DefaultRetryPolicy arguments: initial timeout of 0 ms, at most 1 retry, backoff
        // multiplier 1.
        savesub.setRetryPolicy(
                new DefaultRetryPolicy(
                        0,
                        1,
                        1));
        //Adding the string request to the queue
        MyApplication.getInstance().addToRequestQueue(savesub);


    }


}
