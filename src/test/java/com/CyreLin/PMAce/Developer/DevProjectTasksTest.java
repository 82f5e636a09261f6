/*
 * Robolectric tests cover the developer's project screen Project_Member_View2 and task creation in
 * Create_Task_Dev. newTask taps the screen's FAB and a dialog choice, then opens the
 * Create_Task_Dev that was started. save fills in a name and hours, taps update, and returns the
 * next started Intent, which is null when the save was refused. Results are checked in the Store's
 * task list through task(). One test uses a fake HttpServer from DevTaskViewTest in place of full
 * backend answers, so the create screen can be saved before its lists arrive.
 */
package com.CyreLin.PMAce.Developer;

import static com.CyreLin.PMAce.Harness.open;
import static com.CyreLin.PMAce.Harness.server;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.TaskAdapter2;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Single_Task_View.Create_Task_Dev;

import backend.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The developer's project screen lists its tasks; new tasks "for me" and "for a user". */
@RunWith(RobolectricTestRunner.class)
public class DevProjectTasksTest {

    /**
     * The rule gives each test its own backend.
     */
    @Rule
    public final TestRule backend = Harness.backend();

    /** The project screen's FAB, then one of the two choices of its dialog; the Create_Task_Dev it opens. */
    private static Create_Task_Dev newTask(Project_Member_View2 project, int choice) {
        project.findViewById(R.id.task_create).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(choice).performClick();
        return open(Create_Task_Dev.class, shadowOf(project).getNextStartedActivity());
    }

    /**
     * Returns null when the save started nothing, which the tests treat as the save being refused.
     */
    private static Intent save(Create_Task_Dev create, String name, String hours) {
        ((EditText) create.findViewById(R.id.task_name)).setText(name);
        ((EditText) create.findViewById(R.id.hours_value)).setText(hours);
        create.findViewById(R.id.update).performClick();
        Harness.settle();
        return shadowOf(create).getNextStartedActivity();
    }

    /**
     * Searches by name and returns null when no task has that name, which is how the tests assert
     * that nothing was saved.
     */
    private static Store.Task task(String name) {
        for (Store.Task t : server.store().tasks) if (t.name.equals(name)) return t;
        return null;
    }

    @Test
    public void listsTasksAndCreatesThemForMeAndForAPickedUser() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test", "dev2@pmace.test");
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", "dev@pmace.test", "dev2@pmace.test");
        Harness.task(pid, "Build", "dev@pmace.test", 60);
        Harness.signIn("dev@pmace.test", wk);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), Project_Member_View2.class)
                .putExtra("from_id_project", pid).putExtra("project_name", "Shop");
        Project_Member_View2 project = open(Project_Member_View2.class, start);
        RecyclerView tasks = project.findViewById(R.id.ongoing_tasks);
        // Only the seeded Build task is listed at first.
        assertEquals(1, tasks.getChildCount());
        assertEquals("Build", ((TextView) tasks.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // For me: the task goes to the signed-in developer, and the project screen lists it.
        Intent back = save(newTask(project, R.id.assign_me), "Mine", "1");
        assertEquals("Created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("dev@pmace.test", task("Mine").assignee);
        assertEquals(60, task("Mine").estimate);
        // Reopening from the Intent the save started must show both tasks.
        project = open(Project_Member_View2.class, back);
        tasks = project.findViewById(R.id.ongoing_tasks);
        assertEquals(2, tasks.getChildCount());

        // For a user: someone outside the dropdown is refused; the picked member gets the task.
        Create_Task_Dev create = newTask(project, R.id.assign_user);
        // spinner2 is an EditText holding the chosen user; an address that is not a project member
        // must set an error on it, start nothing and store no task.
        EditText user = create.findViewById(R.id.spinner2);
        user.setText("nobody@pmace.test");
        assertEquals(null, save(create, "Theirs", "2"));
        assertNotNull(user.getError());
        assertEquals(null, task("Theirs"));
        user.setText("dev2@pmace.test");
        // Once a member is typed, the same screen saves and returns to Project_Member_View2.
        assertEquals(Project_Member_View2.class.getName(), save(create, "Theirs", "2").getComponent().getClassName());
        assertEquals("dev2@pmace.test", task("Theirs").assignee);
        assertEquals(120, task("Theirs").estimate);
    }

    @Test
    public void saveBeforeTheListsAnswerAsksForThemAndSendsNothing() throws IOException {
        // Workspace 0 is passed because this test creates none; the fake server supplies the only
        // answers.
        Harness.signIn("dev@pmace.test", 0);
        // Only the main tasks answered, then nothing did.
        for (String path : new String[]{"/main_task/", "none"}) {
            // In the first round only "/main_task/" answers, with one main task, General; in the
            // second round, "none" answers nothing the screen asks for.
            HttpServer s = fake(path, "[{\"id\":1,\"main_task_name\":\"General\"}]");
            Create_Task_Dev create = open(Create_Task_Dev.class, new Intent(RuntimeEnvironment.getApplication(),
                    Create_Task_Dev.class).putExtra("from_id_task", 1).putExtra("user_type", 1));
            ((EditText) create.findViewById(R.id.spinner)).setText("General");
            ((EditText) create.findViewById(R.id.spinner2)).setText("dev@pmace.test");
            assertEquals(null, save(create, "Late", "1"));
            // With no answers, the error lands on the main-task field; with main tasks loaded but
            // no users, it lands on the user field.
            assertNotNull(((EditText) create.findViewById(path.equals("none") ? R.id.spinner : R.id.spinner2)).getError());
            // This round's server is stopped before the next round starts its own.
            s.stop(0);
        }
    }

    @Test
    public void aShorterTaskListTakesItsOldRowsOffTheScreen() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", "dev@pmace.test");
        Harness.task(pid, "Build", "dev@pmace.test", 60);
        Harness.signIn("dev@pmace.test", wk);
        Project_Member_View2 project = open(Project_Member_View2.class, new Intent(RuntimeEnvironment.getApplication(),
                Project_Member_View2.class).putExtra("from_id_project", pid).putExtra("project_name", "Shop"));
        RecyclerView tasks = project.findViewById(R.id.ongoing_tasks);
        assertEquals(1, tasks.getChildCount());
        ((TaskAdapter2) tasks.getAdapter()).setadvs(new ArrayList<>(), "");
        Harness.settle();
        assertEquals(0, tasks.getChildCount());
    }
}
