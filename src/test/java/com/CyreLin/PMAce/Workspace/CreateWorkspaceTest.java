/*
 * Drives workspace creation from View_Workspace through WorkspaceCreate, with a GreenMail server
 * started before and stopped after each test to catch member mails. A free plan with one invited
 * unknown email is stored with ADMIN and INVITED roles and opens the workspace details. A taken
 * name is refused at package selection. Two added members send the free plan to billing: a failed
 * payment stores nothing, and onPaymentSuccess stores a paid workspace. A final test checks that
 * the member adapter rebinds reused rows correctly and shows no rows once emptied.
 */
package com.CyreLin.PMAce.Workspace;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Create.User_Adapter;
import com.CyreLin.PMAce.Workspace.Create.WorkspaceCreate;
import com.CyreLin.PMAce.Workspace.Single_View_Workspace.SingleDisplayView_Workspace;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;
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
import java.util.Map;

import javax.mail.internet.MimeMessage;

import backend.Store;

/** WorkspaceCreate, opened from View_Workspace, creates a workspace and mails each added member. */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkspaceTest {

    @Rule
    public final TestRule backend = Harness.backend();

    private GreenMail mail;

    @Before
    public void up() {
        // A fresh mail server for each test, read by mailTo.
        mail = Screens.startMail();
    }

    @After
    public void down() {
        // Runs after every test, passed or failed, so the mail server is always stopped.
        mail.stop();
    }

    /** From View_Workspace's "create" button: the name typed, "Select package" pressed. */
    private static WorkspaceCreate named(String name) {
        Harness.signIn("admin@pmace.test", 0);
        View_Workspace list = Robolectric.buildActivity(View_Workspace.class).setup().get();
        Harness.settle();
        list.findViewById(R.id.create_w).performClick();
        // The create button starts WorkspaceCreate, which is opened with that same intent.
        Intent start = shadowOf(list).getNextStartedActivity();
        WorkspaceCreate screen = Robolectric.buildActivity(WorkspaceCreate.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.wk_name)).setText(name);
        ((EditText) screen.findViewById(R.id.wk_descrip)).setText(name + " desk");
        // select_package checks the name with the backend and shows the package layout only if it
        // is free.
        screen.findViewById(R.id.select_package).performClick();
        Harness.settle();
        return screen;
    }

    /** A member added by email ("+" icon); an unknown email brings up the invite dialog. */
    private static void add(WorkspaceCreate screen, String email) {
        ((EditText) screen.findViewById(R.id.edit_project_name)).setText(email);
        screen.findViewById(R.id.add_user).performClick();
        Harness.settle();
    }

    private MimeMessage mailTo(String email) throws Exception {
        // Mail is sent in the background, so this waits for the first message before searching by
        // first recipient and throws if none matches.
        Harness.waitFor(() -> mail.getReceivedMessages().length > 0);
        for (MimeMessage m : mail.getReceivedMessages())
            if (m.getAllRecipients()[0].toString().equals(email)) return m;
        throw new AssertionError("no mail to " + email);
    }

    @Test
    public void freePlanCreatesTheWorkspaceWithAnInvitedMemberAndMailsThem() throws Exception {
        WorkspaceCreate screen = named("Gamma");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.package_layout).getVisibility());
        screen.findViewById(R.id.free).performClick();
        screen.findViewById(R.id.add_users).performClick();
        add(screen, "newbie@mail.test");
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No user found. Would you like to send an invite?",
                ((TextView) invite.findViewById(R.id.title_message)).getText().toString());
        // Yes on the invite dialog sends the mail that mailTo waits for.
        invite.findViewById(R.id.yes).performClick();

        MimeMessage sent = mailTo("newbie@mail.test");
        assertEquals("You have been added to PMAce Workspace", sent.getSubject());
        screen.findViewById(R.id.confirm_user).performClick();
        screen.findViewById(R.id.submit).performClick();
        Harness.settle();

        Store.Workspace w = server.store().workspaceByName("Gamma");
        assertEquals("Gamma desk", w.description);
        assertEquals("free", w.plan);
        // The creator is stored as ADMIN and the invited email as INVITED.
        assertEquals(Map.of("admin@pmace.test", Store.ADMIN, "newbie@mail.test", Store.INVITED), w.members);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleDisplayView_Workspace.class.getName(), next.getComponent().getClassName());
        SingleDisplayView_Workspace details = Robolectric.buildActivity(SingleDisplayView_Workspace.class, next).setup().get();
        Harness.settle();
        assertEquals("Gamma", ((TextView) details.findViewById(R.id.wk_name_value)).getText().toString());
    }

    @Test
    public void aTakenNameIsRefusedAndAThirdUserGoesToBillingWhichCreatesNothingUnpaid() throws Exception {
        Harness.workspace("Alpha", "lead@pmace.test");
        WorkspaceCreate screen = named("Alpha");
        assertEquals("Workspace name already exists",
                String.valueOf(((EditText) screen.findViewById(R.id.wk_name)).getError()));
        assertEquals(View.GONE, screen.findViewById(R.id.package_layout).getVisibility());

        ((EditText) screen.findViewById(R.id.wk_name)).setText("Omega");
        screen.findViewById(R.id.select_package).performClick();
        Harness.settle();
        screen.findViewById(R.id.free).performClick();
        screen.findViewById(R.id.add_users).performClick();
        add(screen, "dev@pmace.test");
        // With the admin, these two make three users, which sends the free plan to billing.
        add(screen, "dev2@pmace.test");
        assertEquals("You have been added to PMAce Workspace", mailTo("dev@pmace.test").getSubject());
        screen.findViewById(R.id.confirm_user).performClick();
        screen.findViewById(R.id.submit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_payl).getVisibility());
        screen.findViewById(R.id.btn_pay).performClick();
        Harness.settle();
        // Pressing pay here ends in the failure toast, and no "Omega" workspace is stored.
        assertEquals("Payment Failed ", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().workspaceByName("Omega"));

        // Called directly with a payment id, as the payment callback would; the workspace is
        // created only now.
        screen.onPaymentSuccess("pay_test");
        Harness.settle();
        Store.Workspace w = server.store().workspaceByName("Omega");
        assertEquals("paid", w.plan);
        // userPaid counts all three users: the admin plus two added members.
        assertEquals(3, w.userPaid);
        assertEquals(Map.of("admin@pmace.test", Store.ADMIN, "dev@pmace.test", Store.USER, "dev2@pmace.test", Store.USER),
                w.members);
    }

    @Test
    public void aReusedRowShowsItsOwnUserAndAnEmptiedListNoRows() throws Exception {
        WorkspaceCreate screen = named("Gamma");
        screen.findViewById(R.id.free).performClick();
        screen.findViewById(R.id.add_users).performClick();
        add(screen, "newbie@mail.test");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        mailTo("newbie@mail.test");
        RecyclerView list = screen.findViewById(R.id.user_added_list);
        // Row 1, bound to the invited user, is rebound to position 0 and must then show the admin.
        assertEquals("admin@pmace.test | Admin", Screens.rebound(list, 1, 0));
        assertEquals(2, Screens.rows(list).size());
        ((User_Adapter) list.getAdapter()).setadvs(new ArrayList<>());
        assertTrue(Screens.rows(list).isEmpty());
    }
}
