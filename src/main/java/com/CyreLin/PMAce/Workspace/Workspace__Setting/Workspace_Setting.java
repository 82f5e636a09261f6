/*
 * Shows one workspace's details and members, lets the admin add or remove members, and charges
 * through Razorpay Checkout before posting changes to the server. onCreate wires the views and
 * starts get_workspace_data, which fills UserList, validaty and paid_usr_count; every later price
 * and label reads these. Members are added through user_email_exists_add and removed through the
 * adapter callback onContactSelected, with set_true relabelling counts after removals. The save
 * button prices extra seats into sum and either opens a payment dialog or calls update_workspace
 * directly. Payment dialogs set set_plan or set_renew first, so onPaymentSuccess knows whether to
 * call update_workspace or renew_plan.
 */
package com.CyreLin.PMAce.Workspace.Workspace__Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Data_Classes.user_data;
import com.CyreLin.PMAce.Navigation.BaseActivity;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Single_View_Workspace.SingleDisplayView_Workspace;
import com.CyreLin.PMAce.mail.GMailSender;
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
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's listener for row taps and edits and as Checkout's result listener, so
 * both kinds of callback land on this activity's shared fields.
 */
public class Workspace_Setting extends BaseActivity implements Workspace_Add_Remove_UAdpater.ContactsAdapterListener, PaymentResultListener {
    /**
     * wk_validaty shows days left or "Unlimited". new_plan and new_user_cost are made visible only
     * once an upgrade or extra seats are priced.
     */
    private TextView wk_name, wk_descrip, wk_validaty, wk_plan, user_count, new_plan,new_user_cost;
    private TextInputEditText email;
    /**
     * Members as currently edited: add and remove act on it, and update_workspace sends it whole.
     * get_workspace_data swaps in a new list, so the adapter must be handed it again through
     * notifyData.
     */
    private ArrayList<user_data> UserList = new ArrayList<user_data>();
    /**
     * Filled alongside UserList during loading with the same user_data objects. Later adds and
     * removals on UserList do not touch it.
     */
    private ArrayList<user_data> OldUserList = new ArrayList<user_data>();
    private ArrayList<user_data> removeList = new ArrayList<user_data>();
    /**
     * value is the logged-in email from the Login preferences, used as the payment prefill.
     * email_v is a URL-encoded scratch copy that several methods overwrite just before use.
     */
    private String value, email_v,plan;
    /**
     * value1 is the workspace id from the Workspace preferences and goes into every request.
     * remove_index is the row awaiting removal, kept in a field because the confirm dialog reads
     * it later. uid is the id from the last successful user lookup.
     */
    private int value1, remove_index, uid;
    private Button sumbit;
    private RecyclerView recyclerView;
    private Workspace_Add_Remove_UAdpater adapter;
    /**
     * change_flag marks removals or adapter edits; change_flag_user marks added, priced or
     * server-checked removed members. The save button chooses between paying and updating from
     * both, and nothing resets them after a save.
     */
    private boolean change_flag = false, change_flag_user = false;
    private ImageView add_user, renewal;
    /**
     * Read from the server. -1 is shown as "Unlimited" and switches pricing to the 3000 upgrade
     * plus 540 per extra member rules.
     */
    private int validaty;
    /**
     * set_renew and set_plan are set just before Checkout opens and read in onPaymentSuccess to
     * pick renew_plan or update_workspace.
     */
    private Boolean set_renew;
    /**
     * Set to false when a removal is declined; set_true only logs it.
     */
    private boolean remove_item;
    /**
     * paid_usr_count is the seat count already paid for (userpaid). sum is the pending charge in
     * rupees, shown to the user and sent as amount. total_cost is what the pay dialog passes on to
     * startpayment.
     */
    private int paid_usr_count, sum=0,total_cost;
    private String order_no1,order_no2;
    private boolean set_plan;
    /**
     * Read from the launching intent with a default of 0; the requests below take the workspace id
     * from value1.
     */
    private int wk_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout is inflated and added to the drawer from BaseActivity at index 0,
        // ahead of the drawer's other children.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_workspace__setting, null, false);
        mDrawer.addView(contentView, 0);

        wk_name = findViewById(R.id.wk_name_value);
        wk_descrip = findViewById(R.id.wk_descrip_value);
        wk_validaty = findViewById(R.id.validaty_value);
        wk_plan = findViewById(R.id.plan_value);
        user_count = findViewById(R.id.user_count);
        sumbit = findViewById(R.id.save_change);
        add_user = findViewById(R.id.add_user);
        email = findViewById(R.id.edit_project_name);
        renewal = findViewById(R.id.renewal);
        new_plan = findViewById(R.id.new_plan); new_user_cost = findViewById(R.id.user_cost);

      /*To use checkout*/
        Checkout.preload(getApplicationContext());

        Intent intent_extra = getIntent();
        try {
            // Falls back to 0 when the extra is absent.
            wk_id = intent_extra.getIntExtra("wk_id", 0);
        } catch (Exception e) {

        }

        // The Login preferences hold the signed-in email; an empty string is used if none is
        // stored.
        SharedPreferences prefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
        value = prefs.getString("email", "");
        Log.d("email", value);

