/*
 * Drives the developer's task edit screen, Task_Single_Act_Dev, under Robolectric against the
 * backend from Harness.backend(). Each test seeds a workspace, project and task through Harness
 * helpers, then checks both the widgets and the stored Store.Task. The first test reaches the edit
 * screen through Dev_Task_View's edit button. It shows that an assignee outside the member list is
 * flagged and leaves the task unchanged, then picks a member from the filtered dropdown and checks
 * the saved values and the reopened view. The second test uses DevTaskViewTest.fake to cut the app
 * off from the lists it loads and checks that the update then starts no next screen.
 */
package com.CyreLin.PMAce.Single_Task_View;

import static com.CyreLin.PMAce.Harness.open;
import static com.CyreLin.PMAce.Harness.text;
import static com.CyreLin.PMAce.Harness.server;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.fake;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import backend.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Task_Single_Act_Dev changes a task's name, estimate and assignee. */
@RunWith(RobolectricTestRunner.class)
public class DevTaskEditTest {

    /**
     * Each test runs against the backend this rule provides, and the assertions read its state
     * back through server.store().
     */
    @Rule
    public final TestRule backend = Harness.backend();

    @Test
    public void updatesNameEstimateAndAssigneeAndRefusesAUserOutsideTheList() {
        String[] members = {"dev@pmace.test", "dev2@pmace.test", "lead@pmace.test"};
        int wk = Harness.workspace("Acme", "admin@pmace.test", members);
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", members);
        // Estimates are given in minutes, so 120 here is what the edit screen shows as "2" hours.
        int tid = Harness.task(pid, "Build", "lead@pmace.test", 120);
        Harness.signIn("dev@pmace.test", wk);

        Dev_Task_View view = open(Dev_Task_View.class, new Intent(RuntimeEnvironment.getApplication(), Dev_Task_View.class)
                .putExtra("from_id_task", tid).putExtra("project_id", pid));
        view.findViewById(R.id.edit).performClick();
        // next fails unless the edit button started Task_Single_Act_Dev, then opens that screen
        // with the intent it was given.
        Task_Single_Act_Dev edit = next(view, Task_Single_Act_Dev.class);
        EditText name = edit.findViewById(R.id.task_name), hours = edit.findViewById(R.id.hours_value);
        AutoCompleteTextView user = edit.findViewById(R.id.spinner2);
        assertEquals("Build", name.getText().toString());
        assertEquals("2", hours.getText().toString());
        assertEquals("lead@pmace.test", user.getText().toString());

        name.setText("Build API");
        hours.setText("3");
        // This email is not in the members array, so the update should mark the field instead of
        // saving.
        user.setText("nobody@pmace.test");
        edit.findViewById(R.id.update).performClick();
        Harness.settle();
        assertNotNull(user.getError());
        // No next screen was started and the stored name is still "Build", so the refused update
        // changed nothing.
        assertNull(shadowOf(edit).getNextStartedActivity());
        Store.Task task = server.store().task(tid);
        assertEquals("Build", task.name);

        // Typing "dev" leaves dev@ and dev2@ in the dropdown; the developer picks the first.
        user.setText("dev");
        // AutoCompleteTextView filters in the background, so the count is polled until both "dev"
        // matches are listed.
        Harness.waitFor(() -> user.getAdapter().getCount() == 2);
        // Passing false sets the text without filtering again, as picking a dropdown row does.
        user.setText(user.getAdapter().getItem(0).toString(), false);
        edit.findViewById(R.id.update).performClick();
        Harness.settle();
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Build API", task.name);
        // The "3" typed into hours is stored as 3 × 60 = 180 minutes.
        assertEquals(180, task.estimate);
        assertEquals("dev@pmace.test", task.assignee);
        // After a successful update the edit screen starts Dev_Task_View, which must show the new
        // values.
        view = next(edit, Dev_Task_View.class);
        assertEquals("Build API", text(view, R.id.task_name));
        assertEquals("3 Hr 00 Mins", text(view, R.id.estimate_time));
    }

    @Test
    public void keepsTheTasksMainTaskAndUpdateBeforeTheListsAnswerSendsNothing() throws IOException {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", "dev@pmace.test");
        // Creates the task straight through the backend's /task_save/ route rather than a screen,
        // so it has whatever main task the backend records for these fields.
        Harness.call(false, "/task_save/", "project_id", String.valueOf(pid), "id", "Phase 2", "task_name", "Ship",
                "task_descrip", "", "task_links", "", "time_estimate", "60", "user", "dev@pmace.test", "my_task", "-1");
        // The project holds no other task, so the first stored one is the task just saved.
        Store.Task t = server.store().tasks.get(0);
        int main = t.mainTaskId;
        Harness.signIn("dev@pmace.test", wk);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Task_Single_Act_Dev.class)
                .putExtra("from_id_task", t.id).putExtra("project_id", pid);
        Task_Single_Act_Dev edit = open(Task_Single_Act_Dev.class, i);
        // The update is sent with the fields exactly as the screen loaded them.
        edit.findViewById(R.id.update).performClick();
        Harness.settle();
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(main, t.mainTaskId);
        assertNotNull(shadowOf(edit).getNextStartedActivity());

        // Only the main tasks answered, then nothing did.
        for (String path : new String[]{"/main_task/", "none"}) {
            // On the first pass only paths containing /main_task/ get the list and every other
            // path gets HTTP 500; on the "none" pass only a path containing "none" would be
            // answered.
            HttpServer s = fake(path, "[{\"id\":1,\"main_task_name\":\"General\"}]");
            // Reopened with the same intent, so every load it makes goes to the fake server.
            edit = open(Task_Single_Act_Dev.class, i);
            ((EditText) edit.findViewById(R.id.task_name)).setText("Ship");
            ((EditText) edit.findViewById(R.id.hours_value)).setText("1");
            ((EditText) edit.findViewById(R.id.spinner2)).setText("dev@pmace.test");
            edit.findViewById(R.id.update).performClick();
            Harness.settle();
            // With a list unanswered, pressing update must not move on to another screen.
            assertNull(shadowOf(edit).getNextStartedActivity());
            // stop(0) closes the server at once; each pass starts its own.
            s.stop(0);
        }
    }
}
