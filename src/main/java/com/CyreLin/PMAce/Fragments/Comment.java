package com.CyreLin.PMAce.Fragments;

/**
 * One comment of a task or notice: its id, text and the user who wrote it.
 */
public class Comment {
    private int id;
    private String comment_msg;
    private String user_name;

    public Comment() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComment_msg() {
        return comment_msg;
    }

    public void setComment_msg(String comment_msg) {
        this.comment_msg = comment_msg;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
