/*
 * Shows workspace invitations one invite_row per Invite, with the workspace name, the invite
 * email, and either a status label or accept and reject buttons. Each holder's buttons fetch the
 * Invite at the holder's current adapter position and pass it, with the literal "accepted" or
 * "rejected", to the ContactsAdapterListener given to the constructor; View_Invitation implements
 * that listener to send the choice to the server. The backing list is replaced wholesale through
 * setadvs, which triggers a full rebind.
 */
package com.CyreLin.PMAce.Workspace.Invitation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.Invite;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;

public class Invite_Adapter extends RecyclerView.Adapter<Invite_Adapter.MyViewHolder> {

    private Context mContext;
    private List<Invite> inviteList;
    private String completed;

    private ContactsAdapterListener listener;

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView workspace_name, email, status;
        private Button accept, reject;

        public MyViewHolder(View view) {
            super(view);
            workspace_name = (TextView) view.findViewById(R.id.wk_name);
            email = (TextView) view.findViewById(R.id.edit_project_name);
            status = (TextView) view.findViewById(R.id.status);
            accept = (Button) view.findViewById(R.id.accept);
            reject = (Button) view.findViewById(R.id.reject);

            // The position is read at click time because holders are reused across rows, and the
            // Invite is taken from the adapter's current list, so that list must still match what
            // was bound.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion", String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(inviteList.get(getAdapterPosition()), "accepted");
                }
            });

            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion", String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(inviteList.get(getAdapterPosition()), "rejected");

                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Invite invite = inviteList.get(position);
        holder.workspace_name.setText(invite.getWorkspace_name());
        // String.valueOf shows a null email as the text "null" instead of passing null to setText.
        holder.email.setText(String.valueOf(invite.getEmail()));
        // "1" and "0" are the strings View_Invitation stores for accepted and rejected; for those
        // the buttons are hidden and a label is shown, while any other value such as "-1" shows
        // the buttons and hides the label.
        if (invite.getStatus() == "1") {
            holder.status.setText("Accepted");
            holder.status.setVisibility(View.VISIBLE);
            holder.accept.setVisibility(View.GONE);
            holder.reject.setVisibility(View.GONE);
        } else if (invite.getStatus() == "0") {
            holder.status.setText("Rejected");
            holder.status.setVisibility(View.VISIBLE);
            holder.accept.setVisibility(View.GONE);
            holder.reject.setVisibility(View.GONE);
        } else {
            // Every branch sets all three views, so a recycled holder never keeps the previous
            // row's buttons or label.
            holder.accept.setVisibility(View.VISIBLE);
            holder.reject.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, so the list given to the constructor or to setadvs must not
        // be null.
        return inviteList.size();
    }

    /**
     * Keeps the caller's list by reference, so later changes to it are seen by binds and clicks,
     * but the screen redraws only on a notify call such as the one below.
     */
    public void setadvs(ArrayList<Invite> inviteList) {

        this.inviteList = inviteList;
        notifyDataSetChanged();
    }

    public Invite_Adapter(Context mContext, List<Invite> inviteList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.inviteList = inviteList;
        this.listener = listener;

    }


    /**
     * The int return value is ignored by this adapter's click handlers.
     */
    public interface ContactsAdapterListener {
        public int onContactSelected(Invite invite, String status);
    }


}
