/*
 * Shows sub-tasks in a RecyclerView, one row per TaskList item, with its name, its estimated time
 * and its logged time, all formatted by Time_Cal.gethrminstr. On each bind, the row's action icons
 * are shown or hidden based on three things: the login email saved in SharedPreferences, the
 * logged-time value, and the completion flag. Tapping the row or one of its icons starts another
 * activity and passes the task's id, times, parent id ("back") and project id as intent extras.
 * Deleting goes through a confirmation dialog. delete_sub then posts the id through the app's
 * shared Volley queue, and on success opens the parent's sub-task list.
 */
package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Data_Classes.task_data;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are bound from dataSet. The listener passed to the constructor is kept in a field.
 */
public class Sublist_Admin_Adapter extends RecyclerView.Adapter<Sublist_Admin_Adapter.MyViewHolder> {
    Context mContext;
    /**
     * Held by reference, not copied. Changes the caller makes to this list appear only after a
     * notify call such as the one in setadvs.
     */
    private List<TaskList> dataSet;
    private ContactsAdapterListener listener;
    public Sublist_Admin_Adapter(Context mContext, List<TaskList> data,ContactsAdapterListener listener) {
        this.mContext=mContext;
        this.dataSet = data;
        this.listener=listener;
    }
    /**
     * Replaces the list reference without copying it, then rebinds the whole new list.
     */
    public void setadvs(ArrayList<TaskList> data) {
        this.dataSet = data;
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_sub_list_dev, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        // Final, so the click listeners created below capture this row's item rather than whatever
        // the holder shows after recycling.
        final TaskList taskdata = dataSet.get(listPosition);

        holder.time_logged.setText(Time_Cal.gethrminstr(taskdata.getActual_log_time()));
        holder.task_name.setText(taskdata.getMain_task());
        holder.time.setText(Time_Cal.gethrminstr(taskdata.getTime()));
       String user=taskdata.getUser();

        // Read again on every bind. The start-timer icon is shown only when the saved email equals
        // this row's user. Objects.equals returns false rather than throwing when user is null.
        SharedPreferences pref = mContext.getSharedPreferences("Login", Context.MODE_PRIVATE);
        String email=pref.getString("email","");
        Log.d("email",email);
        Log.d("userstr",String.valueOf(user));
        if (!Objects.equals(email, user))
        {
            holder.sub_time_start.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.sub_time_start.setVisibility(View.VISIBLE);
        }
        // Compared as text through Objects.equals, so only a value equal to the string "0.00"
        // shows delete. For example, "0.00" shows it, while "1.25" or "0" hides it. Both branches
        // set visibility because recycled holders keep their previous state.
        if(!Objects.equals(taskdata.getActual_log_time(), "0.00"))
        {
            holder.delete.setVisibility(View.INVISIBLE);
        }else
            {
                holder.delete.setVisibility(View.VISIBLE);
            }
        // Runs after the email check, so a completed task (1) hides the start icon even for its
        // own user. Any other value leaves the email result in place. The completed marker uses
        // GONE rather than INVISIBLE, so it takes no space when hidden.
        if(taskdata.getCompleted()==1){

            holder.edit.setVisibility(View.INVISIBLE);
            holder.sub_time_start.setVisibility(View.INVISIBLE);
            holder.com.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.edit.setVisibility(View.VISIBLE);
            holder.com.setVisibility(View.GONE);
        }
        // Tapping the row opens the admin detail screen for this sub-task. The parent id is passed
        // as "back".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, Sub_Task_Admin_View.class);
                Log.i("getid_task",String.valueOf(taskdata.getId()));
                intent.putExtra("from_id_task",taskdata.getId());
                intent.putExtra("time",taskdata.getTime());
                intent.putExtra("back",taskdata.getFromid());
                intent.putExtra("project_id",taskdata.getProject());
                mContext.startActivity(intent);
            }
        });
        // The timer screen also receives the task name and the logged time. It can only be reached
        // when the icon was made visible above.
        holder.sub_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, Sub_Time_Record_Activity_Admin.class);
                intent.putExtra("time",taskdata.getTime());
                intent.putExtra("from_id_task",taskdata.getId());
                intent.putExtra("task_name",taskdata.getMain_task());
                intent.putExtra("actual_time",taskdata.getActual_log_time());
                intent.putExtra("back",taskdata.getFromid());
                intent.putExtra("project_id",taskdata.getProject());
                mContext.startActivity(intent);
            }
        });
        // Edit receives both pairs of times, the task's own estimate and logged time and the
        // sub-time pair, under separate keys.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, Edit_sub_tasl.class);
                Log.i("getid_task",String.valueOf(taskdata.getId()));
                intent.putExtra("from_id_task",taskdata.getId());
                intent.putExtra("time_estimate",taskdata.getTime());
                intent.putExtra("time_actual",taskdata.getActual_log_time());
                intent.putExtra("stime",taskdata.getSub_time());
                intent.putExtra("sctime",taskdata.getSub_actual_log_time());
                intent.putExtra("back",taskdata.getFromid());
                intent.putExtra("project_id",taskdata.getProject());
                mContext.startActivity(intent);
            }
        });
        // The confirmation uses a custom layout. It is inflated with a null root because the
        // dialog, not a parent view, hosts it.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // inflate the layout using the inflater
                View customLayout = inflater.inflate(R.layout.alterbox_ui, null);
                builder1.setView(customLayout);
                TextView message_title=customLayout.findViewById(R.id.title_message);
                message_title.setMovementMethod(new ScrollingMovementMethod());
                message_title.setText("Do you want to delete the Task"+taskdata.getMain_task()+"?");
                TextView yes = customLayout.findViewById(R.id.yes);
                yes.setText("Delete");
                TextView no=customLayout.findViewById(R.id.no);
                no.setText("No");
                ImageView alter_image=customLayout.findViewById(R.id.alter_image);
                alter_image.setImageResource(R.drawable.waste);

                // create and show
                // the alert dialog
                AlertDialog dialog = builder1.create();
                // The dialog is shown before the buttons get listeners. Each listener refers to
                // this local dialog so it can dismiss it.
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // delete_sub only queues an asynchronous request, so the dialog closes at
                        // once and the progress spinner takes over.
                        delete_sub(taskdata.getId(),taskdata.getFromid(),taskdata.getProject());
                        dialog.dismiss();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * id is sent to the server. from_id and project are used only to open the parent list after a
     * successful delete.
     */
    private void delete_sub(int id,int from_id,int project) {
        ProgressDialog progressBar_loader = new ProgressDialog(mContext);
        progressBar_loader.setMessage("Deleting the sub task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        // The spinner stays up until a response or an error callback dismisses it. Every branch
        // below dismisses it.
        progressBar_loader.show();
        String url = "https://api.example/sub_task_delete/";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // The body must be a JSON object with an integer "code". Any other
                            // body, or a missing key, falls into the JSONException branch and
                            // shows the parser message.
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", obj.toString());
                            int code=obj.getInt("code");
                            // Code 0 means success, and any other code shows "Check Details". On
                            // success, a fresh Task_view_List_Sub is started for the parent and
                            // project instead of removing the row from dataSet.
                            if(code==0){
                                progressBar_loader.dismiss();
                                Toast.makeText(mContext, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                Intent i=new Intent(mContext,Task_view_List_Sub.class);
                                i.putExtra("from_id_task",from_id);
                                i.putExtra("project_id",project);
                                mContext.startActivity(i);
                            }
                            else {
                                progressBar_loader.dismiss();
                                Toast.makeText(mContext.getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(mContext.getApplicationContext(),"Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        // Every Volley failure reaches this toast, whatever its cause.
                        Toast.makeText(mContext.getApplicationContext(),"Error in input fields " + error,Toast.LENGTH_LONG).show();
                        // networkResponse is null for failures with no HTTP reply, such as
                        // timeouts or no connection. That is why status codes are read only inside
                        // the null check.
                        NetworkResponse response = error.networkResponse;
                        Log.d("message",String.valueOf(error));
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                case 400:
                                    Toast.makeText(mContext.getApplicationContext(),"Check the details 400",Toast.LENGTH_LONG);
                                    break;
                                case 403:
                                    Toast.makeText(mContext.getApplicationContext(),"Check the details 403",Toast.LENGTH_LONG);
                                case 500:
                                    Toast.makeText(mContext.getApplicationContext(),"Check the details 500",Toast.LENGTH_LONG);
                                case 413:
                                    Toast.makeText(mContext.getApplicationContext(),"Check the details  413",Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
        ) {

            /**
             * No extra request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these pairs as the POST body, for example id=42&delete=True
                // for a task with id 42.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(id));
                params.put("delete", "True");
                return params;
            }


        };
        // Arguments are the initial timeout in milliseconds, here 0, followed by Volley's default
        // retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
        // Queued on the application-wide queue. Volley delivers both callbacks on the main thread,
        // which the toasts and startActivity calls rely on.
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Looks up each row view once per inflated row, so onBindViewHolder only sets text and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  task_name,time,user, time_logged;
        ImageView edit,sub_time_start,delete;
        TextView com;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.task_name = itemView.findViewById(R.id.task_name);
            this.time= itemView.findViewById(R.id.time);
            this.edit= itemView.findViewById(R.id.edit);
            this.sub_time_start=itemView.findViewById(R.id.start_sub);
            this.com=itemView.findViewById(R.id.com);
            this.delete=itemView.findViewById(R.id.delete);
            this.time_logged=itemView.findViewById(R.id.logged_time);
        }
    }
    /**
     * Callback type that takes a task_data item and a name, supplied through the adapter's
     * constructor.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(task_data contact,String name);
    }
}
