/*
 * Drives the admin sub-task screens end to end against the test backend. The chain is: create
 * sub-tasks from a task card, list them in Task_view_List_Sub, edit in Edit_sub_tasl, view in
 * Sub_Task_Admin_View, log time, then delete and complete. Before each test, up() seeds a
 * workspace, project Apollo, a 120-minute task Design assigned to the admin and its 15-minute
 * sub-task Notes, keeping their ids in fields. next() chains the screens, so each step runs on the
 * activity the previous step launched. The other tests open one screen directly with the extras it
 * needs and check logging under another locale, back navigation and a save after a failed load.
 */
package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import static com.CyreLin.PMAce.Harness.open;
import static com.CyreLin.PMAce.Harness.server;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Edit_Task_Sub.Edit_sub_tasl;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Sub_Task.Sub_Task;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/** Sub-tasks as admin: create (and the server's refusal), view, edit, log time, complete, delete. */
@RunWith(RobolectricTestRunner.class)
public class SubTaskAdminTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * These are filled by up(), afresh for each test, because JUnit creates a new instance per
     * test method.
     */
    private int project, design, notes;

    @Before
    public void up() {
        int wk = Harness.workspace("Orbit", "admin@pmace.test", "dev@pmace.test");
        project = Harness.project(wk, "Apollo", "admin@pmace.test", "dev@pmace.test");
        design = Harness.task(project, "Design", "admin@pmace.test", 120);
        Harness.call(false, "/sub_task_save1/", "id", String.valueOf(design), "sub_task_name", "Notes",
                "sub_task_descrip", "", "time_estimate", "15");
        // The sub-task's id is found by name in the store after the save.
        notes = sub("Notes").id;
        Harness.signIn("admin@pmace.test", wk);
    }

    /**
     * Linear search of the store's sub-tasks that returns the first with this name, or null when
     * there is none; the refusal and deletion checks rely on that null.
     */
    private static Store.SubTask sub(String name) {
        for (Store.SubTask s : server.store().subTasks) if (s.name.equals(name)) return s;
        return null;
    }

    /**
     * Asserts that the last started activity targets c, then opens it through Harness.open from
     * that intent so its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Searches only the drawn children of the list by the text under titleId, and fails with an
     * AssertionError naming the title when none matches.
     */
    private static View row(Activity a, int list, int titleId, String title) {
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), titleId).equals(title)) return rv.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    /**
     * Each click that reaches the server is followed by a settle before its toast or store change
     * is asserted.
     */
    private static void click(View v) {
        v.performClick();
        Harness.settle();
    }

    /** Sub_Task from the task card's sub-task icon on Project_Member_View, filled and saved. */
    private static Sub_Task create(Project_Member_View pm, String name, String hours, String mins) {
        // The Design card is in the view with id completed, which is the list of unfinished tasks
        // on this screen.
        row(pm, R.id.completed, R.id.title, "Design").findViewById(R.id.sub_task).performClick();
        Sub_Task st = next(pm, Sub_Task.class);
        set(st, R.id.sub_task_name, name);
        set(st, R.id.hours_value, hours);
        set(st, R.id.min_value, mins);
        // Returns the Sub_Task screen that saved, whose next started activity the caller follows.
        click(st.findViewById(R.id.save));
        return st;
    }

    @Test
    public void createViewEditLogCompleteAndDelete() {
        // Project_Member_View is opened directly, with the project id in from_id_project.
        Project_Member_View pm = open(Project_Member_View.class, new Intent(RuntimeEnvironment.getApplication(),
                Project_Member_View.class).putExtra("from_id_project", project));
        Sub_Task created = create(pm, "Wireframe", "1", "0");
        assertEquals("Created successfully", ShadowToast.getTextOfLatestToast());
        // 1 hour 0 minutes is stored as 60 minutes.
        assertEquals(60, sub("Wireframe").estimate);
        // The card still counts 15 minutes of sub-tasks: 90 passes the screen's check, the server refuses.
        create(pm, "Mockup", "1", "30");
        // On the server Design already has 15 + 60 = 75 of its 120 minutes used, leaving 45 (shown
        // as 0.45), so the 90-minute Mockup is not stored.
        assertEquals("The estimate is more than the time left on the task (0.45)", ShadowToast.getTextOfLatestToast());
        assertNull(sub("Mockup"));

        // After a successful save, Sub_Task starts the sub-task list.
        Task_view_List_Sub tv = next(created, Task_view_List_Sub.class);
        row(tv, R.id.sublist, R.id.task_name, "Wireframe").findViewById(R.id.edit).performClick();
        Edit_sub_tasl edit = next(tv, Edit_sub_tasl.class);
        assertEquals("Wireframe", text(edit.getWindow().getDecorView(), R.id.sub_task_name));
        edit.findViewById(R.id.hours_value).performClick();
        set(edit, R.id.sub_task_name, "Wireframes");
        set(edit, R.id.hours_value, "0");
        set(edit, R.id.min_value, "45");
        // 0 hours and 45 minutes replace the 60-minute estimate.
        click(edit.findViewById(R.id.save));
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        // s is this store object; the later checks of logged and completed read it again instead
        // of looking it up anew.
        Store.SubTask s = sub("Wireframes");
        assertEquals(45, s.estimate);

        tv = next(edit, Task_view_List_Sub.class);
        row(tv, R.id.sublist, R.id.task_name, "Wireframes").performClick();
        Sub_Task_Admin_View view = next(tv, Sub_Task_Admin_View.class);
        assertEquals("Wireframes", text(view.getWindow().getDecorView(), R.id.task_name_value));
        // 45 minutes displays as 0 Hr 45 Mins.
        assertEquals("0 Hr 45 Mins", text(view.getWindow().getDecorView(), R.id.estimated_value));
        view.findViewById(R.id.start).performClick();
        Sub_Time_Record_Activity_Admin rec = next(view, Sub_Time_Record_Activity_Admin.class);
        rec.findViewById(R.id.date_select).performClick();
        // After the date picker is triggered, Harness.pickTime sets 9:00 and 9:30, 30 minutes
        // apart.
        Harness.pickTime(rec, R.id.time_start, 9, 0);
        Harness.pickTime(rec, R.id.time_end, 9, 30);
        click(rec.findViewById(R.id.save));
        assertEquals("Logged successfully", ShadowToast.getTextOfLatestToast());
        // The 30-minute log is recorded on the sub-task.
        assertEquals(30, s.logged);

        tv = next(rec, Task_view_List_Sub.class);
        View wire = row(tv, R.id.sublist, R.id.task_name, "Wireframes");
        assertEquals("0 Hr 30 Mins", text(wire, R.id.logged_time));
        // Wireframes, which now has logged time, shows no delete button, while Notes, with none,
        // can still be deleted.
        assertEquals(View.INVISIBLE, wire.findViewById(R.id.delete).getVisibility());
        row(tv, R.id.sublist, R.id.task_name, "Notes").findViewById(R.id.delete).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes));
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // The deleted sub-task is gone from the store.
        assertNull(server.store().subTask(notes));

        // Deleting restarts the list, so the steps that follow use the new instance.
        tv = next(tv, Task_view_List_Sub.class);
        row(tv, R.id.sublist, R.id.task_name, "Wireframes").performClick();
        view = next(tv, Sub_Task_Admin_View.class);
        view.findViewById(R.id.complete).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes));
        // Confirming completion marks the sub-task completed on the server.
        assertTrue(s.completed);
    }

    @Test
    public void logReadsItsAmPmTimesWhateverTheDeviceLanguage() {
        // The default locale is switched to Locale.CHINA and restored in finally, so a failure
        // here cannot leave later tests running in that locale.
        Locale was = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            // The record screen gets the sub-task in from_id_task, the task in back and the
            // project in project_id.
            Sub_Time_Record_Activity_Admin rec = open(Sub_Time_Record_Activity_Admin.class, new Intent(RuntimeEnvironment.getApplication(),
                    Sub_Time_Record_Activity_Admin.class).putExtra("from_id_task", notes).putExtra("back", design).putExtra("project_id", project));
            rec.findViewById(R.id.date_select).performClick();
            Harness.pickTime(rec, R.id.time_start, 9, 10);
            Harness.pickTime(rec, R.id.time_end, 9, 15);
            click(rec.findViewById(R.id.save));
            // 9:10 to 9:15 must be recorded as 5 minutes.
            assertEquals(5, sub("Notes").logged);
        } finally {
            Locale.setDefault(was);
        }
    }

    @Test
    public void backFromASubTaskClosesIt() {
        Sub_Task_Admin_View view = open(Sub_Task_Admin_View.class, new Intent(RuntimeEnvironment.getApplication(),
                Sub_Task_Admin_View.class).putExtra("from_id_task", notes).putExtra("back", design).putExtra("project_id", project));
        // Back finishes the screen and starts the next one with the back extra, the parent task's
        // id, passed as from_id_task.
        view.onBackPressed();
        assertTrue(view.isFinishing());
        assertEquals(design, shadowOf(view).getNextStartedActivity().getIntExtra("from_id_task", 0));
    }

    @Test
    public void saveAfterTheLoadFailedSendsNothing() throws IOException {
        // fake comes from DevTaskViewTest; the server it returns is stopped at the end with no
        // delay.
        HttpServer s = fake("none", "");
        Edit_sub_tasl edit = open(Edit_sub_tasl.class, new Intent(RuntimeEnvironment.getApplication(),
                Edit_sub_tasl.class).putExtra("from_id_task", notes).putExtra("back", design));
        set(edit, R.id.sub_task_name, "Notes v2");
        click(edit.findViewById(R.id.save));
        // The save answers with this toast instead of an update confirmation.
        assertEquals("Task time need to be extended", ShadowToast.getTextOfLatestToast());
        s.stop(0);
    }
}
