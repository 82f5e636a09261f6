/*
 * Signs a user in against the backend's login endpoint. The button handler checks both fields on
 * the device and only then calls login. login shows a spinner, posts the fields as a form through
 * the Volley queue held by MyApplication, and on reply either records the email and moves on, or
 * shows the server's or the network's error. A new spinner is made for each attempt, and both the
 * reply and error handlers dismiss it.
 */
package com.CyreLin.PMAce.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. A successful sign-in stores the email under "Login" preferences, which every
 * other screen reads, and opens the workspace list.
 */
public class MainActivity extends AppCompatActivity {

    private EditText email, password;
    private Button sign_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        sign_in = (Button) findViewById(R.id.sign_in);

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed but the password is not, so a password of three spaces
                // counts as filled and is sent as typed.
                String email_txt = email.getText().toString().trim();
                String password_txt = password.getText().toString();
                // Empty fields are marked and nothing is sent.
                if (email_txt.isEmpty()) {
                    email.setError("Enter your email");
                }
                if (password_txt.isEmpty()) {
                    password.setError("Enter your password");
                }
                // Both checks above run before this test, so a click with both fields empty marks
                // both at once.
                if (!email_txt.isEmpty() && !password_txt.isEmpty()) {
                    login(email_txt, password_txt);
                }
            }
        });
    }

    /**
     * Posts email and password. Code 0 stores the email and opens View_Workspace; any other code
     * shows the reply's "status".
     */
    private void login(final String email_txt, final String password_txt) {
        // Both listeners below capture this spinner, which is why it is final; each of them
        // dismisses it.
        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Signing in...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        // MyApplication's queue replaces the scheme and host of this URL when the pmace.api system
        // property is set, keeping only the /login/ path.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/login/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                try {
                    // The spinner is dismissed before parsing, so a malformed body, which throws
                    // below, still closes it; the catch dismisses it a second time.
                    progressBar_loader.dismiss();
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // A missing or non-numeric "code" throws JSONException and its message is
                    // shown by the catch; so does a non-zero code whose reply has no "status".
                    if (jsonObject.getInt("code") == 0) {
                        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
                        editor.putString("email", email_txt);
                        editor.apply();
                        // finish() takes the sign-in screen off the back stack, so Back from the
                        // workspace list does not return here.
                        startActivity(new Intent(MainActivity.this, View_Workspace.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar_loader.dismiss();

                // Timeout and no-connection errors get the network message; the status toast below
                // still runs if the error also carries a response with a body.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }
                NetworkResponse networkResponse = error.networkResponse;
                // Any other error without a response body shows nothing beyond the log line.
                if (networkResponse == null || networkResponse.data == null) {
                    return;
                }
                Toast.makeText(getApplicationContext(), "Check the details " + networkResponse.statusCode, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The map is empty, so no headers are added beyond those Volley and the HTTP stack
                // set themselves.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These pairs become the form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email_txt);
                params.put("password", password_txt);
                return params;
            }
        };

        // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1,
        // so a failed attempt may be posted a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The request is only queued here; its listeners run later, when Volley delivers the
        // result on the main thread.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
