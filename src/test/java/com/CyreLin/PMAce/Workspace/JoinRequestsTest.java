/*
 * Seeds a workspace with two join requests through backend calls, signs in as its admin and drives
 * the request list screen. The first test accepts one request and rejects the other, then checks
 * the rows, the stored members and request, and the accepted developer's home screen. The second
 * test empties the list's adapter directly. Each screen start or click is followed by
 * Harness.settle() before anything is read.
 */
package com.CyreLin.PMAce.Workspace;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Invitation.Invite_Adapter;
import com.CyreLin.PMAce.Workspace.Invitation.View_Invitation;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Store;

/** View_Invitation (admin drawer) lists the workspace's join requests; accept adds the user, reject refuses. */
@RunWith(RobolectricTestRunner.class)
public class JoinRequestsTest {

    /**
     * As a JUnit rule, Harness.backend() wraps every test in this class.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    @Test
    public void pendingRequestsAreListedAcceptAddsTheUserRejectMarksIt() {
        int alpha = Harness.workspace("Alpha", "admin@pmace.test");
        // Both requests are filed before the admin signs in, so the screen lists both when it
        // first loads.
        Harness.call(false, "/join_request/", "email", "dev@pmace.test", "workspace", "Alpha");
        Harness.call(false, "/join_request/", "email", "dev2@pmace.test", "workspace", "Alpha");
        Harness.signIn("admin@pmace.test", alpha);
        View_Invitation screen = Robolectric.buildActivity(View_Invitation.class).setup().get();
        Harness.settle();
        RecyclerView list = screen.findViewById(R.id.invite_list);
        // Compared as sets because the test does not fix the order of the rows.
        assertEquals(Set.of("Alpha | dev@pmace.test | Accept | Reject", "Alpha | dev2@pmace.test | Accept | Reject"),
                new HashSet<>(Screens.rows(list)));

        // Screens.row finds the row by its email text, so each click lands on the intended request
        // whatever the row order.
        Screens.row(list, "dev@pmace.test").findViewById(R.id.accept).performClick();
        Harness.settle();
        Screens.row(list, "dev2@pmace.test").findViewById(R.id.reject).performClick();
        Harness.settle();
        // Answered rows drop the Accept and Reject buttons and show only the outcome.
        assertEquals(Set.of("Alpha | dev@pmace.test | Accepted", "Alpha | dev2@pmace.test | Rejected"),
                new HashSet<>(Screens.rows(list)));
        Store.Workspace w = server.store().workspace(alpha);
        // Accepting made dev a member with the USER role; rejecting added no member for dev2.
        assertEquals(Store.USER, (int) w.members.get("dev@pmace.test"));
        assertFalse(w.members.containsKey("dev2@pmace.test"));
        // Index 1 is the second request filed, dev2's. After the reject its status is 0, where a
        // request still unanswered has -1, as ViewWorkspaceTest shows.
        assertEquals(0, server.store().invites.get(1).status);

        // Signed in as the accepted developer, the home screen now shows Alpha with its admin.
        Harness.signIn("dev@pmace.test", 0);
        View_Workspace devHome = Robolectric.buildActivity(View_Workspace.class).setup().get();
        Harness.settle();
        assertEquals(List.of("Alpha | 0 Projects | admin@pmace.test"), Screens.rows(devHome.findViewById(R.id.recyclerView)));
    }

    @Test
    public void anEmptiedListShowsNoRows() {
        int alpha = Harness.workspace("Alpha", "admin@pmace.test");
        Harness.call(false, "/join_request/", "email", "dev@pmace.test", "workspace", "Alpha");
        Harness.signIn("admin@pmace.test", alpha);
        RecyclerView list = Robolectric.buildActivity(View_Invitation.class).setup().get().findViewById(R.id.invite_list);
        Harness.settle();
        assertEquals(1, Screens.rows(list).size());
        ((Invite_Adapter) list.getAdapter()).setadvs(new ArrayList<>());
        // Screens.rows idles the main looper before reading, which gives the emptied list time to
        // lay out again without a settle.
        assertTrue(Screens.rows(list).isEmpty());
    }
}
