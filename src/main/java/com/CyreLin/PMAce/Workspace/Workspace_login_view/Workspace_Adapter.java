/*
 * Shows a list of Workspace_Data as cards and turns a tap into a callback. Rows are drawn from
 * whichever list the adapter holds at the moment, the one given at construction or the one passed
 * to setadvs. A tap looks up its item by the holder's current adapter position in that same list,
 * so the list and the drawn rows must change together, through a notify call.
 */
package com.CyreLin.PMAce.Workspace.Workspace_login_view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.Workspace_Data;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the user's workspaces: name, project count and admin. A tap on a card reports its
 * workspace to the listener.
 */
public class Workspace_Adapter extends RecyclerView.Adapter<Workspace_Adapter.MyViewHolder> {

    private Context mContext;
    private List<Workspace_Data> workspaceList;

    private ContactsAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView count;
        public TextView admin;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
            admin = (TextView) view.findViewById(R.id.admin);

            // The listener is set once per holder, and holders are reused for different rows, so
            // the position is read at tap time rather than fixed here.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("postion", String.valueOf(getAdapterPosition()));
                    // getAdapterPosition gives the row's position after any notify calls, so the
                    // item passed on is the one the card shows now.
                    listener.onContactSelected(workspaceList.get(getAdapterPosition()));
                }
            });
        }
    }

    public Workspace_Adapter(Context mContext, List<Workspace_Data> workspaceList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.workspaceList = workspaceList;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself and redraws every row.
     */
    public void setadvs(ArrayList<Workspace_Data> workspaceList) {
        this.workspaceList = workspaceList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The card is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.workspace_card, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        Workspace_Data workspace_data = workspaceList.get(i);
        myViewHolder.name.setText(workspace_data.getWork_space_name());
        // A count of 3 shows as "3 Projects"; there is no singular form, so 1 shows as "1
        // Projects".
        myViewHolder.count.setText(workspace_data.getProject_count() + " Projects");
        myViewHolder.admin.setText(workspace_data.getAdmin_email());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return workspaceList != null ? workspaceList.size() : 0;
    }

    public interface ContactsAdapterListener {
        void onContactSelected(Workspace_Data w);
    }
}
