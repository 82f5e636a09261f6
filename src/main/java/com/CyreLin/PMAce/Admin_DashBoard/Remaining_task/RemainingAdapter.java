/*
 * Shows task_data rows as cards in a RecyclerView, each with a name, logged hours, an estimate and
 * an icon picked by a mode string. setadvs swaps in a new list and mode together and redraws. A
 * tap on a card hands that row and the current mode to the listener given at construction. Binding
 * reads the mode, so setadvs must run before the list has rows to bind.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Remaining_task;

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

public class RemainingAdapter extends RecyclerView.Adapter<RemainingAdapter.MyViewHolder> {

    private Context mContext;
    private List<task_data> taskdataList;
    private RemainingAdapter.ContactsAdapterListener listener;
    /**
     * Mode code set only by setadvs. The values "1", "2" and "3" each pick a card icon in
     * onBindViewHolder, and the mode is passed back on every tap. It is null until setadvs runs.
     */
    private String completed;

    public RemainingAdapter(Context mContext, List<task_data> taskdataList,RemainingAdapter.ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.taskdataList = taskdataList;
        this.listener = listener;
    }


    /**
     * Keeps the passed list by reference rather than copying it, so later changes to that list
     * show after the next notify.
     */
    public void setadvs(ArrayList<task_data> taskdataList, String com) {

        this.taskdataList = taskdataList;
        completed = com;
        notifyDataSetChanged();
    }

    public interface ContactsAdapterListener {
        void onContactSelected(task_data taskdata1, String com);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count, estimate;
        public ImageView thumbnail;
        public ImageButton sub_task;



        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            estimate = (TextView) view.findViewById(R.id.extended_value);

            // adding on click listener to our row
           view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Reads the row's current adapter position at tap time, so it follows rows
                        // inserted since binding. It reports that row with the mode from the last
                        // setadvs call.
                        Log.d("postion", String.valueOf(getAdapterPosition()));
                        // update listener that button was clicked
                        listener.onContactSelected(taskdataList.get(getAdapterPosition()), completed);

                }
            });


        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.remaining_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        task_data taskdata1 = taskdataList.get(position);

        holder.title.setText(taskdata1.getTask_name());
        // Appends the unit with no space, so a value of 5 shows as 5Hrs.
        holder.count.setText(String.valueOf(taskdata1.getHours()+ "Hrs"));
        // Any mode other than the three codes sets no icon, so a recycled card keeps whatever
        // image it showed before.
        if (completed.equals("1")) {
            holder.thumbnail.setImageResource(R.drawable.workspacerecycleicon);
        } else if (completed.equals("2")) {
            holder.thumbnail.setImageResource(R.drawable.subtasks);
        } else if (completed.equals("3")) {
            holder.thumbnail.setImageResource(R.drawable.notice);
        }
        holder.estimate.setText(String.valueOf(taskdata1.getEstimate() + "Hrs"));
    }


    @Override
    public int getItemCount() {
        return taskdataList.size();
    }
}
