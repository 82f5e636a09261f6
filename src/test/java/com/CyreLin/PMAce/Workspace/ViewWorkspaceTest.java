/*
 * Tests the home screen shown after sign-in. The first test checks which workspace cards a user
 * sees, which screen a tap opens for each role, and what the tap writes to the Workspace
 * preferences. The second test checks that the join field sends a request only for an exact name
 * from its dropdown, and only once. Workspaces and roles are set up through Harness and the
 * backend's /update_workspace/ call before the screen is opened by the open helper.
 */
package com.CyreLin.PMAce.Workspace;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Single_View_Workspace.SingleDisplayView_Workspace;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

/** View_Workspace, the screen after sign-in, lists the user's workspaces and sends join requests. */
@RunWith(RobolectricTestRunner.class)
public class ViewWorkspaceTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Signs in, runs the activity through its full lifecycle with setup(), and settles so that the
     * cards are loaded before any assertion.
     */
    private static View_Workspace open(String email) {
        Harness.signIn(email, 0);
        View_Workspace screen = Robolectric.buildActivity(View_Workspace.class).setup().get();
        Harness.settle();
        return screen;
    }

    /**
     * Clicks the card that shows the workspace name and returns the class name of the activity it
     * started. getNextStartedActivity removes that intent from the queue, so each tap reads its
     * own.
     */
    private static String tap(View_Workspace screen, String workspace) {
        Screens.row(screen.findViewById(R.id.recyclerView), workspace).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cardsListTheUsersWorkspacesAndATapOpensItByRole() {
        // dev is a plain member of Alpha and Beta and the only one named for Gamma, which makes
        // dev Gamma's admin, as the last tap shows.
        int alpha = Harness.workspace("Alpha", "admin@pmace.test", "dev@pmace.test");
        Harness.workspace("Beta", "lead@pmace.test", "dev@pmace.test");
        Harness.workspace("Gamma", "dev@pmace.test");
        // Beta's admin re-sends the member list with dev's typeofuser as 1, which the Beta tap
        // below treats as co-admin.
        Harness.call(false, "/update_workspace/", "admin", "lead@pmace.test", "wk_id",
                String.valueOf(server.store().workspaceByName("Beta").id), "change_plan", "f",
                "users", "[{\"email\":\"dev@pmace.test\",\"invite\":\"null\",\"typeofuser\":\"1\"}]");
        // Delta has no dev, so it must not appear among dev's cards.
        Harness.workspace("Delta", "lead@pmace.test");

        View_Workspace screen = open("dev@pmace.test");
        RecyclerView cards = screen.findViewById(R.id.recyclerView);
        // Three cards, Alpha, Beta and Gamma, though only two fit on screen at first.
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals(List.of("Alpha | 0 Projects | admin@pmace.test", "Beta | 0 Projects | lead@pmace.test"),
                Screens.rows(cards)); // the third card is further along the horizontal list

        // A plain member's tap opens the developer dashboard and saves the workspace id, name and
        // user in the Workspace prefs.
        assertEquals(Developer_DashBoard.class.getName(), tap(screen, "Alpha"));
        SharedPreferences prefs = screen.getSharedPreferences("Workspace", Context.MODE_PRIVATE);
        assertEquals(alpha, prefs.getInt("id", 0));
        assertEquals("Alpha", prefs.getString("name", null));
        assertEquals("dev@pmace.test", prefs.getString("user", null));
        // The co-admin's tap opens the admin dashboard and stores dev under co-admin.
        assertEquals(Admin_Main_View.class.getName(), tap(screen, "Beta"));
        assertEquals("dev@pmace.test", prefs.getString("co-admin", null));
        // Screens.row only finds rows that are laid out, so Gamma has to be scrolled into view
        // first.
        cards.scrollToPosition(2);
        // the admin first sees the workspace's details, whose button opens the admin dashboard
        assertEquals(SingleDisplayView_Workspace.class.getName(), tap(screen, "Gamma"));
        assertEquals("dev@pmace.test", prefs.getString("admin", null));
    }

    @Test
    public void joinSendsARequestOnlyForANameFromTheDropdownAndOnlyOnce() {
        // The name contains a space, and the join request must match it in full.
        int alpha = Harness.workspace("Alpha Team", "admin@pmace.test");
        View_Workspace screen = open("dev@pmace.test");
        AutoCompleteTextView name = screen.findViewById(R.id.search_w);
        // dev is not in Alpha Team, so it is the dropdown's only entry.
        assertEquals(1, name.getAdapter().getCount());

        // A prefix of the name is refused on the client: the field shows an error and no request
        // reaches the store.
        name.setText("Alpha");
        screen.findViewById(R.id.join_w).performClick();
        Harness.settle();
        assertEquals("Select workspace name", String.valueOf(name.getError()));
        assertTrue(server.store().invites.isEmpty());

        name.setText("Alpha Team");
        screen.findViewById(R.id.join_w).performClick();
        Harness.settle();
        // After a request is sent, the request_send view becomes visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.request_send).getVisibility());
        assertEquals(1, server.store().invites.size());
        Store.Invite request = server.store().invites.get(0);
        assertEquals(alpha, request.workspaceId);
        assertEquals("dev@pmace.test", request.email);
        // Status -1 marks a request that is not answered yet.
        assertEquals(-1, request.status);

        screen.onBackPressed();
        // After going back, the same name is entered again.
        name.setText("Alpha Team");
        screen.findViewById(R.id.join_w).performClick();
        Harness.settle();
        // A second send for the same name gets the already-sent message and stores no second
        // request.
        assertTrue(Screens.shows(screen, "Request already sent"));
        assertEquals(1, server.store().invites.size());
    }
}
