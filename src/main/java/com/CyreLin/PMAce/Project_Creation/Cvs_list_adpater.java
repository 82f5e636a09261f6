package com.CyreLin.PMAce.Project_Creation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the same row_list rows. It keeps the given list by reference, so later
 * changes to that list appear on the next bind.
 */
public class Cvs_list_adpater extends RecyclerView.Adapter<Cvs_list_adpater.MyViewHolder>
{

    private List<TaskList> dataSet;
    Context mContext;

    public Cvs_list_adpater(Context context, List<TaskList> data) {

        this.mContext = context;
        this.dataSet = data;
    }

    /**
     * Replaces the backing list and reports the whole data set as changed.
     */
    public void setadvs(ArrayList<TaskList> dataset)
    {
        this.dataSet=dataset;
        Log.d("TAG", "setadvs: "+dataSet);
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    // - get element from your dataset at this position
    // - replace the contents of the view with that element
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        // Uses the same labels and prefixes as CustomAdpater, so rows from either adapter read
        // alike.
        TaskList dataModel = dataSet.get(listPosition);
        holder.task_name.setText("Main Task :"+dataModel.getMain_task());
        holder.user.setText("User : "+dataModel.getUser());
        holder.time.setText("Time : "+dataModel.getTime());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataSet.size();
    }
    // Provide a reference to the views for each data item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView task_name;
        TextView user;
        TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);

            task_name = (TextView) itemView.findViewById(R.id.task_name);
            user = (TextView) itemView.findViewById(R.id.user);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
