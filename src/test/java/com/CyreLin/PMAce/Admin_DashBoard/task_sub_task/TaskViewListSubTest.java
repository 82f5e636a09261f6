/*
 * Robolectric tests drive the admin task screen Task_view_List_Sub and the screens it links to,
 * against the backend that Harness.backend() provides. up() seeds a workspace, a project, two
 * tasks and one sub-task, then signs in as admin. Each test opens screens through Intents, taps
 * views, and then checks both the rendered text and the fields of the Store objects on the server.
 * The helpers chain screens together: taskFrom follows the Intent that Project_Member_View starts
 * from a tapped row, and confirm taps an icon and then the yes view of the newest dialog. One test
 * holds the store's monitor and uses reflection on private members to control the order in which
 * replies arrive.
 */
package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import static com.CyreLin.PMAce.Harness.open;
import static com.CyreLin.PMAce.Harness.text;
import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task.Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Admin_DashBoard.Task_View_Admin.Task_View_Admin;
import com.CyreLin.PMAce.Data_Classes.TaskList;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Time_Record_Activity;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.android.volley.RequestQueue;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Store;

/** Task_view_List_Sub shows a task and its sub-tasks; log time, complete, archive, delete. */
@RunWith(RobolectricTestRunner.class)
public class TaskViewListSubTest {

    /**
     * The rule wraps every test, so the Harness calls in up() and the server.store() checks both
     * run against a backend prepared for that test.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * These are the ids that up() creates; screen() and the Store assertions use them.
     */
    private int project, design, review;

    @Before
    public void up() {
        // Both users are workspace members, and the project gets the same two, so the admin can
        // see and act on every task.
        int wk = Harness.workspace("Orbit", "admin@pmace.test", "dev@pmace.test");
        project = Harness.project(wk, "Apollo", "admin@pmace.test", "dev@pmace.test");
        // The estimate of 120 shows later as "2 Hr 00 Mins" and reaches the sub-task edit screen
        // as "2.00".
        design = Harness.task(project, "Design", "admin@pmace.test", 120);
        review = Harness.task(project, "Review", "admin@pmace.test", 60);
        // The sub-task endpoint is posted to directly, so Design starts with one sub-task,
        // Wireframe, whose estimate of 30 shows as "0 Hr 30 Mins".
        Harness.call(false, "/sub_task_save1/", "id", String.valueOf(design), "sub_task_name", "Wireframe",
                "sub_task_descrip", "", "time_estimate", "30");
        // Signing in comes after seeding, so every screen the tests open acts as the admin of this
        // workspace.
        Harness.signIn("admin@pmace.test", wk);
    }

