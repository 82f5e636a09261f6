/*
 * Walks the create-project form without a CSV, signed in as the admin of a fresh workspace. The
 * first tap on create finds the client unknown, and tapping yes in the dialog only adds the
 * client. A second tap creates the project and opens the admin dashboard. A third tap with the
 * same name is refused, and after each step the test checks the server store.
 */
package com.CyreLin.PMAce.Project_Creation;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A project without a CSV, its unknown client added through the dialog; a taken name is refused. */
@RunWith(RobolectricTestRunner.class)
public class CreateProjectWithoutCsvTest {

    @Rule
    public final TestRule backend = Harness.backend();

    @Test
    public void addsTheClientCreatesTheProjectAndRefusesATakenName() {
        int wk = Harness.workspace("Build", "admin@pmace.test");
        Harness.signIn("admin@pmace.test", wk);
        Create_Project_Without_Csv screen = Robolectric.buildActivity(Create_Project_Without_Csv.class).setup().get();
        Harness.settle();
        EditText name = screen.findViewById(R.id.project_name);
        name.setText("Gamma");
        ((EditText) screen.findViewById(R.id.client)).setText("Newco");

        // Newco is not a client yet, so this tap asks to add it instead of creating the project.
        screen.findViewById(R.id.create_project).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.yes).performClick();
        // the client list is reloaded from the create reply, so it can't be answered before it
        assertEquals(1, Harness.pending().size());
        // That one pending request is the client creation.
        assertTrue(Harness.pending().get(0).endsWith("/create_client/"));
        Harness.settle();
        assertTrue(server.store().clients.contains("Newco"));
        // Adding the client creates no project, so the form has to be submitted again.
        assertEquals(null, server.store().projectByName(wk, "Gamma"));

        // The client now exists, so this tap creates Gamma.
        screen.findViewById(R.id.create_project).performClick();
        Harness.settle();
        assertEquals("Newco", server.store().projectByName(wk, "Gamma").client);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Admin_Main_View.class.getName(), next.getComponent().getClassName());
        Admin_Main_View dash = Robolectric.buildActivity(Admin_Main_View.class, next).setup().get();
        Harness.settle();
        RecyclerView ongoing = dash.findViewById(R.id.ongoing_projects);
        // The dashboard lists the one new project.
        assertEquals(1, ongoing.getAdapter().getItemCount());
        assertEquals("Gamma", Harness.text(ongoing, 0, R.id.title));

        // The same form with the same name is refused by the server.
        screen.findViewById(R.id.create_project).performClick();
        Harness.settle();
        assertEquals("Project already exists", ShadowToast.getTextOfLatestToast());
        // The refusal shows both as a toast and as an error on the name field.
        assertEquals("Project already exists", name.getError().toString());
        // The store still holds only Gamma.
        assertEquals(1, server.store().projects.size());
    }
}
