/*
 * Drives the project-from-CSV screen through Robolectric against the backend that Harness gives
 * each test. Each test signs the admin into a fresh workspace, writes a CSV into a temporary
 * folder, passes it to the screen through the file picker, and then checks both the views and the
 * server's store. Uploading leaves a draft project on the server. The availability check, Save and
 * Cancel then act on that draft, and the tests assert how each one changes the store and which
 * screen or message follows.
 */
package com.CyreLin.PMAce.Project_Creation;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.github.angads25.filepicker.model.FileListItem;
import com.github.angads25.filepicker.model.MarkedItemList;
import com.github.angads25.filepicker.view.FilePickerDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import backend.Store;

/** A project from a CSV picked in the file picker; availability, Save, and Cancel of a draft. */
@RunWith(RobolectricTestRunner.class)
public class CreateProjectTest {

    /**
     * Gives each test its own backend, which the static server import reaches.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Holds the CSV files, and JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Workspace id from setup, reused when a test adds a rival project with the same name.
     */
    private int wk;

    @Before
    public void up() {
        // The workspace has two members, an admin and a developer, and the CSV rows assign tasks
        // to these two accounts.
        wk = Harness.workspace("Csv", "admin@pmace.test", "dev@pmace.test");
        // The client must exist on the server so that Acme typed in the form is a known client.
        Harness.call(false, "/create_client/", "client_name", "Acme");
        Harness.signIn("admin@pmace.test", wk);
        // Grants the app storage read permission before any screen is built, since uploading reads
        // a file from disk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Fills the form, taps Upload and picks a CSV of these lines in the file picker, as its list and Select do. */
    private Create_Project upload(String project, String csv) throws Exception {
        // The file is named after the project, so each test writes its own file.
        File file = dir.newFile(project + ".csv");
        Files.write(file.toPath(), csv.getBytes("UTF-8"));
        // setup() runs create, start and resume, so the views exist before they are filled.
        Create_Project screen = Robolectric.buildActivity(Create_Project.class).setup().get();
        Harness.settle();
        ((EditText) screen.findViewById(R.id.project_name)).setText(project);
        ((EditText) screen.findViewById(R.id.client)).setText("Acme");
        screen.findViewById(R.id.upload).performClick();
        // Upload must have opened the picker, and the next line fails the test otherwise.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof FilePickerDialog);
        FileListItem item = new FileListItem();
        item.setFilename(file.getName());
        item.setLocation(file.getAbsolutePath());
        // Marks the file in the picker library's shared selection list, as tapping its row would,
        // so Select hands this one path to the screen.
        MarkedItemList.addSingleFile(item);
        // Select is found by the library's own resource id, not by the app's R.
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        // Lets the upload's requests finish, so the draft exists before the caller looks it up.
        Harness.settle();
        return screen;
    }

    /** The project of that name, drafts included. */
    private static Store.Project named(String name) {
        // Scans the store in order and returns the first project with exactly that name, or null
        // if none has it.
        for (Store.Project p : server.store().projects) if (p.name.equals(name)) return p;
        return null;
    }

    @Test
    public void uploadsChecksAndSavesTheCsvTasks() throws Exception {
        // A header line plus two rows: 6 hours for the developer and 2.30, that is 2 h 30 min, for
        // the admin.
        Create_Project screen = upload("Delta", "Task,User,Time\nDesign,dev@pmace.test,6\nBuild,admin@pmace.test,2.30\n");
        Store.Project draft = named("Delta");
        // The upload alone creates the project, still flagged as a draft.
        assertTrue(draft.draft);
        RecyclerView rows = screen.findViewById(R.id.listview);
        // Only the two data rows are listed, so the header line is not shown as a task.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Main Task :Design", Harness.text(rows, 0, R.id.task_name));
        assertEquals("User : dev@pmace.test", Harness.text(rows, 0, R.id.user));
        assertEquals("Time : 2.30", Harness.text(rows, 1, R.id.time));

        // Both tests that save press check availability first.
        screen.findViewById(R.id.check_avail).performClick();
        Harness.settle();
        // Asks the backend directly for the max_date the screen should show for this draft.
        String maxDate = new JSONObject(Harness.call(true, "/test/", "product_id", String.valueOf(draft.id))).getString("max_date");
        // The estimate is the sum of the row times: 6 h + 2 h 30 min = 8 h 30 min.
        assertEquals("8 Hr 30 Mins", ((TextView) screen.findViewById(R.id.Date_estimate)).getText().toString());
        assertEquals(maxDate, ((TextView) screen.findViewById(R.id.extended_value)).getText().toString());

        screen.findViewById(R.id.save).performClick();
        Harness.settle();
        // This is the same Store object as before, so Save's change to the draft flag shows
        // without a new lookup.
        assertFalse(draft.draft);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Project_Member_View.class.getName(), next.getComponent().getClassName());
        // Builds the next screen from the intent Save started, keeping whatever extras Save set.
        Project_Member_View project = Robolectric.buildActivity(Project_Member_View.class, next).setup().get();
        Harness.settle();
        RecyclerView ongoing = project.findViewById(R.id.completed);
        // Both CSV tasks appear, in file order.
        assertEquals(2, ongoing.getAdapter().getItemCount());
        assertEquals("Design", Harness.text(ongoing, 0, R.id.title));
        assertEquals("Build", Harness.text(ongoing, 1, R.id.title));
    }

    @Test
    public void cancelDiscardsTheDraft() throws Exception {
        // A file with no header row and a single task.
        Create_Project screen = upload("Epsilon", "Design,dev@pmace.test,1\n");
        assertTrue(named("Epsilon").draft);
        screen.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertNull(named("Epsilon"));
        // Discarding also removes the draft's task, leaving the store with no tasks.
        assertTrue(server.store().tasks.isEmpty());
        assertEquals("Project discarded", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uploadAfterTheClientListFailedAsksToAddTheClient() {
        // With the server down, the client list request the screen makes on start fails, so the
        // screen knows no clients.
        Harness.stopServer();
        Create_Project screen = Robolectric.buildActivity(Create_Project.class).setup().get();
        Harness.settle();
        ((EditText) screen.findViewById(R.id.project_name)).setText("Eta");
        ((EditText) screen.findViewById(R.id.client)).setText("Acme");
        screen.findViewById(R.id.upload).performClick();
        // Acme exists on the server from setup, yet the screen asks to add it because its own
        // client list is empty.
        assertEquals("Client does not exist. Would you like to add new client?",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title_message)).getText().toString());
    }

    @Test
    public void aSaveTheServerRefusesIsNotShownAsCreatedAndAnEmptiedListShowsNoRows() throws Exception {
        Create_Project screen = upload("Zeta", "Design,dev@pmace.test,1\n");
        // A second project named Zeta in the same workspace makes the draft's name taken by the
        // time Save sends it.
        Harness.project(wk, "Zeta", "admin@pmace.test");
        screen.findViewById(R.id.check_avail).performClick();
        Harness.settle();
        screen.findViewById(R.id.save).performClick();
        Harness.settle();
        assertEquals("Error: Project already exists", ShadowToast.getTextOfLatestToast());
        // A refused save starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        RecyclerView rows = screen.findViewById(R.id.listview);
        assertEquals("Main Task :Design", Harness.text(rows, 0, R.id.task_name));
        ((Cvs_list_adpater) rows.getAdapter()).setadvs(new ArrayList<>());
        // Rows are removed on a main-looper pass, so the looper is idled before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0, rows.getChildCount());
    }
}
