/*
 * Holds one task row for the task lists: Project_Member_View2's load_tasks fills it from the task
 * replies and hands it to TaskAdapter2. Each field is set on its own after the empty constructor,
 * and unset strings stay null.
 */
package com.CyreLin.PMAce.Data_Classes;

/**
 * One task of a project as the task lists show it. The times are "H.MM" strings as the server
 * sends them.
 */
public class task_data {
    private int id;
    private String task_name;
    /**
     * Filled from the row's estimate_time.
     */
    private String estimate;
    /**
     * From actual_logged_time; in load_tasks it can be the previous row's value when this row
     * lacks the key.
     */
    private String hours;
    /**
     * From total_sub_hour, with the same carry-over as hours.
     */
    private String subhours;
    /**
     * From extended_logged_time; null when the row has none.
     */
    private String extended;
    private int project_id;
    /**
     * The first name in the row's users array, or null when that array is absent or empty.
     */
    private String user_name;
    private boolean selected;
    private int count;

    public task_data() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getSubhours() {
        return subhours;
    }

    public void setSubhours(String subhours) {
        this.subhours = subhours;
    }

    public String getExtended() {
        return extended;
    }

    public void setExtended(String extended) {
        this.extended = extended;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
