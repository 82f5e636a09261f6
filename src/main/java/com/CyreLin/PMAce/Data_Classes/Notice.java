/*
 * Mutable holder for one task record: a task name, project name, hour count, integer thumbnail and
 * priority string, plus an id and a completed value. Callers either fill it through the
 * five-argument constructor or create it empty and use the setters, and nothing here validates or
 * derives any value.
 */
package com.CyreLin.PMAce.Data_Classes;

public class Notice {
    private String Task_name;
    private String Project_Name;
    private int Hours;
    private int thumbnail;
    private String Priority;
    private int id;

    /**
     * Kept as an int, and this class puts no range on it.
     */
    private int completed;

    /**
     * id and completed are not parameters here, so they stay 0 until setId and setCompleted are
     * called.
     */
    public Notice(String taskName, String project_Name, int hours, int thumbnail,String priority) {
        Task_name = taskName;
        Project_Name = project_Name;
        Hours = hours;
        this.thumbnail=thumbnail;
        Priority=priority;
    }
    /**
     * Leaves every string, Priority included, null and every int at 0.
     */
    public Notice(){

    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTask_name() {
        return Task_name;
    }

    public void setTask_name(String task_name) {
        Task_name = task_name;
    }

    public String getProject_Name() {
        return Project_Name;
    }

    public void setProject_Name(String project_Name) {
        Project_Name = project_Name;
    }

    public int getHours() {
        return Hours;
    }

    public void setHours(int hours) {
        Hours = hours;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }
}
