/*
 * Holds one workspace's id, name, admin email, project count and a list of co-admin strings. Each
 * instance starts with its own empty co-admin list, so getCo_admin returns a non-null list unless
 * setCo_admin was given null. The getter hands out the stored list itself, so changes a caller
 * makes to it change this object. No constructor sets admin_email, which stays null until
 * setAdmin_email.
 */
package com.CyreLin.PMAce.Data_Classes;

import java.util.ArrayList;

public class Workspace_Data {
    int workspace_id;
    String work_space_name,admin_email;
    int project_count;
    /**
     * Created per instance at construction, before any constructor body runs.
     */
    ArrayList<String> co_admin = new ArrayList<>();
    public Workspace_Data(){

    }

    /**
     * project_count stays 0 with this form.
     */
    public Workspace_Data(int workspace_id, String work_space_name) {
        this.workspace_id = workspace_id;
        this.work_space_name = work_space_name;
    }
    public Workspace_Data(int workspace_id, String work_space_name,int project_count) {
        this.workspace_id = workspace_id;
        this.work_space_name = work_space_name;
        this.project_count = project_count;
    }

    public ArrayList<String> getCo_admin() {
        return co_admin;
    }

    /**
     * Stores the given reference rather than a copy.
     */
    public void setCo_admin(ArrayList<String> co_admin) {
        this.co_admin = co_admin;
    }

    public String getAdmin_email() {
        return admin_email;
    }

    public void setAdmin_email(String admin_email) {
        this.admin_email = admin_email;
    }

    public int getProject_count() {
        return project_count;
    }

    public void setProject_count(int project_count) {
        this.project_count = project_count;
    }

    public int getWorkspace_id() {
        return workspace_id;
    }

    public void setWorkspace_id(int workspace_id) {
        this.workspace_id = workspace_id;
    }

    public String getWork_space_name() {
        return work_space_name;
    }

    public void setWork_space_name(String work_space_name) {
        this.work_space_name = work_space_name;
    }
}
