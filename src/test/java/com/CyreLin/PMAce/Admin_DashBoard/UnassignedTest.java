/*
 * Exercises Unassigned_activity, which lists tasks, sub-tasks and notice tasks that have no
 * assignee. The admin selects cards by tapping them and assigns the selection to a member typed
 * into the email field. The first test walks through selection, the server's refusal of a
 * non-member and a successful assignment. It then checks on the store that only the selected items
 * changed. The second test taps one notice among eight, scrolls the row and checks that recycled
 * views do not carry that selection, then empties the adapter. Cards are read with
 * RemainingTest.cards.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Unassigned_Tasks.UnAssignedAdapter;
import com.CyreLin.PMAce.Admin_DashBoard.Unassigned_Tasks.Unassigned_activity;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Unassigned_activity lists unassigned work and assigns the selected items to a member. */
@RunWith(RobolectricTestRunner.class)
public class UnassignedTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Taps the first drawn card of the row, which selects it.
     */
    private static void tap(Unassigned_activity screen, int rowId) {
        ((RecyclerView) screen.findViewById(rowId)).getChildAt(0).performClick();
    }

    @Test
    public void selectedItemsGoToTheTypedMember() {
        String dev = "dev@pmace.test";
        int wk = Harness.workspace("Works", "admin@pmace.test", dev);
        int p = Harness.project(wk, "Alpha", "admin@pmace.test", dev);
        // An empty assignee makes Loose task unassigned; Held task belongs to dev and must not be
        // listed.
        int loose = Harness.task(p, "Loose task", "", 120);
        int held = Harness.task(p, "Held task", dev, 60);
        Harness.call(false, "/sub_task_save1/", "id", "" + loose, "sub_task_name", "Loose sub", "sub_task_descrip", "",
                "time_estimate", "30");
        // The notice is saved with an empty user, so it also counts as unassigned.
        Harness.call(false, "/notice_board_save/", "task_name", "Loose notice", "task_descrip", "", "task_links", "",
                "time_estimate", "45", "user", "", "project_id", "Alpha", "priority", "Low", "wk_id", "" + wk);
        Harness.signIn("admin@pmace.test", wk);

        Unassigned_activity screen = Robolectric.buildActivity(Unassigned_activity.class).setup().get();
        Harness.settle();
        View root = screen.getWindow().getDecorView();
        // The cards show estimates as hours.minutes: 120 minutes reads 2.00Hrs, 30 reads 0.30Hrs
        // and 45 reads 0.45Hrs.
        assertEquals(List.of("Loose task | 0.00Hrs | 2.00Hrs"), RemainingTest.cards(root, R.id.task));
        assertEquals(List.of("Loose sub | 0.00Hrs | 0.30Hrs"), RemainingTest.cards(root, R.id.sub_task));
        assertEquals(List.of("Loose notice | 0.00Hrs | 0.45Hrs"), RemainingTest.cards(root, R.id.notice_board));

        // nothing selected: the screen stays on the selection
        screen.findViewById(R.id.select_users).performClick();
        // The assign panel assign_user_task_ly stays GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.assign_user_task_ly).getVisibility());

        tap(screen, R.id.task);
        tap(screen, R.id.notice_board);
        screen.findViewById(R.id.select_users).performClick();
        View assignView = screen.findViewById(R.id.assign_user_task_ly);
        assertEquals(View.VISIBLE, assignView.getVisibility());
        // The panel's count view lists the selected titles joined by a comma and a space; the
        // sub-task was not tapped, so it is absent.
        assertEquals("Loose task, Loose notice", ((TextView) assignView.findViewById(R.id.count)).getText().toString());

        // a non-member is refused with the server's message
        AutoCompleteTextView email = screen.findViewById(R.id.edit_project_name);
        email.setText("stranger@pmace.test");
        screen.findViewById(R.id.assign_task).performClick();
        Harness.settle();
        assertEquals("stranger@pmace.test is not a member of the workspace", ShadowToast.getTextOfLatestToast());
        // The refused assignment leaves the task's assignee empty.
        assertEquals("", server.store().task(loose).assignee);

        email.setText(dev);
        screen.findViewById(R.id.assign_task).performClick();
        Harness.settle();
        assertEquals("Assigned successfully", ShadowToast.getTextOfLatestToast());
        // A successful assignment starts Admin_Main_View.
        assertEquals(Admin_Main_View.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dev, server.store().task(loose).assignee);
        assertEquals(dev, server.store().notices.get(0).assignee);
        // The untapped sub-task stays unassigned, and the task that already had an assignee keeps
        // dev.
        assertEquals("", server.store().subTasks.get(0).assignee);
        assertEquals(dev, server.store().task(held).assignee);
    }

    @Test
    public void rowsScrolledIntoViewShowTheirOwnSelection() {
        int wk = Harness.workspace("Works", "admin@pmace.test");
        Harness.project(wk, "Alpha", "admin@pmace.test");
        // Eight notices are more than the row draws at once, so scrolling puts recycled views into
        // use.
        for (int i = 0; i < 8; i++) Harness.notice(wk, "Alpha", "Notice " + i, "", 30);
        Harness.signIn("admin@pmace.test", wk);
        Unassigned_activity screen = Robolectric.buildActivity(Unassigned_activity.class).setup().get();
        Harness.settle();
        RecyclerView notices = screen.findViewById(R.id.notice_board);
        tap(screen, R.id.notice_board);
        // only the first notice is selected, whichever view shows the others as the row scrolls
        for (int step = 0; step < 30; step++) {
            // Each of the 30 steps scrolls 50 pixels along x, then checks every drawn card except
            // adapter position 0; each must have a plain white ColorDrawable background, and any
            // other drawable type fails the cast.
            notices.scrollBy(50, 0);
            for (int i = 0; i < notices.getChildCount(); i++)
                if (notices.getChildAdapterPosition(notices.getChildAt(i)) != 0)
                    assertEquals(Color.WHITE, ((ColorDrawable) notices.getChildAt(i).getBackground()).getColor());
        }

        // a shorter list handed to the adapter takes the old rows off the screen
        ((UnAssignedAdapter) notices.getAdapter()).setadvs(new ArrayList<>(), "3");
        // An empty list with second argument "3" must remove the drawn notice cards.
        Harness.settle();
        assertEquals(0, notices.getChildCount());
    }
}
