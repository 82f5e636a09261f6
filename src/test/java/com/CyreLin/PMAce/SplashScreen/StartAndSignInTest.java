/*
 * Checks the launcher and the sign-in screen. Splash_Screen routes to MainActivity when no sign-in
 * is stored and to View_Workspace once the "Login" and "Workspace" preferences hold entries.
 * MainActivity marks empty fields without sending anything, shows the server's message on bad
 * credentials, and on success stores the email and opens the workspace list.
 */
package com.CyreLin.PMAce.SplashScreen;

import static com.CyreLin.PMAce.Harness.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.CyreLin.PMAce.Harness;
import com.CyreLin.PMAce.Login.MainActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launcher routes by the stored sign-in, and the sign-in screen signs in against the backend. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Rule
    public final TestRule backend = Harness.backend();

    /**
     * Advancing the main looper three seconds lets the splash's delayed start run, and the intent
     * it started is returned.
     */
    private static Intent splashNext() {
        Activity splash = Robolectric.setupActivity(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensSignInWithoutStoredLoginAndWorkspacesWithIt() {
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());

        Context c = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the next splash reads both entries.
        c.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("email", "admin@pmace.test").commit();
        c.getSharedPreferences("Workspace", Context.MODE_PRIVATE).edit().putString("admin", "admin@pmace.test").commit();
        // With both entries stored the splash goes to the workspace list.
        assertEquals(View_Workspace.class.getName(), splashNext().getComponent().getClassName());
    }

    private static MainActivity signIn(String email, String password) {
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        Harness.settle();
        return login;
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        MainActivity login = signIn("", "");
        assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        // No request was answered, so the empty form sent nothing.
        assertEquals(0, server.answered.get());
    }

    @Test
    public void goodCredentialsStoreTheEmailAndOpenWorkspacesWrongOnesShowTheServersMessage() {
        Context c = RuntimeEnvironment.getApplication();
        MainActivity wrong = signIn("dev@pmace.test", "nope");
        // The server's error message is shown as a toast.
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A failed sign-in stores no email.
        assertNull(c.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("email", null));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // The backend accepts this pair, so the email is stored and View_Workspace is started.
        MainActivity good = signIn("dev@pmace.test", "dev123");
        assertEquals("dev@pmace.test", c.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("email", null));
        assertEquals(View_Workspace.class.getName(), shadowOf(good).getNextStartedActivity().getComponent().getClassName());
    }
}
