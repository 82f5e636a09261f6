/*
 * Renders sub-task rows in a list and lets the user open, edit, time or delete each one. For each
 * position, getView inflates a new row and fills in the name plus the logged and estimated times
 * formatted by Time_Cal.gethrminstr. It then sets button visibility from the logged time, the
 * completed flag and whether the row's user matches the email saved in the "Login" preferences.
 * Clicks start other activities carrying the row's id, its parent id and its project id. Delete
 * asks for confirmation, then delete_sub posts the id through the app-wide Volley queue and
 * reopens the sub-task list when the server replies with code 0.
 */
package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Edit_Task_Sub.Edit_sub_tasl;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdpater_Sub_List extends ArrayAdapter<TaskList>   {

    private int lastPosition = -1;
    private ArrayList<TaskList> dataSet;
    Context mContext;

    private static class ViewHolder {
        TextView task_name;
        TextView user;
        TextView time_logged;
        TextView time;
        TextView com;
        ImageView sub_time_start;
        ImageView edit;
        ImageView delete;
    }

    public CustomAdpater_Sub_List(ArrayList<TaskList> data, Context context) {
        // The base adapter holds the same list as dataSet, so getItem and getCount read it.
        // getView inflates its own row layout instead of the one given here.
        super(context, R.layout.row_list, data);
        this.dataSet = data;
        this.mContext=context;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final TaskList dataModel = getItem(position);
        // a fresh row view is inflated for every call
        final ViewHolder viewHolder = new ViewHolder();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The passed-in convertView is replaced rather than reused, so every visibility rule below
        // starts from the layout defaults and only the changes need setting.
        convertView = inflater.inflate(R.layout.row_list_sub_list, parent, false);
        viewHolder.task_name = (TextView) convertView.findViewById(R.id.task_name);
        viewHolder.user=(TextView)convertView.findViewById(R.id.user);
        viewHolder.time=(TextView)convertView.findViewById(R.id.time);
        viewHolder.edit = (ImageView)convertView.findViewById(R.id.edit);
        viewHolder.delete = (ImageView)convertView.findViewById(R.id.delete);
        viewHolder.com=(TextView)convertView.findViewById(R.id.com);
        viewHolder.sub_time_start=(ImageView) convertView.findViewById(R.id.start_sub);
        viewHolder.time_logged=(TextView)convertView.findViewById(R.id.logged_time);

        viewHolder.task_name.setText(dataModel.getMain_task());
        viewHolder.time_logged.setText(Time_Cal.gethrminstr(dataModel.getActual_log_time()));
        viewHolder.time.setText(Time_Cal.gethrminstr(dataModel.getTime()));

         String user= dataModel.getUser();
        // Email of the logged-in user, or an empty string when none was saved. It is compared with
        // the row's user below.
        String email = mContext.getSharedPreferences("Login",  Context.MODE_PRIVATE).getString("email","");
        Log.d("email",email);
        Log.d("userstr",user);

         // Delete shows only while the logged time equals the string "0.00" under Objects.equals.
         // Any other value, null included, hides it, so a sub-task with time on it cannot be
         // removed from this row.
         if (!Objects.equals(dataModel.getActual_log_time(), "0.00")){
             viewHolder.delete.setVisibility(View.INVISIBLE);
         }
         else{
             viewHolder.delete.setVisibility(View.VISIBLE);
         }

         // A completed sub-task hides edit, timer and delete and shows the completion label. This
         // runs after the delete check, so completion hides delete even when the logged time is
         // "0.00".
         if (dataModel.getCompleted()==1){
             viewHolder.edit.setVisibility(View.INVISIBLE);
             viewHolder.sub_time_start.setVisibility(View.INVISIBLE);
             viewHolder.com.setVisibility(View.VISIBLE);
             viewHolder.delete.setVisibility(View.INVISIBLE);
         }


         // Only the user the row belongs to sees the timer button. A row with a null user never
         // matches, not even an empty email.
         if (!Objects.equals(email,user)){
                viewHolder.sub_time_start.setVisibility(View.INVISIBLE);
         }

        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row id, its estimate and logged time, the sub_time pair from
                // getSub_time and getSub_actual_log_time, the parent id under "back" and the
                // project id.
                Intent intent = new Intent(mContext, Edit_sub_tasl.class);
                Log.i("getid_task", String.valueOf(dataModel.getId()));
                intent.putExtra("from_id_task", dataModel.getId());
                intent.putExtra("time_estimate",dataModel.getTime());
                intent.putExtra("time_actual",dataModel.getActual_log_time());
                intent.putExtra("stime",dataModel.getSub_time());
                intent.putExtra("sctime",dataModel.getSub_actual_log_time());
                intent.putExtra("back",dataModel.getFromid());
                intent.putExtra("project_id",dataModel.getProject());
                mContext.startActivity(intent);
            }
        });

        viewHolder.sub_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the time recorder with the estimate and logged time already on the row,
                // along with its name, id, parent id and project id.
                Intent intent = new Intent(mContext, Sub_Time_Record_Activity_Admin.class);
                intent.putExtra("time",dataModel.getTime());
                intent.putExtra("from_id_task",dataModel.getId());
                intent.putExtra("task_name",dataModel.getMain_task());
                intent.putExtra("actual_time",dataModel.getActual_log_time());
                intent.putExtra("back",dataModel.getFromid());
                intent.putExtra("project_id",dataModel.getProject());

                mContext.startActivity(intent);
            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row outside its buttons opens the sub-task detail screen for this
                // id.
                Intent intent = new Intent(mContext, Sub_Task_Admin_View.class);
                Log.i("getid_task", String.valueOf(dataModel.getId()));
                intent.putExtra("from_id_task", dataModel.getId());
                intent.putExtra("time",dataModel.getTime());
                intent.putExtra("back",dataModel.getFromid());
                intent.putExtra("project_id",dataModel.getProject());

                mContext.startActivity(intent);

            }
        });

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder useralter = new AlertDialog.Builder(mContext);
                LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View useralterview = factory.inflate(R.layout.alterbox_ui, null);
                useralter.setView(useralterview);

                TextView mess = useralterview.findViewById(R.id.title_message);
                mess.setMovementMethod(new ScrollingMovementMethod());
                // The prompt takes the name from the row's TextView, which getView filled from
                // getMain_task.
                mess.setText("Do you want to delete the Task: " + viewHolder.task_name.getText().toString() + "?");

                TextView yes = (TextView) useralterview.findViewById(R.id.yes);
                yes.setText("Delete");
                TextView cancel = (TextView) useralterview.findViewById(R.id.no);
                cancel.setText("No");
                ImageView logo = (ImageView)useralterview.findViewById(R.id.alter_image);
                logo.setImageResource(R.drawable.waste);
                final AlertDialog dialog2 = useralter.create();
                dialog2.show();

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes at once while the request runs in the background. Its
                        // outcome is reported later by delete_sub's callbacks.
                        delete_sub(dataModel.getId(),dataModel.getFromid(),dataModel.getProject());

                        dialog2.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
            }
        });


        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Posts a delete for sub-task id and shows a spinner until the server answers. fromid and
     * project are not sent; on success they are used only to start Task_view_List_Sub again for
     * the same parent and project.
     */
    private void delete_sub(final int id, final int fromid,final int project) {


                final ProgressDialog progressBar_loader = new ProgressDialog(mContext);
                progressBar_loader.setMessage("Deleting sub task...");
                progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar_loader.setIndeterminate(true);
                progressBar_loader.setProgress(0);
                progressBar_loader.show();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://pmace.example/sub_task_delete/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                           // The spinner is dismissed before parsing, so it closes even when the
                           // body is not valid JSON. The dismiss calls further down then have
                           // nothing left to close.
                           progressBar_loader.dismiss();
                            JSONObject jObj = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jObj.toString());
                            // The server reports its result in "code": 0 means deleted, and any
                            // other number shows "Check Details". A missing key or a non-JSON body
                            // throws JSONException, which the catch below turns into an error
                            // toast.
                            int code = jObj.getInt("code");
                            if (code == 0) {
                                Toast.makeText(mContext, "Deleted successfully", Toast.LENGTH_SHORT).show();

                                progressBar_loader.dismiss();

                                // A new list activity is started with the parent id and project id
                                // so the deleted row no longer appears. This adapter's own list is
                                // not changed.
                                Intent intent = new Intent(mContext, Task_view_List_Sub.class);
                                intent.putExtra("from_id_task",fromid);
                                intent.putExtra("project_id",project);

                                mContext.startActivity(intent);

                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(mContext.getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(mContext.getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here. The spinner closes and a toast shows the
                // Volley error text.
                progressBar_loader.dismiss();

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Toast.makeText(mContext.getApplicationContext(), "Error in input fields " +error, Toast.LENGTH_LONG).show();
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));

                // A status-based branch is taken only when the error carries a response with a
                // body. A Volley timeout or a lost connection has no response.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {

                        case 400:
                            Toast.makeText(mContext.getApplicationContext(),
                                    "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(mContext.getApplicationContext(),
                                    "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(mContext.getApplicationContext(),
                                 "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(mContext.getApplicationContext(),
                                    "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:

                            Toast.makeText(mContext.getApplicationContext(),
                                    "Check the details 500", Toast.LENGTH_LONG);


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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form parameters in the POST body: the sub-task id, and the flag "delete"
                // set to "True".
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(id));
                params.put("delete", "True");
                return params;
            }

        };
        //add request
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(

                0,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, where the toasts, dialog and startActivity calls are allowed.
        MyApplication.getInstance().addToRequestQueue(jsonObjReq); // Adding request to request queue


    }

}
