/*
 * Binds a list of task_data records to archive_list_item rows showing the task name, logged hours
 * and estimate, and reports row taps and sub_task icon taps to a ContactsAdapterListener. The list
 * and the completed flag are swapped in together through setadvs, which redraws every row. Each
 * view holder reads completed once, when it is built, so the flag decides the icon's visibility
 * only for holders created after it is set.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.MyViewHolder> {

    private Context mContext;
    private List<task_data> taskdataList;

    /**
     * Passed back unchanged to onContactSelected; a non-empty value hides the sub_task icon in
     * holders built afterwards.
     */
    private String completed;

    private ContactsAdapterListener listener;
    public ArchiveAdapter(Context mContext, List<task_data> taskdataList,ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.taskdataList = taskdataList;
        this.listener=listener;

    }
    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list show
     * up on the next bind.
     */
    public void setadvs(ArrayList<task_data> taskdataList,String completed){
        this.taskdataList=taskdataList;
        this.completed=completed;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail;

        public TextView estimate;
        public ImageView sub_task;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            estimate=(TextView)view.findViewById(R.id.extended_value);
            sub_task=(ImageView)view.findViewById(R.id.sub_task);
            if(!completed.isEmpty()){
                sub_task.setVisibility(View.INVISIBLE);
            }
            sub_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the item fetched matches the
                    // row's current position rather than the one it was bound at.
                    Log.d("postion",String.valueOf(getAdapterPosition()));
                    listener.onArchive(taskdataList.get(getAdapterPosition()));
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send selected contact in callback
                    Log.d("postion",String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(taskdataList.get(getAdapterPosition()),completed);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.archive_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        task_data task = taskdataList.get(position);
        holder.title.setText(task.getTask_name());
        // Concatenation happens before valueOf, so hours of "5" display as "5Hrs".
        holder.count.setText(String.valueOf(task.getHours() + "Hrs"));
        holder.thumbnail.setImageResource(R.drawable.checklist);

        holder.estimate.setText(String.valueOf(task.getEstimate()+"Hrs"));
    }

    @Override
    public int getItemCount() {
        return taskdataList.size();
    }

    public interface ContactsAdapterListener {
        void onContactSelected(task_data taskdata,String completed);
        void onArchive(task_data taskdata);


    }
}
