/*
 * Walks a developer's task screen from end to end: it opens the task from the project's
 * ongoing-task list and checks estimate, logged time and the sub-task row. It then logs time
 * through Time_Record_Activity and completes the task through the confirm dialog, reading results
 * back from the backend store. Two helpers here are imported by the other task tests: next follows
 * the intent an activity has just started, and fake points the app's API base at a small local
 * HttpServer. The second test uses fake to serve a task with an empty estimate and to make the
 * complete request fail with HTTP 500.
 */
package com.CyreLin.PMAce.Single_Task_View;

import static com.CyreLin.PMAce.Harness.open;
import static com.CyreLin.PMAce.Harness.text;
import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.CyreLin.PMAce.Developer.Main_Menu.Project_Single_View.Project_Member_View2;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Time_Record_Activity;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.sun.net.httpserver.HttpServer;

import backend.Store;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The developer's task screen shows the task and its sub-tasks; log time; complete. */
@RunWith(RobolectricTestRunner.class)
public class DevTaskViewTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Fails with an assertion if the started intent names another class, and with a
     * NullPointerException if nothing was started, since getNextStartedActivity then returns null.
     */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    /** On a time-record screen: today, 9:00 AM to 10:30 AM through the pickers, then Save. */
    static void logNinetyMinutes(Activity record) {
        record.findViewById(R.id.date_select).performClick();
        Harness.pickTime(record, R.id.time_start, 9, 0);
        Harness.pickTime(record, R.id.time_end, 10, 30);
        record.findViewById(R.id.save).performClick();
        Harness.settle();
    }

    @Test
    public void showsDetailsAndSubTasksLogsTimeAndCompletes() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int pid = Harness.project(wk, "Shop", "admin@pmace.test", "dev@pmace.test");
        // 120 minutes, shown as "2 Hr 00 Mins" below.
        int tid = Harness.task(pid, "Build", "dev@pmace.test", 120);
        // Adds one 30-minute sub-task under the task id, so the sub-list should hold exactly one
        // row.
        Harness.call(false, "/sub_task_save1/", "id", String.valueOf(tid), "sub_task_name", "Schema",
                "sub_task_descrip", "", "time_estimate", "30");
        Harness.signIn("dev@pmace.test", wk);

        // The project has one task, so child 0 of the ongoing list is "Build".
        Project_Member_View2 project = open(Project_Member_View2.class,
                new Intent(RuntimeEnvironment.getApplication(), Project_Member_View2.class).putExtra("from_id_project", pid));
        ((RecyclerView) project.findViewById(R.id.ongoing_tasks)).getChildAt(0).performClick();
        Dev_Task_View view = next(project, Dev_Task_View.class);
        assertEquals("Build", text(view, R.id.task_name));
        assertEquals("2 Hr 00 Mins", text(view, R.id.estimate_time));
        assertEquals("0 Hr 00 Mins", text(view, R.id.time_logged));
        RecyclerView subs = view.findViewById(R.id.sublist);
        assertEquals(1, subs.getChildCount());
        assertEquals("Schema", ((TextView) subs.getChildAt(0).findViewById(R.id.task_name)).getText().toString());

        // Log time: Save with nothing picked sends nothing; 9:00 to 10:30 adds 90 minutes.
        view.findViewById(R.id.start_value).performClick();
        Time_Record_Activity record = next(view, Time_Record_Activity.class);
        // Save with no date or times picked must store no log.
        record.findViewById(R.id.save).performClick();
        Harness.settle();
        assertTrue(server.store().logs.isEmpty());
        // The same record screen is reused after the empty save.
        logNinetyMinutes(record);
        assertEquals("Logged successfully", ShadowToast.getTextOfLatestToast());
        Store.Task task = server.store().task(tid);
        // 10:30 − 9:00 = 90 minutes stored on the task.
        assertEquals(90, task.logged);
        view = next(record, Dev_Task_View.class);
        // 90 minutes is shown as "1 Hr 30 Mins".
        assertEquals("1 Hr 30 Mins", text(view, R.id.time_logged));

        // Complete, confirmed in the dialog: the reopened screen hides the actions.
        view.findViewById(R.id.add_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
        assertTrue(task.completed);
        // Completing starts Dev_Task_View again; there the complete image shows and add_time is
        // hidden.
        view = next(view, Dev_Task_View.class);
        assertEquals(View.VISIBLE, view.findViewById(R.id.complete_img).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.add_time).getVisibility());
    }

    /** Points the app at a server that answers paths containing {@code path} with {@code body}, others with HTTP 500. */
    public static HttpServer fake(String path, String body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back when the API address is
        // built.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // The request body is read in full before the reply is sent.
            ex.getRequestBody().readAllBytes();
            boolean ok = ex.getRequestURI().getPath().contains(path);
            // Any path not containing the given text gets "{}" with status 500.
            byte[] out = (ok ? body : "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ok ? 200 : 500, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        s.start();
        // Sets the property named by MyApplication.API_PROPERTY to this server's address, so later
        // requests go here.
        System.setProperty(MyApplication.API_PROPERTY, "http://127.0.0.1:" + s.getAddress().getPort());
        return s;
    }

    @Test
    public void anEmptyEstimateStartsNothingAndAFailedCompleteSaysSo() throws IOException {
        // The task detail carries an empty estimate_time and no completion.
        HttpServer s = fake("/task_detail/", "{\"Task_Name\":\"Build\",\"task_descrip\":\"\",\"task_links\":\"\","
                + "\"estimate_time\":\"\",\"completed\":0,\"user\":[\"dev@pmace.test\"]}");
        Dev_Task_View view = open(Dev_Task_View.class, new Intent(RuntimeEnvironment.getApplication(), Dev_Task_View.class)
                .putExtra("from_id_task", 1).putExtra("project_id", 1));
        view.findViewById(R.id.start_value).performClick();
        // With an empty estimate, the log-time button starts no screen.
        assertNull(shadowOf(view).getNextStartedActivity());

        view.findViewById(R.id.add_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
        // The complete request hits a non-matching path, gets 500, and the toast carries that
        // status.
        assertEquals("Check the details 500", ShadowToast.getTextOfLatestToast());
        s.stop(0);
    }
}
