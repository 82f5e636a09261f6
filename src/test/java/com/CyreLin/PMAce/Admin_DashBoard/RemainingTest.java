/*
 * Tests Remaining_activity. For the project picked in its spinner, the screen shows the unfinished
 * tasks, sub-tasks and notice tasks as cards of title, logged time and estimate. The data is
 * seeded over backend endpoints: tasks, a completed task, a time log, a sub-task and a notice.
 * cards() reads what each row has drawn, so the checks follow the screen rather than the store.
 * The first test compares the default pick with spinner position 1. The second fires two picks
 * back to back and checks that only the last pick's items are drawn.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Remaining_task.RemainingAdapter;
import com.CyreLin.PMAce.Admin_DashBoard.Remaining_task.Remaining_activity;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Remaining_activity lists the chosen project's unfinished tasks, sub-tasks and notice tasks. */
@RunWith(RobolectricTestRunner.class)
public class RemainingTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /** "title | logged | estimate" of each card shown in the row. */
    static List<String> cards(View screen, int rowId) {
        RecyclerView rv = screen.findViewById(rowId);
        TreeSet<String> out = new TreeSet<>();
        if (rv.getVisibility() != View.VISIBLE) return new ArrayList<>(out);
        // Only attached children are read, so items scrolled out of the row are left out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // Times read as hours.minutes: a 90-minute estimate shows as 1.30Hrs and a 120-minute
            // one as 2.00Hrs.
            out.add(((TextView) c.findViewById(R.id.title)).getText() + " | " + ((TextView) c.findViewById(R.id.count)).getText()
                    + " | " + ((TextView) c.findViewById(R.id.extended_value)).getText());
        }
        return new ArrayList<>(out);
    }

    @Test
    public void theChosenProjectsOpenItemsAreListed() {
        String dev = "dev@pmace.test";
        int wk = Harness.workspace("Works", "admin@pmace.test", dev);
        // Spinner position 0 is Alpha and position 1 is Beta Site, the order the tests select by.
        int alpha = Harness.project(wk, "Alpha", "admin@pmace.test", dev);
        int beta = Harness.project(wk, "Beta Site", "admin@pmace.test", dev);
        Harness.task(alpha, "Alpha task", dev, 60);
        int design = Harness.task(beta, "Design", dev, 120);
        int shipped = Harness.task(beta, "Shipped", dev, 60);
        // Shipped is completed, so it must not appear among the remaining cards.
        Harness.call(false, "/mark_complete_task/", "id", "" + shipped, "completed", "True");
        // Logging 30 minutes on Design makes its card read 0.30Hrs logged against 2.00Hrs
        // estimated.
        Harness.call(false, "/log_task/", "id", "" + design, "date", "2024-05-14", "actual_logged_time", "30",
                "start_time", "09:00", "end_time", "09:30", "pid", "" + beta, "email", dev);
        Harness.call(false, "/sub_task_save1/", "id", "" + design, "sub_task_name", "Sketch", "sub_task_descrip", "",
                "time_estimate", "45");
        Harness.call(false, "/notice_board_save/", "task_name", "Fix login", "task_descrip", "", "task_links", "",
                "time_estimate", "90", "user", dev, "project_id", "Beta Site", "priority", "High", "wk_id", "" + wk);
        Harness.signIn("admin@pmace.test", wk);

        Remaining_activity screen = Robolectric.buildActivity(Remaining_activity.class).setup().get();
        Harness.settle();
        View root = screen.getWindow().getDecorView();
        // With the first project picked, Alpha has no sub-tasks, so the sub_task row reads empty
        // and no_sub_task shows.
        assertEquals(List.of("Alpha task | 0.00Hrs | 1.00Hrs"), cards(root, R.id.task));
        assertEquals(List.of(), cards(root, R.id.sub_task));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_sub_task).getVisibility());

        ((Spinner) screen.findViewById(R.id.project)).setSelection(1);
        Harness.settle();
        // Design is 30 minutes logged of 120 estimated, Sketch 45 estimated shows as 0.45Hrs, and
        // Fix login 90 estimated shows as 1.30Hrs.
        assertEquals(List.of("Design | 0.30Hrs | 2.00Hrs"), cards(root, R.id.task));
        assertEquals(List.of("Sketch | 0.00Hrs | 0.45Hrs"), cards(root, R.id.sub_task));
        assertEquals(List.of("Fix login | 0.00Hrs | 1.30Hrs"), cards(root, R.id.notice_board));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_sub_task).getVisibility());
        // the items' users, as the server holds them
        assertEquals(dev, server.store().task(design).assignee);
        assertTrue(server.store().task(shipped).completed);
    }

    @Test
    public void aLateReplyForAnEarlierPickStaysOutOfTheShownRows() {
        String dev = "dev@pmace.test";
        int wk = Harness.workspace("Works", "admin@pmace.test", dev);
        // Each project gets a 60-minute task, a 30-minute sub-task and a 30-minute notice named
        // after it, so the cards show whose items were drawn.
        for (String name : new String[] {"Alpha", "Beta"}) {
            int t = Harness.task(Harness.project(wk, name, "admin@pmace.test", dev), name + " task", dev, 60);
            Harness.call(false, "/sub_task_save1/", "id", "" + t, "sub_task_name", name + " sub", "sub_task_descrip", "",
                    "time_estimate", "30");
            Harness.notice(wk, name, name + " notice", dev, 30);
        }
        Harness.signIn("admin@pmace.test", wk);
        Remaining_activity screen = Robolectric.buildActivity(Remaining_activity.class).setup().get();
        Harness.settle();
        Spinner spinner = screen.findViewById(R.id.project);
        // Beta picked, then Alpha again before Beta's replies are in
        screen.onItemSelected(spinner, null, 1, 1);
        screen.onItemSelected(spinner, null, 0, 0);
        Harness.settle();
        View root = screen.getWindow().getDecorView();
        // Only Alpha's three items may be drawn; Beta's must not replace them.
        assertEquals(List.of("Alpha task | 0.00Hrs | 1.00Hrs"), cards(root, R.id.task));
        assertEquals(List.of("Alpha sub | 0.00Hrs | 0.30Hrs"), cards(root, R.id.sub_task));
        assertEquals(List.of("Alpha notice | 0.00Hrs | 0.30Hrs"), cards(root, R.id.notice_board));

        // a shorter list handed to the row's adapter takes the old rows off the screen
        RecyclerView tasks = screen.findViewById(R.id.task);
        ((RemainingAdapter) tasks.getAdapter()).setadvs(new ArrayList<>(), "1");
        // An empty list with second argument "1" must remove the drawn task rows.
        Harness.settle();
        assertEquals(0, tasks.getChildCount());
    }
}
