/*
 * Holds one task row: task name, user, planned time and logged time as strings, two sub-task time
 * strings, and int id, fromid, project and completed values. Five constructors fill overlapping
 * subsets of these fields, and any field a constructor does not take keeps its default of null or
 * 0. sub_time and sub_actual_log_time are set only through their setters. The fields are
 * package-private, so classes in the same package can also read and write them directly.
 */
package com.CyreLin.PMAce.Data_Classes;

public class TaskList {
    /**
     * The times are plain strings, and no format or unit is parsed or checked here.
     */
    String main_task, user, time,actual_log_time,sub_time,sub_actual_log_time;
    int id,fromid,project;

    public String getActual_log_time() {
        return actual_log_time;
    }

    public void setActual_log_time(String actual_log_time) {
        this.actual_log_time = actual_log_time;
    }

    /**
     * Declared below the accessors but still an ordinary field, and it is 0 unless a constructor
     * or setCompleted sets it.
     */
    int completed;

    /**
     * This is the only constructor that takes user without an id, so id, completed, fromid and
     * project stay 0 and actual_log_time stays null.
     */
    public TaskList(String main_task, String user, String time) {
        this.main_task = main_task;
        this.user = user;
        this.time = time;
    }
    /**
     * user stays null and completed, fromid and project stay 0 with this form.
     */
    public TaskList(String main_task, String time, int id,String actual_log_time) {
        this.main_task = main_task;
        this.time = time;
        this.id=id;
        this.actual_log_time=actual_log_time;
    }

    public TaskList(String main_task, String time, int id, String actual_log_time, int completed) {
        this.main_task = main_task;
        this.time = time;
        this.id = id;
        this.actual_log_time = actual_log_time;
        this.completed = completed;
    }
    /**
     * user stays null here, so use the eight-argument form or setUser when the row needs it.
     */
    public TaskList(String main_task, String time, int id, String actual_log_time, int completed,int fromid,int project) {
        this.main_task = main_task;
        this.time = time;
        this.id = id;
        this.actual_log_time = actual_log_time;
        this.completed = completed;
        this.fromid = fromid;
        this.project = project;
    }
    /**
     * Sets every field except the two sub-time strings.
     */
    public TaskList(String main_task, String time, int id, String actual_log_time, int completed,int fromid,int project,String user) {
        this.main_task = main_task;
        this.time = time;
        this.id = id;
        this.actual_log_time = actual_log_time;
        this.completed = completed;
        this.fromid = fromid;
        this.project = project;
        this.user = user;
    }

    public String getSub_time() {
        return sub_time;
    }

    public void setSub_time(String sub_time) {
        this.sub_time = sub_time;
    }

    public String getSub_actual_log_time() {
        return sub_actual_log_time;
    }

    public void setSub_actual_log_time(String sub_actual_log_time) {
        this.sub_actual_log_time = sub_actual_log_time;
    }

    public int getProject() {
        return project;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public int getFromid() {
        return fromid;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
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

    public String getMain_task() {
        return main_task;
    }

    public void setMain_task(String main_task) {
        this.main_task = main_task;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
