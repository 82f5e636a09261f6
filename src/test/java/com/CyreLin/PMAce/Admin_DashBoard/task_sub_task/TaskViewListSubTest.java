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
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Task.Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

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

import backend.Store;

/** J15: Task_view_List_Sub shows a task and its sub-tasks; log time, complete, archive, delete. */
@RunWith(RobolectricTestRunner.class)
public class TaskViewListSubTest {

    @Rule
    public final TestRule backend = Harness.backend();

    private int project, design, review;

    @Before
    public void up() {
        int wk = Harness.workspace("Orbit", "admin@pmace.test", "dev@pmace.test");
        project = Harness.project(wk, "Apollo", "admin@pmace.test", "dev@pmace.test");
        design = Harness.task(project, "Design", "admin@pmace.test", 120);
        review = Harness.task(project, "Review", "admin@pmace.test", 60);
        Harness.call(false, "/sub_task_save1/", "id", String.valueOf(design), "sub_task_name", "Wireframe",
                "sub_task_descrip", "", "time_estimate", "30");
        Harness.signIn("admin@pmace.test", wk);
    }

    /** The row of {@code list} whose {@code titleId} text is {@code title}. */
    private static View row(Activity a, int list, int titleId, String title) {
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(titleId)).getText().toString().equals(title)) return rv.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    /** Taps a task in one of Project_Member_View's lists; the task screen it opens. */
    private Task_view_List_Sub taskFrom(int list, String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Project_Member_View.class).putExtra("from_id_project", project);
        Project_Member_View pm = open(Project_Member_View.class, i);
        row(pm, list, R.id.title, title).performClick();
        return open(Task_view_List_Sub.class, shadowOf(pm).getNextStartedActivity());
    }

    private static void confirm(View icon) {
        icon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
    }

    @Test
    public void detailsLogTimeCompleteArchiveAndDelete() {
        Task_view_List_Sub tv = taskFrom(R.id.completed, "Design");
        assertEquals("Design", text(tv, R.id.task));
        assertEquals("2 Hr 00 Mins", text(tv, R.id.time_estimate));
        assertEquals("admin@pmace.test", text(tv, R.id.user));
        assertEquals("0 Hr 30 Mins", ((TextView) row(tv, R.id.sublist, R.id.task_name, "Wireframe").findViewById(R.id.time)).getText().toString());

        tv.findViewById(R.id.start_value).performClick();
        Intent log = shadowOf(tv).getNextStartedActivity();
        assertEquals(Time_Record_Activity_Admin.class.getName(), log.getComponent().getClassName());
        Time_Record_Activity_Admin rec = open(Time_Record_Activity_Admin.class, log);
        rec.findViewById(R.id.date_select).performClick();
        Harness.pickTime(rec, R.id.time_start, 9, 0);
        Harness.pickTime(rec, R.id.time_end, 10, 30);
        rec.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Logged successfully", ShadowToast.getTextOfLatestToast());
        Store.Task t = server.store().task(design);
        assertEquals(90, t.logged);

        Intent back = shadowOf(rec).getNextStartedActivity();
        assertEquals(Task_view_List_Sub.class.getName(), back.getComponent().getClassName());
        tv = open(Task_view_List_Sub.class, back);
        assertEquals("1 Hr 30 Mins", text(tv, R.id.time_logged));
        assertEquals(View.INVISIBLE, tv.findViewById(R.id.delete).getVisibility());
        confirm(tv.findViewById(R.id.add_time));
        assertTrue(t.completed);

        tv = taskFrom(R.id.my_task_recycle, "Design");
        confirm(tv.findViewById(R.id.archive));
        assertTrue(t.archived);
        Archive_Activity arch = open(Archive_Activity.class, shadowOf(tv).getNextStartedActivity());
        row(arch, R.id.archive_recycle, R.id.title, "Design").findViewById(R.id.sub_task).performClick();
        Harness.settle();
        assertEquals("Unarchived successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(t.archived);

        tv = taskFrom(R.id.completed, "Review");
        confirm(tv.findViewById(R.id.delete));
        assertNull(server.store().task(review));
        assertEquals(Project_Member_View.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
    }
}
