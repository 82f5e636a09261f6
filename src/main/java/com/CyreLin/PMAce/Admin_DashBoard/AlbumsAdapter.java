/*
 * Binds a list of Project_Obj records to album_card rows, showing each project's name, task count
 * and a thumbnail chosen by a list-wide completed flag. Taps leave the adapter in three ways. A
 * tap on the whole row goes to the ContactsAdapterListener, and a tap on the users strip opens a
 * UserFragment inside the hosting activity. A tap on the option icon opens a popup whose finish
 * and archive items call back to the listener. The list and the flag are replaced together through
 * setadvs, which redraws every row.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.Project_Obj;
import com.CyreLin.PMAce.Fragments.UserFragment;
import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

    /**
     * Used to build popup menus and, cast to AppCompatActivity, to reach the fragment manager, so
     * the context passed in must be an AppCompatActivity.
     */
    private Context mContext;

    private ContactsAdapterListener listener;
    private List<Project_Obj> projectObjList;
    /**
     * 0 marks an ongoing list and 1 a completed one; it stays 0 until setadvs is called.
     */
    private int completed;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail, overflow;
        public LinearLayout ll;
        public ImageView expand_menu;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            expand_menu = (ImageView) view.findViewById(R.id.expanded_menu);
            ll = (LinearLayout) view.findViewById(R.id.usersview);
            // The item is looked up when the row is tapped, by the holder's adapter position in
            // whatever list is current at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion", String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(projectObjList.get(getAdapterPosition()));
                }
            });


        }
    }

    public AlbumsAdapter(Context mContext, List<Project_Obj> albumList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.projectObjList = albumList;
        this.listener = listener;
    }

    /**
     * Swaps the list and the flag in one call so the thumbnail and popup menu match the rows just
     * set; notifyDataSetChanged then rebinds all of them.
     */
    public void setadvs(ArrayList<Project_Obj> advs, int flag) {
        this.projectObjList = advs;
        this.completed = flag;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Project_Obj projectObj = projectObjList.get(position);

        holder.title.setText(projectObj.getName());
        holder.count.setText(projectObj.getNumOfTasks() + " Tasks");
        // Dartboard is the fallback thumbnail. It is set on every bind so that a recycled holder
        // shows it, rather than a previous row's icon, when completed is neither 0 nor 1.
        holder.thumbnail.setImageResource(R.drawable.dartboard);
        holder.expand_menu.setImageResource(R.drawable.wkoption);
        holder.expand_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the completed field when the icon is tapped, not when the row is bound, so
                // a later setadvs changes which menu opens.
                showPopupMenu(holder.expand_menu, projectObj, completed);
            }
        });

        if (completed == 0) {
            holder.thumbnail.setImageResource(R.drawable.workspacerecycleicon);
        } else if (completed == 1) {
            holder.thumbnail.setImageResource(R.drawable.completedproject);
        }

        // A default_flag of 0 hides the option icon; INVISIBLE still reserves its space, so the
        // row layout does not shift.
        if (projectObj.getDefault_flag() == 0) {
            holder.expand_menu.setVisibility(View.INVISIBLE);
        } else {
            holder.expand_menu.setVisibility(View.VISIBLE);
        }


        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment receives the project's id under "pk" and its name under "p_name".
                Bundle bundle = new Bundle();
                bundle.putInt("pk", projectObj.getId());
                bundle.putString("p_name", projectObj.getName());


                UserFragment userFragment = new UserFragment();
                userFragment.setArguments(bundle);
                ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction()
                        .add(R.id.dash, userFragment).addToBackStack("A").commit();

            }
        });
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view, Project_Obj project_obj, int completed) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        // Flag 0 gives the ongoing menu and 1 the completed menu; any other value inflates
        // nothing, so the popup has no items.
        if (completed == 0)
            inflater.inflate(R.menu.menu_album, popup.getMenu());
        else if (completed == 1) {
            inflater.inflate(R.menu.menu_album2, popup.getMenu());
        }

        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(project_obj));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        Project_Obj projectObj;

        public MyMenuItemClickListener(Project_Obj project_obj) {
            this.projectObj = project_obj;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returning true marks the click as handled; items other than finish and archive fall
            // through and return false.
            switch (menuItem.getItemId()) {

                case R.id.finish:
                    listener.finish_p(projectObj);
                    return true;

                case R.id.archive:
                    listener.archive_p(projectObj);
                    return true;

                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return projectObjList.size();
    }

    /**
     * Implemented by the hosting screen; finish_p and archive_p receive the project whose popup
     * was opened.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(Project_Obj projectObj);

        void finish_p(Project_Obj projectObj);

        void archive_p(Project_Obj projectObj);


    }

}
