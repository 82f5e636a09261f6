/*
 * Opens task creation from the project screen as the admin and checks what each submit stores on
 * the server and which screen follows. The create button's dialog chooses "assign to me" or
 * "assign to a user", and both paths are filled through the same form helper. A second test opens
 * the screen directly with a user_type extra while a fake server runs, and checks that a submit
 * made before the needed lists have loaded starts no screen.
 */
package com.CyreLin.PMAce.Single_Task_View;

import static com.CyreLin.PMAce.Harness.server;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.SingleProjectView.Project_Member_View;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/** Create_Task from Project_Member_View, "for me" and "for a user". */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Project id from setup, passed to every screen as an extra.
     */
    private int project;

    @Before
    public void up() {
        int wk = Harness.workspace("Orbit", "admin@pmace.test", "dev@pmace.test");
        // Both accounts are members of Apollo, so either one can take a task.
        project = Harness.project(wk, "Apollo", "admin@pmace.test", "dev@pmace.test");
        Harness.signIn("admin@pmace.test", wk);
    }

    private Project_Member_View projectScreen() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Project_Member_View.class)
                .putExtra("from_id_project", project).putExtra("project_name", "Apollo");
        Project_Member_View pm = Robolectric.buildActivity(Project_Member_View.class, i).setup().get();
        Harness.settle();
        return pm;
    }

    /** Opens Create_Task through the create button and the chosen icon of its dialog. */
    private Create_Task createTask(Project_Member_View pm, int choice) {
        pm.findViewById(R.id.task_create).performClick();
        // choice is the id of an icon in the create dialog, either R.id.assign_me or
        // R.id.assign_user.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(choice).performClick();
        // Builds Create_Task from the intent the tap started, keeping its extras.
        Create_Task ct = Robolectric.buildActivity(Create_Task.class, shadowOf(pm).getNextStartedActivity()).setup().get();
        Harness.settle();
        return ct;
    }

    private static void fill(Activity a, String name, String hours, String user) {
        ((EditText) a.findViewById(R.id.task_name)).setText(name);
        ((EditText) a.findViewById(R.id.hours_value)).setText(hours);
        // The user field is filled only when a user is given, and the "for me" path passes null.
        if (user != null) ((TextView) a.findViewById(R.id.spinner2)).setText(user);
        a.findViewById(R.id.update).performClick();
        Harness.settle();
    }

    private static List<String> titles(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        List<String> out = new ArrayList<>();
        // Reads only the child views the RecyclerView has laid out, not every adapter item.
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return out;
    }

    private Store.Task stored(String name) {
        // Returns the first task with that name in the store, or null if none has it.
        for (Store.Task t : server.store().tasks) if (t.name.equals(name)) return t;
        return null;
    }

    @Test
    public void taskForMeAndForAUserShowInTheProjectsLists() {
        Project_Member_View pm = projectScreen();
        Create_Task mine = createTask(pm, R.id.assign_me);
        fill(mine, "Design", "2", null);
        assertEquals("admin@pmace.test", stored("Design").assignee);
        // Two hours typed into the form are stored as 120 minutes.
        assertEquals(120, stored("Design").estimate);
        Intent back = shadowOf(mine).getNextStartedActivity();
        // Saving returns to the project screen with the same project id.
        assertEquals(project, back.getIntExtra("from_id_project", 0));

        pm = Robolectric.buildActivity(Project_Member_View.class, back).setup().get();
        Harness.settle();
        Create_Task theirs = createTask(pm, R.id.assign_user);
        // Counts server answers, so the test can show that the next submit sent nothing.
        int before = server.answered.get();
        fill(theirs, "Build", "3", "nobody@pmace.test");
        assertEquals(before, server.answered.get());
        // An unknown user is rejected on the form itself: the user field gets an error and no
        // request goes out.
        assertNotNull(((TextView) theirs.findViewById(R.id.spinner2)).getError());
        fill(theirs, "Build", "3", "dev@pmace.test");
        assertEquals("dev@pmace.test", stored("Build").assignee);

        pm = Robolectric.buildActivity(Project_Member_View.class, shadowOf(theirs).getNextStartedActivity()).setup().get();
        Harness.settle();
        List<String> ongoing = titles(pm, R.id.completed);
        Collections.sort(ongoing);
        // Both tasks are in the list under R.id.completed, and the titles are sorted first because
        // the test does not fix row order.
        assertEquals(List.of("Build", "Design"), ongoing);
        // The list under R.id.ongoing holds only Design, the task assigned to the signed-in admin.
        assertEquals(List.of("Design"), titles(pm, R.id.ongoing));
    }

    private Create_Task opened(int userType) {
        // Here from_id_task carries the project id, and user_type takes the values 1 and 0 that
        // the loop below tries.
        return Harness.open(Create_Task.class, new Intent(RuntimeEnvironment.getApplication(), Create_Task.class)
                .putExtra("from_id_task", project).putExtra("user_type", userType));
    }

    @Test
    public void aTypedMainTaskServesAProjectWithNoneAndCreateBeforeTheListsAnswerSendsNothing() throws IOException {
        // With no main tasks stored, the typed main task name has to create one.
        server.store().mainTasks.clear();
        Create_Task ct = opened(1);
        ((TextView) ct.findViewById(R.id.spinner)).setText("Backend");
        fill(ct, "API", "1", "dev@pmace.test");
        // The new task points at a main task named Backend.
        assertEquals("Backend", server.store().mainTask(stored("API").mainTaskId).name);
        assertNotNull(shadowOf(ct).getNextStartedActivity());

        // Only the main tasks answered, then nothing did; for a user and for me.
        for (String path : new String[]{"/main_task/", "none"}) {
            HttpServer s = fake(path, "[{\"id\":1,\"main_task_name\":\"General\"}]");
            // Counts down, so type 1 runs first and type 0 second.
            for (int type = 1; type >= 0; type--) {
                ct = opened(type);
                ((TextView) ct.findViewById(R.id.spinner)).setText("General");
                fill(ct, "Late", "1", "dev@pmace.test");
                assertNull(shadowOf(ct).getNextStartedActivity());
            }
            // Stops the fake, so the next fake or the next test can start its own.
            s.stop(0);
        }
    }
}
