/*
 * Runs the developer's sub-task screens as a developer signed in to a fresh workspace that has one
 * project and one task of 120 minutes. Sub-tasks are seeded through backend calls or created in
 * the app. The test then moves from screen to screen through the intent each one starts, and after
 * every save it checks the server store: estimates in minutes, logged time, completion and
 * deletion. Further tests cover time entry under a Chinese locale, a recycled list row, and the
 * edit screen when its load or save fails against a fake server.
 */
package com.CyreLin.PMAce.Single_Task_View;

import static com.CyreLin.PMAce.Harness.open;
import static com.CyreLin.PMAce.Harness.text;
import static com.CyreLin.PMAce.Harness.server;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.fake;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.logNinetyMinutes;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Edit_Task_Sub.Edit_sub_task_dev;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Sub_Time_Record_Activity;
import com.CyreLin.PMAce.Sub_Task.Sub_Task_Dev;
import com.CyreLin.PMAce.Sub_Task.Sub_Task_Dev_View;

import java.util.Locale;

import backend.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The developer's sub-tasks: create, view, edit, log time, complete, delete. */
@RunWith(RobolectricTestRunner.class)
public class DevSubTasksTest {

    /**
     * Gives each test a fresh backend, reached through the static server import.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    /** The row of the sub-task list at adapter position {@code pos}, or one of its icons. */
    private static View row(Dev_Task_View view, int pos, int id) {
        // Takes the holder bound to that adapter position, so the list must already be laid out.
        View row = ((RecyclerView) view.findViewById(R.id.sublist)).findViewHolderForAdapterPosition(pos).itemView;
        // An id of 0 asks for the row view itself.
        return id == 0 ? row : row.findViewById(id);
    }

    private static Store.SubTask sub(String name) {
        // Returns the first sub-task with that name, or null if none has it.
        for (Store.SubTask s : server.store().subTasks) if (s.name.equals(name)) return s;
        return null;
    }

    @Test
    public void createsViewsEditsLogsCompletesAndDeletesSubTasks() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", "dev@pmace.test");
        int tid = Harness.task(pid, "Build", "dev@pmace.test", 120);
        // Seeds a first sub-task, Docs, of 15 minutes before sign-in. Docs therefore sits at
        // position 0, and the sub-task created below sits at position 1.
        Harness.call(false, "/sub_task_save1/", "id", String.valueOf(tid), "sub_task_name", "Docs",
                "sub_task_descrip", "", "time_estimate", "15");
        Harness.signIn("dev@pmace.test", wk);

        // Create from the task card's sub-task icon.
        Project_Member_View2 project = open(Project_Member_View2.class,
                new Intent(RuntimeEnvironment.getApplication(), Project_Member_View2.class).putExtra("from_id_project", pid));
        ((RecyclerView) project.findViewById(R.id.ongoing_tasks)).getChildAt(0).findViewById(R.id.sub_task).performClick();
        // Tapping the sub-task icon on the first ongoing task card starts Sub_Task_Dev.
        Sub_Task_Dev create = next(project, Sub_Task_Dev.class);
        ((EditText) create.findViewById(R.id.sub_task_name)).setText("Schema");
        ((EditText) create.findViewById(R.id.min_value)).setText("45");
        create.findViewById(R.id.save).performClick();
        Harness.settle();
        Store.SubTask schema = sub("Schema");
        // The new sub-task belongs to the task whose card it was created from.
        assertEquals(tid, schema.taskId);
        // 45 typed into the minutes field is stored as 45 minutes.
        assertEquals(45, schema.estimate);
        // Saving returns to the task view.
        Dev_Task_View view = next(create, Dev_Task_View.class);

        // View.
        row(view, 1, 0).performClick();
        // Tapping row 1 opens the detail screen for Schema.
        Sub_Task_Dev_View detail = next(view, Sub_Task_Dev_View.class);
        assertEquals("Schema", text(detail, R.id.task_name_value));
        // 45 minutes are shown as 0 Hr 45 Mins.
        assertEquals("0 Hr 45 Mins", text(detail, R.id.estimated_value));

