/*
 * Binds a list of task_data records to task_card rows in a RecyclerView, showing each task's name,
 * its hours combined with its extended time, and its estimate. setadvs swaps in a new list
 * together with a completed marker and redraws every row. Each view holder reads that marker when
 * it is built and hides the sub-task icon whenever the marker is non-empty; the marker is also
 * passed on to the listener. Tapping the sub-task icon opens Sub_Task with the task's fields as
 * extras, while tapping elsewhere on the row hands the task and the marker to the
 * ContactsAdapterListener given to the constructor.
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

import java.util.ArrayList;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.MyViewHolder> {
    private Context mContext;
    private List<task_data> taskdataList;
    /**
     * Stays null until setadvs runs, and each new holder calls isEmpty on it, so setadvs must be
     * called before the first row is created.
     */
    private String completed;
    private ContactsAdapterListener listener;
    /**
     * Receives the tapped task together with the adapter's current completed value.
     */
    public interface ContactsAdapterListener {
        void onContactSelected_my_task(task_data contact,String complete);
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
            // The icon is hidden only here, when the holder is created, so a recycled holder keeps
            // the visibility it got at creation.
            if (!completed.isEmpty()){
                sub_task.setVisibility(View.INVISIBLE);

            }
                sub_task.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,Sub_Task.class);
                        // Every extra is read at click time through getAdapterPosition, so it
                        // comes from the row's current position in whichever list setadvs last
                        // installed.
                        intent.putExtra("from_id_task",taskdataList.get(getAdapterPosition()).getId());
                        intent.putExtra("task_name",taskdataList.get(getAdapterPosition()).getTask_name());
                        intent.putExtra("time_estimate",taskdataList.get(getAdapterPosition()).getEstimate());
                        intent.putExtra("time_actual",taskdataList.get(getAdapterPosition()).getHours());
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
                // The completed value passed here is the one held at click time, not the one held
                // when the row was bound.
                listener.onContactSelected_my_task(taskdataList.get(getAdapterPosition()), completed);
                }
        });
        }

    }


    /**
     * completed is not set here, so setadvs has to follow before the list is shown.
     */
    public MyTaskAdapter(Context mContext, List<task_data> taskdataList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.taskdataList = taskdataList;
        this.listener = listener;
    }

    /**
     * completed is assigned before the notify call, so the rebinding it triggers sees the new
     * value. The whole data set is reported as changed.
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
        // The count text comes from Time_Cal.add2time, which is given hours and extended each
        // turned into a string by String.valueOf.
        holder.count.setText(Time_Cal.add2time(String.valueOf(task_data.getHours()),String.valueOf(task_data.getExtended())));
        holder.thumbnail.setImageResource(R.drawable.workspacerecycleicon);
        // The estimate is turned into a string with toString before Time_Cal.gethrminstr formats
        // it, so it must be non-null.
        holder.estimate.setText(Time_Cal.gethrminstr(task_data.getEstimate().toString()));

    }

    @Override
    public int getItemCount() {
        // The count follows the list held now, which is the constructor's list or the one last
        // passed to setadvs.
        return taskdataList.size();
    }
}
