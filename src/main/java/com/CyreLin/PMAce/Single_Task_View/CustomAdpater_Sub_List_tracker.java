/*
 * Shows each sub task of a task as a list row and connects the row's icons to other screens or to
 * a server-side delete. getView builds a fresh row, fills in the name and the estimated and logged
 * times through Time_Cal, and hides controls based on the logged time and the completion flag.
 * Tapping the row, the start icon or the edit icon starts an activity, passing the sub task id,
 * its parent id ("back") and its project as extras. The delete icon opens a confirmation dialog
 * that calls delete_sub, which posts the id through the app's shared Volley queue and on success
 * opens Dev_Task_View for the parent task.
 */
package com.CyreLin.PMAce.Single_Task_View;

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
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getView is overridden and inflates row_list_sub_list_dev itself, so the row_list layout handed
 * to the superclass does not decide how rows look.
 */
public class CustomAdpater_Sub_List_tracker extends ArrayAdapter<TaskList> implements View.OnClickListener {


    /**
     * Holds the list passed to the constructor; getView reads items through getItem rather than
     * through this field.
     */
    private ArrayList<TaskList> dataSet;
    /**
     * Used to start every screen and to build the dialogs, and (through its application context)
     * the toasts.
     */
    Context mContext;
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {

        /**
         * time shows the estimate and time_logged the actual logged time, both formatted by
         * Time_Cal.gethrminstr; com is made visible only for completed sub tasks.
         */
        TextView user;
        TextView time;
        TextView task_name;
        TextView time_logged;
        ImageView edit;
        ImageView sub_time_start;
        ImageView delete;
        TextView com;


    }

    /**
     * The same list is given to ArrayAdapter, so getCount and getItem work over the caller's list.
     */
    public CustomAdpater_Sub_List_tracker(ArrayList<TaskList> data, Context context) {
        super(context, R.layout.row_list, data);
        this.dataSet = data;
        this.mContext = context;

    }