    /** The row of {@code list} whose {@code titleId} text is {@code title}. */
    private static View row(Activity a, int list, int titleId, String title) {
        // Only children that are currently attached are scanned, so a row the RecyclerView has not
        // laid out is reported as missing.
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(titleId)).getText().toString().equals(title)) return rv.getChildAt(i);
        // The error names the title, so a missing row fails the test with a readable message.
        throw new AssertionError("no row " + title);
    }

    /** Taps a task in one of Project_Member_View's lists; the task screen it opens. */
    private Task_view_List_Sub taskFrom(int list, String title) {
        // The project id travels under the extra "from_id_project".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Project_Member_View.class).putExtra("from_id_project", project);
        Project_Member_View pm = open(Project_Member_View.class, i);
        row(pm, list, R.id.title, title).performClick();
        // The task screen is opened from the Intent the row click recorded, so the extras the list
        // passes are exercised as well.
        return open(Task_view_List_Sub.class, shadowOf(pm).getNextStartedActivity());
    }

    /**
     * The icon opens an AlertDialog whose layout contains a yes view; settling afterwards lets the
     * resulting request reach the Store before the caller checks it.
     */
    private static void confirm(View icon) {
        icon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
    }

    @Test
    public void detailsLogTimeCompleteArchiveAndDelete() {
        Task_view_List_Sub tv = taskFrom(R.id.completed, "Design");
        assertEquals("Design", text(tv, R.id.task));
        // An estimate of 120 is rendered as "2 Hr 00 Mins".
        assertEquals("2 Hr 00 Mins", text(tv, R.id.time_estimate));
        assertEquals("admin@pmace.test", text(tv, R.id.user));
        assertEquals("0 Hr 30 Mins", ((TextView) row(tv, R.id.sublist, R.id.task_name, "Wireframe").findViewById(R.id.time)).getText().toString());

        // start_value must start Time_Record_Activity_Admin; the recorded Intent is checked and
        // then used to open that screen.
        tv.findViewById(R.id.start_value).performClick();
        Intent log = shadowOf(tv).getNextStartedActivity();
        assertEquals(Time_Record_Activity_Admin.class.getName(), log.getComponent().getClassName());
        Time_Record_Activity_Admin rec = open(Time_Record_Activity_Admin.class, log);
        rec.findViewById(R.id.date_select).performClick();
        // Picking 9:00 to 10:30 is 90 minutes, which the Store records as logged and the task
        // screen later shows as "1 Hr 30 Mins".
        Harness.pickTime(rec, R.id.time_start, 9, 0);
        Harness.pickTime(rec, R.id.time_end, 10, 30);
        rec.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Logged successfully", ShadowToast.getTextOfLatestToast());
        // The checks after completing, archiving and unarchiving read fields of this same t rather
        // than fetching the task again.
        Store.Task t = server.store().task(design);
        assertEquals(90, t.logged);

        // After the save, the record screen starts Task_view_List_Sub again, and that Intent is
        // reopened to see the new logged time.
        Intent back = shadowOf(rec).getNextStartedActivity();
        assertEquals(Task_view_List_Sub.class.getName(), back.getComponent().getClassName());
        tv = open(Task_view_List_Sub.class, back);
        assertEquals("1 Hr 30 Mins", text(tv, R.id.time_logged));
        // With time logged, the delete icon is INVISIBLE, while Review, which has none, can still
        // be deleted at the end.
        assertEquals(View.INVISIBLE, tv.findViewById(R.id.delete).getVisibility());
        // On this screen the add_time icon, once confirmed, marks the task completed.
        confirm(tv.findViewById(R.id.add_time));
        assertTrue(t.completed);

        tv = taskFrom(R.id.my_task_recycle, "Design");
        confirm(tv.findViewById(R.id.archive));
        assertTrue(t.archived);
        // Archiving starts Archive_Activity; tapping the sub_task view in Design's row there
        // unarchives the task.
        Archive_Activity arch = open(Archive_Activity.class, shadowOf(tv).getNextStartedActivity());
        row(arch, R.id.archive_recycle, R.id.title, "Design").findViewById(R.id.sub_task).performClick();
        Harness.settle();
        assertEquals("Unarchived successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(t.archived);

        tv = taskFrom(R.id.completed, "Review");
        // Deleting removes Review from the Store entirely, so task(review) returns null, and the
        // screen then starts Project_Member_View.
        confirm(tv.findViewById(R.id.delete));
        assertNull(server.store().task(review));
        assertEquals(Project_Member_View.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the Intent that the later tests open Task_view_List_Sub, Task_View_Admin and
     * Time_Record_Activity_Admin with: a task id under "from_id_task" and the project id under
     * "project_id".
     */
    private Intent screen(Class<?> c, int task) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("from_id_task", task).putExtra("project_id", project);
    }

    @Test
    public void subTaskRowsShowTheirOwnStateWhenRecycledOrReplaced() {
        Task_view_List_Sub tv = open(Task_view_List_Sub.class, screen(Task_view_List_Sub.class, design));
        RecyclerView rv = tv.findViewById(R.id.sublist);
        Sublist_Admin_Adapter adapter = (Sublist_Admin_Adapter) rv.getAdapter();
        ArrayList<TaskList> rows = new ArrayList<>(List.of(
                new TaskList("Done", "0.30", 1, "0.30", 1, design, project, "dev@pmace.test"),
                new TaskList("Mine", "0.30", 2, "0.00", 0, design, project, "admin@pmace.test")));
        // The adapter's rows are replaced directly with two entries: "Done" belongs to dev, and
        // "Mine" belongs to the signed-in admin.
        adapter.setadvs(rows);
        assertEquals("Mine", text(rv, 1, R.id.task_name));
        // A holder created outside the RecyclerView is bound first to Done and then to Mine, so
        // any visibility set for the first row must be overwritten by the second bind.
        Sublist_Admin_Adapter.MyViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.start_sub).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.com).getVisibility());
        // Shrinking the list to one entry must leave exactly one child, and position 0 must show
        // Mine rather than a stale Done row.
        adapter.setadvs(new ArrayList<>(rows.subList(1, 2)));
        assertEquals("Mine", text(rv, 0, R.id.task_name));
        assertEquals(1, rv.getChildCount());
    }

    @Test
    public void startBeforeTheTaskLoadsIsIgnoredAndSubTasksGetItsTimesWhicheverAnswersFirst() throws Exception {
        Task_view_List_Sub tv;
        // While this block holds the store's monitor, the backend's answers wait, so the screen is
        // created and start is tapped before the task detail arrives.
        synchronized (server.store()) {
            tv = Robolectric.buildActivity(Task_view_List_Sub.class, screen(Task_view_List_Sub.class, design)).setup().get();
            // The tap must be ignored because no task is loaded yet; the null check after settling
            // confirms that nothing was started.
            tv.findViewById(R.id.start_value).performClick();
            // the task detail is held back: asked again once the sub-tasks have answered
            Field queue = MyApplication.class.getDeclaredField("mRequestQueue");
            // The app's private Volley queue is reached by reflection so that only the task_detail
            // request is cancelled and the sub-task list can answer first.
            queue.setAccessible(true);
            ((RequestQueue) queue.get(MyApplication.getInstance())).cancelAll(r -> r.getUrl().contains("/task_detail/"));
        }
        Harness.settle();
        assertNull(shadowOf(tv).getNextStartedActivity());
        // The private load_data is invoked to ask for the task again once the sub-tasks are shown.
        Method load = Task_view_List_Sub.class.getDeclaredMethod("load_data");
        load.setAccessible(true);
        load.invoke(tv);
        Harness.settle();
        row(tv, R.id.sublist, R.id.task_name, "Wireframe").findViewById(R.id.edit).performClick();
        // Even with the sub-tasks loaded first, their edit Intent carries the task's estimate of
        // 120 as "2.00".
        assertEquals("2.00", shadowOf(tv).getNextStartedActivity().getStringExtra("stime"));
    }

    @Test
    public void olderAdminTaskScreenShowsNoSubTasksAndStartsTheLog() {
        // Review has no sub-tasks, so Task_View_Admin shows its no_sublist view, and its start
        // button opens Time_Record_Activity rather than the admin variant.
        Task_View_Admin ta = open(Task_View_Admin.class, screen(Task_View_Admin.class, review));
        assertEquals(View.VISIBLE, ta.findViewById(R.id.no_sublist).getVisibility());
        ta.findViewById(R.id.start_value).performClick();
        assertEquals(Time_Record_Activity.class.getName(), shadowOf(ta).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The add_time dialog's view is an EditText; idling the main looper runs whatever the positive
     * button posted, so the countdown can be read straight away.
     */
    private static void addHours(Activity rec, String hours) {
        rec.findViewById(R.id.add_time).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(hours);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedHoursExtendTheCountdownAndLogsReadAmPmWhateverTheLanguage() {
        Locale was = Locale.getDefault();
        // The default locale is switched to CHINA to check that the start and end picks are still
        // read correctly outside an English locale.
        Locale.setDefault(Locale.CHINA);
        try {
            Time_Record_Activity_Admin rec = open(Time_Record_Activity_Admin.class, screen(Time_Record_Activity_Admin.class, design)
                    .putExtra("task_name", "Design").putExtra("time", "2.00").putExtra("actual_time", "0.00").putExtra("extended_time", "0.00"));
            // An empty entry must change nothing; only the following "1" sets the countdown to
            // 1:00:00 and shows start/pause.
            addHours(rec, "");
            addHours(rec, "1");
            assertEquals("1:00:00", text(rec, R.id.text_view_countdown));
            assertEquals(View.VISIBLE, rec.findViewById(R.id.button_start_pause).getVisibility());
            rec.findViewById(R.id.button_start_pause).performClick();
            addHours(rec, "1");
            // After the timer starts, adding another hour gives 2:00:00, or a few seconds less if
            // the timer has already ticked, which is why the check is a regex.
            assertTrue(text(rec, R.id.text_view_countdown).matches("2:00:00|1:59:\\d\\d"));

            rec.findViewById(R.id.date_select).performClick();
            // Picking 9:10 to 9:15 logs 5 minutes, and the task had nothing logged before in this
            // test.
            Harness.pickTime(rec, R.id.time_start, 9, 10);
            Harness.pickTime(rec, R.id.time_end, 9, 15);
            rec.findViewById(R.id.save).performClick();
            Harness.settle();
            assertEquals(5, server.store().task(design).logged);
        } finally {
            // The original locale is restored even when an assertion fails, so later tests run
            // under the usual default.
            Locale.setDefault(was);
        }
    }
}
