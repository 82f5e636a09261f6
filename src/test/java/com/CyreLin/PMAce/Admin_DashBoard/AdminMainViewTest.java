/*
 * Drives the admin dashboard activity under Robolectric. Each test seeds a workspace, projects and
 * notices through Harness calls, signs the admin in and builds Admin_Main_View. After
 * Harness.settle it reads the RecyclerViews' adapters and drawn rows, and the store held by
 * Harness.server. The first test is one chain whose steps depend on each other: completing Alpha,
 * archiving Beta, archiving the notice and viewing it in the archive, then opening Alpha's
 * members. The second hands empty lists to the adapters and checks that their drawn rows leave the
 * screen.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Notice.Notice_Archive_Activity;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The admin dashboard lists projects and notice tasks, finishes/archives them, shows members. */
@RunWith(RobolectricTestRunner.class)
public class AdminMainViewTest {

    /**
     * Each test runs with Harness.backend() as a rule, and the assertions read backend state
     * through Harness.server.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Reads the title text of adapter position i in rv through Harness.text; it is used for the
     * dashboard lists and for the notice archive list.
     */
    static String title(RecyclerView rv, int i) {
        return Harness.text(rv, i, R.id.title);
    }

    /** Picks the item titled {@code title} in the popup menu last shown. */
    static void pick(String title) {
        // Robolectric's shadow application records popup windows, so the menu opened by the last
        // expanded_menu click is found here without keeping a reference to it.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) w.getContentView();
        // Every item is compared, so a title that matches nothing clicks nothing and the step
        // fails only at a later assertion, while a title shared by two items clicks both.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title))
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
    }

    @Test
    public void listsFinishesArchivesAndShowsMembers() {
        // Alpha has both users as members and Beta only the admin, which is why Alpha's member
        // list at the end holds two names.
        int wk = Harness.workspace("Dash", "admin@pmace.test", "dev@pmace.test");
        int alpha = Harness.project(wk, "Alpha", "admin@pmace.test", "dev@pmace.test");
        int beta = Harness.project(wk, "Beta", "admin@pmace.test");
        // The notice is saved through the same endpoint the app uses, assigned to dev under
        // project Alpha with a 60-minute estimate.
        Harness.call(false, "/notice_board_save/", "task_name", "Fix door", "task_descrip", "", "task_links", "",
                "time_estimate", "60", "user", "dev@pmace.test", "project_id", "Alpha", "priority", "High",
                "wk_id", String.valueOf(wk));
        // No other notice is saved in this test before this point, so index 0 is the one just
        // saved.
        int notice = server.store().notices.get(0).id;
        // The notice is marked complete before the dashboard opens, and the visible archive button
        // checked later follows from that state.
        Harness.call(false, "/notice_mark_complete_task1/", "id", String.valueOf(notice), "completed", "True");
        Harness.signIn("admin@pmace.test", wk);

        Admin_Main_View dash = Robolectric.buildActivity(Admin_Main_View.class).setup().get();
        Harness.settle();
        RecyclerView ongoing = dash.findViewById(R.id.ongoing_projects);
        RecyclerView completed = dash.findViewById(R.id.completed_projects);
        RecyclerView notices = dash.findViewById(R.id.notice_recycle);
        // Ongoing lists Alpha then Beta, in creation order, and nothing is complete yet, so the
        // completed list starts empty.
        assertEquals(2, ongoing.getAdapter().getItemCount());
        assertEquals("Alpha", title(ongoing, 0));
        assertEquals("Beta", title(ongoing, 1));
        assertEquals(0, completed.getAdapter().getItemCount());
        assertEquals("Fix door", title(notices, 0));

        // Child 0 is Alpha here; its overflow button opens the popup that pick then clicks.
        ongoing.getChildAt(0).findViewById(R.id.expanded_menu).performClick();
        pick("Mark as completed");
        Harness.settle();
        assertTrue(server.store().project(alpha).completed);
        // Ongoing drops to one row, so its child 0 is now Beta, which the next menu step archives.
        assertEquals(1, ongoing.getAdapter().getItemCount());
        assertEquals("Alpha", title(completed, 0));

        ongoing.getChildAt(0).findViewById(R.id.expanded_menu).performClick();
        pick("Archive");
        Harness.settle();
        assertTrue(server.store().project(beta).archived);
        assertEquals(0, ongoing.getAdapter().getItemCount());

        // For the notice, clicking expanded_menu archives it directly, with no popup pick in
        // between.
        View archiveNotice = notices.getChildAt(0).findViewById(R.id.expanded_menu);
        assertEquals(View.VISIBLE, archiveNotice.getVisibility());
        archiveNotice.performClick();
        Harness.settle();
        assertTrue(server.store().notice(notice).archived);
        // With the notice list empty, the drawer's notice-archive item must start
        // Notice_Archive_Activity, which is then built from that same intent.
        assertEquals(0, notices.getAdapter().getItemCount());
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notice_archive, 0);
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(Notice_Archive_Activity.class.getName(), next.getComponent().getClassName());
        Notice_Archive_Activity archive = Robolectric.buildActivity(Notice_Archive_Activity.class, next).setup().get();
        Harness.settle();
        assertEquals("Fix door", title(archive.findViewById(R.id.notice_archive_recycle), 0));

        // The usersview of the completed Alpha card fills the dashboard's project_name and
        // listview with Alpha's two members, in the order they were added.
        completed.getChildAt(0).findViewById(R.id.usersview).performClick();
        Harness.settle();
        assertEquals("Alpha", ((TextView) dash.findViewById(R.id.project_name)).getText().toString());
        RecyclerView members = dash.findViewById(R.id.listview);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("admin@pmace.test", Harness.text(members, 0, R.id.name));
        assertEquals("dev@pmace.test", Harness.text(members, 1, R.id.name));
    }

    @Test
    public void shorterListsTakeTheirOldRowsOffTheScreen() {
        // One project and one notice, so each list starts with exactly one attached child.
        int wk = Harness.workspace("Dash", "admin@pmace.test", "dev@pmace.test");
        Harness.project(wk, "Alpha", "admin@pmace.test", "dev@pmace.test");
        Harness.notice(wk, "Alpha", "Fix door", "dev@pmace.test", 60);
        Harness.signIn("admin@pmace.test", wk);
        Admin_Main_View dash = Robolectric.buildActivity(Admin_Main_View.class).setup().get();
        Harness.settle();
        RecyclerView ongoing = dash.findViewById(R.id.ongoing_projects);
        RecyclerView notices = dash.findViewById(R.id.notice_recycle);
        assertEquals(1, ongoing.getChildCount());
        assertEquals(1, notices.getChildCount());
        ((AlbumsAdapter) ongoing.getAdapter()).setadvs(new ArrayList<>(), 0);
        // Empty lists set on AlbumsAdapter (second argument 0) and NoticeAdapter must remove the
        // rows already drawn; this is checked with getChildCount rather than the adapter count.
        Harness.settle();
        assertEquals(0, ongoing.getChildCount());
        ((NoticeAdapter) notices.getAdapter()).setadvs(new ArrayList<>());
        Harness.settle();
        assertEquals(0, notices.getChildCount());
    }
}