        // Logging more than the estimate is refused with a message; nothing is logged.
        row(view, 1, R.id.start_sub).performClick();
        // 90 minutes exceed the 45-minute estimate, so the log is refused.
        logNinetyMinutes(next(view, Sub_Time_Record_Activity.class));
        assertEquals("Cannot log time more than estimated time. Increase the estimated time of main task.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, schema.logged);

        // Edit the name and (unlocked) estimate.
        row(view, 1, R.id.edit).performClick();
        // Opens the edit screen from the edit icon on row 1.
        Edit_sub_task_dev edit = next(view, Edit_sub_task_dev.class);
        ((EditText) edit.findViewById(R.id.sub_task_name)).setText("Schema v2");
        edit.findViewById(R.id.hours_value).performClick();
        ((EditText) edit.findViewById(R.id.hours_value)).setText("1");
        edit.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Schema v2", schema.name);
        // The typed hour is added to the kept 45 minutes: 60 + 45 = 105 minutes.
        assertEquals(105, schema.estimate);

        // Now 90 minutes fit; the logged sub-task no longer offers delete, the other one does.
        view = next(edit, Dev_Task_View.class);
        row(view, 1, R.id.start_sub).performClick();
        Sub_Time_Record_Activity record = next(view, Sub_Time_Record_Activity.class);
        // 90 is no more than 105, so this time the log is saved.
        logNinetyMinutes(record);
        assertEquals(90, schema.logged);
        view = next(record, Dev_Task_View.class);
        // 90 minutes are shown as 1 Hr 30 Mins.
        assertEquals("1 Hr 30 Mins", ((TextView) row(view, 1, R.id.logged_time)).getText().toString());
        // Row 1 (Schema, with time logged) hides delete, and row 0 (Docs, with nothing logged)
        // keeps it.
        assertEquals(View.INVISIBLE, row(view, 1, R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, row(view, 0, R.id.delete).getVisibility());

        // Complete from the sub-task screen.
        row(view, 1, 0).performClick();
        detail = next(view, Sub_Task_Dev_View.class);
        detail.findViewById(R.id.complete).performClick();
        // Confirms completion in the dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
        assertTrue(schema.completed);

        view = next(detail, Dev_Task_View.class);
        // The completed row shows its completed icon.
        assertEquals(View.VISIBLE, row(view, 1, R.id.com).getVisibility());

        // Delete the one with no time logged.
        row(view, 0, R.id.delete).performClick();
        // Confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(sub("Docs"));
        // Only Schema is left in the store.
        assertEquals(1, server.store().subTasks.size());
    }

    @Test
    public void subTaskLogReadsItsAmPmTimesWhateverTheDeviceLanguage() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", "dev@pmace.test");
        int tid = Harness.task(pid, "Build", "dev@pmace.test", 120);
        Harness.call(false, "/sub_task_save1/", "id", String.valueOf(tid), "sub_task_name", "Docs",
                "sub_task_descrip", "", "time_estimate", "15");
        Harness.signIn("dev@pmace.test", wk);
        // Kept so the finally block can restore the JVM-wide default locale for later tests.
        Locale was = Locale.getDefault();
        // Switches to a locale whose am/pm markers differ from English, so the screen has to read
        // the picked times correctly under it.
        Locale.setDefault(Locale.CHINA);
        try {
            // The extras give the 15-minute estimate as 0.15 and nothing logged as 0.00, along
            // with the task and project ids to return to.
            Sub_Time_Record_Activity record = open(Sub_Time_Record_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                    Sub_Time_Record_Activity.class).putExtra("from_id_task", sub("Docs").id).putExtra("back", tid).putExtra("project_id", pid)
                    .putExtra("time", "0.15").putExtra("actual_time", "0.00"));
            // Opens the date picker before the times are picked.
            record.findViewById(R.id.date_select).performClick();
            Harness.pickTime(record, R.id.time_start, 9, 10);
            // 9:10 to 9:15 is 5 minutes, which fits within the 15-minute estimate.
            Harness.pickTime(record, R.id.time_end, 9, 15);
            record.findViewById(R.id.save).performClick();
            Harness.settle();
            assertEquals(5, sub("Docs").logged);
        } finally {
            Locale.setDefault(was);
        }
    }

    @Test
    public void aRecycledRowOfACompletedSubTaskShowsTheOpenOnesIcons() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", "dev@pmace.test");
        int tid = Harness.task(pid, "Build", "dev@pmace.test", 120);
        // Creates two sub-tasks of 15 minutes each, with Done first so it sits at position 0.
        for (String name : new String[]{"Done", "Open"})
            Harness.call(false, "/sub_task_save1/", "id", String.valueOf(tid), "sub_task_name", name,
                    "sub_task_descrip", "", "time_estimate", "15");
        // Marks Done completed through the backend before the screen loads.
        Harness.call(false, "/sub_mark_complete_task1/", "id", String.valueOf(sub("Done").id), "completed", "True");
        Harness.signIn("dev@pmace.test", wk);
        Dev_Task_View view = open(Dev_Task_View.class, new Intent(RuntimeEnvironment.getApplication(), Dev_Task_View.class)
                .putExtra("from_id_task", tid).putExtra("project_id", pid));
        RecyclerView list = view.findViewById(R.id.sublist);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates one holder and binds it twice, first to the completed row and then to the open
        // one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        // The second binding has to undo the icon visibility that the first one set, which a fresh
        // holder would never show.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.edit).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.start_sub).getVisibility());
        // The completed icon shown for the first binding is gone again.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.com).getVisibility());
    }

    @Test
    public void saveAfterTheLoadFailedSendsNothingAndAFailedSaveSaysSo() throws IOException {
        // Edit screen for sub-task id 1, opened twice below, each time against a different fake
        // server.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Edit_sub_task_dev.class).putExtra("from_id_task", 1);
        // The load fails; then it answers and the save fails.
        String[] messages = {"Task time need to be Extended", "Check the details 500"};
        for (int k = 0; k < 2; k++) {
            // In round 0 the fake serves no path, so the detail load fails. In round 1 the fake
            // answers the detail load with an estimate of 0.30 and 1.00 hours.
            HttpServer s = fake(k == 0 ? "none" : "/sub_detail_id/", "{\"Task_Name\":\"Schema\",\"task_descrip\":\"\","
                    + "\"estimate_time\":\"0.30\",\"hours\":\"1.00\"}");
            Edit_sub_task_dev edit = open(Edit_sub_task_dev.class, i);
            ((EditText) edit.findViewById(R.id.sub_task_name)).setText("Schema");
            // Saves with only the name typed.
            edit.findViewById(R.id.save).performClick();
            Harness.settle();
            // In round 0, with nothing loaded, save only toasts that the time needs extending. In
            // round 1 the save request goes to a path the fake does not serve, and its failure is
            // toasted.
            assertEquals(messages[k], ShadowToast.getTextOfLatestToast());
            // Stops this round's fake so the next round can start its own.
            s.stop(0);
        }
    }
}
