package com.CyreLin.PMAce.Data_Classes;

/**
 * One project card of the dashboards: id, name, number of tasks and the default flag (0 hides the
 * card's menu).
 */
public class Project_Obj {
    private int id;
    private String name;
    private int numOfTasks;
    private int default_flag;

    public Project_Obj(int id, String name, int numOfTasks, int default_flag) {
        this.id = id;
        this.name = name;
        this.numOfTasks = numOfTasks;
        this.default_flag = default_flag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumOfTasks() {
        return numOfTasks;
    }

    public int getDefault_flag() {
        return default_flag;
    }
}
