/*
 * Shows a task's sub tasks as rows and turns each row's icons into actions on that sub task.
 * onBindViewHolder fills a row from the TaskList at its position and shows or hides the delete,
 * edit, timer and completed views. It attaches click handlers that open the detail, time-recording
 * or edit screens, passing the sub task id, parent id and project id as extras. The delete icon
 * asks for confirmation, then delete_sub posts the removal through the app's shared Volley queue
 * and reopens the parent task view on success. setadvs replaces the list and redraws every row.
 */
package com.CyreLin.PMAce.Single_Task_View;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.CyreLin.PMAce.Edit_Task_Sub.Edit_sub_task_dev;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Sub_Time_Record_Activity;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Sub_Task.Sub_Task_Dev_View;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class Sublist_Dev_Adapter extends RecyclerView.Adapter<Sublist_Dev_Adapter.MyViewHolder> {

    /**
     * Rows are read by position from this list and its size is the item count; the constructor and
     * setadvs keep the caller's list itself, not a copy.
     */
    private List<TaskList> dataSet;
    /**
     * Used to inflate the confirm dialog, build toasts and progress dialogs, and start every
     * activity this adapter opens.
     */
    Context mContext;
    private ContactsAdapterListener listener;


    /**
     * Keeps references to the caller's context, list and listener as given.
     */
    public Sublist_Dev_Adapter(Context mContext, List<TaskList> dataSet,ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.dataSet = dataSet;
        this.listener=listener;
    }

    /**
     * Swaps in a new list and tells the view that every row changed. The old list is not touched.
     */
    public void setadvs(ArrayList<TaskList> adv) {
        this.dataSet = adv;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_sub_list_dev, parent, false);
        return new MyViewHolder (view);
    }

    @Override
    public void onBindViewHolder(final Sublist_Dev_Adapter.MyViewHolder holder, final int listPosition) {
        // The row's TaskList is captured as final so the click handlers below act on this row's
        // item. Handlers are reattached on every bind, so a recycled row never keeps the previous
        // item's actions.
        final TaskList taskdata = dataSet.get(listPosition);
        // Both the logged and the estimated time are formatted by Time_Cal.gethrminstr into an
        // hours and minutes string.
        holder.time_logged.setText(Time_Cal.gethrminstr(taskdata.getActual_log_time()));
        holder.task_name.setText(taskdata.getMain_task());
        holder.time.setText(Time_Cal.gethrminstr(taskdata.getTime()));
        // Deleting is only offered while the logged time equals the exact text 0.00. For example,
        // 0.00 shows the icon but 0.50 hides it. Visibility is set in both branches so a recycled
        // row does not keep the other state.
        if(!Objects.equals(taskdata.getActual_log_time(), "0.00"))
            holder.delete.setVisibility(View.INVISIBLE);
        else
            holder.delete.setVisibility(View.VISIBLE);
        // A completed sub task cannot be edited or timed, so those icons are hidden and the
        // completed marker is shown; an open one gets them back on a recycled row.
        if(taskdata.getCompleted()==1)
        {
            holder.edit.setVisibility(View.INVISIBLE);
            holder.sub_time_start.setVisibility(View.INVISIBLE);
            holder.com.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.edit.setVisibility(View.VISIBLE);
            holder.sub_time_start.setVisibility(View.VISIBLE);
            holder.com.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    // Opens the sub task detail screen. The receiving screens read these extra
                    // keys, so the names must stay in step with them.
                    Intent intent = new Intent(mContext, Sub_Task_Dev_View.class);
                    Log.i("getid_task", String.valueOf(taskdata.getId()));
                    intent.putExtra("from_id_task", taskdata.getId() );
                    intent.putExtra("time", taskdata.getTime());
                    intent.putExtra("back",taskdata.getFromid());
                    intent.putExtra("project_id",taskdata.getProject());
                    mContext.startActivity(intent);




                }
            }
        });
        holder.sub_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    // Opens the time recorder with the estimate and the time already logged, so
                    // recording can continue from the current total.
                    Intent intent=new Intent(mContext, Sub_Time_Record_Activity.class);
                    intent.putExtra("time",taskdata.getTime());
                    intent.putExtra("from_id_task", taskdata.getId() );

                    intent.putExtra("task_name",taskdata.getMain_task());
                    intent.putExtra("actual_time",taskdata.getActual_log_time());
                    intent.putExtra("back",taskdata.getFromid());
                    intent.putExtra("project_id",taskdata.getProject());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    // The edit screen receives the times under time_estimate and time_actual, not
                    // under the time key the other two screens use.
                    Intent intent = new Intent(mContext, Edit_sub_task_dev.class);
                    Log.i("getid_task", String.valueOf(taskdata.getId()));
                    intent.putExtra("from_id_task", taskdata.getId() );
                    intent.putExtra("time_estimate", taskdata.getTime());
                    intent.putExtra("time_actual",  taskdata.getActual_log_time());
                    intent.putExtra("back",taskdata.getFromid());
                    intent.putExtra("project_id",taskdata.getProject());
                    mContext.startActivity(intent);


                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the confirmation from the shared alterbox_ui layout and relabels its yes
                // and no views for a delete.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alterbox_ui, null);
                dialogBuilder.setView(dialogView);
                TextView title_message = (TextView) dialogView.findViewById(R.id.title_message);
                title_message.setMovementMethod(new ScrollingMovementMethod());
                title_message.setText("Do you want to delete the Task " + taskdata.getMain_task() + "?");
                TextView yes = (TextView) dialogView.findViewById(R.id.yes);
                yes.setText("Delete");
                TextView no = (TextView) dialogView.findViewById(R.id.no);
                no.setText("No");
                ImageView image = (ImageView) dialogView.findViewById(R.id.alter_image);
                image.setImageResource(R.drawable.waste);
                // The dialog is created before the buttons' handlers are set, because both
                // handlers need the dialog reference to dismiss it.
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the delete request and closes the dialog straight away. The
                        // progress dialog shown by delete_sub then covers the wait.
                        delete_sub(taskdata.getId(),taskdata.getFromid(),taskdata.getProject());
                        alertDialog.dismiss();

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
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
     * Looks up each row's views once, when the row is created, so binding only sets text,
     * visibility and handlers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView user,task_name,time,time_logged,com;
        ImageView edit,sub_time_start,delete;
        public MyViewHolder(View itemView) {
            super(itemView);
            task_name=(TextView)itemView.findViewById(R.id.task_name);
            time=(TextView)itemView.findViewById(R.id.time);
            edit=(ImageView)itemView.findViewById(R.id.edit);
            sub_time_start=(ImageView)itemView.findViewById(R.id.start_sub);
            com=(TextView)itemView.findViewById(R.id.com);
            delete=(ImageView)itemView.findViewById(R.id.delete);
            time_logged=(TextView)itemView.findViewById(R.id.logged_time);


        }


    }
    /**
     * Callback type taken by the constructor and kept in listener.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(task_data contact, String Id);


    }

    /**
     * Shows an indeterminate spinner and posts the delete for this sub task id. On success it
     * starts Dev_Task_View for the parent. from_id and pid are used only for that intent, while
     * the request body carries only id.
     */
    private void delete_sub(final int id, final int from_id, final int pid) {
        final ProgressDialog progressBar_loader;
        progressBar_loader=new ProgressDialog(mContext);
        progressBar_loader.setMessage("Deleting the sub task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        final String URL = "https://projects.example/sub_task_delete/";

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG",response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // The spinner is dismissed before parsing, so a body that is not JSON
                            // still closes it and reaches the catch block's toast.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111",jsonObject.toString());

                            // A code of 0 means success, and any other value only shows a toast.
                            // The list stays unchanged because nothing here edits dataSet.
                            if (jsonObject.getInt("code") != 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(mContext.getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();


                            }

                            else {

                                progressBar_loader.dismiss();
                                Toast.makeText(mContext, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                // Instead of removing the row in place, a new parent task view is
                                // started with the parent id and project id.
                                Intent intent = new Intent(mContext, Dev_Task_View.class);
                                intent.putExtra("from_id_task", from_id);
                                intent.putExtra("project_id",pid);
                                mContext.startActivity(intent);


                            }
                        } catch (JSONException e)
                        {
                            progressBar_loader.dismiss();
                            Toast.makeText(mContext.getApplicationContext(),  "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener()

                /*
                 * Error response from server
                 */

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d("TAG", "Error: " + error.getMessage());

                        progressBar_loader.dismiss();

                        Toast.makeText(mContext.getApplicationContext(), "Error in input fields " + error, Toast.LENGTH_LONG)
                                .show();


                        // Volley leaves networkResponse null when no HTTP reply arrived, for
                        // example on a connection failure. In that case only the general toast
                        // above is shown.
                        NetworkResponse response = error.networkResponse;

                        Log.d("message",String.valueOf(error));

                        if (response != null && response.data != null) {
                            // Status codes 400, 403, 413 and 500 add a second toast naming the
                            // code. Any other status gets only the general error toast.
                            switch (response.statusCode) {

                                case 400:
                                    Toast.makeText(mContext.getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                                    break;

                                case 403:
                                    Toast.makeText(mContext.getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                                    break;

                                case 500:
                                    Toast.makeText(mContext.getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                                    break;

                                case 413:
                                    Toast.makeText(mContext.getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                                    break;

                            }

                        }


                    }
                }

        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // The request adds no headers of its own.
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // These pairs are sent as the POST form body. For example, sub task 42 gives id=42
                // and delete=True.
                Map<String, String>  params = new HashMap<String, String>();

                params.put("id",String.valueOf(id));
                params.put("delete","True");

                return params;
            }
        };

        // DefaultRetryPolicy is given a timeout of 0 ms, one retry and a backoff multiplier of
        // 1.0. Each retry adds timeout times multiplier, so the timeout stays 0 on the retry as
        // well.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postRequest.setRetryPolicy(policy);
        // The request is queued on the application-wide queue, and its listeners run later on the
        // main thread.
        MyApplication.getInstance().addToRequestQueue(postRequest);


    }



}
