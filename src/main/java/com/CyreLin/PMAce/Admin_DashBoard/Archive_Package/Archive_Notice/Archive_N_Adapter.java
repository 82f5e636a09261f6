/*
 * Shows archived notices in album_card rows, titled by task name, with the project name and
 * priority on two lines below. The option icon is drawn as an unarchive button whose tap hands the
 * notice to ContactsAdapterListener.onArchive, while a tap on the whole row goes to
 * onContactSelected. setadvs replaces the list and redraws every row.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Notice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CyreLin.PMAce.Data_Classes.Notice;
import com.CyreLin.PMAce.R;

import java.util.List;

public class Archive_N_Adapter extends RecyclerView.Adapter<Archive_N_Adapter.MyViewHolder> {

    private Context mContext;
    private List<Notice> noticeList;
    private ContactsAdapterListener listener;

    public void setadvs(List<Notice> advs) {
        this.noticeList = advs;
        notifyDataSetChanged();
    }

    /**
     * Sets no listener; the tap handlers get one only through the three-argument constructor.
     */
    public Archive_N_Adapter(Context mContext, List<Notice> advList) {
        this.mContext = mContext;
        this.noticeList = advList;
    }

    public Archive_N_Adapter(Context mContext, List<Notice> advList, ContactsAdapterListener listener) {
        this.mContext = mContext;
        this.noticeList = advList;
        this.listener = listener;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Notice notice = noticeList.get(position);

        holder.title.setText(notice.getTask_name());

        // A newline separates the project name and the priority, so they show as two lines in the
        // count view.
        holder.count.setText(notice.getProject_Name() + "\n" + notice.getPriority());

        holder.thumbnail.setImageResource(R.drawable.notice);
        holder.expand_menu.setImageResource(R.drawable.unarchive);

        holder.expand_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unarchiving is left to the listener; the adapter does not remove the row itself.
                listener.onArchive(notice);
            }
        });

    }
    @Override
    public int getItemCount() {
        return noticeList.size();
    }


    public interface ContactsAdapterListener {
        void onContactSelected(Notice notice);

        void onArchive(Notice notice);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, count;

        public ImageView thumbnail, overflow;
        public LinearLayout linearLayout;

        public ImageView expand_menu;


        public MyViewHolder(View view) {

            super(view);

            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            expand_menu = (ImageView) view.findViewById(R.id.expanded_menu);
            linearLayout = (LinearLayout) view.findViewById(R.id.usersview);
            // The users strip of the shared card layout is hidden here but still takes its space.
            linearLayout.setVisibility(View.INVISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion", String.valueOf(getAdapterPosition()));
                    // Looks up the notice by adapter position in the current list at tap time.
                    listener.onContactSelected(noticeList.get(getAdapterPosition()));
                }
            });

        }
    }

}
