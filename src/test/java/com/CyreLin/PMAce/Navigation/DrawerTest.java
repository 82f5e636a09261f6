package com.CyreLin.PMAce.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Notice.Notice_Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.Remaining_task.Remaining_activity;
import com.CyreLin.PMAce.Admin_DashBoard.Unassigned_Tasks.Unassigned_activity;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.Log_view.Log_data_Admin_View;
import com.CyreLin.PMAce.Log_view.Log_data_View;
import com.CyreLin.PMAce.Login.MainActivity;
import com.CyreLin.PMAce.Notice_Board.Notice_Board;
import com.CyreLin.PMAce.Project_Creation.Create_Project;
import com.CyreLin.PMAce.Project_Creation.Create_Project_Without_Csv;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Change_Workspace.Change_Dev_Workspace;
import com.CyreLin.PMAce.Workspace.Change_Workspace.Change_Workspace;
import com.CyreLin.PMAce.Workspace.Invitation.View_Invitation;
import com.CyreLin.PMAce.Workspace.Workspace__Setting.Workspace_Setting;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** On an admin and a developer screen the nav toggle opens the drawer and each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /** Runs the drawer's slide to its end: Robolectric does not draw, so its computeScroll is called here. */
    private static void frames(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer with the toggle before each entry; entry i must open targets[i]. */
    private static void eachEntryOpens(Activity screen, List<Class<?>> targets) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        assertEquals(targets.size(), menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            screen.findViewById(R.id.nav_toggle).performClick();
            frames(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            frames(drawer);
            Intent next = shadowOf(screen).getNextStartedActivity();
            String entry = menu.getItem(i).getTitle().toString();
            assertNotNull(entry, next);
            assertEquals(entry, targets.get(i).getName(), next.getComponent().getClassName());
            assertNotNull(entry, screen.getPackageManager().resolveActivity(next, 0));
        }
    }

    @Test
    public void adminDrawer() {
        int wk = Harness.workspace("Works", "admin@pmace.test", "dev@pmace.test");
        Harness.signIn("admin@pmace.test", wk);
        Activity screen = Robolectric.buildActivity(Admin_Main_View.class).setup().get();
        Harness.settle();
        eachEntryOpens(screen, List.of(Admin_Main_View.class, Create_Project.class, Create_Project_Without_Csv.class,
                Notice_Board.class, Remaining_activity.class, Unassigned_activity.class, Log_data_Admin_View.class,
                Notice_Archive_Activity.class, View_Invitation.class, Workspace_Setting.class, Change_Workspace.class,
                MainActivity.class));
    }

    @Test
    public void developerDrawer() {
        int wk = Harness.workspace("Works", "admin@pmace.test", "dev@pmace.test");
        Harness.signIn("dev@pmace.test", wk);
        Activity screen = Robolectric.buildActivity(Developer_DashBoard.class).setup().get();
        Harness.settle();
        eachEntryOpens(screen, List.of(Developer_DashBoard.class, Log_data_View.class, Change_Dev_Workspace.class,
                View_Workspace.class, MainActivity.class));
    }
}