    /**
     * Rows register their own listeners in getView, so this adapter-level handler has no work.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Each call inflates a new row and looks up its views again, so no state carries over from a
     * previous item, and every listener captures this position's dataModel.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TaskList dataModel = getItem(position);
        // A new row view is inflated on every call
        ViewHolder viewHolder;
        View result;
        viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        result = inflater.inflate(R.layout.row_list_sub_list_dev, parent, false);
        viewHolder.task_name = (TextView) result.findViewById(R.id.task_name);
        viewHolder.time = (TextView) result.findViewById(R.id.time);
        viewHolder.edit = (ImageView) result.findViewById(R.id.edit);
        viewHolder.sub_time_start = (ImageView) result.findViewById(R.id.start_sub);
        viewHolder.com = result.findViewById(R.id.com);
        viewHolder.task_name.setText((dataModel.getMain_task()));
        viewHolder.delete = (ImageView) result.findViewById(R.id.delete);
        viewHolder.time.setText(Time_Cal.gethrminstr(dataModel.getTime()));
        viewHolder.time_logged = (TextView) result.findViewById(R.id.logged_time);
        viewHolder.time_logged.setText(Time_Cal.gethrminstr(dataModel.getActual_log_time()));
        // Delete is offered only when the logged time equals "0.00" by Objects.equals, so a sub
        // task with any time recorded against it keeps its delete icon hidden.
        if (!Objects.equals(dataModel.getActual_log_time(), "0.00")) {
            viewHolder.delete.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.VISIBLE);
        }
        // There is no else branch because the row is freshly inflated, so for any value other than
        // 1 the layout's own visibility for edit, start and com applies.
        if (dataModel.getCompleted() == 1) {
            viewHolder.edit.setVisibility(View.INVISIBLE);
            viewHolder.sub_time_start.setVisibility(View.INVISIBLE);
            viewHolder.com.setVisibility(View.VISIBLE);
        }

        // The row tap opens the sub task detail screen; "back" carries the parent task id so that
        // screen can return to the right task.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sub_task_view = new Intent(mContext, Sub_Task_Dev_View.class);
                Log.i("getid_task", String.valueOf(dataModel.getId()));
                sub_task_view.putExtra("from_id_task", dataModel.getId());
                sub_task_view.putExtra("time", dataModel.getTime());
                sub_task_view.putExtra("back", dataModel.getFromid());
                sub_task_view.putExtra("project_id", dataModel.getProject());
                mContext.startActivity(sub_task_view);
            }
        });

        // The timer screen also receives the task name and the logged time so far, in addition to
        // the ids passed by the other handlers.
        viewHolder.sub_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_time_task = new Intent(mContext, Sub_Time_Record_Activity.class);
                i_time_task.putExtra("time", dataModel.getTime());
                i_time_task.putExtra("from_id_task", dataModel.getId());
                i_time_task.putExtra("task_name", dataModel.getMain_task());
                i_time_task.putExtra("actual_time", dataModel.getActual_log_time());
                i_time_task.putExtra("back", dataModel.getFromid());
                i_time_task.putExtra("project_id", dataModel.getProject());
                mContext.startActivity(i_time_task);
            }
        });
        // The edit screen reads the times under "time_estimate" and "time_actual", not under
        // "time" as the other screens do.
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit_activity = new Intent(mContext, Edit_sub_task_dev.class);
                Log.i("getid_task", String.valueOf(dataModel.getId()));
                edit_activity.putExtra("from_id_task", dataModel.getId());
                edit_activity.putExtra("time_estimate", dataModel.getTime());
                edit_activity.putExtra("time_actual", dataModel.getActual_log_time());
                edit_activity.putExtra("back", dataModel.getFromid());
                edit_activity.putExtra("project_id", dataModel.getProject());
                mContext.startActivity(edit_activity);


            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the custom alterbox_ui layout, so its yes and no TextViews act
                // as the buttons instead of the builder's own.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alterbox_ui, null);
                dialogBuilder.setView(dialogView);
                TextView title = (TextView) dialogView.findViewById(R.id.title_message);
                title.setMovementMethod(new ScrollingMovementMethod());
                title.setText("Do you want to delete the Task: " + dataModel.getMain_task() + "?");
                TextView posi_text = (TextView) dialogView.findViewById(R.id.yes);
                posi_text.setText("Delete");
                TextView nega_text = (TextView) dialogView.findViewById(R.id.no);
                nega_text.setText("No");
                ImageView icon = (ImageView) dialogView.findViewById(R.id.alter_image);
                icon.setImageResource(R.drawable.waste);
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                // delete_sub only queues a request and returns, so the dialog closes right away
                // while delete_sub's progress spinner stays up until the server answers.
                posi_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete_sub(dataModel.getId(), dataModel.getFromid(), dataModel.getProject());
                        alertDialog.dismiss();
                    }
                });
                nega_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();
                    }
                });

            }
        });

        // Return the completed view to render on screen
        return result;
    }

    /**
     * id is the only value sent to the server; fromid and project are used only to open the parent
     * task screen after a successful delete.
     */
    private void delete_sub(final int id, final int fromid, final int project) {
        // The spinner is dismissed in every outcome below (success, non-zero code, bad JSON or
        // network error), so none of them leaves it on screen.
        final ProgressDialog progressBar_loader = new ProgressDialog(mContext);
        progressBar_loader.setMessage("Deleting the sub task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // Placeholder endpoint that the request is posted to.
        String URL = "https://api.example/sub_task_delete/";
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // The body must be a JSON object with an integer "code"; if it is not
                            // JSON or has no "code", a JSONException is thrown and handled below.
                            JSONObject responseObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", responseObject.toString());
                            int getCode = responseObject.getInt("code");

                            // Code 0 means deleted; the adapter's list is not edited here, and
                            // Dev_Task_View is started for the parent task and project instead.
                            if (getCode == 0) {
                                progressBar_loader.dismiss();
                                Toast.makeText(mContext, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                Intent dev_task_view = new Intent(mContext, Dev_Task_View.class);
                                dev_task_view.putExtra("from_id_task", fromid);
                                dev_task_view.putExtra("project_id", project);
                                mContext.startActivity(dev_task_view);

                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(mContext.getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(mContext.getApplicationContext(), "Error: " + e.getMessage() + "", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();
                Toast.makeText(mContext.getApplicationContext(), "Error in input fields " + error + "", Toast.LENGTH_LONG).show();
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                // networkResponse is null when no HTTP reply arrived, so the status switch is
                // skipped in that case.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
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

        }) {


            // No extra headers are added to the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            // Volley sends these as a form-encoded POST body, for example id=42&delete=True for
            // sub task 42.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(id));
                params.put("delete", "True");
                return params;
            }
        };
        // Sets the initial timeout to 0 ms and keeps Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley calls the listeners above on the main thread, which lets them show toasts,
        // dismiss the spinner and start activities directly.
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }


}
