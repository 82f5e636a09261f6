/*
 * Adapter for the member rows of a workspace settings list, showing name, invite marker, admin
 * label, role radio buttons and a remove icon. onBindViewHolder derives each row's visibility from
 * the user_data flags and checks the radio button matching user_code. Role taps write the new code
 * into the shared user_data item and report its user id through ContactsAdapterListener.onChange.
 * Remove taps report the position, email and item through onContactSelected. The owner swaps in a
 * new list with setadvs or notifyData, and both redraw every row.
 */
package com.CyreLin.PMAce.Workspace.Workspace__Setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.user_data;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Workspace_Add_Remove_UAdpater extends RecyclerView.Adapter<Workspace_Add_Remove_UAdpater.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so role changes made in click handlers are visible to the owner's copy of
     * the list.
     */
    private List<user_data> userList;
    private Workspace_Add_Remove_UAdpater.ContactsAdapterListener listener;

    public Workspace_Add_Remove_UAdpater(Context mContext, List<user_data> userList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.userList = userList;
        this.listener = listener;
    }
    public void setadvs(ArrayList<user_data> advsList)
    {
        this.userList=advsList;
        notifyDataSetChanged();

    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,invite,admin;
        public ImageView remove,mail;
        public RadioButton radmin,rco_admin,ruser;
        public Spinner spinner;
        public RadioGroup radioGroup;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            remove=(ImageView) view.findViewById(R.id.delete);
            mail = (ImageView) view.findViewById(R.id.mail);
            invite = (TextView) view.findViewById(R.id.invite);
            admin = (TextView) view.findViewById(R.id.admin);
            radmin=(RadioButton) view.findViewById(R.id.radmin);
            rco_admin = (RadioButton) view.findViewById(R.id.rco_admin);
            ruser = (RadioButton) view.findViewById(R.id.ruser);
            radioGroup=(RadioGroup) view.findViewById(R.id.rgroup);


        }

    }

    @Override
    public Workspace_Add_Remove_UAdpater.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_remove_admin, parent, false);

        return new Workspace_Add_Remove_UAdpater.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Workspace_Add_Remove_UAdpater.MyViewHolder holder, final int position) {
        final user_data taskdata = userList.get(position);
        holder.name.setText(taskdata.getUser_name());
        // The logged-in user cannot remove themselves; INVISIBLE keeps the icon's space so rows
        // stay aligned.
        if (taskdata.isLoggeduser()){
            holder.remove.setVisibility(View.INVISIBLE);
        }
        else {
            holder.remove.setVisibility(View.VISIBLE);
        }
        // Only "1" shows the invite text and mail icon; "0", null or any other value hides them.
        if (Objects.equals(taskdata.getInvite_user(), "1")) {
            holder.invite.setVisibility(View.VISIBLE);
            holder.mail.setVisibility(View.VISIBLE);

        } else if (Objects.equals(taskdata.getInvite_user(), "0")) {
            holder.invite.setVisibility(View.INVISIBLE);
            holder.mail.setVisibility(View.INVISIBLE);
        } else {
            holder.invite.setVisibility(View.INVISIBLE);
            holder.mail.setVisibility(View.INVISIBLE);
        }
        // Admin rows get the coloured label, and GONE on the radio group and remove icon overrides
        // the visibility set above.
        if (taskdata.isAdmin_flag()) {
            holder.admin.setVisibility(View.VISIBLE);
            holder.admin.setTextColor(mContext.getResources().getColor(R.color.admin));
            holder.radioGroup.setVisibility(View.GONE);
            holder.remove.setVisibility(View.GONE);
        } else {
            holder.admin.setVisibility(View.GONE);
            holder.radioGroup.setVisibility(View.VISIBLE);
        }
        // Codes 0, 1 and 2 map to admin, co-admin and user; any other code leaves the group's
        // check as it was.
        if (taskdata.getUser_code()==0){
            holder.radmin.setChecked(true);
        }
        else if (taskdata.getUser_code()==1){
            holder.rco_admin.setChecked(true);
        }
        else if (taskdata.getUser_code()==2){
            holder.ruser.setChecked(true);
        }

        // Unregistered users cannot be made co-admin, so that option is hidden for them.
        if (taskdata.isNot_registered()){
            holder.rco_admin.setVisibility(View.INVISIBLE);
        }
        else {
            holder.rco_admin.setVisibility(View.VISIBLE);
        }
        holder.radmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is written before the callback so the listener already sees the new
                // role.
                taskdata.setUser_code(0);
                listener.onChange(taskdata.getUser_id());
            }
        });
        holder.rco_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskdata.setUser_code(1);
                listener.onChange(taskdata.getUser_id());
            }
        });
        holder.ruser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskdata.setUser_code(2);
                listener.onChange(taskdata.getUser_id());
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("postion",String.valueOf(position));
                Log.d("email", String.valueOf(userList.get(position).getUser_name()));
                // Passes the row position, the user name (the email) and the item itself.
                listener.onContactSelected(position,userList.get(position).getUser_name(),taskdata);
            }
        });



    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        if (userList != null)
            return userList.size();
        else
            return 0;
    }

    /**
     * Swaps in the new list by reference and redraws all rows, logging its size.
     */
    public void notifyData(ArrayList<user_data> advs) {
        Log.d("notifyData ", "" + advs.size());
        this.userList = advs;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting screen: onContactSelected fires on remove taps and onChange on
     * role changes.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(int position,String email_id,user_data taskdata);
        void onChange(int user_id);
    }



}
