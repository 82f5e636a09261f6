/*
 * Tests the admin-side task editor, Task_Single_Act, reached from Task_view_List_Sub's edit
 * button. The first test shows that an unknown assignee is refused without the answered-request
 * count in server.answered moving. It then shows that a valid edit stores hours plus minutes as
 * one estimate, which the task screen shows again. The second test mirrors the developer editor: a
 * task created through /task_save/ keeps its main task across an unchanged update, and with fake
 * serving only the main-task list or nothing, the update starts no next screen.
 */
package com.CyreLin.PMAce.Single_Task_View;

import static com.CyreLin.PMAce.Harness.open;
import static com.CyreLin.PMAce.Harness.text;
import static com.CyreLin.PMAce.Harness.server;
import static com.CyreLin.PMAce.Single_Task_View.DevTaskViewTest.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.task_sub_task.Task_view_List_Sub;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/** Task_Single_Act, opened from the admin task screen, changes name, estimate and assignee. */
@RunWith(RobolectricTestRunner.class)
public class TaskSingleActTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Casting to TextView covers the EditText and AutoCompleteTextView fields alike.
     */
    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    @Test
    public void changedNameEstimateAndAssigneeShowInTheTaskScreen() {
        int wk = Harness.workspace("Orbit", "admin@pmace.test", "dev@pmace.test");
        int project = Harness.project(wk, "Apollo", "admin@pmace.test", "dev@pmace.test");
        int id = Harness.task(project, "Design", "admin@pmace.test", 120);
        Harness.signIn("admin@pmace.test", wk);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Task_view_List_Sub.class)
                .putExtra("from_id_task", id).putExtra("project_id", project).putExtra("complete", "");
        Task_view_List_Sub tv = open(Task_view_List_Sub.class, i);
        tv.findViewById(R.id.edit).performClick();
        // Opens whatever screen the edit button started.
        Task_Single_Act edit = open(Task_Single_Act.class, shadowOf(tv).getNextStartedActivity());
        assertEquals("Design", text(edit, R.id.task_name));
        // The 120-minute estimate loads as "2" hours.
        assertEquals("2", text(edit, R.id.hours_value));

        set(edit, R.id.task_name, "Design v2");
        set(edit, R.id.hours_value, "3");
        set(edit, R.id.min_value, "15");
        set(edit, R.id.spinner2, "nobody@pmace.test");
        // The count in server.answered is taken before the click and must be unchanged after it,
        // so the refused update reached nothing.
        int before = server.answered.get();
        edit.findViewById(R.id.update).performClick();
        Harness.settle();
        assertEquals(before, server.answered.get());
        assertNotNull(((TextView) edit.findViewById(R.id.spinner2)).getError());

        set(edit, R.id.spinner2, "dev@pmace.test");
        edit.findViewById(R.id.update).performClick();
        Harness.settle();
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        Store.Task t = server.store().task(id);
        assertEquals("Design v2", t.name);
        // 3 hours and 15 minutes: 3 × 60 + 15 = 195 minutes.
        assertEquals(195, t.estimate);
        assertEquals("dev@pmace.test", t.assignee);

        // A successful update starts Task_view_List_Sub, which must show the new name, estimate
        // and assignee.
        tv = open(Task_view_List_Sub.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("Design v2", text(tv, R.id.task));
        // 195 minutes is shown as "3 Hr 15 Mins".
        assertEquals("3 Hr 15 Mins", text(tv, R.id.time_estimate));
        assertEquals("dev@pmace.test", text(tv, R.id.user));
    }

    @Test
    public void keepsTheTasksMainTaskAndUpdateBeforeTheListsAnswerSendsNothing() throws IOException {
        int wk = Harness.workspace("Orbit", "admin@pmace.test", "dev@pmace.test");
        int project = Harness.project(wk, "Apollo", "admin@pmace.test", "dev@pmace.test");
        // Creates the task directly through the backend, so its main task is set by these fields
        // rather than by a screen.
        Harness.call(false, "/task_save/", "project_id", String.valueOf(project), "id", "Phase 2", "task_name", "Ship",
                "task_descrip", "", "task_links", "", "time_estimate", "60", "user", "admin@pmace.test", "my_task", "-1");
        Store.Task t = server.store().tasks.get(0);
        int main = t.mainTaskId;
        Harness.signIn("admin@pmace.test", wk);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Task_Single_Act.class)
                .putExtra("from_id_task", t.id).putExtra("project_id", project);
        Task_Single_Act edit = open(Task_Single_Act.class, i);
        // The update is sent with the fields as loaded.
        edit.findViewById(R.id.update).performClick();
        Harness.settle();
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(main, t.mainTaskId);
        assertNotNull(shadowOf(edit).getNextStartedActivity());

        // Only the main tasks answered, then nothing did.
        for (String path : new String[]{"/main_task/", "none"}) {
            // First only /main_task/ paths are answered, then only a path containing "none" would
            // be; all other requests get 500.
            HttpServer s = fake(path, "[{\"id\":1,\"main_task_name\":\"General\"}]");
            edit = open(Task_Single_Act.class, i);
            set(edit, R.id.task_name, "Ship");
            set(edit, R.id.hours_value, "1");
            set(edit, R.id.spinner2, "admin@pmace.test");
            edit.findViewById(R.id.update).performClick();
            Harness.settle();
            // With a list unanswered the update must not move on.
            assertNull(shadowOf(edit).getNextStartedActivity());
            s.stop(0);
        }
    }
}
