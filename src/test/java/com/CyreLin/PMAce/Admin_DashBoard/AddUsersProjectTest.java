/*
 * Robolectric tests of the project-member screens, run against the backend that Harness provides.
 * Each test builds a workspace and a project through Harness, signs in as the admin, opens
 * Add_Users_Project and drives it with clicks, calling Harness.settle after each step whose effect
 * the next assertion reads. The first test follows members from the add screen through save to the
 * dashboard's member list. The second checks duplicates, role suffixes and the exact request body.
 * The third runs with the server stopped.
 */
package com.CyreLin.PMAce.Admin_DashBoard;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Add_Remove_UAdpater;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Add_Users_Project;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Members are added to and removed from a project, saved, and then listed in the members fragment. */
@RunWith(RobolectricTestRunner.class)
public class AddUsersProjectTest {

    /**
     * Each test runs inside this rule, which supplies the backend whose state the static server
     * field exposes.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    @Test
    public void addsRemovesAndSavesMembers() {
        int wk = Harness.workspace("Crew", "admin@pmace.test", "dev@pmace.test", "dev2@pmace.test");
        int team = Harness.project(wk, "Team", "admin@pmace.test");
        Harness.signIn("admin@pmace.test", wk);
        // Project_Member_View is opened with the project's id and name; its add_users button
        // starts the screen under test.
        Intent open = new Intent().putExtra("from_id_project", team).putExtra("project_name", "Team")
                .putExtra("nooftask", 0).putExtra("cflag", false);
        Project_Member_View project = Robolectric.buildActivity(Project_Member_View.class, open).setup().get();
        Harness.settle();
        project.findViewById(R.id.add_users).performClick();
        // The add screen is built from the intent the project view started, so it gets whatever
        // extras that view passes on.
        Add_Users_Project screen = Robolectric.buildActivity(Add_Users_Project.class,
                shadowOf(project).getNextStartedActivity()).setup().get();
        Harness.settle();
        RecyclerView rows = screen.findViewById(R.id.user_list);
        EditText email = screen.findViewById(R.id.edit_project_name);
        // Before any addition, the only row is the project's existing member, the admin, with a
        // role suffix.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("admin@pmace.test (Admin)", Harness.text(rows, 0, R.id.edit_project_name));

        // The count of answered requests is taken before the click. Because it is unchanged
        // afterwards, the stranger, who is not in workspace Crew, was refused on the device
        // without a request to the server.
        int before = server.answered.get();
        email.setText("stranger@pmace.test");
        screen.findViewById(R.id.add).performClick();
        Harness.settle();
        assertNotNull(email.getError());
        assertEquals(before, server.answered.get());

        for (String member : new String[] {"dev@pmace.test", "dev2@pmace.test"}) {
            email.setText(member);
            screen.findViewById(R.id.add).performClick();
            Harness.settle();
        }
        // Two additions on top of the admin give 3 rows, with the last one added at index 2.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("dev2@pmace.test", Harness.text(rows, 2, R.id.edit_project_name));
        // No settle is needed: removal changes the row count at once, from 3 to 2.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remove).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save).getVisibility());

        screen.findViewById(R.id.save).performClick();
        Harness.settle();
        // Only admin and dev are stored, in that order; dev2 was removed before saving and is not
        // sent.
        assertEquals(List.of("admin@pmace.test", "dev@pmace.test"), List.copyOf(server.store().project(team).members));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Admin_Main_View.class.getName(), next.getComponent().getClassName());
        Admin_Main_View dash = Robolectric.buildActivity(Admin_Main_View.class, next).setup().get();
        Harness.settle();
        RecyclerView ongoing = dash.findViewById(R.id.ongoing_projects);
        // Row 0 is expected to be Team, the workspace's only project.
        Harness.text(ongoing, 0, R.id.title);
        ongoing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.usersview).performClick();
        Harness.settle();
        // After the usersview tap, the member list shows on the dashboard itself, with the two
        // saved members in stored order.
        RecyclerView members = dash.findViewById(R.id.listview);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("admin@pmace.test", Harness.text(members, 0, R.id.name));
        assertEquals("dev@pmace.test", Harness.text(members, 1, R.id.name));
    }

    /** The decoded form body of the app's pending request to {@code path}, read before its reply is handed over. */
    private static String body(String path) throws Exception {
        // mRequestQueue is private, so it is read by reflection from the running application.
        Field queue = MyApplication.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        StringBuilder out = new StringBuilder();
        ((RequestQueue) queue.get(MyApplication.getInstance())).cancelAll(r -> {
            try {
                // Bodies of several pending requests to the same path would be joined; with none,
                // the result is an empty string.
                if (r.getUrl().endsWith(path)) out.append(new String(r.getBody(), StandardCharsets.UTF_8));
            } catch (AuthFailureError e) {
                throw new AssertionError(e);
            }
            // Returning false cancels nothing, so cancelAll serves only to visit every pending
            // request.
            return false;
        });
        // The form body is URL-encoded, so decoding turns escapes such as %5B back into the JSON
        // text the test compares.
        return URLDecoder.decode(out.toString(), "UTF-8");
    }

