/*
 * Covers Project_Member_View as reached from the admin dashboard. open() starts the dashboard,
 * taps an ongoing project card and builds the screen from the intent that tap started. One test
 * seeds two projects, one of them with three tasks. It checks the screen's three task lists, the
 * rename dialog with its duplicate-name refusal, the logout menu, and deletion of a project with
 * no tasks. The second test empties two adapters and checks that the drawn rows go away. Several
 * steps rely on Omega being dashboard row 0 and Empty row 1.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.MyTaskAdapter;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.TaskAdapter;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.Login.MainActivity;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The admin project screen lists its tasks, renames the project, deletes an empty one, logs out. */
@RunWith(RobolectricTestRunner.class)
public class ProjectMemberViewTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /** Opens row {@code row} of the dashboard's ongoing projects, as a tap on its card does. */
    private static Project_Member_View open(int row) {
        // A fresh dashboard is built on each call, so open can be called again after the project
        // screen has navigated away.
        Admin_Main_View dash = Robolectric.buildActivity(Admin_Main_View.class).setup().get();
        Harness.settle();
        RecyclerView ongoing = dash.findViewById(R.id.ongoing_projects);
        Harness.text(ongoing, row, R.id.title);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row
        // must be one the dashboard has drawn.
        ongoing.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        Project_Member_View screen = Robolectric.buildActivity(Project_Member_View.class, next).setup().get();
        Harness.settle();
        return screen;
    }

    /**
     * Fills the dialog's edit_project_name field and confirms with yes; the outcome is read only
     * after settling.
     */
    private static void rename(Project_Member_View screen, String name) {
        screen.findViewById(R.id.edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_project_name)).setText(name);
        dialog.findViewById(R.id.yes).performClick();
        Harness.settle();
    }

    @Test
    public void listsRenamesDeletesAndLogsOut() {
        int wk = Harness.workspace("Proj", "admin@pmace.test", "dev@pmace.test");
        // Omega has admin and dev as members. Empty has only the admin and no tasks, which makes
        // it the deletable project.
        int omega = Harness.project(wk, "Omega", "admin@pmace.test", "dev@pmace.test");
        int empty = Harness.project(wk, "Empty", "admin@pmace.test");
        Harness.task(omega, "Mine", "admin@pmace.test", 60);
        Harness.task(omega, "Theirs", "dev@pmace.test", 90);
        // Done is completed before sign-in, so it shows only in the completed list.
        int done = Harness.task(omega, "Done", "dev@pmace.test", 30);
        Harness.call(false, "/mark_complete_task/", "id", String.valueOf(done), "completed", "True");
        Harness.signIn("admin@pmace.test", wk);

        Project_Member_View screen = open(0);
        // By the assertions below, the view with id completed holds the two unfinished tasks,
        // my_task_recycle holds the finished one, and the view with id ongoing holds only the
        // admin's own task Mine; the local names follow that content.
        RecyclerView ongoing = screen.findViewById(R.id.completed);
        RecyclerView completed = screen.findViewById(R.id.my_task_recycle);
        RecyclerView mine = screen.findViewById(R.id.ongoing);
        assertEquals(2, ongoing.getAdapter().getItemCount());
        assertEquals("Mine", Harness.text(ongoing, 0, R.id.title));
        assertEquals("Theirs", Harness.text(ongoing, 1, R.id.title));
        assertEquals(1, completed.getAdapter().getItemCount());
        assertEquals("Done", Harness.text(completed, 0, R.id.title));
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Mine", Harness.text(mine, 0, R.id.title));
        // Omega has tasks, so its delete button is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.delete_project).getVisibility());

        TextView header = screen.findViewById(R.id.Project_Name);
        // Renaming to an existing project's name is refused with a toast and leaves the server
        // name unchanged.
        rename(screen, "Empty");
        assertEquals("Project name already exits", ShadowToast.getTextOfLatestToast());
        assertEquals("Omega", server.store().project(omega).name);
        // An unused name is saved on the server and also shows in the header view captured before
        // the rename.
        rename(screen, "Omega Two");
        assertEquals("Omega Two", server.store().project(omega).name);
        assertEquals("Omega Two", header.getText().toString());

        // The logout menu item starts the login MainActivity.
        shadowOf(screen).clickMenuItem(R.id.logout);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Row 1 is Empty, which has no tasks, so its delete button is visible; confirming deletes
        // it on the server and returns to the dashboard.
        Project_Member_View bare = open(1);
        assertEquals("Empty", ((TextView) bare.findViewById(R.id.Project_Name)).getText().toString());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.delete_project).getVisibility());
        bare.findViewById(R.id.delete_project).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
        assertNull(server.store().project(empty));
        assertEquals(Admin_Main_View.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shorterTaskListsTakeTheirOldRowsOffTheScreen() {
        // One project with one admin task, so the unfinished list and the admin's own list each
        // draw exactly one row.
        int wk = Harness.workspace("Proj", "admin@pmace.test");
        Harness.task(Harness.project(wk, "Omega", "admin@pmace.test"), "Mine", "admin@pmace.test", 60);
        Harness.signIn("admin@pmace.test", wk);
        Project_Member_View screen = open(0);
        RecyclerView ongoing = screen.findViewById(R.id.completed);
        RecyclerView mine = screen.findViewById(R.id.ongoing);
        assertEquals(1, ongoing.getChildCount());
        assertEquals(1, mine.getChildCount());
        ((TaskAdapter) ongoing.getAdapter()).setadvs(new ArrayList<>(), "");
        // TaskAdapter and MyTaskAdapter each take an empty list and an empty string, and each must
        // remove its drawn row.
        Harness.settle();
        assertEquals(0, ongoing.getChildCount());
        ((MyTaskAdapter) mine.getAdapter()).setadvs(new ArrayList<>(), "");
        Harness.settle();
        assertEquals(0, mine.getChildCount());
    }
}
