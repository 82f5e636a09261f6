/*
 * Pairs a string id with a task name. toString returns only the name, so wherever the object is
 * turned into text only the name appears. Two instances are equal when their names match and their
 * ids are equal or both null.
 */
package com.CyreLin.PMAce.Data_Classes;

public class data_spinner {
    private String id;
    private String main_task;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMain_task() {
        return main_task;
    }

    public void setMain_task(String main_task) {
        this.main_task = main_task;
    }
    public data_spinner(String id,String main_task){
        this.id=id;
        this.main_task=main_task;
    }
    @Override
    public String toString() {
        return main_task;
    }
    @Override
    public boolean equals(Object o) {

        if (o instanceof data_spinner) {
            data_spinner c = (data_spinner) o;
            // Ids compare null-safely: two null ids count as equal, and a null id never equals a
            // non-null one.
            if (c.getMain_task().equals(main_task) &&
                    (c.getId() == null ? id == null : c.getId().equals(id))) return true;

        }
        return false;
    }
}
