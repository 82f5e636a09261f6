/*
 * Tests the details screen that an admin reaches from a workspace card. The first test builds a
 * paid workspace through the create and update calls and follows the intent that the card tap
 * starts. It checks the name, description, plan, validity, user count and member roles, then that
 * the screen's button opens the admin dashboard. The second test opens the screen directly with a
 * wk_id extra and checks the member list adapter with a reused holder and with an emptied list.
 */
package com.CyreLin.PMAce.Workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Single_View_Workspace.SingleDisplayView_Workspace;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.User_Adapter_For_View;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SingleDisplayView_Workspace, opened by the admin's tap on a workspace card, shows the workspace. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceDetailsTest {

    @Rule
    public final TestRule backend = Harness.backend();

    private static String text(SingleDisplayView_Workspace screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowNamePlanValidityAndMembersWithRoles() {
        // Created on the paid plan with user_paid 3 and three members, so the count below reads
        // 3/3.
        Harness.call(false, "/create_workspace/", "admin", "admin@pmace.test", "wk_name", "Paid Co", "wk_desc",
                "Paying team", "plan", "paid", "user_paid", "3", "amount", "3000", "users",
                "[{\"email\":\"admin@pmace.test\",\"invite\":\"null\"},{\"email\":\"dev@pmace.test\",\"invite\":\"0\"},"
                        + "{\"email\":\"lead@pmace.test\",\"invite\":\"0\"}]");
        int id = Harness.server.store().workspaceByName("Paid Co").id;
        // The update sets dev's typeofuser to 2 and lead's to 1, which the list below shows as
        // User and Co-Admin.
        Harness.call(false, "/update_workspace/", "admin", "admin@pmace.test", "wk_id", String.valueOf(id),
                "change_plan", "f", "new_users", "0", "users",
                "[{\"email\":\"dev@pmace.test\",\"invite\":\"null\",\"typeofuser\":\"2\"},"
                        + "{\"email\":\"lead@pmace.test\",\"invite\":\"null\",\"typeofuser\":\"1\"}]");
        Harness.signIn("admin@pmace.test", 0);
        View_Workspace cards = Robolectric.buildActivity(View_Workspace.class).setup().get();
        Harness.settle();
        Screens.row(cards.findViewById(R.id.recyclerView), "Paid Co").performClick();
        // The intent from the card tap is passed unchanged to buildActivity, so the screen gets
        // exactly what the tap supplies.
        Intent start = shadowOf(cards).getNextStartedActivity();

        SingleDisplayView_Workspace screen = Robolectric.buildActivity(SingleDisplayView_Workspace.class, start).setup().get();
        Harness.settle();
        assertEquals("Paid Co", text(screen, R.id.wk_name_value));
        assertEquals("Paying team", text(screen, R.id.wk_descrip_value));
        assertEquals("paid", text(screen, R.id.plan_value));
        // A paid plan shows 365 days of validity.
        assertEquals("365 days", text(screen, R.id.validaty_value));
        assertEquals("3/3", text(screen, R.id.user_count));
        // The admin's row comes first, then the members in the order they were added.
        assertEquals(List.of("admin@pmace.test | Admin", "dev@pmace.test | User", "lead@pmace.test | Co-Admin"),
                Screens.rows(screen.findViewById(R.id.user_added)));

        // The submit button on this screen leads on to the admin dashboard.
        screen.findViewById(R.id.submit).performClick();
        assertEquals(Admin_Main_View.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReusedRowShowsTheAdminAsAdminAndAnEmptiedListNoRows() {
        int id = Harness.workspace("Alpha", "admin@pmace.test", "dev@pmace.test");
        Harness.signIn("admin@pmace.test", id);
        // Opened with a wk_id extra instead of through a card tap.
        SingleDisplayView_Workspace screen = Robolectric.buildActivity(SingleDisplayView_Workspace.class,
                new Intent().putExtra("wk_id", id)).setup().get();
        Harness.settle();
        RecyclerView list = screen.findViewById(R.id.user_added);
        // The holder is bound to row 1 and then to row 0, and it must still show Admin, so the
        // role from the earlier row does not stick to the reused holder.
        assertEquals("admin@pmace.test | Admin", Screens.rebound(list, 1, 0));
        // Both members show before the list is emptied.
        assertEquals(2, Screens.rows(list).size());
        ((User_Adapter_For_View) list.getAdapter()).setadvs(new ArrayList<>());
        assertTrue(Screens.rows(list).isEmpty());
    }
}