    @Test
    public void aCoAdminMemberIsKeptOnceAndSavedByEmail() throws Exception {
        int wk = Harness.workspace("Crew", "admin@pmace.test", "dev@pmace.test", "dev2@pmace.test");
        // dev gets typeofuser "1", which the row asserted below shows as Co-Admin, and dev2 stays
        // a plain member.
        Harness.call(false, "/update_workspace/", "admin", "admin@pmace.test", "wk_id", "" + wk, "users",
                "[{\"email\":\"dev@pmace.test\",\"typeofuser\":\"1\"},{\"email\":\"dev2@pmace.test\"}]");
        int team = Harness.project(wk, "Team", "admin@pmace.test", "dev@pmace.test");
        Harness.signIn("admin@pmace.test", wk);
        Add_Users_Project screen = Harness.open(Add_Users_Project.class,
                new Intent().putExtra("project_id", team).putExtra("project_name", "Team"));
        RecyclerView rows = screen.findViewById(R.id.user_list);
        // This suffix has no space before it, unlike the admin row's " (Admin)".
        assertEquals("dev@pmace.test(Co-Admin)", Harness.text(rows, 1, R.id.edit_project_name));
        EditText email = screen.findViewById(R.id.edit_project_name);
        // dev2 is new and is added; dev is already a project member, so the second click is
        // refused.
        for (String member : new String[] {"dev2@pmace.test", "dev@pmace.test"}) {
            email.setText(member);
            screen.findViewById(R.id.add).performClick();
            Harness.settle();
        }
        assertEquals("Already added", email.getError().toString());
        // The 3 rows are admin, dev and dev2; the refused duplicate added no row.
        assertEquals(3, rows.getAdapter().getItemCount());
        screen.findViewById(R.id.save).performClick();
        // The body is read straight after the click and before settling, while the update request
        // is still queued.
        String sent = body("/update_user_list/");
        // Members are sent by bare email, without the role suffixes shown on screen, and each
        // appears once.
        assertTrue(sent, sent.contains("users=[{\"email\":\"admin@pmace.test\"},{\"email\":\"dev@pmace.test\"},"
                + "{\"email\":\"dev2@pmace.test\"}]"));
        // Lets the save's reply be handled before the adapter's list is swapped.
        Harness.settle();

        // a shorter list handed to the adapter takes the old rows off the screen
        ((Add_Remove_UAdpater) rows.getAdapter()).setadvs(new ArrayList<>());
        Harness.settle();
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void addWithoutTheWorkspaceListAsksForAListedMember() {
        int wk = Harness.workspace("Crew", "admin@pmace.test", "dev@pmace.test");
        int team = Harness.project(wk, "Team", "admin@pmace.test");
        Harness.signIn("admin@pmace.test", wk);
        // With the server stopped, the workspace member list this screen needs never arrives.
        Harness.stopServer();
        Add_Users_Project screen = Harness.open(Add_Users_Project.class,
                new Intent().putExtra("project_id", team).putExtra("project_name", "Team"));
        EditText email = screen.findViewById(R.id.edit_project_name);
        email.setText("dev@pmace.test");
        screen.findViewById(R.id.add).performClick();
        // dev is a real workspace member, yet with no list loaded the add is refused. No settle is
        // needed because the refusal does not wait on a reply.
        assertNotNull(email.getError());
    }
}
