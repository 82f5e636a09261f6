/*
 * Robolectric tests for Developer_DashBoard use the Harness backend. The first test seeds two
 * projects and two notices, split between two developers, and signs in as one of them. It then
 * checks that the dashboard shows the workspace name and lists only that developer's project and
 * notice, and that tapping either row starts the right screen with ids as extras. The second test
 * checks that the project adapter removes rows from the screen when it is handed a shorter list.
 */
package com.CyreLin.PMAce.Developer;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.CyreLin.PMAce.Developer.Main_Menu.Main.AlbumsAdapter_Dev;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.Notice_Board.Dev_Notice_Board;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The developer's dashboard lists their projects and notice tasks and opens them. */
@RunWith(RobolectricTestRunner.class)
public class DevDashboardTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Reads the title of the i-th attached child; this assumes that row has been laid out.
     */
    private static String title(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsOnlyTheDevelopersProjectsAndNoticesAndOpensThem() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test", "dev2@pmace.test");
        int mine = Harness.project(wk, "Mine", "admin@pmace.test", "dev@pmace.test");
        // Theirs includes dev2 but not dev, so it must not appear on dev's dashboard.
        Harness.project(wk, "Theirs", "admin@pmace.test", "dev2@pmace.test");
        Harness.task(mine, "Build", "dev@pmace.test", 120);
        // The notice names its project as "Mine" and its assignee under "user"; the notice Intent
        // checked later carries that project's numeric id.
        Harness.call(false, "/notice_board_save/", "task_name", "Fix login", "task_descrip", "", "task_links", "",
                "time_estimate", "90", "user", "dev@pmace.test", "project_id", "Mine", "priority", "High",
                "wk_id", String.valueOf(wk));
        Harness.call(false, "/notice_board_save/", "task_name", "Not mine", "task_descrip", "", "task_links", "",
                "time_estimate", "30", "user", "dev2@pmace.test", "project_id", "Theirs", "priority", "Low",
                "wk_id", String.valueOf(wk));
        Harness.signIn("dev@pmace.test", wk);

        Developer_DashBoard dash = Robolectric.buildActivity(Developer_DashBoard.class).setup().get();
        // Settling lets the dashboard's requests answer before the lists are read.
        Harness.settle();

        assertEquals("Acme", ((TextView) dash.findViewById(R.id.workspace_name)).getText().toString());
        RecyclerView projects = dash.findViewById(R.id.ongoing_projects);
        RecyclerView notices = dash.findViewById(R.id.notice_recycle);
        assertEquals(1, projects.getChildCount());
        assertEquals("Mine", title(projects, 0));
        // The count comes from the single Build task in Mine.
        assertEquals("1 Tasks", ((TextView) projects.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertEquals(1, notices.getChildCount());
        assertEquals("Fix login", title(notices, 0));

        projects.getChildAt(0).performClick();
        Intent open = shadowOf(dash).getNextStartedActivity();
        assertEquals(Project_Member_View2.class.getName(), open.getComponent().getClassName());
        // The project id is passed under the extra "from_id_project".
        assertEquals(mine, open.getIntExtra("from_id_project", 0));

        notices.getChildAt(0).performClick();
        Intent notice = shadowOf(dash).getNextStartedActivity();
        assertEquals(Dev_Notice_Board.class.getName(), notice.getComponent().getClassName());
        // For a notice, its own id travels under "from_id_project" and its project id under
        // "project_id"; notices.get(0) is taken to be dev's "Fix login".
        assertEquals(server.store().notices.get(0).id, notice.getIntExtra("from_id_project", 0));
        assertEquals(mine, notice.getIntExtra("project_id", 0));
    }

    @Test
    public void aShorterProjectListTakesItsOldRowsOffTheScreen() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        Harness.project(wk, "Mine", "admin@pmace.test", "dev@pmace.test");
        Harness.signIn("dev@pmace.test", wk);
        Developer_DashBoard dash = Robolectric.buildActivity(Developer_DashBoard.class).setup().get();
        Harness.settle();
        RecyclerView projects = dash.findViewById(R.id.ongoing_projects);
        assertEquals(1, projects.getChildCount());
        ((AlbumsAdapter_Dev) projects.getAdapter()).setadvs(new ArrayList<>(), 0);
        Harness.settle();
        assertEquals(0, projects.getChildCount());
    }
}
