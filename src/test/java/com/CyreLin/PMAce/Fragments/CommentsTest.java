/*
 * Robolectric tests cover the comments fragment reached from Task_view_List_Sub and
 * Dev_Notice_Board. top() takes the last fragment in the support manager as the comments fragment.
 * post() opens that fragment only if none is shown, types text, taps add, and settles. The first
 * test checks that an empty comment is refused and that each post is stored with its task or
 * notice id and its author, then listed. The second test closes the fragment with cancel before
 * the reply, first while the store is held and then with the server stopped. It checks that the
 * fragment is removed each time and that, while the server runs, both posts still reach the Store.
 */
package com.CyreLin.PMAce.Fragments;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Admin_DashBoard.task_sub_task.Task_view_List_Sub;
import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.Notice_Board.Dev_Notice_Board;
import com.CyreLin.PMAce.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** Comments posted on a task screen and on a notice screen are listed with their author. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Takes the fragment added last as the one on top; this throws if the manager holds none.
     */
    private static Fragment top(AppCompatActivity screen) {
        List<Fragment> all = screen.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /** Opens the screen's comments, posts {@code text}; the comments fragment then on top. */
    private static Fragment post(AppCompatActivity screen, String text) {
        // The comments view is only tapped when no fragment is shown, so a second post on the same
        // screen reuses the open fragment.
        if (screen.getSupportFragmentManager().getFragments().isEmpty()) {
            screen.findViewById(R.id.comments).performClick();
            Harness.settle();
        }
        View v = top(screen).getView();
        ((EditText) v.findViewById(R.id.comment)).setText(text);
        v.findViewById(R.id.add_comment).performClick();
        Harness.settle();
        return top(screen);
    }

    /**
     * Joins message and author as "message / user" so one assertion checks both.
     */
    private static String row(Fragment comments, int i) {
        View row = ((RecyclerView) comments.getView().findViewById(R.id.listview)).getChildAt(i);
        return ((TextView) row.findViewById(R.id.comment_msg)).getText() + " / "
                + ((TextView) row.findViewById(R.id.user)).getText();
    }

    @Test
    public void aPostedCommentIsListedWithItsAuthorOnTaskAndNoticeScreens() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int p = Harness.project(wk, "Site", "admin@pmace.test", "dev@pmace.test");
        int t = Harness.task(p, "Build", "dev@pmace.test", 60);
        Harness.signIn("admin@pmace.test", wk);
        Task_view_List_Sub task = Robolectric.buildActivity(Task_view_List_Sub.class,
                new Intent(RuntimeEnvironment.getApplication(), Task_view_List_Sub.class)
                        .putExtra("from_id_task", t).putExtra("project_id", p)).setup().get();
        Harness.settle();

        // An empty comment must raise a toast and send nothing to the Store.
        post(task, "");
        assertEquals("Comment cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().comments.isEmpty());

        Fragment listed = post(task, "Looks good");
        // The fragment's header is "Comments : " followed by the task name.
        assertEquals("Comments : Build", ((TextView) listed.getView().findViewById(R.id.project_name)).getText().toString());
        assertEquals("Looks good / admin@pmace.test", row(listed, 0));
        Store.Comment c = server.store().comments.get(0);
        assertEquals(t, c.taskId);
        assertEquals("admin@pmace.test", c.user);

        // Signing in as dev before opening the notice screen makes dev the author of the next
        // comment.
        int n = Harness.notice(wk, "Site", "Call client", "dev@pmace.test", 30);
        Harness.signIn("dev@pmace.test", wk);
        Dev_Notice_Board notice = Robolectric.buildActivity(Dev_Notice_Board.class,
                new Intent(RuntimeEnvironment.getApplication(), Dev_Notice_Board.class).putExtra("from_id_project", n)
                        .putExtra("time", 30f).putExtra("project_id", p).putExtra("from_id_project_name", "Site"))
                .setup().get();
        Harness.settle();

        listed = post(notice, "Called, waiting");
        assertEquals("Called, waiting / dev@pmace.test", row(listed, 0));
        // The notice's list holds only its own comment, not the one posted on the task.
        assertEquals(1, ((RecyclerView) listed.getView().findViewById(R.id.listview)).getAdapter().getItemCount());
        c = server.store().comments.get(1);
        assertEquals(n, c.noticeId);
        // A comment on a notice is stored with taskId 0.
        assertEquals(0, c.taskId);
        assertEquals("dev@pmace.test", c.user);
    }

    @Test
    public void commentsClosedBeforeThePostIsAnsweredLeaveTheScreenUsable() {
        int wk = Harness.workspace("Acme", "admin@pmace.test", "dev@pmace.test");
        int p = Harness.project(wk, "Site", "admin@pmace.test", "dev@pmace.test");
        int t = Harness.task(p, "Build", "dev@pmace.test", 60);
        int n = Harness.notice(wk, "Site", "Call client", "dev@pmace.test", 30);
        Harness.signIn("admin@pmace.test", wk);
        // Both screens are opened once and reused in each round.
        List<AppCompatActivity> screens = List.of(
                Harness.open(Task_view_List_Sub.class, new Intent(RuntimeEnvironment.getApplication(),
                        Task_view_List_Sub.class).putExtra("from_id_task", t).putExtra("project_id", p)),
                Harness.open(Dev_Notice_Board.class, new Intent(RuntimeEnvironment.getApplication(),
                        Dev_Notice_Board.class).putExtra("from_id_project", n).putExtra("time", 30f)
                        .putExtra("project_id", p).putExtra("from_id_project_name", "Site")));
        // Posted, then closed with its cancel button before the reply (then with the server gone).
        for (int round = 0; round < 2; round++) {
            // In the second round the server is gone, so the post fails instead of being delayed.
            if (round == 1) Harness.stopServer();
            for (AppCompatActivity screen : screens) {
                screen.findViewById(R.id.comments).performClick();
                Harness.settle();
                View v = top(screen).getView();
                ((EditText) v.findViewById(R.id.comment)).setText("Seen");
                // In round 0, holding the store's monitor delays the backend's reply until after
                // cancel; round 1 locks the local view, which holds nothing back.
                synchronized (round == 0 ? server.store() : v) { // the backend answers after the close
                    v.findViewById(R.id.add_comment).performClick();
                    v.findViewById(R.id.cancel).performClick();
                    // Idling the main looper runs the fragment removal from cancel while the post
                    // is still unanswered.
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Harness.settle();
                // The late reply or failure must not bring the fragment back, so the screen is
                // left with no fragments.
                assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
            }
            // Both round-0 posts still reach the Store even though their fragments were closed
            // first.
            if (round == 0) assertEquals(2, server.store().comments.size());
        }
    }
}
