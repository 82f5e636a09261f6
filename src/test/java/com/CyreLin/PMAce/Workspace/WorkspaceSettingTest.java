/*
 * Tests the settings screen that an admin opens from the drawer. It covers removing a member after
 * a warning that counts their assigned work, and adding a member who gets an invite mail through
 * the GreenMail server from Screens.startMail. It also covers making the new member co-admin and
 * saving, and the billing path taken when a third user or a renewal needs payment. The Checkout
 * class answers every payment with an error, so the tests check that a failed payment changes
 * nothing and then call onPaymentSuccess directly to take the paid path.
 */
package com.CyreLin.PMAce.Workspace;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Single_View_Workspace.SingleDisplayView_Workspace;
import com.CyreLin.PMAce.Workspace.Workspace__Setting.Workspace_Add_Remove_UAdpater;
import com.CyreLin.PMAce.Workspace.Workspace__Setting.Workspace_Setting;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;

/** Workspace_Setting (admin drawer) changes members and roles; what needs payment goes to billing. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceSettingTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * A new mail server is started for each test in up() and stopped in down().
     */
    private GreenMail mail;
    private int alpha;

    @Before
    public void up() {
        mail = Screens.startMail();
        // Alpha starts with two members, the admin and dev, so the next user added is the third.
        alpha = Harness.workspace("Alpha", "admin@pmace.test", "dev@pmace.test");
        Harness.signIn("admin@pmace.test", alpha);
    }

    @After
    public void down() {
        mail.stop();
    }

    /** Opened as the admin drawer opens it: no extras, the workspace from the prefs. */
    private static Workspace_Setting open() {
        Workspace_Setting screen = Robolectric.buildActivity(Workspace_Setting.class).setup().get();
        Harness.settle();
        return screen;
    }

    /**
     * Types the email into the screen's edit_project_name field and clicks add_user.
     */
    private static void add(Workspace_Setting screen, String email) {
        ((EditText) screen.findViewById(R.id.edit_project_name)).setText(email);
        screen.findViewById(R.id.add_user).performClick();
        Harness.settle();
    }

    /**
     * Reads the title_message view of the newest AlertDialog, which is where these dialogs put
     * their question.
     */
    private static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title_message)).getText().toString();
    }

    /**
     * Confirms the newest dialog through its yes view, then settles whatever that starts.
     */
    private static void dialogYes() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        Harness.settle();
    }

    @Test
    public void removeAddMakeCoAdminAndSaveThenTheDetailsShowTheNewMembers() throws Exception {
        // One task in project Apollo is assigned to dev, so the removal warning counts 1 task.
        Harness.task(Harness.project(alpha, "Apollo", "admin@pmace.test", "dev@pmace.test"), "Build", "dev@pmace.test", 60);
        Workspace_Setting screen = open();
        RecyclerView members = screen.findViewById(R.id.user_added);
        Screens.row(members, "dev@pmace.test").findViewById(R.id.delete).performClick();
        Harness.settle();
        // The warning counts dev's tasks, sub-tasks and notice tasks.
        assertEquals("Do you want to remove the user?1 task(s), 0 sub task(s), 0 notice task(s) are assigned to this user",
                dialogText());
        dialogYes();

        add(screen, "dev2@pmace.test");
        // The invite mail is sent in the background, so the test waits until GreenMail holds one
        // message instead of reading it at once.
        Harness.waitFor(() -> mail.getReceivedMessages().length == 1);
        assertEquals("dev2@pmace.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        // Marks dev2 as co-admin before saving.
        Screens.row(members, "dev2@pmace.test").findViewById(R.id.rco_admin).performClick();
        screen.findViewById(R.id.save_change).performClick();
        Harness.settle();

        // After the save only the admin and dev2 remain, with dev2 as co-admin; dev has been
        // removed.
        assertEquals(Map.of("admin@pmace.test", Store.ADMIN, "dev2@pmace.test", Store.CO_ADMIN),
                server.store().workspace(alpha).members);
        // Saving starts the details screen, which is opened from that intent to show the new
        // member list.
        Intent next = shadowOf(screen).getNextStartedActivity();
        SingleDisplayView_Workspace details = Robolectric.buildActivity(SingleDisplayView_Workspace.class, next).setup().get();
        Harness.settle();
        assertEquals(List.of("admin@pmace.test | Admin", "dev2@pmace.test | Co-Admin"),
                Screens.rows(details.findViewById(R.id.user_added)));
    }

    @Test
    public void aThirdUserAndRenewalGoToBillingAndChangeNothingUnpaid() {
        Workspace_Setting screen = open();
        // The renewal button is hidden while the workspace is on the free plan.
        assertEquals(View.GONE, screen.findViewById(R.id.renewal).getVisibility());
        add(screen, "dev2@pmace.test");
        // Adding a third user to the free workspace first asks for an upgrade.
        assertEquals("Do you want to upgrade ? Pay 3000 for year. ", dialogText());
        dialogYes();
        screen.findViewById(R.id.save_change).performClick();
        // Saving with the upgrade pending asks for payment.
        assertEquals("Pay Rs 3000", dialogText());
        // server.answered is read here and compared after the failed payment: equal values show
        // the payment made no change there.
        int sent = server.answered.get();
        dialogYes();
        // Checkout calls onPaymentError, which the screen reports as a toast.
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.answered.get());
        Store.Workspace w = server.store().workspace(alpha);
        // Still two members on the free plan, so nothing was saved without payment.
        assertEquals(2, w.members.size());
        assertEquals("free", w.plan);

        // Calling onPaymentSuccess directly takes the paid path: the plan becomes paid for three
        // users and the third member is added.
        screen.onPaymentSuccess("pay_test");
        Harness.settle();
        assertEquals("paid", w.plan);
        assertEquals(3, w.userPaid);
        assertEquals(3, w.members.size());

        // A fresh screen reads the new state: 365 days of validity, with renewal now offered.
        Workspace_Setting paid = open();
        assertEquals("365 days", ((TextView) paid.findViewById(R.id.validaty_value)).getText().toString());
        paid.findViewById(R.id.renewal).performClick();
        assertEquals("Do you want to renew plan? Pay Rs 3000", dialogText());
        sent = server.answered.get();
        // Renewal goes through the same Checkout, so it fails the same way and leaves the count
        // unchanged.
        dialogYes();
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.answered.get());
    }

    @Test
    public void anInviteNotUpgradedForIsNotMailedAReusedRowShowsItsRolesAnEmptiedListNoRows() throws Exception {
        Workspace_Setting screen = open();
        add(screen, "newbie@mail.test");
        dialogYes();
        assertEquals("Do you want to upgrade ? Pay Rs 3000 for year. ", dialogText());
        // Declining the upgrade keeps the invite from being mailed: no message arrives within two
        // seconds.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.no).performClick();
        assertFalse(mail.waitForIncomingEmail(2000, 1));

        RecyclerView list = screen.findViewById(R.id.user_added);
        // One holder bound to row 0 and then to row 1 shows row 1's email, dev, with its three
        // role labels.
        assertEquals("dev@pmace.test | Admin | Co-Admin | User", Screens.rebound(list, 0, 1));
        // Both rows are still on screen before the list is emptied.
        assertEquals(2, Screens.rows(list).size());
        ((Workspace_Add_Remove_UAdpater) list.getAdapter()).setadvs(new ArrayList<>());
        assertTrue(Screens.rows(list).isEmpty());
    }
}
