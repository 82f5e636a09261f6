/*
 * Binds a list of user_data records to rows of the user_list layout, showing each user's name and
 * a colored role label. The list comes in through a constructor and can later be swapped with
 * setadvs or notifyData, and either call redraws every row. A click on a row's delete icon would
 * report the row position to the ContactsAdapterListener, but the icon is hidden as soon as the
 * row is created.
 */
package com.CyreLin.PMAce.Workspace.Workspace_login_view;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class User_Adapter_For_View extends RecyclerView.Adapter<User_Adapter_For_View.MyViewHolder> {

    /**
     * Used only to resolve the role label colors in onBindViewHolder.
     */
    private Context mContext;
    private List<user_data> userList;

    /**
     * Set only by the three-argument constructor; the two-argument constructor leaves it null.
     */
    private ContactsAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView remove;
        public TextView admin;



        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            remove = (ImageView) view.findViewById(R.id.delete);
            admin = view.findViewById(R.id.admin);

            // The position is read when the click happens, so it reflects where the row sits after
            // any data change.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("postion" , String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(getAdapterPosition());
                }
            });
            // The icon is hidden right after its listener is attached, so no row shows the remove
            // action.
            remove.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the adapter without a click listener.
     */
    public User_Adapter_For_View(Context mContext, ArrayList<user_data> userList) {
        this.mContext = mContext;
        this.userList = userList;
    }


    public User_Adapter_For_View(Context mContext,  List<user_data> userList , ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.userList = userList;
        this.listener = listener;
    }

    /**
     * Stores the given list reference as is and redraws all rows; a null list makes getItemCount
     * report 0 rows.
     */
    public void setadvs(ArrayList<user_data> userList){
        this.userList = userList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.user_list, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        user_data user_data = userList.get(i);
        myViewHolder.name.setText(user_data.getUser_name());

        // The admin flag is tested before the co-admin flag, so a user with both set is labeled
        // "Admin", and a user with neither is labeled "User".
        if(user_data.isAdmin_flag()){
            myViewHolder.admin.setVisibility(View.VISIBLE);
            myViewHolder.admin.setText("Admin");
            myViewHolder.admin.setTextColor(mContext.getResources().getColor(R.color.admin));
        }else if(user_data.isCo_admin_flag()){
            myViewHolder.admin.setVisibility(View.VISIBLE);
            myViewHolder.admin.setText("Co-Admin");
            myViewHolder.admin.setTextColor(mContext.getResources().getColor(R.color.co_admin));
        }else{
            myViewHolder.admin.setVisibility(View.VISIBLE);
            myViewHolder.admin.setText("User");
            myViewHolder.admin.setTextColor(mContext.getResources().getColor(R.color.user));
        }

    }



    @Override
    public int getItemCount() {
        // A null list yields an empty RecyclerView instead of an exception.
        return userList != null ? userList.size() : 0;
    }

    /**
     * Callback for row actions; it receives the adapter position of the clicked row.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(int position);
    }


    /**
     * Works like setadvs, but logs the new list's size first, so it expects a non-null list.
     */
    public void notifyData(ArrayList<user_data> userList) {
        Log.d("notifyData ", "" + userList.size());

        this.userList = userList;
        notifyDataSetChanged();
    }



}
