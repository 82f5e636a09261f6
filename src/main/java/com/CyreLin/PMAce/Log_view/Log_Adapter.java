/*
 * Binds Log_Data entries to log_row_item rows in a RecyclerView, showing the task name, date,
 * project, hours formatted by Time_Cal.gethrminstr and user for each. The list and an int code are
 * set at construction or replaced together through setadvs. When code is 1, the user field is
 * hidden in each bound row.
 */
package com.CyreLin.PMAce.Log_view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.Log_Data;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Utils.Time_Cal;

import java.util.ArrayList;
import java.util.List;

public class Log_Adapter  extends RecyclerView.Adapter<Log_Adapter.MyViewHolder> {

    private List<Log_Data> log_dataList;
    private int code;
    /**
     * Swaps in the given list and code and redraws all rows. The adapter holds the passed list
     * itself, so the caller's later changes to it appear on the next redraw.
     */
    public void setadvs(ArrayList<Log_Data> log_dataList,int code1) {
        this.log_dataList = log_dataList;
        code = code1;
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView task_name, date, project_name, total_hours,user;
        public MyViewHolder(View view) {
            super(view);
            task_name =  view.findViewById(R.id.task_name);
            // Scrolling movement lets long task and project names scroll inside their text views.
            task_name.setMovementMethod(new ScrollingMovementMethod());
            date = view.findViewById(R.id.date);
            project_name =  view.findViewById(R.id.project_name);
            project_name.setMovementMethod(new ScrollingMovementMethod());
            total_hours =  view.findViewById(R.id.total_hours);
            user = view.findViewById(R.id.user);
        }
    }
    public Log_Adapter(List<Log_Data> advsList,int code1) {
        this.log_dataList = advsList;
        code = code1;
    }
    @Override
    public Log_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.log_row_item, parent, false);
        return new Log_Adapter.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull final Log_Adapter.MyViewHolder holder, final int position) {
        Log_Data advs = log_dataList.get(position);
        holder.task_name.setText(advs.getTask_name());
        holder.date.setText(advs.getDate());
        holder.project_name.setText(advs.getProject_name());
        holder.total_hours.setText(Time_Cal.gethrminstr(advs.getTotal_hours()));
        holder.user.setText(advs.getUser());
        // With code 1, the user view is removed from the row so it takes no space. With any other
        // code, it keeps the visibility it already has.
        if(code == 1){
            holder.user.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return log_dataList.size();
    }
}
