/*
 * Checks the two archive screens: archived project tasks in Archive_Activity and archived notices
 * in Notice_Archive_Activity. Data is seeded through Harness endpoint calls before the admin signs
 * in: a task is completed and then archived, and a notice is archived. The first test unarchives
 * one item on each screen and follows the activities each screen starts. That is first the same
 * archive screen, now empty, and then, after back, the list the item returns to. next() links
 * these steps. The second test gives each archive adapter an empty list and checks that the drawn
 * rows disappear.
 */
package com.CyreLin.PMAce.Admin_DashBoard.Archive_Package;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Notice.Archive_N_Adapter;
import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Notice.Notice_Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task.ArchiveAdapter;
import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task.Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Archived tasks and notice tasks are listed, and unarchiving one returns it to its lists. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Fails the test unless the last activity started from from targets expected, then builds and
     * sets up that activity from the same intent so its extras reach it, and settles before
     * returning.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, i).setup().get();
        Harness.settle();
        return a;
    }

    /**
     * Child 0 of the list; when the list has drawn nothing this is null, and the caller's
     * findViewById throws.
     */
    private static View row(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getChildAt(0);
    }

    private static String title(Activity a, int list) {
        return ((TextView) row(a, list).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void unarchivedTasksAndNoticesLeaveTheArchiveAndReturnToTheirLists() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int p = Harness.project(wk, "Site", "admin@pmace.test", "dev@pmace.test");
        // The task is completed first and archived second, in that order, before any screen opens.
        int t = Harness.task(p, "Build", "dev@pmace.test", 60);
        Harness.call(false, "/mark_complete_task/", "id", String.valueOf(t), "completed", "True");
        Harness.call(false, "/task_archive/", "id", String.valueOf(t));
        // The notice is archived straight away, with no completion step.
        int n = Harness.notice(wk, "Site", "Call client", "dev@pmace.test", 30);
        Harness.call(false, "/notice_archive/", "id", String.valueOf(n));
        Harness.signIn("admin@pmace.test", wk);

        // Archive_Activity receives the project to list in the project_id extra.
        Activity tasks = Robolectric.buildActivity(Archive_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Archive_Activity.class).putExtra("project_id", p))
                .setup().get();
        Harness.settle();
        assertEquals("Build", title(tasks, R.id.archive_recycle));
        // Tapping the row's sub_task view unarchives the task on the server.
        row(tasks, R.id.archive_recycle).findViewById(R.id.sub_task).performClick();
        Harness.settle();
        assertFalse(server.store().task(t).archived);
        // The screen then restarts itself, and the new instance has no archived tasks, so its
        // no_recyclerView empty view shows.
        tasks = next(tasks, Archive_Activity.class);
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.no_recyclerView).getVisibility());
        // Back from the archive starts Project_Member_View, where the completed task Build is
        // listed again.
        tasks.onBackPressed();
        // Project_Member_View's "Completed tasks" list is my_task_recycle.
        assertEquals("Build", title(next(tasks, Project_Member_View.class), R.id.my_task_recycle));

        // Notice_Archive_Activity is started with no extras.
        Activity notices = Robolectric.setupActivity(Notice_Archive_Activity.class);
        Harness.settle();
        assertEquals("Call client", title(notices, R.id.notice_archive_recycle));
        // On this screen the expanded_menu view unarchives, and a toast confirms it.
        row(notices, R.id.notice_archive_recycle).findViewById(R.id.expanded_menu).performClick();
        Harness.settle();
        assertEquals("Unarchived successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().notice(n).archived);
        notices = next(notices, Notice_Archive_Activity.class);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.no_recyclerView).getVisibility());
        // Back leads to the dashboard, whose notice list shows the notice again.
        notices.onBackPressed();
        assertEquals("Call client", title(next(notices, Admin_Main_View.class), R.id.notice_recycle));
    }

    @Test
    public void shorterArchiveListsTakeTheirOldRowsOffTheScreen() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int p = Harness.project(wk, "Site", "admin@pmace.test", "dev@pmace.test");
        int t = Harness.task(p, "Build", "dev@pmace.test", 60);
        Harness.call(false, "/mark_complete_task/", "id", String.valueOf(t), "completed", "True");
        Harness.call(false, "/task_archive/", "id", String.valueOf(t));
        // The id returned by Harness.notice goes straight into the archive call as a string.
        Harness.call(false, "/notice_archive/", "id", "" + Harness.notice(wk, "Site", "Call client", "dev@pmace.test", 30));
        Harness.signIn("admin@pmace.test", wk);
        // Both screens are built and set up before a single settle, so their lists load together.
        RecyclerView tasks = Robolectric.buildActivity(Archive_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                Archive_Activity.class).putExtra("project_id", p)).setup().get().findViewById(R.id.archive_recycle);
        RecyclerView notices = Robolectric.setupActivity(Notice_Archive_Activity.class).findViewById(R.id.notice_archive_recycle);
        Harness.settle();
        assertEquals(1, tasks.getChildCount());
        assertEquals(1, notices.getChildCount());
        ((ArchiveAdapter) tasks.getAdapter()).setadvs(new ArrayList<>(), "");
        // ArchiveAdapter takes an empty list with an empty second argument and Archive_N_Adapter
        // just the list; each must clear its drawn children.
        Harness.settle();
        assertEquals(0, tasks.getChildCount());
        ((Archive_N_Adapter) notices.getAdapter()).setadvs(new ArrayList<>());
        Harness.settle();
        assertEquals(0, notices.getChildCount());
    }
}
