package com.CyreLin.PMAce.Log_view;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Record_Time.Time_Record_Activity;
import com.CyreLin.PMAce.Single_Task_View.Dev_Task_View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Log_data_View shows the developer's own logs, Log_data_Admin_View everyone's, per period. */
@RunWith(RobolectricTestRunner.class)
public class LogViewTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /** "task | time | project | date[ | user]" of each row of the list (user only where it shows). */
    private static List<String> rows(Activity screen, int listId) {
        RecyclerView rv = screen.findViewById(listId);
        TreeSet<String> out = new TreeSet<>();
        if (rv.getVisibility() != View.VISIBLE) return new ArrayList<>(out);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            TextView user = c.findViewById(R.id.user);
            out.add(text(c, R.id.task_name) + " | " + text(c, R.id.total_hours) + " | " + text(c, R.id.project_name)
                    + " | " + text(c, R.id.date) + (user.getVisibility() == View.VISIBLE ? " | " + user.getText() : ""));
        }
        return new ArrayList<>(out);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void log(String path, int id, String date, int minutes, String email, String... more) {
        List<String> kv = new ArrayList<>(List.of("id", "" + id, "date", date, "actual_logged_time", "" + minutes,
                "start_time", "09:00", "end_time", "10:00", "email", email));
        kv.addAll(List.of(more));
        Harness.call(false, path, kv.toArray(new String[0]));
    }

    private static void period(Activity screen, int position) {
        ((Spinner) screen.findViewById(R.id.duration)).setSelection(position);
        Harness.settle();
    }

    @Test
    public void developerSeesOwnLogsAdminSeesEveryonesPerPeriod() {
        String dev = "dev@pmace.test", dev2 = "dev2@pmace.test";
        int wk = Harness.workspace("Works", "admin@pmace.test", dev, dev2);
        int p = Harness.project(wk, "Alpha", "admin@pmace.test", dev, dev2);
        int design = Harness.task(p, "Design", dev, 600);
        int review = Harness.task(p, "Review", dev2, 600);
        Harness.call(false, "/sub_task_save1/", "id", "" + design, "sub_task_name", "Sketch", "sub_task_descrip", "",
                "time_estimate", "60");
        Harness.call(false, "/notice_board_save/", "task_name", "Fix login", "task_descrip", "", "task_links", "",
                "time_estimate", "90", "user", dev, "project_id", "Alpha", "priority", "High", "wk_id", "" + wk);
        // today is Wednesday 2024-05-15: this week 13-19 May, last week 6-12 May
        server.store().clock = Clock.fixed(Instant.parse("2024-05-15T12:00:00Z"), ZoneOffset.UTC);
        log("/log_task/", design, "2024-05-14", 90, dev, "pid", "" + p);
        log("/log_task/", design, "2024-04-30", 15, dev, "pid", "" + p);
        log("/log_task/", review, "2024-05-15", 60, dev2, "pid", "" + p);
        log("/sub_task_log1/", server.store().subTasks.get(0).id, "2024-05-08", 30, dev);
        log("/notice_log_task1/", server.store().notices.get(0).id, "2024-05-02", 45, dev, "pid", "Alpha", "wk_id", "" + wk);
        assertEquals(5, server.store().logs.size());

        Harness.signIn(dev, wk);
        Activity mine = Robolectric.buildActivity(Log_data_View.class).setup().get();
        Harness.settle();
        assertEquals(List.of("Design | 1 Hr 30 Mins | Alpha | 2024-05-14"), rows(mine, R.id.task));
        assertEquals(List.of(), rows(mine, R.id.sub_task));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.sub_task_empty).getVisibility());
        assertEquals(List.of(), rows(mine, R.id.notice_board));
        period(mine, 2); // Last Week
        assertEquals(List.of(), rows(mine, R.id.task));
        assertEquals(List.of("Sketch | 0 Hr 30 Mins | Alpha | 2024-05-08"), rows(mine, R.id.sub_task));
        assertEquals(List.of(), rows(mine, R.id.notice_board));
        period(mine, 1); // Month
        assertEquals(List.of("Design | 1 Hr 30 Mins | Alpha | 2024-05-14"), rows(mine, R.id.task));
        assertEquals(List.of("Sketch | 0 Hr 30 Mins | Alpha | 2024-05-08"), rows(mine, R.id.sub_task));
        assertEquals(List.of("Fix login | 0 Hr 45 Mins | Alpha | 2024-05-02"), rows(mine, R.id.notice_board));

        Harness.signIn("admin@pmace.test", wk);
        Activity all = Robolectric.buildActivity(Log_data_Admin_View.class).setup().get();
        Harness.settle();
        assertEquals(List.of("Design | 1 Hr 30 Mins | Alpha | 2024-05-14 | " + dev,
                "Review | 1 Hr 00 Mins | Alpha | 2024-05-15 | " + dev2), rows(all, R.id.task));
        assertEquals(View.VISIBLE, all.findViewById(R.id.notice_board_empty).getVisibility());
        period(all, 1); // Month
        assertEquals(List.of("Fix login | 0 Hr 45 Mins | Alpha | 2024-05-02 | " + dev), rows(all, R.id.notice_board));

        // Logged on the developer's task screen for the day before, picked in its date picker:
        // listed under that day (the backend's "today" is that day, so it is this week).
        LocalDate yesterday = LocalDate.now().minusDays(1);
        server.store().clock = Clock.fixed(yesterday.atTime(12, 0).toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
        Harness.signIn(dev, wk);
        Activity task = Harness.open(Dev_Task_View.class, new Intent(RuntimeEnvironment.getApplication(),
                Dev_Task_View.class).putExtra("from_id_task", design).putExtra("project_id", p));
        task.findViewById(R.id.start_value).performClick();
        Activity record = Harness.open(Time_Record_Activity.class, shadowOf(task).getNextStartedActivity());
        record.findViewById(R.id.date_select).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        day.onClick(day, DialogInterface.BUTTON_POSITIVE);
        Harness.pickTime(record, R.id.time_start, 9, 0);
        Harness.pickTime(record, R.id.time_end, 10, 0);
        record.findViewById(R.id.save).performClick();
        Harness.settle();
        mine = Robolectric.buildActivity(Log_data_View.class).setup().get();
        Harness.settle();
        assertEquals(List.of("Design | 1 Hr 00 Mins | Alpha | " + yesterday), rows(mine, R.id.task));
    }

    @Test
    public void aScreenClosedOrAPeriodLeftWhileLoadingKeepsItsReplyOut() {
        String dev = "dev@pmace.test";
        int wk = Harness.workspace("Works", "admin@pmace.test", dev);
        int p = Harness.project(wk, "Alpha", "admin@pmace.test", dev);
        int design = Harness.task(p, "Design", dev, 600);
        Harness.call(false, "/sub_task_save1/", "id", "" + design, "sub_task_name", "Sketch", "sub_task_descrip", "",
                "time_estimate", "60");
        int notice = Harness.notice(wk, "Alpha", "Fix login", dev, 90);
        server.store().clock = Clock.fixed(Instant.parse("2024-05-15T12:00:00Z"), ZoneOffset.UTC);
        log("/log_task/", design, "2024-05-14", 90, dev, "pid", "" + p);
        log("/sub_task_log1/", server.store().subTasks.get(0).id, "2024-05-14", 30, dev);
        log("/notice_log_task1/", notice, "2024-05-14", 45, dev, "pid", "Alpha", "wk_id", "" + wk);
        Harness.signIn(dev, wk);
        for (Class<? extends Activity> view : List.of(Log_data_View.class, Log_data_Admin_View.class)) {
            // Closed (e.g. rotated) before its lists load: no loading dialog outlives it.
            synchronized (server.store()) { // the backend answers only after the screen is gone
                ActivityController<? extends Activity> closed = Robolectric.buildActivity(view).setup();
                shadowOf(Looper.getMainLooper()).idle();
                closed.destroy();
            }
            assertFalse(ShadowDialog.getShownDialogs().isEmpty());
            for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
            Harness.settle();

            // Month picked, then This Week before Month's replies come: each list holds this week's row once.
            Activity screen = Robolectric.buildActivity(view).setup().get();
            Harness.settle();
            Spinner duration = screen.findViewById(R.id.duration);
            ((AdapterView.OnItemSelectedListener) screen).onItemSelected(duration, null, 1, 1);
            ((AdapterView.OnItemSelectedListener) screen).onItemSelected(duration, null, 0, 0);
            Harness.settle();
            for (int list : new int[] {R.id.task, R.id.sub_task, R.id.notice_board})
                assertEquals(1, ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount());
        }
    }
}
