/*
 * Array adapter that shows TaskList items in row_list rows, with one line each for the main task,
 * the user and the time, and each value prefixed by a label. getView inflates a fresh row for
 * every position and fills it from getItem, which reads the list passed to the constructor.
 */
package com.CyreLin.PMAce.Project_Creation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;

public class CustomAdpater extends ArrayAdapter<TaskList> implements View.OnClickListener{

    private ArrayList<TaskList> dataSet;
    Context mContext;

    /**
     * Holds the three label views found in one inflated row.
     */
    private static class ViewHolder {
        TextView task_name;
        TextView user;
        TextView time;
    }

    public CustomAdpater(ArrayList<TaskList> data, Context context) {
        super(context, R.layout.row_list, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TaskList dataModel = getItem(position);
        // A new row view is inflated on every call
        ViewHolder viewHolder;

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
           convertView = inflater.inflate(R.layout.row_list, parent, false);
            viewHolder.task_name = (TextView) convertView.findViewById(R.id.task_name);
            viewHolder.user = (TextView) convertView.findViewById(R.id.user);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);

        // Each label is its prefix plus the item's value: a main task "Design" appears as "Main
        // Task :Design".
        viewHolder.task_name.setText("Main Task :"+dataModel.getMain_task());
        viewHolder.user.setText("User : "+dataModel.getUser());
        viewHolder.time.setText("Time : "+dataModel.getTime());

        return convertView;

    }
}
