/*
 * Holds one invitation for display: workspace id and name, invite id, the invited email and a
 * status, all filled through setters after the empty constructor.
 */
package com.CyreLin.PMAce.Data_Classes;

/**
 * One workspace invitation. status holds "0", "1" or "-1" and getStatus returns the stored String
 * itself, since callers compare it with ==.
 */
public class Invite {
    private int workspace_id;
    private String workspace_name;
    private int invite_id;
    private String email;
    /**
     * Kept exactly as given; nothing here checks that it is one of the three values.
     */
    private String status;

    public Invite() {

    }

    public void setWorkspace_id(int workspace_id) {
        this.workspace_id = workspace_id;
    }

    public String getWorkspace_name() {
        return workspace_name;
    }

    public void setWorkspace_name(String workspace_name) {
        this.workspace_name = workspace_name;
    }

    public int getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(int invite_id) {
        this.invite_id = invite_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
