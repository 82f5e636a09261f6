package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import com.CyreLin.PMAce.Record_Time.Time_Record_Activity;

/**
 * The admin's time log for a task, opened from Task_view_List_Sub: Time_Record_Activity's screen,
 * whose Save and Back return to Task_view_List_Sub, as Sub_Time_Record_Activity_Admin does.
 */
public class Time_Record_Activity_Admin extends Time_Record_Activity {

    @Override
    protected Class<?> task_view() {
        return Task_view_List_Sub.class;
    }
}
