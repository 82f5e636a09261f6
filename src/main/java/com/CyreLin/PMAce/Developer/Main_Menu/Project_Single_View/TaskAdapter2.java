/*
 * Shows a list of task_data records as task cards in a RecyclerView. Each row shows the task name,
 * a time built from logged hours plus the extended value, and the estimate formatted by Time_Cal.
 * Tapping the sub-task icon opens Sub_Task_Dev with that row's ids and times, while tapping the
 * row itself hands the record to the ContactsAdapterListener given at construction. The list and
 * the completed marker are replaced together through setadvs.
 */
package com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View;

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
import com.CyreLin.PMAce.Sub_Task.Sub_Task_Dev;
import com.CyreLin.PMAce.Utils.Time_Cal;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter2 extends RecyclerView.Adapter<TaskAdapter2.MyViewHolder>
{
    /**
     * Set only by setadvs, and read when each holder is created. The constructor leaves it unset,
     * so setadvs has to run before the first holders are built.
     */
    private String completed;
    private Context mContext;
    private List<task_data> taskdataList;
    private ContactsAdapterListener listener;


    /**
     * Holds one card's views and wires its two click targets. Both look the record up by the
     * holder's adapter position at click time, so they follow the row's current place in the list
     * rather than the position it was first bound at.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title, count,estimate;
        public ImageView thumbnail,sub_task;

        public MyViewHolder(View view)
        {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            estimate=(TextView)view.findViewById(R.id.extended_value);
            sub_task=(ImageView)view.findViewById(R.id.sub_task);


            // Any non-empty completed string hides the sub-task button, so the sub-task screen
            // cannot be opened from rows built while it is set.
            if(!completed.isEmpty()){
                sub_task.setVisibility(View.INVISIBLE);
                thumbnail.setImageResource(R.drawable.checklist);
            }

            sub_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every extra comes from the record at the clicked position, and the receiving
                    // screen reads them by these keys.
                    Intent intent = new Intent(mContext, Sub_Task_Dev.class);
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
                    // A row tap is handled only by the listener; the adapter itself starts nothing
                    // here.
                    listener.onContactSelected(taskdataList.get(getAdapterPosition()));
                }
            });
        }
    }

    public TaskAdapter2(Context mContext, List<task_data> taskdataList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.taskdataList = taskdataList;
        this.listener = listener;

    }

    /**
     * Replaces the list and the completed flag and rebinds every row; holders already built keep
     * the icon state they got when created.
     */
    public void setadvs(ArrayList<task_data> arrayList,String comp)
    {
        this.taskdataList=arrayList;
        this.completed=comp;
        notifyDataSetChanged();  }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Each bind sets every text and the thumbnail again, so a recycled holder never shows the
        // previous row's values.
        task_data adv = taskdataList.get(position);
        holder.title.setText(adv.getTask_name());
        // The count shows logged hours combined with the extended value; both are passed to
        // Time_Cal.add2time as strings.
        holder.count.setText(Time_Cal.add2time(String.valueOf(adv.getHours()),String.valueOf(adv.getExtended())));
        holder.thumbnail.setImageResource(R.drawable.workspacerecycleicon);
        holder.estimate.setText(Time_Cal.gethrminstr(adv.getEstimate().toString()));
    }

    @Override
    public int getItemCount() {
        return taskdataList.size();
    }

    /**
     * The hosting screen implements this to receive the task_data of a tapped row.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(task_data contact);
    }

}
