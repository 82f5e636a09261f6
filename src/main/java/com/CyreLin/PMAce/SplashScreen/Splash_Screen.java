/*
 * Shows the splash layout and, after a fixed delay, picks the next screen from values stored in
 * shared preferences. A single delayed Runnable posted in onCreate does all the work. It reads the
 * stored login email and workspace admin, and starts the workspace view when both are non-empty or
 * the login page otherwise. It finishes the splash, builds a push-message receiver, and logs the
 * stored Firebase registration id through displayFirebaseRegId.
 */
package com.CyreLin.PMAce.SplashScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Login.MainActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;
import com.google.firebase.messaging.FirebaseMessaging;

public class Splash_Screen extends AppCompatActivity {

    private static final String TAG = Developer_DashBoard.class.getSimpleName();

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Delay in milliseconds before the Runnable runs, so 3000 gives a three-second splash.
     */
    private static final long SPLASH_TIME_OUT = 3000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);
//Duration and it will go to next page
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
//go to the workspace view if a user and workspace admin are stored, otherwise to the login page
                SharedPreferences shared = getSharedPreferences("Login", MODE_PRIVATE);
                // An empty string is the default, so a missing email reads as not logged in and
                // fails the isEmpty check below.
                String username = (shared.getString("email", ""));
                Log.d("email", username);
                SharedPreferences sharedpreferences = getSharedPreferences("Workspace", Context.MODE_PRIVATE);
                String workspace_name = (sharedpreferences.getString("name", ""));
                String admin = (sharedpreferences.getString("admin", ""));
                // Defaults to 0 when no workspace is stored; here it is only logged.
                int workspace_id = (sharedpreferences.getInt("id", 0));
                Log.d("workspace_name", workspace_name);
                Log.d("workspace_id", String.valueOf(workspace_id));
                Log.d("admin", String.valueOf(admin));


                // Both values must be present to skip login: an email stored with no workspace
                // gives admin "" and sends the user to MainActivity.
                if (!username.isEmpty() && !admin.isEmpty()) {
                    if (username.equals(admin)) {
                        Intent intent = new Intent(Splash_Screen.this, View_Workspace.class);
                        startActivity(intent);
                        // finish() drops the splash from the back stack, so pressing back on the
                        // next screen does not return here.
                        finish();
                    } else {
                        Intent intent = new Intent(Splash_Screen.this, View_Workspace.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(Splash_Screen.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                // On action "registrationComplete" the receiver subscribes to the "global"
                // Firebase topic and logs the id; on "pushNotification" it toasts the "message"
                // extra.
                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        // checking for type intent filter
                        if (intent.getAction().equals("registrationComplete")) {
                            // now subscribe to `global` topic to receive app wide notifications
                            FirebaseMessaging.getInstance().subscribeToTopic("global");
                            displayFirebaseRegId();

                        } else if (intent.getAction().equals("pushNotification")) {
                            // new push notification is received

                            String message = intent.getStringExtra("message");

                            Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                        }
                    }
                };

                displayFirebaseRegId();
            }
        }, SPLASH_TIME_OUT);
    }

    // Fetches reg id from shared preferences
    // and logs it
    private void displayFirebaseRegId() {
        // Reads a separate "ah_firebase" preferences file with null as the default, so the log
        // shows "null" until an id has been stored.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e("TAG", "Firebase reg id: " + regId);

    }
}
