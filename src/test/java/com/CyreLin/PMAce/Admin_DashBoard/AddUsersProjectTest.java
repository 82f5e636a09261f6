package com.CyreLin.PMAce.Admin_DashBoard;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Add_Users_Project;
import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J13: members are added to and removed from a project, saved, and then listed in the members fragment. */
@RunWith(RobolectricTestRunner.class)
public class AddUsersProjectTest {

    @Rule
    public final TestRule backend = Harness.backend();

    @Test
    public void addsRemovesAndSavesMembers() {
        int wk = Harness.workspace("Crew", "admin@pmace.test", "dev@pmace.test", "dev2@pmace.test");
        int team = Harness.project(wk, "Team", "admin@pmace.test");
        Harness.signIn("admin@pmace.test", wk);
        Intent open = new Intent().putExtra("from_id_project", team).putExtra("project_name", "Team")
                .putExtra("nooftask", 0).putExtra("cflag", false);
        Project_Member_View project = Robolectric.buildActivity(Project_Member_View.class, open).setup().get();
        Harness.settle();
        project.findViewById(R.id.add_users).performClick();
        Add_Users_Project screen = Robolectric.buildActivity(Add_Users_Project.class,
                shadowOf(project).getNextStartedActivity()).setup().get();
        Harness.settle();
        RecyclerView rows = screen.findViewById(R.id.user_list);
        EditText email = screen.findViewById(R.id.edit_project_name);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("admin@pmace.test (Admin)", Harness.text(rows, 0, R.id.edit_project_name));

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
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("dev2@pmace.test", Harness.text(rows, 2, R.id.edit_project_name));
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remove).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save).getVisibility());

        screen.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals(List.of("admin@pmace.test", "dev@pmace.test"), List.copyOf(server.store().project(team).members));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Admin_Main_View.class.getName(), next.getComponent().getClassName());
        Admin_Main_View dash = Robolectric.buildActivity(Admin_Main_View.class, next).setup().get();
        Harness.settle();
        RecyclerView ongoing = dash.findViewById(R.id.ongoing_projects);
        Harness.text(ongoing, 0, R.id.title);
        ongoing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.usersview).performClick();
        Harness.settle();
        RecyclerView members = dash.findViewById(R.id.listview);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("admin@pmace.test", Harness.text(members, 0, R.id.name));
        assertEquals("dev@pmace.test", Harness.text(members, 1, R.id.name));
    }
}
