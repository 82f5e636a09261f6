/*
 * Binds active notices to album_card rows, titling each by task name and showing its project name
 * above a priority word coloured by level. The option icon appears as an archive button only for
 * notices whose completed value is nonzero. A tap on that icon hands the notice to
 * ContactsAdapterListener.onArchive, and a tap on the whole row goes to onContactSelected. setadvs
 * replaces the list and redraws every row.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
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

public class NoticeAdapter  extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {

    private Context mContext;
    private List<Notice> noticeList;
    private Spanned spanned;
    private ContactsAdapterListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, count;

        public ImageView thumbnail, overflow;
        public LinearLayout usrll;

        public ImageView expand_menu;



        public MyViewHolder(View view) {

            super(view);

            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            usrll=(LinearLayout)view.findViewById(R.id.usersview);
            expand_menu=(ImageView) view.findViewById(R.id.expanded_menu);
            // Both views start hidden. onBindViewHolder then sets the icon's visibility for each
            // notice, while the users strip stays hidden.
            expand_menu.setVisibility(View.INVISIBLE);
            usrll.setVisibility(View.INVISIBLE);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("postion",String.valueOf( getAdapterPosition()));
                    listener.onContactSelected (noticeList.get(getAdapterPosition()));
                }
            });


        }
    }

    public void setadvs(List<Notice> advs) {
        this.noticeList = advs;
        notifyDataSetChanged();
    }

    /**
     * Sets no listener; the tap handlers get one only through the three-argument constructor.
     */
    public NoticeAdapter(Context mContext, List<Notice> advList) {
        this.mContext = mContext;
        this.noticeList = advList;
    }

    public NoticeAdapter(Context mContext, List<Notice> advList, ContactsAdapterListener listener) {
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

        // Only "Low", "High" and "Urgent" are matched, case-sensitively. For any other priority
        // the count view keeps the text it last held, which on a recycled row is the previous
        // notice's. Two line breaks leave a blank line between the project name and the coloured
        // priority.
        if (notice.getPriority().equals("Low")) {
            holder.count.setText(Html.fromHtml(notice.getProject_Name() + "<br><br><font color=#49A73E>Low</font>"));
        } else if (notice.getPriority().equals("High")) {
            holder.count.setText(Html.fromHtml(notice.getProject_Name() + "<br><br><font color=#1D3B64>High</font>"));
        } else if (notice.getPriority().equals("Urgent")) {
            holder.count.setText(Html.fromHtml(notice.getProject_Name() + "<br><br><font color=#FF3C3C>Urgent</font>"));
        }
        holder.thumbnail.setImageResource(R.drawable.notice);
        holder.expand_menu.setImageResource(R.drawable.archive);

        // A completed value of 0 hides the archive icon; INVISIBLE still reserves its space.
        if (notice.getCompleted() == 0) {
            holder.expand_menu.setVisibility(View.INVISIBLE);
        } else {
            holder.expand_menu.setVisibility(View.VISIBLE);
        }


        holder.expand_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Archiving and any refresh of the list are left to the listener.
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

}
