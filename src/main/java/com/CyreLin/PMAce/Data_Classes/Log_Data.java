/*
 * Carries one time-log row as plain fields filled through setters after the empty constructor.
 * Every value except task_id is a String, so dates, times and hours are stored as given and never
 * parsed or added here.
 */
package com.CyreLin.PMAce.Data_Classes;

/**
 * One time-log entry: the task, date, start and end time, user, project and total hours.
 */
public class Log_Data {
    private int task_id;
    private String task_name;
    private String date;
    private String starttime;
    private String endtime;
    private String user;
    private String project_name;
    /**
     * Returned unchanged as text; any sum or comparison needs the caller to parse it.
     */
    private String total_hours;

    public Log_Data() {

    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getTotal_hours() {
        return total_hours;
    }

    public void setTotal_hours(String total_hours) {
        this.total_hours = total_hours;
    }
}