        try {
            // Encoded for use in a query string; get_workspace_data encodes it again before its
            // own request.
            email_v = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.user_added);
        // The adapter gets this activity as its listener, so row actions arrive at
        // onContactSelected and onChange.
        adapter = new Workspace_Add_Remove_UAdpater(Workspace_Setting.this, UserList, Workspace_Setting.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Workspace_Setting.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Loads asynchronously. Until the response arrives, paid_usr_count and validaty keep their
        // defaults of 0.
        get_workspace_data();


        // Prices the seats beyond paid_usr_count, then either pays, posts the update or leaves for
        // the dashboard.
        sumbit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Only a list larger than paid_usr_count is priced here; otherwise sum and
                // change_flag_user keep whatever earlier steps left in them.
                if(UserList.size()>paid_usr_count){
                    if(validaty==-1){
                        // For unlimited workspaces the 3000 upgrade covers one seat past the paid
                        // ones, so one is subtracted: with paid 2 and 5 members, (3-1)*540+3000 =
                        // 4080.
                        int size = UserList.size() - paid_usr_count;
                        size=size-1;
                        sum = size * 540 + 3000;
                        change_flag_user=true;
                    }
                    else{
                        // Otherwise each seat past the paid ones costs 540: with paid 3 and 5
                        // members, 2*540 = 1080.
                        int size = UserList.size() - paid_usr_count;
                        sum=size*540;
                        change_flag_user=true;
                    }
                }

                // When members were added or priced, a positive sum goes to the pay dialog and the
                // later payment success calls update_workspace. With sum 0 the update is posted at
                // once.
                if(change_flag&&change_flag_user){
                    if(sum>0){
                        /*pay*/
                        proceedtopay();
                    }
                    else{
                        update_workspace(v);
                    }
                }
                else if(change_flag_user){
                    if(sum>0){
                        proceedtopay();
                    }
                    else{
                        update_workspace(v);
                    }
                }
                else if(change_flag){
                    /*update the workspace*/
                    update_workspace(v);
                }
                else{
                    // With nothing changed, the screen just returns to the admin dashboard.
                    Toast.makeText(Workspace_Setting.this,"No details have been changed.",Toast.LENGTH_LONG).show();
                    Intent main = new Intent(Workspace_Setting.this, Admin_Main_View.class);
                    startActivity(main);
                }
            }
        });

        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or malformed address is rejected locally, before any server lookup.
                if (email.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                    email.setError("Enter a valid email address");
                } else {
                    // Looks the address up on the server; the member is added in that request's
                    // response.
                    user_email_exists_add(v);
                }
            }
        });

        renewal.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Clears Checkout's stored customer data before a renewal payment starts.
                Checkout.clearUserData(getApplicationContext());

                Log.d("TAG", "onClick: paidcounbt"+ paid_usr_count);
                Log.d("TAG", "onClick: userlisr"+String.valueOf(UserList));

                //code for displaying the dialog box
                AlertDialog.Builder alterbox = new AlertDialog.Builder(Workspace_Setting.this);
                View view_updates = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
                alterbox.setView(view_updates);
                final TextView dialog_message = (TextView) view_updates.findViewById(R.id.title_message);
                // The renewal price is 3000 plus 540 for each paid seat beyond three: paid 5 gives
                // 2*540+3000 = 4080, and paid 2 gives -540+3000 = 2460.
                int additional = paid_usr_count-3;
                int total_cost = additional*540+3000;
                dialog_message.setMovementMethod(new ScrollingMovementMethod());
                dialog_message.setText("Do you want to renew plan? Pay Rs "+total_cost);
                TextView yes = (TextView) view_updates.findViewById(R.id.yes);
                yes.setText("Accept");
                TextView no = (TextView) view_updates.findViewById(R.id.no);
                no.setText("No");
                ImageView email_image = view_updates.findViewById(R.id.alter_image);
                email_image.setImageResource(R.drawable.renew);
                AlertDialog dialog_ex = alterbox.create();
                dialog_ex.show();

               /*if yes*/
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // set_renew routes the coming payment success to renew_plan rather than
                        // update_workspace.
                        set_renew = true;
                        set_plan = false;

                        // Re-reads the email into a local variable; only email_v, not the value
                        // field, is refreshed here.
                        SharedPreferences prefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
                        String value = prefs.getString("email", "");
                        Log.d("email", value);

                        try {
                            email_v = URLEncoder.encode(value, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        int additional = paid_usr_count-3;
                        int total_cost = additional*540+3000;
                        // setRenewal_Payment does not scale its argument, so the rupee total is
                        // converted to the smallest currency unit here: 4080 becomes 408000.
                        setRenewal_Payment(total_cost*100);
                        dialog_ex.dismiss();

                    }
                });
                        /*if no*/
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_ex.dismiss();
                    }
                });

            }
        });

        // Opens the navigation drawer from the left edge.
        ImageView menu = (ImageView) findViewById(R.id.nav_toggle);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Confirms the charge held in sum. On Pay it recomputes the amount from the list, marks
     * set_plan and opens Checkout through startpayment.
     */
    private void proceedtopay() {
        //code for displaying the dialog box
        AlertDialog.Builder alterbox = new AlertDialog.Builder(Workspace_Setting.this);
        View view_updates = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
        alterbox.setView(view_updates);
        final TextView dialog_message = (TextView) view_updates.findViewById(R.id.title_message);
        dialog_message.setMovementMethod(new ScrollingMovementMethod());
        // Shows sum as the save button computed it.
        dialog_message.setText("Pay Rs "+sum);
        TextView yes = (TextView) view_updates.findViewById(R.id.yes);
        yes.setText("Pay");
        TextView no = (TextView) view_updates.findViewById(R.id.no);
        no.setText("No");

        ImageView email_image = view_updates.findViewById(R.id.alter_image);
        email_image.setImageResource(R.drawable.pay);
        AlertDialog dialog_ex = alterbox.create();
        dialog_ex.show();

               /*if yes*/
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // set_plan makes onPaymentSuccess post update_workspace once the charge succeeds.
                set_plan = true;
                set_renew=false;
                total_cost=0;
                // Matches the save-button price. With paid 2, the first three seats cost 3000 and
                // each later one 540, so 5 members give 2*540+3000 = 4080, and fewer than three
                // leave 0. Other paid counts charge 540 per seat beyond them.
                if(paid_usr_count==2){
                    if(UserList.size()>=3){
                         total_cost =  (UserList.size()-3)*540 +3000;
                    }
                }
                else{
                    total_cost =  (UserList.size()-paid_usr_count)*540;
                }
                // startpayment takes rupees and scales them itself.
                startpayment(total_cost);
                dialog_ex.dismiss();

            }
        });
                        /*if no*/
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_ex.dismiss();
            }
        });
    }


    /**
     * Tells the server the workspace was renewed after a successful renewal payment, and opens the
     * workspace's detail screen on success.
     */
    private void renew_plan() {
        /*get email*/
        SharedPreferences prefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // This local shadows the value field and is the one getParams captures as admin.
        String value = prefs.getString("email", "");
        Log.d("email", value);

        // The POST body comes from getParams below. The response is JSON with a code field, where
        // 0 means success and carries the workspace id.
        StringRequest mstringRequest = new StringRequest(Request.Method.POST, "https://api.workspace.example/renew_plan/", new Response.Listener<String>() {
            public int work_id;


            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                try {
                    JSONObject result1 = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", result1.toString());
                    if(result1.getInt("code")==0){
                        // The returned id, not value1, is passed to the detail screen.
                        work_id = result1.getInt("wk_id");
                        Snackbar.make(findViewById(R.id.wk_name_value), "Renewed successfully", Snackbar.LENGTH_LONG).show();
                        Intent intent = new Intent(Workspace_Setting.this, SingleDisplayView_Workspace.class);
                        intent.putExtra("wk_id", work_id);
                        startActivity(intent);
                    }
                    else{
                        Snackbar.make(findViewById(R.id.wk_main_layout),"Failed",Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());

                // Timeout and no-connection errors get their own message; status codes are
                // examined only when the error carries a response body.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }

                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<>();
                /*user details*/
                params.put("admin", value);
                // The workspace id comes from value1, and renew is the literal "1".
                params.put("wk_id", String.valueOf(value1));
                params.put("renew", "1");

                Log.d("params", String.valueOf(params));

                return params;
            }
        };
        // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and the
        // backoff multiplier: here 0, 1 and the default.
        mstringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The request goes through the application-wide queue held by MyApplication.
        MyApplication.getInstance().addToRequestQueue(mstringRequest);
    }


    /**
     * Opens Checkout for a rupee amount after converting it to the smallest currency unit. The
     * result comes back through onPaymentSuccess or onPaymentError.
     */
    private void startpayment(int plan_cost) {
        /*To pay*/
        final Activity activity = this;
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "PMAce Corp");
            options.put("currency", "INR");
            // Rupees times 100: 4080 becomes 408000.
            plan_cost= plan_cost*100;
            options.put("amount", plan_cost);

            /*send the user details*/
            JSONObject preFill = new JSONObject();
            // Prefills the logged-in email and leaves the contact empty.
            preFill.put("email", value);
            preFill.put("contact", "");
            options.put("prefill", preFill);
            Log.d("TAG", "startpayment: "+options);
            // Checkout uses this activity to show its screen, and the result returns through the
            // listener methods below.
            co.open(activity, options);

        } catch (Exception e) {
            // Any failure while building the options or opening Checkout is shown as a short
            // toast.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Works like startpayment, except that plan_cost must already be in the smallest currency
     * unit; the renewal click multiplies by 100 before calling.
     */
    private void setRenewal_Payment(int plan_cost) {
        /*To pay*/
        final Activity activity = this;
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "PMAce Corp");
            options.put("currency", "INR");
            options.put("amount", plan_cost);

            /*send the user details*/
            JSONObject preFill = new JSONObject();
            preFill.put("email", value);
            preFill.put("contact", "");
            options.put("prefill", preFill);
            co.open(activity, options);

        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Posts the full member list and plan-change data for workspace value1. On success it opens
     * the detail view with the id the server returns; v anchors the success Snackbar.
     */
    private void update_workspace(View v) {
        SharedPreferences prefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // This local shadows the field and is the email that getParams sends as admin.
        String value = prefs.getString("email", "");
        Log.d("email", value);
        try {
            email_v = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        StringRequest mstringRequest = new StringRequest(Request.Method.POST, "https://api.workspace.example/update_workspace/", new Response.Listener<String>() {
            public int work_id;


            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                try {
                    JSONObject result1 = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", result1.toString());
                    if(result1.getInt("code")==0){
                        work_id = result1.getInt("wk_id");
                        // Uses the view passed in, so callers must supply a view that is on
                        // screen.
                        Snackbar.make(v, "Updated successfully", Snackbar.LENGTH_LONG).show();
                        Intent main = new Intent(Workspace_Setting.this, SingleDisplayView_Workspace.class);
                        main.putExtra("wk_id", work_id);
                        startActivity(main);
                    }
                    else{
                        Snackbar.make(findViewById(R.id.wk_main_layout),"Failed",Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }

                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<>();
                /*user details*/
                params.put("admin", value);
                params.put("wk_id", String.valueOf(value1));

                List<String> users = new ArrayList<>();
                JSONArray userdetails = new JSONArray();

                // Every member, old and new, is serialized with email, invite ("0" for found
                // users, "1" for invited ones) and typeofuser taken from user_code (1 for
                // co-admin, 2 otherwise).
                for (int i = 0; i < UserList.size(); i++) {
                    JSONObject e = new JSONObject();
                    try {
                        e.put("email", String.valueOf(UserList.get(i).getUser_name()));
                        e.put("invite", String.valueOf(UserList.get(i).getInvite_user()));
                        e.put("typeofuser", String.valueOf(UserList.get(i).getUser_code()));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    userdetails.put(e);
                }


                // Sent as a single form field holding the array's JSON text.
                params.put("users", String.valueOf(userdetails));

                // For unlimited workspaces change_plan is "t" only when new_plan is visible, which
                // only the upgrade dialog's Pay sets; amount then carries sum in rupees.
                if(validaty==-1){
                    if(new_plan.getVisibility()==View.VISIBLE){
                        params.put("change_plan","t");
                        params.put("amount",String.valueOf(sum));
                    }
                    else{
                        params.put("change_plan","f");
                    }
                    // new_users is sent only when the list exceeds the paid count: 5 members with
                    // paid 2 sends "3".
                    if(UserList.size()>paid_usr_count){
                        params.put("new_users",String.valueOf(UserList.size()-paid_usr_count));
                    }
                }
                else{
                    // Otherwise new_users is always sent as the list size minus the paid count, so
                    // 2 members with paid 3 sends "-1".
                    int num = UserList.size()-paid_usr_count;
                    params.put("new_users",String.valueOf(num));
                    params.put("change_plan","f");
                }

                Log.d("params", String.valueOf(params));

                return params;
            }
        };
        mstringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        MyApplication.getInstance().addToRequestQueue(mstringRequest);
    }
    /* Add users to the Workspace*/

    private void user_email_exists_add(View v) {
        // Posts the typed email to check_user. Code 0 means a registered user and returns its
        // user_id; any other code leads to the invite dialog.
        StringRequest mstringRequest = new StringRequest(Request.Method.POST, "https://api.workspace.example/check_user/", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                JSONObject result1;
                try {
                    result1 = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", result1.toString());
                    if (result1.getInt("code") == 0) {
                        // uid stays in the field, and the invite branch reuses it for an
                        // unregistered user.
                        uid = result1.getInt("user_id");
                        // A found user joins as a plain member (code 2) with invite "0".
                        // delete_flag true lets onContactSelected drop it without asking the
                        // server.
                        user_data user = new user_data();
                        user.setUser_name(email.getText().toString());
                        user.setUser_id(uid);
                        user.setAdmin_flag(false);
                        user.setUser_code(2);
                        user.setDelete_flag(true);
                        user.setInvite_user("0");
                        boolean flag = false;

                        // Duplicates are found by an exact, case-sensitive match on the email
                        // text.
                        for (user_data u : UserList) {
                            if (u.getUser_name().equals(email.getText().toString())) {
                                flag = true;
                            }
                        }
                        if (flag) {
                            email.setError("Email already exists");
                        } else {
                            // With exactly two members on an unlimited workspace, a third needs
                            // the 3000 upgrade, so the user is added only after the dialog's Pay.
                            if (UserList.size() < 3&& UserList.size() >=2&&validaty==-1) {
                                //need to have more cost
                                AlertDialog.Builder alterbox = new AlertDialog.Builder(Workspace_Setting.this);
                                View view_updates = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
                                alterbox.setView(view_updates);
                                final TextView dialog_message = (TextView) view_updates.findViewById(R.id.title_message);
                                dialog_message.setMovementMethod(new ScrollingMovementMethod());
                                dialog_message.setText("Do you want to upgrade ? Pay 3000 for year. ");
                                TextView yes = (TextView) view_updates.findViewById(R.id.yes);
                                yes.setText("Pay");
                                TextView no = (TextView) view_updates.findViewById(R.id.no);
                                no.setText("No");
                                ImageView email_image = view_updates.findViewById(R.id.alter_image);
                                email_image.setImageResource(R.drawable.pay);
                                AlertDialog dialog_ex = alterbox.create();
                                dialog_ex.show();


                                /*if yes*/
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only here does the upgraded member join; closing with No
                                        // leaves the list unchanged.
                                        change_flag_user =true;
                                        UserList.add(user);
                                        String user_name = user.getUser_name();
                                        send_invite(user_name);
                                        adapter.notifyData(UserList);

                                        /* showing the plan change upgrade*/
                                        new_plan.setVisibility(View.VISIBLE);
                                        // Making new_plan visible is what makes update_workspace
                                        // send change_plan "t".
                                        new_user_cost.setVisibility(View.VISIBLE);
                                        /*set the plan*/
                                        new_plan.setText("Plan change :- Premium plan ");
                                        // For the third member this prices the upgrade alone: sum
                                        // becomes 3000 and the row notes that the seat costs
                                        // nothing extra.
                                        if (UserList.size() > paid_usr_count) {
                                            if (UserList.size() == 3) {
                                                new_user_cost.setText("No extra cost for user");
                                                user_count.setText("2/2 \nAdditional user 1");
                                                sumbit.setText("Pay Rs 3000");
                                                sum=3000;
                                            }
                                        }
                                        dialog_ex.dismiss();
                                    }

                                });

                                /*if no*/
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_ex.dismiss();
                                    }
                                });

                            } else {
                                // Outside the upgrade case the member is added at once, and the
                                // invite email goes out immediately.
                                UserList.add(user);
                                adapter.notifyData(UserList);
                                change_flag_user=true;
                                String user_name = user.getUser_name();
                                send_invite(user_name);
                                // Per-seat cost is shown beyond three members. With paid 2, the
                                // upgrade covers the first extra seat, so 5 members show (3-1)*540
                                // = 1080.
                                if (UserList.size() > 3) {
                                    new_user_cost.setVisibility(View.VISIBLE);
                                    if(paid_usr_count == 2){
                                        new_user_cost.setText("Cost for user Rs "+String.valueOf(((UserList.size()-paid_usr_count)-1)*540));
                                    }
                                    else
                                    new_user_cost.setText("Cost for user Rs "+String.valueOf((UserList.size()-paid_usr_count)*540));
                                }
                            }
                            // These labels are set right after the branch above, even while the
                            // upgrade dialog is still open, so they count the list without the
                            // pending member. For unlimited workspaces, 4 members show "Pay Rs
                            // 3540", which is (4-3)*540+3000.
                            if (UserList.size() > paid_usr_count&&validaty==-1) {
                                user_count.setText("2/2 \nAdditional user"+ String.valueOf(UserList.size()-2));
                                    if(UserList.size()==3){
                                    sumbit.setText("Pay Rs " + String.valueOf(3000 ));
                                    user_count.setText("2/2 \nAdditional user 1");
                                }
                                else{
                                    sumbit.setText("Pay Rs " + String.valueOf((UserList.size()-3)*540 +3000)+" ");
                                }
                            } else if(UserList.size()>paid_usr_count){
                                // Other workspaces charge 540 per seat past the paid count: 5
                                // members with paid 3 show "Pay Rs1080".
                                user_count.setText(paid_usr_count+"/"+paid_usr_count +"\nadditional User "+ String.valueOf(UserList.size()-paid_usr_count));
                                sumbit.setText("Pay Rs" + String.valueOf((UserList.size()-paid_usr_count) * 540));
                            } else{
                                // At or below the paid count only the count is shown, for example
                                // "2/3".
                                user_count.setText(UserList.size()+"/"+ paid_usr_count);
                            }
                            // Clears the field for the next address.
                            email.setText("");
                        }
                    } else {
                        /*dialogbox to invite the person*/
                        //code for displaying the dialog box
                        AlertDialog.Builder alterbox = new AlertDialog.Builder(Workspace_Setting.this);
                        // The server did not find the email, so the dialog offers to invite it
                        // instead.
                        View view_updates = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
                        alterbox.setView(view_updates);
                        final TextView dialog_message = (TextView) view_updates.findViewById(R.id.title_message);
                        dialog_message.setMovementMethod(new ScrollingMovementMethod());
                        dialog_message.setText("No user found. Would you like to send an invite? ");
                        TextView yes = (TextView) view_updates.findViewById(R.id.yes);
                        yes.setText("Send Invite");
                        TextView no = (TextView) view_updates.findViewById(R.id.no);
                        no.setText("No");

                        ImageView email_image = view_updates.findViewById(R.id.alter_image);
                        email_image.setImageResource(R.drawable.dialogbox);
                        AlertDialog dialog_ex = alterbox.create();
                        dialog_ex.show();

                        /*if yes*/
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An invited user is marked not registered with invite "1"; its
                                // user_id is whatever uid last held.
                                user_data user = new user_data();
                                user.setUser_name(email.getText().toString());
                                user.setInvite_user("1");
                                user.setUser_id(uid);
                                user.setAdmin_flag(false);
                                user.setUser_code(2);
                                user.setDelete_flag(true);
                                user.setNot_registered(true);
                                boolean flag = false;
                                // Uses the same exact-match duplicate check as for found users.
                                for (user_data u : UserList) {
                                    if (u.getUser_name().equals(email.getText().toString())) {
                                        flag = true;
                                    }
                                }
                                if (flag) {
                                    email.setError("Email already added in list");
                                } else {
                                    // Applies the same two-member upgrade gate as the found-user
                                    // branch.
                                    if (UserList.size() < 3&& UserList.size() >=2&&validaty==-1) {
                                        //need to have more cost
                                        AlertDialog.Builder alterbox = new AlertDialog.Builder(Workspace_Setting.this);
                                        View view_updates = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
                                        alterbox.setView(view_updates);
                                        final TextView dialog_message = (TextView) view_updates.findViewById(R.id.title_message);
                                        dialog_message.setMovementMethod(new ScrollingMovementMethod());
                                        dialog_message.setText("Do you want to upgrade ? Pay Rs 3000 for year. ");
                                        TextView yes = (TextView) view_updates.findViewById(R.id.yes);
                                        yes.setText("Pay");
                                        TextView no = (TextView) view_updates.findViewById(R.id.no);
                                        no.setText("No");
                                        ImageView email_image = view_updates.findViewById(R.id.alter_image);
                                        email_image.setImageResource(R.drawable.pay);
                                        AlertDialog dialog_ex = alterbox.create();
                                        dialog_ex.show();

               /*if yes*/
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Does the same as the found-user Pay handler: adds
                                                // the member, sends the invite, shows the plan
                                                // change and sets sum to 3000 for a third member.
                                                change_flag_user =true;
                                                UserList.add(user);
                                                String user_name = user.getUser_name();
                                                send_invite(user_name);
                                                adapter.notifyData(UserList);

                                                /* showing the plan change upgrade*/
                                                new_plan.setVisibility(View.VISIBLE);
                                                new_user_cost.setVisibility(View.VISIBLE);
                                                /*set the plan*/
                                                new_plan.setText("Plan Change :- Premium Plan ");
                                                if (UserList.size() > paid_usr_count) {
                                                    if (UserList.size() == 3) {
                                                        new_user_cost.setText("No Extra Cost For User");
                                                        user_count.setText("2/2 \nAdditional User 1");
                                                        sumbit.setText("Pay Rs 3000");
                                                        sum = 3000;
                                                    }
                                                }
                                                dialog_ex.dismiss();
                                            }
                                        });

                                /*if no*/
                                        no.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog_ex.dismiss();
                                            }
                                        });
                                    } else{
                                        // Adds the invited member immediately and sends the
                                        // invite.
                                        UserList.add(user);
                                        String user_name = user.getUser_name();
                                        send_invite(user_name);
                                        adapter.notifyData(UserList);
                                        change_flag_user=true;
                                        if (UserList.size() > 3) {
                                            new_user_cost.setVisibility(View.VISIBLE);
                                            if(paid_usr_count == 2){
                                                new_user_cost.setText("Cost for user Rs "+String.valueOf(((UserList.size()-paid_usr_count)-1)*540));
                                            }
                                            else
                                            new_user_cost.setText("Cost for user Rs "+String.valueOf((UserList.size()-paid_usr_count)*540));
                                        }
                                    }

                                }
                                // This relabelling runs whether or not the email was a duplicate,
                                // and before any nested upgrade dialog is answered.
                                if (UserList.size() > paid_usr_count&&validaty==-1) {
                                    user_count.setText("2/2 \nAdditional user"+ String.valueOf(UserList.size()-2));
                                    if(UserList.size()==3){
                                        sumbit.setText("Pay Rs " + String.valueOf(3000));
                                        user_count.setText("2/2 \nAdditional user 1");
                                    }
                                    else{
                                        sumbit.setText("Pay Rs " + String.valueOf((UserList.size()-3)*540 +3000));
                                    }
                                } else  if(UserList.size()>paid_usr_count){
                                    user_count.setText(paid_usr_count+"/"+paid_usr_count +"\nAdditional user "+ String.valueOf(UserList.size()-paid_usr_count));
                                    sumbit.setText("Pay Rs " + String.valueOf((UserList.size()-paid_usr_count) * 540));
                                }else{
                                    user_count.setText(UserList.size()+"/"+ paid_usr_count);
                                }
                                // Clears the field and closes the invite dialog in every case.
                                email.setText("");
                                dialog_ex.dismiss();
                            }
                        });

                        /*if no*/
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_ex.dismiss();
                            }
                        });
                    }


                } catch (JSONException e) {
                    // A response that cannot be parsed shows a toast and leaves the list
                    // untouched.
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }

                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                    }
                }
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }

            // The only form field is the typed email, read when Volley builds the body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<>();
                /*user_email*/
                params.put("email", email.getText().toString());

                Log.d("params", String.valueOf(params));

                return params;
            }
        };
        mstringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        MyApplication.getInstance().addToRequestQueue(mstringRequest);
    }


    /**
     * Builds the notification text from the workspace name on screen and the admin's email, then
     * hands it to send_prodMail.
     */
    private void send_invite(String user_name) {

        String mail_string = "Hi" + "\n" +

                "\n" + "You have been added to a PMAce Workspace " + wk_name.getText().toString() + " by " + value + "\n" +
                "PMAce is the best project manager that you will ever have. It is the second best way of communicating " +
                "with your team (but the most efficient!) " + "\n" + "\n" +
                "To download the mobile application visit the Google Play store by clicking the " + " https://play.google.com/store/apps/details?id=com.CyreLin.PMAce " + "." + "\n" + "\n" +
                "Cheers!" + "\n" + "PMAce team";

        Log.d(" user" ,user_name);
        /*prod sender*/
        send_prodMail(mail_string, user_name);
    }

    /**
     * Sends on a new thread because the mail call does network work, which Android does not allow
     * on the main thread. Failures are reported with a toast posted back to the UI thread.
     */
    private void send_prodMail(String mail_string , String user_name) {
        final GMailSender sender_prod = new GMailSender("mailer@example.com", "YOUR_EMAIL_PASSWORD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sender_prod.sendMail("You have been added to PMAce Workspace", mail_string, "mailer@example.com", user_name);
                    Log.d("Mail sent prod" , user_name);
                    Log.d("prod user" , user_name);
                } catch (Exception e) {
                    // A toast must be shown from the UI thread, hence runOnUiThread.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show());
                }
            }
        }).start();

    }

    /**
     * Sends the same text to the sender's own account, also on its own thread.
     */
    private void send_devMail(String mail_string) {
        final GMailSender sender = new GMailSender("devmailer@example.com", "YOUR_DEV_EMAIL_PASSWORD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sender.sendMail("You have been added to PMAce Workspace", mail_string, "devmailer@example.com", "devmailer@example.com");
                    Log.d("Mail sent", getString(R.string.email_dev));
                } catch (Exception e) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show());
                }
            }
        }).start();
    }

   /*To get the work_details*/

    private void get_workspace_data() {
        // Fetches the workspace by the admin's email and value1, then rebuilds UserList, validaty
        // and paid_usr_count from the response.
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        final String value = prefs.getString("email", "");
        Log.d("email", value);
        try {
            email_v = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SharedPreferences prefs1 = getSharedPreferences("Workspace", MODE_PRIVATE);
        // The workspace id comes from the Workspace preferences, with 0 if absent.
        value1 = prefs1.getInt("id", 0);
        Log.d("email", String.valueOf(value1));

        // This fresh list replaces the one the adapter was built with; notifyData below hands the
        // new one over.
        UserList = new ArrayList<>();

        // The response is a JSON array of workspace objects, each with header fields and a users
        // array.
        StringRequest mstringRequest = new StringRequest(Request.Method.GET, "https://api.workspace.example/get_workspace_detail/?email=" + email_v + "&&wk_id=" + value1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.d("Response", response.toString());
                    JSONArray user_detail = new JSONArray(response);

                    // Each workspace object overwrites the header fields and appends its members,
                    // so with several objects the last one's values win.
                    for (int i = 0; i < user_detail.length(); i++) {
                        JSONObject userdetail = user_detail.getJSONObject(i);

                        wk_name.setText(userdetail.getString("workspace_name"));
                        wk_descrip.setText(userdetail.getString("work_descrip"));

                        validaty = userdetail.getInt("validaty");
                        String days = userdetail.getString("date");
                        if (userdetail.getInt("validaty") == -1) {
                            /*To hide the renewals*/
                            wk_validaty.setText("Unlimited");
                            // An unlimited workspace has nothing to renew, so the renewal button
                            // is hidden.
                            renewal.setVisibility(View.GONE);
                        } else {
                            // date is treated as a day count and the remaining days are 365 minus
                            // it, so "100" shows "265 days".
                            int left_days = 365 - Integer.parseInt(days);
                            wk_validaty.setText(left_days + " days");
                            renewal.setVisibility(View.VISIBLE);
                        }

                        wk_plan.setText(userdetail.getString("plan"));
                        JSONArray users = userdetail.getJSONArray("users");
                        for (int j = 0; j < users.length(); j++) {
                            JSONObject user_list = users.getJSONObject(j);
                            user_data userdata = new user_data();

                            // typeofuser 1 is a co-admin (user_code 1). Its delete_flag of false
                            // sends its removal through the server check, and the row matching the
                            // logged-in email is flagged as loggeduser.
                            if (user_list.getInt("typeofuser") == 1) {
                                userdata.setUser_name(user_list.getString("email"));
                                userdata.setCo_admin_flag(true);
                                userdata.setUser_code(1);
                                userdata.setDelete_flag(false);

                                if (Objects.equals(user_list.getString("email"), value)) {
                                    userdata.setLoggeduser(true);
                                    Log.d("TAG", "onResponse: email" + value);
                                } else {
                                    userdata.setLoggeduser(false);
                                }
                            } else if (user_list.getInt("typeofuser") == 2) {
                                // Type 2 is a member whose removal is checked with the server
                                // first.
                                userdata.setUser_name(user_list.getString("email"));
                                userdata.setCo_admin_flag(false);
                                userdata.setUser_code(2);
                                userdata.setDelete_flag(false);
                            } else if (user_list.getInt("typeofuser") == 3) {
                                // Type 3 is an unregistered invitee and can be removed locally.
                                userdata.setUser_name(user_list.getString("email"));
                                userdata.setCo_admin_flag(false);
                                userdata.setUser_code(2);
                                userdata.setDelete_flag(true);
                                userdata.setNot_registered(true);
                            } else {
                                // Any other type calls setDelete_flag twice, and the later false
                                // wins.
                                userdata.setUser_name(user_list.getString("email"));
                                userdata.setCo_admin_flag(false);
                                userdata.setUser_code(2);
                                userdata.setDelete_flag(true);
                                userdata.setDelete_flag(false);
                            }

                            // The admin row is the one whose email equals the workspace's admin
                            // field.
                            if (Objects.equals(userdata.getUser_name(), userdetail.getString("admin"))) {
                                userdata.setAdmin_flag(true);
                            } else {
                                userdata.setAdmin_flag(false);
                            }

                            // Every loaded member gets id -1.
                            userdata.setUser_id(-1);

                            // The same object goes into both lists, so a change to a member shows
                            // in each.
                            UserList.add(userdata);
                            OldUserList.add(userdata);
                        }
                        adapter.notifyData(UserList);
                        // paid_usr_count is set only here, after the members are parsed; any
                        // pricing done before this sees 0.
                        paid_usr_count = userdetail.getInt("userpaid");
                        user_count.setText(UserList.size() + "/" + userdetail.getInt("userpaid"));
                    }

                } catch (Exception e) {
                    // Any parse or key error ends loading with a toast; members added before it
                    // stay in the list.
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG);
                            break;
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }


        };
        MyApplication.getInstance().addToRequestQueue(mstringRequest);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adapter callback for a tapped row. Rows with delete_flag true are removed at once; rows with
     * false go through show_dialog_finish, which first asks the server about assigned work.
     */
    @Override
    public void onContactSelected(int adapterPosition, String user_name, user_data userdata) {

        // Stored because the confirm dialog in show_dialog_finish removes this index later.
        remove_index = adapterPosition;
        if(Objects.equals(userdata.isDelete_flag(), true)){
            /*remove item from the list*/
            UserList.remove(remove_index);
            adapter.notifyData(UserList);
            user_count.setText(UserList.size()+"/"+ paid_usr_count);
            // Relabels counts and prices for the shorter list. A local removal marks change_flag,
            // not change_flag_user.
            set_true();
            change_flag=true;
        }
        else if(Objects.equals(userdata.isDelete_flag(), false)){
            show_dialog_finish(adapterPosition,user_name);
        }
        else{
            // Reached only when the flag equals neither true nor false.
            Toast.makeText(Workspace_Setting.this,"Item cannot be removed" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter reports an edit to a member, which marks the workspace as changed for the save
     * button.
     */
    @Override
    public void onChange(int user_id) {
        change_flag = true;
    }

    /**
     * Checkout's success callback. set_plan posts the member update and set_renew posts the
     * renewal, each only after the payment succeeds.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(this, "Payment successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            /*change the details*/
            if(set_plan){
                // The name view serves as the Snackbar anchor.
                update_workspace(findViewById(R.id.wk_name_value));
            }
            else if(set_renew){
                renew_plan();
            }
            else{
                Toast.makeText(this,"Some error occured", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            Log.e("", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * A failed payment only informs the user. The flags and the list stay as they were, so another
     * save tries again.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this,"Payment Failed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("", "Exception in onPaymentError", e);
        }
    }


    /**
     * Asks the server how many tasks, sub tasks and notices the member holds and shows the counts
     * in a confirm dialog. Remove then drops the row at remove_index.
     */
    private void show_dialog_finish(int adapterPosition, String user_name) {
        // Keeps the text before the first ":-", so "name:-role" becomes "name"; without the marker
        // the whole string is kept.
        String[] split = user_name.split(":-");
        user_name=  split[0];
        try {
            // email_v is overwritten here with the member's address.
            email_v = URLEncoder.encode(user_name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringRequest mstringRequest = new StringRequest(Request.Method.GET, "https://api.workspace.example/check_workspace_user_task/?wk_id=" + value1 + "&&email=" + email_v, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                /*get the response*/
                try {
                    Log.d("Response", response.toString());
                    JSONArray mJsonArray = new JSONArray(response);
                    Log.d("mJsonArray", mJsonArray.toString());
                    // One dialog is shown for each object in the response.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject json_data = mJsonArray.getJSONObject(i);
                        int task_number = json_data.getInt("task_count");
                        int subtask_number = json_data.getInt("sub_count");
                        int notice_number = json_data.getInt("notice_count");
                        //code for displaying the dialog box
                        AlertDialog.Builder alterbox = new AlertDialog.Builder(Workspace_Setting.this);
                        View view_updates = getLayoutInflater().inflate(R.layout.alterbox_ui, null);
                        alterbox.setView(view_updates);
                        final TextView dialog_message = (TextView) view_updates.findViewById(R.id.title_message);
                        dialog_message.setMovementMethod(new ScrollingMovementMethod());
                        dialog_message.setTextSize(14);
                        TextView yes = (TextView) view_updates.findViewById(R.id.yes);
                        yes.setText("Remove");
                        TextView no = (TextView) view_updates.findViewById(R.id.no);
                        no.setText("No");
                        ImageView email_image = view_updates.findViewById(R.id.alter_image);
                        email_image.setImageResource(R.drawable.delete);
                        AlertDialog dialog_ex = alterbox.create();
                        dialog_ex.show();

               /*if yes*/
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /*remove*/
                                UserList.remove(remove_index);
                                // Uses the index saved in onContactSelected, so the list must not
                                // have shifted since the tap.
                                adapter.notifyData(UserList);
                                user_count.setText(UserList.size()+"/"+paid_usr_count);
                                // A server-checked removal marks change_flag_user, unlike a local
                                // removal.
                                change_flag_user=true;
                                set_true();
                                Toast.makeText(Workspace_Setting.this, "User Removed Successfully", Toast.LENGTH_SHORT).show();
                                dialog_ex.dismiss();
                            }
                        });
                        /*if no*/
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only records the refusal; set_true logs this value.
                                remove_item = false;
                                dialog_ex.cancel();
                            }
                        });
                        // The message is filled after the listeners are set; the dialog is already
                        // showing and updates in place.
                        dialog_message.setText("Do you want to remove the user?" + task_number + " task(s), " + subtask_number +" sub task(s), "+ notice_number +" notice task(s) are assigned to this user");
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG);
                            break;
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(mstringRequest);
    }


    /**
     * Recomputes the count, plan and price labels after a removal from UserList.size(), validaty
     * and paid_usr_count. It changes only labels, never sum or the flags.
     */
    public void set_true(){
        Log.d("remove_item", String.valueOf(remove_item));
        if(UserList.size()>3&&wk_plan.getText().toString()=="Premimum plan"){
               user_count.setText("3/3 \nAdditional user"+String.valueOf(UserList.size()-3));
               sumbit.setText(String.valueOf((UserList.size()-3)*540));
               new_user_cost.setText("Cost per user Rs"+(paid_usr_count-3)*540);
        }
        // Unlimited workspaces: three members cost exactly the 3000 upgrade.
        if(validaty==-1){
            if(UserList.size()==3){
                sumbit.setText("Pay Rs " + String.valueOf(3000 ));
                new_plan.setText("Plan change :- Premium plan ");
                new_user_cost.setText("No extra cost for user");
                user_count.setText("2/2 \nAdditional user" + String.valueOf(UserList.size()-2));
            }

            else{
                // One or two members fit without upgrading, so the button goes back to Save and
                // the plan-change labels are hidden.
                if(UserList.size()==1){
                    sumbit.setText("Save");
                    user_count.setText("1/2");
                    new_plan.setVisibility(View.GONE);
                    new_user_cost.setVisibility(View.GONE);
                }
                else if(UserList.size()==2){
                    sumbit.setText("Save");
                    user_count.setText("2/2");
                    new_plan.setVisibility(View.GONE);
                    new_user_cost.setVisibility(View.GONE);
                }
                else{
                    // Otherwise the price is 3000 plus 540 per member past three, so 5 members
                    // show 4080. With paid 2 the per-seat line shows (5-2-1)*540 = 1080.
                    sumbit.setText("Pay Rs " + String.valueOf((UserList.size()-3)*540 +3000 ));
                    new_plan.setText("Plan Change :- Premium plan ");
                    user_count.setText("2/2 \nAdditional user" + String.valueOf(UserList.size()-2));
                    if(paid_usr_count == 2){
                        new_user_cost.setText("Cost for user Rs "+String.valueOf(((UserList.size()-paid_usr_count)-1)*540));
                    }
                    else
                        new_user_cost.setText("Cost for user Rs "+String.valueOf((UserList.size()-paid_usr_count)*540));
                }

            }
        }
        else{

            // Other workspaces: above three members, the label shows three paid plus the rest as
            // additional.
            if(UserList.size()>3){
                user_count.setText("3/3 \nAdditional user"+String.valueOf(UserList.size()-3));
            }
            else{
                user_count.setText(UserList.size()+"/"+paid_usr_count);
            }
            // At exactly the paid count nothing is owed, so the price labels are hidden and the
            // button says Save.
            if(UserList.size()==paid_usr_count){
                new_plan.setVisibility(View.GONE);
                new_user_cost.setVisibility(View.GONE);
                sumbit.setText("Save");
            }
        }
    }


}
