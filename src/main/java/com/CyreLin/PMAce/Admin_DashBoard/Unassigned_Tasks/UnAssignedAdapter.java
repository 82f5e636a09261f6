/*
 * Displays a list of task_data items as selectable cards in a RecyclerView. The caller builds the
 * adapter with a context, a list and a listener, then calls setadvs to supply both the list and a
 * tag string. Binding reads that tag to choose each row's icon, so setadvs must run before any row
 * is bound. Tapping a row flips the item's selected flag, recolours the row and adjusts the item's
 * count; the selection is kept on the task_data objects themselves.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Unassigned_Tasks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.task_data;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;

public class UnAssignedAdapter extends RecyclerView.Adapter<UnAssignedAdapter.MyViewHolder> {
    private Context mContext;
    private List<task_data> taskdataList;
    private ContactsAdapterListener listener;
    private List<task_data> selected_List;

    /**
     * Set only through setadvs. onBindViewHolder calls equals on it, so it must be non-null before
     * the first bind.
     */
    private String completed;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count,estimate;
        public ImageView thumbnail;
        public ImageButton sub_task;
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.thumbnail);
            estimate = view.findViewById(R.id.extended_value);
            // Reports the tapped item and the current tag to the listener. onBindViewHolder later
            // sets its own click listener on this same item view, and that listener takes the
            // place of this one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("postion",String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(taskdataList.get(getAdapterPosition()),completed);
                }
            });


        }
    }


    public UnAssignedAdapter(Context mContext, List<task_data> taskdataList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.taskdataList = taskdataList;
        this.listener = listener;
    }

    /**
     * Replaces the backing list and the tag together, then reports the whole data set as
     * changed.
     */
    public void setadvs(ArrayList<task_data> taskdataList,String tag){
        this.taskdataList = taskdataList;
        this.completed = tag;
        notifyDataSetChanged();
    }

    public interface ContactsAdapterListener {
        void onContactSelected(task_data velavar, String tag);

        void getseletedArray();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.remaining_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
       final task_data taskdata = taskdataList.get(position);
        holder.title.setText(taskdata.getTask_name());

        holder.count.setText(String.valueOf(taskdata.getHours() + "Hrs"));
        holder.thumbnail.setImageResource(R.drawable.ongoing);
         holder.estimate.setText(String.valueOf(taskdata.getEstimate()+ "Hrs"));
        // The background comes from the item's selected flag on every bind, so a recycled view
        // shows the state of its new item rather than its old one.
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(taskdata.isSelected() ? R.color.selectedBack : R.color.white));

        // toggles the selection state and highlights the row
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting adds one to the item's count and deselecting takes one away. A count
                // starting at 0 reads 1 after a select and 0 again after a deselect.
                if (taskdata.isSelected()) {
                    taskdata.setSelected(false);
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    taskdata.setCount(taskdata.getCount()-1);

                } else {
                    taskdata.setSelected(true);
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.selectedBack));
                    taskdata.setCount(taskdata.getCount()+1);


                }

            }
        });

        // Tag "1", "2" or "3" swaps the ongoing icon set above for a specific one; any other tag
        // keeps the ongoing icon.
        if (completed.equals("1")){
            holder.thumbnail.setImageResource(R.drawable.workspacerecycleicon);
        }
        else if (completed.equals("2")){
            holder.thumbnail.setImageResource(R.drawable.subtasks);
        }
        else if (completed.equals("3")){
            holder.thumbnail.setImageResource(R.drawable.notice);
        }

    }


    @Override
    public int getItemCount() {
        return taskdataList.size();
    }
}
