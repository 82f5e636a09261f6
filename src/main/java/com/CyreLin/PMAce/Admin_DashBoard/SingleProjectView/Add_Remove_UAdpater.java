/*
 * Shows a list of user_data rows, each with the user's name and a remove icon. The adapter reads
 * from whatever list it was last given by the constructor, setadvs or notifyData, without copying
 * it, so the owner and the adapter share one list object. A tap on a row's remove icon is reported
 * to ContactsAdapterListener as a row position; the adapter never removes rows itself.
 */
package com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView;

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

public class Add_Remove_UAdpater extends RecyclerView.Adapter<Add_Remove_UAdpater.MyViewHolder> {

    private Context mContext;
    /**
     * Receives remove clicks; onChange is never invoked from this adapter.
     */
    private ContactsAdapterListener listener;

    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<user_data> userList;

    public void setadvs(ArrayList<user_data> advs) {
        userList = advs;
        notifyDataSetChanged();
    }


    public interface ContactsAdapterListener {

        void onContactSelected(int position);
         void onChange(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  name,admin,invite;
        public ImageView   remove,mail;
        public MyViewHolder(View view)
        {
            super(view);
            name = view.findViewById(R.id.edit_project_name);
            remove =view.findViewById(R.id.remove);

            // The listener gets the holder's current adapter position, which is the row's index in
            // userList at click time, so removing by that index targets the tapped user.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion", String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(getAdapterPosition());
                }
            });
        }
    }


    public Add_Remove_UAdpater(Context mContext, List<user_data> userList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.userList = userList;
        this.listener = listener;
    }

    @Override
    public Add_Remove_UAdpater.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_user_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( Add_Remove_UAdpater.MyViewHolder myViewHolder, final int position) {
        user_data user =   userList.get(position);

        myViewHolder.name.setText(user.getUser_name());
        // The suffix is added only for display; the stored user name is left unchanged.
        if(user.isAdmin_flag())
        {
            myViewHolder.name.setText(user.getUser_name()+" (Admin)");
        }
        else {
            myViewHolder.name.setText(user.getUser_name());
        }
        // users with code 1 (existing members) get no remove button
        if(user.getUser_code() == 1)
        {
            myViewHolder.remove.setVisibility(View.INVISIBLE);
        }
        else {
            myViewHolder.remove.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {

        if (userList != null) {
            return userList.size();
        }
        else
            {
            return 0;
        }
    }

    /**
     * Replaces the list reference rather than copying elements, so passing back the same list
     * after an in-place change simply redraws every row.
     */
    public void notifyData(ArrayList<user_data> userList) {
        Log.d("notifyData ",userList.size()+"");
        this.userList = userList;
       notifyDataSetChanged();
    }
}
