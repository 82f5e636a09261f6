/*
 * Supplies Comment rows to a RecyclerView, one inflated comment_list row per item showing the
 * message and the user name. The adapter keeps a reference to the caller's list rather than a
 * copy, and both swap methods replace that reference and ask for a full redraw, so later changes
 * to the passed list show on the next notify.
 */
package com.CyreLin.PMAce.Fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CyreLin.PMAce.R;

import java.util.ArrayList;
import java.util.List;

public class Comment_Adapter extends RecyclerView.Adapter<Comment_Adapter.MyViewHolder> {

    private Context mContext;
    /**
     * May be null, in which case getItemCount reports zero rows and nothing is bound.
     */
    private List<Comment> commentList;


    public Comment_Adapter(Context mContext, List<Comment> commentList) {
        this.mContext = mContext;
        this.commentList = commentList;

    }

    /**
     * Swaps the list and redraws every row. data must not be null.
     */
    public void setadvs(ArrayList<Comment> data) {
        commentList = data;
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach set to false gives the row the RecyclerView's layout params,
        // while RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so the list here is non-null and
        // the index is in range.
        Comment comment = commentList.get(position);
        holder.comment_msg.setText(comment.getComment_msg());
        holder.user.setText(comment.getUser_name());

    }

    @Override
    public int getItemCount() {
        return commentList != null ? commentList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView comment_msg, user;

        public MyViewHolder(View view) {
            super(view);
            // Both TextViews are looked up once per inflated row and reused on every later bind of
            // that holder.
            comment_msg = view.findViewById(R.id.comment_msg);
            user = view.findViewById(R.id.user);
        }
    }

    /**
     * Replaces the list and redraws every row. commentList must not be null, because its size is
     * logged first.
     */
    public void notifyData(ArrayList<Comment> commentList) {
        Log.d("notifyData ", "" + commentList.size());
        this.commentList = commentList;
        notifyDataSetChanged();
    }
}
