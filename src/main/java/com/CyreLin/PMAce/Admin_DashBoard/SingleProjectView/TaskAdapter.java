/*
 * Binds a list of task_data records to task_card rows in a RecyclerView, showing each task's name,
 * its hours combined with its extended time, and its estimate. setadvs replaces the list and a
 * completed marker, then redraws every row. Whenever that marker is non-empty, the sub-task icon
 * is hidden, both when a holder is built and again on each bind, and a new holder's thumbnail
 * switches to the checklist image. Tapping the sub-task icon starts Sub_Task with the task's id,
 * name, times and project id, and tapping elsewhere on the row hands the task and the marker to
 * the ContactsAdapterListener.
 */
package com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Sub_Task.Sub_Task;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.VolleyLog;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MyViewHolder> {
    private Context mContext;
    private List<task_data> taskdataList;
    private ContactsAdapterListener listener;
    /**
     * Stays null until setadvs is called, and both holder creation and binding call isEmpty on it,
     * so setadvs must run before any row appears.
     */
    private String completed;

    public interface ContactsAdapterListener {
        /**
         * Receives the tapped task together with the completed value held at the moment of the
         * tap.
         */
        void onContactSelected(task_data contact,String complete);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView title, count,estimate;

        public ImageView thumbnail,sub_task;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.thumbnail);
            estimate = view.findViewById(R.id.extended_value);
            sub_task = view.findViewById(R.id.sub_task);
            // A non-empty marker hides the icon and swaps the thumbnail, and this happens only
            // once per holder, at creation.
            if (!completed.isEmpty()) {
                sub_task.setVisibility(View.INVISIBLE);
                thumbnail.setImageResource(R.drawable.checklist);
            }


            sub_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,Sub_Task.class);
                    // All extras are looked up at click time through getAdapterPosition, so they
                    // come from the list currently installed rather than the one present at bind
                    // time.
                    intent.putExtra("from_id_task",taskdataList.get(getAdapterPosition()).getId());
                    intent.putExtra("task_name",taskdataList.get(getAdapterPosition()).getTask_name());
                    intent.putExtra("time_estimate",taskdataList.get(getAdapterPosition()).getEstimate());
                    intent.putExtra("time_actual",taskdataList.get(getAdapterPosition()).getHours());
                    Log.d(VolleyLog.TAG, "onClick: in sub task"+ String.valueOf(taskdataList.get(getAdapterPosition()).getHours()));
                    intent.putExtra("total_sub",taskdataList.get(getAdapterPosition()).getSubhours());
                    intent.putExtra("project_id",taskdataList.get(getAdapterPosition()).getProject_id());
                    mContext.startActivity(intent);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // send selected contact in callback
                    Log.d("postion",String.valueOf(getAdapterPosition()));
                // completed is read when the click happens, so a later setadvs changes what the
                // listener receives.
                listener.onContactSelected(taskdataList.get(getAdapterPosition()),completed);
                }
        });
        }

    }


    /**
     * The constructor leaves completed unset, so setadvs has to be called before the list is
     * displayed.
     */
    public TaskAdapter(Context mContext, List<task_data> taskdataList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.taskdataList = taskdataList;
        this.listener = listener;
    }
/**
 * completed is set before notifying so that rebinding uses it. The whole data set is reported
 * as changed.
 */
public void setadvs(ArrayList<task_data>taskdataList,String completed){
        this.taskdataList = taskdataList;
        this.completed = completed;

        notifyDataSetChanged();
}
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        task_data task_data = taskdataList.get(position);
        holder.title.setText(task_data.getTask_name());
        // Time_Cal.add2time builds the count from hours and extended, each first turned into a
        // string by String.valueOf.
        holder.count.setText(Time_Cal.add2time(String.valueOf(task_data.getHours()),String.valueOf(task_data.getExtended())));

        // Repeating the hide on every bind covers holders that were created while the marker was
        // still empty; nothing here makes the icon visible again.
        if (!completed.isEmpty()){
            holder.sub_task.setVisibility(View.INVISIBLE);

        }

        // getHours is called with toString here, so a task with null hours would throw while
        // binding.
        Log.d(VolleyLog.TAG, "onBindViewHolder: task"+ task_data.getHours().toString() +String.valueOf(task_data.getExtended()));
        // The estimate needs to be non-null, because toString is called on it before
        // Time_Cal.gethrminstr formats it.
        holder.estimate.setText(Time_Cal.gethrminstr(task_data.getEstimate().toString()));

    }

    @Override
    public int getItemCount() {
        // The size comes from whichever list was installed last, by the constructor or by setadvs.
        return taskdataList.size();
    }
}
