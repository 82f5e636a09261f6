/*
 * Binds a list of user_data records to rows inflated from the user_list layout, showing each
 * user's name, an invite marker with a mail icon, and an Admin or User label. The list is held by
 * reference and replaced through setadvs or notifyData, both of which call notifyDataSetChanged so
 * every visible row is rebound. Tapping a row's delete icon reports that holder's current adapter
 * position to the ContactsAdapterListener given to the constructor. Admin rows hide the delete
 * icon, so only non-admin rows can raise that callback.
 */
package com.CyreLin.PMAce.Workspace.Create;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.user_data;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class User_Adapter extends RecyclerView.Adapter<User_Adapter.MyViewHolder>{

    private Context mContext;
    private List<user_data> userList;
    /**
     * Receives delete-icon taps; it must be non-null before any row can be clicked, because the
     * click handler calls it directly.
     */
    private ContactsAdapterListener listener;

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,invite,admin;
        public ImageView remove,mail;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            remove = (ImageView) view.findViewById(R.id.delete);
            mail = (ImageView) view.findViewById(R.id.mail);
            invite = (TextView) view.findViewById(R.id.invite);
            admin = (TextView) view.findViewById(R.id.admin);




            // The listener is attached once per holder rather than on each bind, so it reads
            // getAdapterPosition() at click time to find the row the recycled holder shows now;
            // that value can be RecyclerView.NO_POSITION (-1) while a data change is pending.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion", String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(getAdapterPosition());
                }
            });

        }
    }


    public User_Adapter(Context mContext, List<user_data> userList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.userList = userList;
        this.listener = listener;
    }

    public void setadvs(ArrayList<user_data> userList) {
        this.userList = userList;
        notifyDataSetChanged();

    }
    @Override
    public User_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_list, parent, false);

        return new User_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(User_Adapter.MyViewHolder holder, int position) {
        user_data user = userList.get(position);
        holder.name.setText(user.getUser_name());

        // Objects.equals accepts a null invite value: only the exact string "1" shows the invite
        // text and mail icon, and anything else, null included, hides both.
        if (Objects.equals(user.getInvite_user(), "1")) {
            holder.invite.setVisibility(View.VISIBLE);
            holder.mail.setVisibility(View.VISIBLE);
        } else {
            holder.invite.setVisibility(View.GONE);
            holder.mail.setVisibility(View.GONE);
        }


        // Both branches set visibility, text and colour, because a recycled holder otherwise keeps
        // whatever the previous row left on those views.
        if(user.isAdmin_flag()){
            holder.admin.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.GONE);
            holder.admin.setText("Admin");
            holder.admin.setTextColor(mContext.getResources().getColor(R.color.admin));
        }else {
            holder.admin.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.VISIBLE);
            holder.admin.setText("User");
            holder.admin.setTextColor(mContext.getResources().getColor(R.color.user));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return userList != null ? userList.size() : 0;

    }


    /**
     * Has the same effect as setadvs but logs the size first, so passing null throws a
     * NullPointerException here.
     */
    public void notifyData(ArrayList<user_data> userList) {
        Log.d("notifyData ",""+userList.size());
        this.userList = userList;
        notifyDataSetChanged();
    }

    /**
     * The int passed back is the adapter position at click time, not a user id, so the receiver
     * must look it up in the same list the adapter holds.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(int  position);
    }


}
