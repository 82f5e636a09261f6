/*
 * Binds a list of Project_Obj to RecyclerView cards inflated from album_card, each showing the
 * project name, a task count and an icon picked by an adapter-wide completed mode. Tapping a whole
 * card passes its project to listener.onContactSelected. Tapping the usersview area opens a
 * UserFragment for that project on the back stack. The expand_menu icon opens a popup anchored on
 * the overflow view whose finish and archive items call finish_p and archive_p. setadvs swaps in a
 * new list and mode and rebinds every row.
 */
package com.CyreLin.PMAce.Developer.Main_Menu.Main;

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

public class AlbumsAdapter_Dev extends RecyclerView.Adapter<AlbumsAdapter_Dev.MyViewHolder> {
    private Context mContext;
    private List<Project_Obj> projectObjList;
    /**
     * Adapter-wide icon mode: 0 shows the completed-project icon, 1 the workspace icon, and any
     * other value keeps the default project drawable. It starts at 0 because the constructor does
     * not set it, so a new adapter shows the completed icon until setadvs changes it.
     */
    private int completed;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail, overflow,expand_menu;
        public LinearLayout ll;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            expand_menu = (ImageView) view.findViewById(R.id.expanded_menu);
            ll=(LinearLayout)view.findViewById(R.id.usersview);
            // Set once per holder. getAdapterPosition is read at click time, so the project passed
            // is the one the row shows now, even after the holder has been recycled.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion",String.valueOf(getAdapterPosition()));
                    listener.onContactSelected(projectObjList.get(getAdapterPosition()));

                }
            });
        }
    }

    /**
     * Callbacks to the hosting screen: one for a row tap and one for each of the two popup
     * actions.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(Project_Obj projectObj);
        void finish_p(Project_Obj projectObj);
        void archive_p(Project_Obj archiveObj);
    }
    private ContactsAdapterListener listener;
    /**
     * Keeps the given list reference, not a copy, and leaves completed at 0.
     */
    public AlbumsAdapter_Dev(Context mContext, List<Project_Obj> projectObjList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.projectObjList = projectObjList;
        this.listener = listener;

    }
    /**
     * Stores the given list itself, not a copy, sets the icon mode for all rows, then rebinds
     * every row of the new list.
     */
    public void setadvs(ArrayList<Project_Obj> projectObjList,int completed) {
        this.projectObjList = projectObjList;
        this.completed=completed;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView attaches the view
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Project_Obj projectObj = projectObjList.get(position);
        holder.title.setText(projectObj.getName());

        // The count is shown as plain text with no singular form, e.g. 3 gives "3 Tasks" and 1
        // gives "1 Tasks".
        holder.count.setText(projectObj.getNumOfTasks() + " Tasks");
        // Reset on every bind so a recycled row never keeps an icon from an earlier bind when the
        // mode is neither 0 nor 1.
        holder.thumbnail.setImageResource(R.drawable.project_draw);
        holder.expand_menu.setVisibility(View.INVISIBLE);
        // A new listener is made on each bind, capturing this row's projectObj so a recycled
        // holder acts on the project it now shows. The popup is anchored on the overflow view, not
        // on the tapped icon.
        holder.expand_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder.overflow,projectObj);
            }
        });
        if(completed==0){
            holder.thumbnail.setImageResource(R.drawable.completedproject);
        }else if(completed==1){
            holder.thumbnail.setImageResource(R.drawable.workspacerecycleicon);
        }


        // Sends the project's id under "pk" and its name under "p_name" to the new fragment.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("pk", projectObj.getId());
                args.putString("p_name",projectObj.getName());

                UserFragment frag = new UserFragment();
                frag.setArguments(args);
                ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction().add(R.id.dash,frag).addToBackStack("A").commit();
            }
        });

    }

    /**
     * Shows the popup menu for the given project
     */
    private void showPopupMenu(View view,Project_Obj projectObj) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(projectObj));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Fixed when the popup is created, so a menu action always applies to the row that opened
         * it.
         */
        Project_Obj projectObj;
        public MyMenuItemClickListener(Project_Obj projectObj) {
            this.projectObj=projectObj;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true only for finish and archive, marking the click handled, and any other
            // item returns false.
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
        // Follows whichever list the constructor or setadvs last stored.
        return projectObjList.size();
    }
}
