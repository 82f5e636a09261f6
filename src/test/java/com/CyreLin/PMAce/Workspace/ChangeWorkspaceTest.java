/*
 * Runs both workspace pickers, the admin drawer's and the developer drawer's, over the same seeded
 * workspaces. Each must list only the signed-in user's workspaces, with project count and
 * first-given email per row. A tap must store the workspace's id and name in the "Workspace"
 * preferences and open the dashboard matching the user's place there.
 */
package com.CyreLin.PMAce.Workspace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Change_Workspace.Change_Dev_Workspace;
import com.CyreLin.PMAce.Workspace.Change_Workspace.Change_Workspace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Change_Workspace (admin drawer) and Change_Dev_Workspace (developer drawer) switch the workspace. */
@RunWith(RobolectricTestRunner.class)
public class ChangeWorkspaceTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Clicks the row whose text matches the workspace and returns the class name of the screen
     * that started.
     */
    private static String tap(Activity screen, String workspace) {
        Screens.row(screen.findViewById(R.id.list_workspace), workspace).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bothPickersListTheUsersWorkspacesAndATapOpensThatDashboard() {
        int alpha = Harness.workspace("Alpha", "admin@pmace.test", "dev@pmace.test");
        // Given dev first, so tapping Beta opens Admin_Main_View, while in Alpha dev is only a
        // member and gets Developer_DashBoard.
        int beta = Harness.workspace("Beta", "dev@pmace.test");
        Harness.project(beta, "Apollo", "dev@pmace.test");
        // dev is not in Gamma, so neither list may show it.
        Harness.workspace("Gamma", "lead@pmace.test");
        Harness.signIn("dev@pmace.test", alpha);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Workspace", Context.MODE_PRIVATE);

        for (Class<? extends Activity> picker : List.of(Change_Workspace.class, Change_Dev_Workspace.class)) {
            Activity screen = Robolectric.buildActivity(picker).setup().get();
            Harness.settle();
            // Beta shows "1 Projects" from its one seeded project.
            assertEquals(List.of("Alpha | 0 Projects | admin@pmace.test", "Beta | 1 Projects | dev@pmace.test"),
                    Screens.rows(screen.findViewById(R.id.list_workspace)));
            assertEquals(Admin_Main_View.class.getName(), tap(screen, "Beta"));
            assertEquals(beta, prefs.getInt("id", 0));
            assertEquals("Beta", prefs.getString("name", null));
            assertEquals(Developer_DashBoard.class.getName(), tap(screen, "Alpha"));
            assertEquals(alpha, prefs.getInt("id", 0));
            assertEquals("Alpha", prefs.getString("name", null));
        }
    }
}
