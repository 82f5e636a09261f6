/*
 * Holds the static helpers both dashboards call. list attaches an adapter to a RecyclerView, get
 * runs a GET and passes the parsed JSON array to a Rows callback, projects and notices turn those
 * rows into model objects, open_notice starts a notice screen and show_error turns a Volley error
 * into toasts. A dashboard's Rows callback calls projects or notices, and get catches any
 * exception on that path and shows it as a toast. notices fills a caller-owned map that
 * open_notice later reads, so both must be given the same map.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.Notice;
import com.CyreLin.PMAce.Data_Classes.Project_Obj;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.android.volley.AuthFailureError;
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
 * What the two dashboards (Admin_Main_View and Developer_DashBoard) share: their lists, loaded
 * from /get_all_project/ and /notice_list/, and the notice screens' extras.
 */
public class Dashboard_Lists {

    /**
     * Receives the reply already parsed as a JSON array; anything it throws is caught by get and
     * shown as a toast.
     */
    public interface Rows {
        void onRows(JSONArray rows) throws JSONException;
    }

    /**
     * A vertical list with the given adapter.
     */
    public static void list(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * GETs url under a progress dialog and hands the reply's rows over; errors are shown as toasts.
     */
    public static void get(final Activity activity, String message, String url, final Rows rows) {
        // The dialog is dismissed before parsing, so it closes even when the reply or the callback
        // fails.
        final ProgressDialog progressBar_loader = new ProgressDialog(activity);
        progressBar_loader.setMessage(message);
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar_loader.dismiss();
                    Log.d("Response", response.toString());
                    // A body that is not a JSON array, such as an object or an HTML page, throws
                    // here and shows "Error: " plus the parser message; an empty array reaches
                    // onRows and empties the list.
                    rows.onRows(new JSONArray(response));
                } catch (Exception e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(activity.getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                // Network errors skip onRows, so the lists keep whatever they showed.
                show_error(activity, error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The projects of /get_all_project/ rows: completed==1 into completed, the rest into ongoing.
     */
    public static void projects(JSONArray rows, List<Project_Obj> ongoing, List<Project_Obj> completed) throws JSONException {
        // Every key read here is required: a row missing one throws JSONException and ends the
        // loop, with earlier rows already added.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject obj = rows.getJSONObject(i);
            Project_Obj project = new Project_Obj(obj.getInt("id"), obj.getString("project_name"),
                    obj.getInt("no_of_task"), obj.getInt("default_flag"));
            // Only exactly 1 counts as completed; 0, 2 or -1 go to ongoing. Example: rows with
            // completed 1, 0, 1 give two completed projects and one ongoing, each list in reply
            // order.
            if (obj.getInt("completed") == 1) {
                completed.add(project);
            } else {
                ongoing.add(project);
            }
        }
    }

    /**
     * The notices of /notice_list/ rows. Notice has no project id, so it is kept in
     * notice_project by notice id for the notice screens.
     */
    public static ArrayList<Notice> notices(JSONArray rows, Map<Integer, Integer> notice_project) throws JSONException {
        ArrayList<Notice> noticeList = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // All seven keys, project_id included, are required; a row without one aborts the
            // load, though map entries for earlier rows are already stored.
            JSONObject c = rows.getJSONObject(i);
            Notice notice = new Notice();
            notice.setId(c.getInt("id"));
            notice.setTask_name(c.getString("nt_name"));
            notice.setProject_Name(c.getString("project_name"));
            notice.setPriority(c.getString("priority"));
            notice.setHours(c.getInt("estimate_time"));
            notice.setCompleted(c.getInt("completed"));
            // put overwrites, so the map keeps one project id per notice id; nothing here removes
            // entries.
            notice_project.put(notice.getId(), c.getInt("project_id"));
            noticeList.add(notice);
        }
        return noticeList;
    }

    /**
     * Opens a notice screen (Admin_Notice_Board or Dev_Notice_Board) with the extras it reads.
     */
    public static void open_notice(Context context, Class<?> screen, Notice notice, Map<Integer, Integer> notice_project) {
        Intent intent = new Intent(context, screen);
        // from_id_project carries the notice's id; the project id goes under project_id.
        intent.putExtra("from_id_project", notice.getId());
        // Stored as a float extra, so the screen must read it as a float; 3 hours arrives as 3.0.
        intent.putExtra("time", (float) notice.getHours());
        // Unboxing throws NullPointerException if this notice id was never stored by notices in
        // this map.
        int project_id = notice_project.get(notice.getId());
        intent.putExtra("project_id", project_id);
        intent.putExtra("from_id_project_name", notice.getProject_Name());
        context.startActivity(intent);
    }

    public static void show_error(Context context, VolleyError error) {
        VolleyLog.d("TAG", "Error: " + error.getMessage());
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(context.getApplicationContext(),
                    context.getApplicationContext().getString(R.string.error_network_timeout),
                    Toast.LENGTH_LONG).show();
        }
        NetworkResponse networkResponse = error.networkResponse;
        // Errors without a response body stop here after at most the network toast; a reply with
        // status 500 shows "Check the details 500".
        if (networkResponse == null || networkResponse.data == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), "Check the details " + networkResponse.statusCode, Toast.LENGTH_LONG).show();
    }
}
