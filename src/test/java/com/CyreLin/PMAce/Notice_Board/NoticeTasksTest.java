/*
 * Runs the notice task screens end to end under Robolectric, with workspaces, projects and
 * sometimes a notice seeded through Harness. Each test clicks through the real activities, then
 * checks both the toast shown and the matching Store.Notice fields. Every screen change goes
 * through next, which reads the intent the previous activity started and builds that activity from
 * it, so the extras really flow between screens. Harness.settle follows each click whose result is
 * read, and the toast or store is only checked after it.
 */
package com.CyreLin.PMAce.Notice_Board;

import static com.CyreLin.PMAce.Harness.text;
import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import backend.Store;

/** Notice tasks made on Notice_Board show on both dashboards, are edited, logged and completed. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTasksTest {

    /**
     * Built by Harness.backend(); every test seeds and reads server.store() while this rule is in
     * force.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Both emails are put into each workspace and project the tests create, and DEV is the
     * assignee of every notice.
     */
    private static final String ADMIN = "admin@pmace.test", DEV = "dev@pmace.test";

    /** The screen the activity started last, set up as the system would. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once; a second call for the same start gives null and fails on getComponent.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen, and setup runs
        // create, start and resume.
        Activity a = Robolectric.buildActivity(expected, i).setup().get();
        Harness.settle();
        return a;
    }

    private static Activity openNoticeFromDashboard(Activity dashboard) {
        RecyclerView rv = dashboard.findViewById(R.id.notice_recycle);
        // Each test has a single notice, so row 0 is always the one created or seeded.
        rv.getChildAt(0).performClick();
        // The admin dashboard must open Admin_Notice_Board and any other dashboard
        // Dev_Notice_Board; next asserts which one was started.
        return next(dashboard, dashboard instanceof Admin_Main_View ? Admin_Notice_Board.class : Dev_Notice_Board.class);
    }

    private static String firstNotice(Activity dashboard) {
        RecyclerView rv = dashboard.findViewById(R.id.notice_recycle);
        return ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    /** Logs today from 9:00 AM to the given end through the board's date and time pickers and Save. */
    private static void logTime(Activity board, int endHour, int endMinute) {
        board.findViewById(R.id.date_select).performClick();
        Harness.pickTime(board, R.id.start_select, 9, 0);
        Harness.pickTime(board, R.id.end_select, endHour, endMinute);
        // Start is fixed at 9:00, so the logged minutes are the end time minus 9:00; for example,
        // 10:30 gives 90 and 9:45 gives 45.
        board.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Logged successfully", ShadowToast.getTextOfLatestToast());
    }

    private static void complete(Activity board) {
        board.findViewById(R.id.complete).performClick();
        // The confirmation is the latest AlertDialog, and the test confirms it with the yes button
        // from its own layout.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
        // A finishing board shows that completing closed the screen.
        assertTrue(board.isFinishing());
    }

    @Test
    public void adminCreatesForAMemberEditsLogsAndCompletes() {
        int wk = Harness.workspace("Acme", ADMIN, DEV);
        Harness.project(wk, "Site", ADMIN, DEV);
        Harness.signIn(ADMIN, wk);
        Notice_Board form = Robolectric.setupActivity(Notice_Board.class);
        Harness.settle();
        ((EditText) form.findViewById(R.id.task_name)).setText("Call client");
        ((EditText) form.findViewById(R.id.hours_value)).setText("1");
        AutoCompleteTextView project = form.findViewById(R.id.projectact);
        AutoCompleteTextView user = form.findViewById(R.id.projectact2);
        // The first save uses a typed project name that is not in the dropdown, so it is refused
        // with an error on the project field and nothing is stored.
        project.setText("Nowhere");
        user.setText(DEV);
        form.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Please select the value from dropdown", String.valueOf(project.getError()));
        assertTrue(server.store().notices.isEmpty());

        // Typing the exact name still does not pass: the save is refused, the error is now on the
        // user field, and the store stays empty.
        project.setText("Site");
        form.findViewById(R.id.save).performClick();
        assertEquals("Please select the value from dropdown", String.valueOf(user.getError()));
        assertTrue(server.store().notices.isEmpty());

        // Picking "Site", the dropdown's only entry, as the dropdown would report it.
        project.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Harness.settle();
        user.setText(DEV);
        form.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Created successfully", ShadowToast.getTextOfLatestToast());
        Store.Notice n = server.store().notices.get(0);
        assertEquals("Call client", n.name);
        assertEquals(DEV, n.assignee);
        // An hours_value of "1" is stored as 60 minutes.
        assertEquals(60, n.estimate);
        assertEquals("Site", server.store().project(n.projectId).name);
        // Creating a notice takes the admin back to the dashboard, which must list the new notice
        // first.
        Activity dashboard = next(form, Admin_Main_View.class);
        assertEquals("Call client", firstNotice(dashboard));

        Activity board = openNoticeFromDashboard(dashboard);
        board.findViewById(R.id.edit).performClick();
        Activity edit = next(board, Notice_Board.class);
        assertEquals(DEV, ((TextView) edit.findViewById(R.id.projectact2)).getText().toString());
        ((EditText) edit.findViewById(R.id.task_name)).setText("Call the client");
        edit.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        // n is the object already taken from the store, so this check relies on the update
        // changing that same Notice and not replacing it.
        assertEquals("Call the client", n.name);
        // Saving an edit returns to the notice board, not to the dashboard.
        board = next(edit, Admin_Notice_Board.class);
        assertEquals("Call the client", text(board, R.id.task_name));

        logTime(board, 10, 30);
        // 9:00 to 10:30 gives 90 minutes.
        assertEquals(90, n.logged);
        // Logging leaves the board for the dashboard, so the notice is opened again to read its
        // refreshed time.
        board = openNoticeFromDashboard(next(board, Admin_Main_View.class));
        assertEquals("1 Hr 30 Mins", text(board, R.id.time_logged));
        complete(board);
        assertTrue(n.completed);
    }

    @Test
    public void aMembersNoticeShowsOnTheirDashboardAndTheyLogAndCompleteIt() {
        int wk = Harness.workspace("Acme", ADMIN, DEV);
        Harness.project(wk, "Site", ADMIN, DEV);
        int id = Harness.notice(wk, "Site", "Call client", DEV, 30);
        Harness.signIn(DEV, wk);
        Activity dashboard = Robolectric.setupActivity(Developer_DashBoard.class);
        Harness.settle();
        assertEquals("Call client", firstNotice(dashboard));

        Activity board = openNoticeFromDashboard(dashboard);
        // A member's board hides the edit button.
        assertEquals(View.GONE, board.findViewById(R.id.edit).getVisibility());
        logTime(board, 9, 45);
        Store.Notice n = server.store().notice(id);
        assertEquals(45, n.logged);
        board = openNoticeFromDashboard(next(board, Developer_DashBoard.class));
        // Hours stay shown even when they are zero: 45 minutes reads "0 Hr 45 Mins".
        assertEquals("0 Hr 45 Mins", text(board, R.id.time_logged));
        complete(board);
        assertEquals("Marked completed", ShadowToast.getTextOfLatestToast());
        assertTrue(n.completed);
    }

    @Test
    public void timesPickedOnADeviceWithOtherAmPmMarkersAreLogged() {
        int wk = Harness.workspace("Acme", ADMIN, DEV);
        int p = Harness.project(wk, "Site", ADMIN, DEV);
        int id = Harness.notice(wk, "Site", "Call client", DEV, 120);
        Harness.signIn(DEV, wk);
        Locale before = Locale.getDefault();
        // Locale.CHINA uses other AM/PM markers than the default. The finally block restores the
        // previous locale so later tests are not affected.
        Locale.setDefault(Locale.CHINA);
        try {
            // Each board is opened directly from an intent and logs 9:00 to 10:00, so each adds 60
            // minutes.
            for (Class<? extends Activity> board : List.of(Admin_Notice_Board.class, Dev_Notice_Board.class))
                logTime(Harness.open(board, new Intent(RuntimeEnvironment.getApplication(), board)
                        .putExtra("from_id_project", id).putExtra("time", 120f).putExtra("project_id", p)
                        .putExtra("from_id_project_name", "Site")), 10, 0);
        } finally {
            Locale.setDefault(before);
        }
        // Two logs of 60 minutes add up to 120.
        assertEquals(120, server.store().notice(id).logged);
    }
}
