/*
 * Walks a signed-in user through creating a workspace on one screen by toggling five layouts in
 * turn: name and description, package choice, member entry, summary, and payment. Server checks
 * run as Volley form POSTs on the application's shared request queue, and a reply whose "code"
 * field equals 0 counts as the positive outcome. UserList is the shared state: the admin entry and
 * every added member live in it, both list adapters render it, and the counter labels, the price,
 * the payment amount and the final save parameters are all derived from its size. The paid path
 * opens Checkout and saves only from onPaymentSuccess, while a free plan with fewer than three
 * entries saves straight from the summary.
 */
package com.CyreLin.PMAce.Workspace.Create;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyreLin.PMAce.Data_Classes.user_data;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Workspace.Single_View_Workspace.SingleDisplayView_Workspace;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.User_Adapter_For_View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is its own listener for the member-list adapters
 * (onContactSelected), for the two package checkboxes (onClick) and for Checkout's result
 * callbacks, so all of that state stays in the fields below.
 */
public class WorkspaceCreate extends BaseActivity_Nav_Two implements User_Adapter.ContactsAdapterListener, User_Adapter_For_View.ContactsAdapterListener, View.OnClickListener, PaymentResultListener {
    /**
     * First step: holds the name and description inputs and the select_package button; it is
     * hidden once the server accepts the name.
     */
    private ConstraintLayout create_ly;
    private TextInputEditText workspace_name;
    private TextInputEditText workspace_desc;
    private Button select_package;
    private static final String TAG = WorkspaceCreate.class.getSimpleName();

    /**
     * Second step, shown by check_work_space on success; it holds the free and paid checkboxes and
     * the add_users button.
     */
    private ConstraintLayout package_ly;
    /**
     * The two checkboxes behave as one exclusive choice through onClick(View), and the rest of the
     * class reads isChecked() on them to decide limits, labels and which plan to send.
     */
    private CheckBox free, paid;
    private Button add_users;
    private ScrollView add_user_ly;
    private TextInputEditText email;
    private ImageView add_user;
    private Button confirm_user;
    /**
     * One dialog reference shared by all three request methods: each call replaces it with a new
     * dialog, and the response handlers hide whichever dialog is current at that moment.
     */
    private ProgressDialog progressBar;
    private RecyclerView recyclerView;
    private TextView plan, per_user_cost, total_cost, user_count_txt;
    private User_Adapter adapter;
    private User_Adapter_For_View adapter_for_view;
    /**
     * The single member list read by both adapters, the pricing logic and the save request; its
     * first entry is the admin, added by add_users, so its size counts the admin toward the 2-user
     * and 3-user limits.
     */
    private ArrayList<user_data> UserList = new ArrayList<>();
    private ConstraintLayout summary_ly;
    private TextView wk_name_value, wk_desrip_value;
    private Button submit;
    private RecyclerView user_added;
    private TextView user_add_left;
    private TextView admin_user;
    private TextView admin_email;
    /**
     * uid keeps the id from the most recent successful user lookup (0 before any), and the invite
     * path reuses it; total is written only by confirm_user when the list has more than three
     * entries and keeps its earlier value otherwise, starting at 0.
     */
    private int user_count, uid, total;
    /**
     * Price in rupees computed by the submit and purchase buttons from the list size: 3000 for up
     * to three entries, plus 540 for each entry beyond three.
     */
    private int total_sum_cost;
    private ConstraintLayout paymentlay;
    private Button purchase;
    private TextView py_wk_name, total_sum_txt;
    /**
     * Admin email read from the "Login" preferences in onCreate, or "" when absent; it becomes the
     * admin parameter of the save request, the Checkout prefill and the sender named in invite
     * mails.
     */
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_create__workspace,null, false);
        // The screen's content is added to the drawer from the base class at index 0, so it sits
        // before the drawer's other children.
        mDrawer.addView(contentView, 0);
        SharedPreferences mySharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
        value = mySharedPreferences.getString("email","");
        Log.d("email", value);
        // Warming up Checkout here lets the later call in start_payment open with less delay.
        Checkout.preload(getApplicationContext());
        create_ly = findViewById(R.id.create_wk_layout);
        workspace_name = findViewById(R.id.wk_name);
        workspace_desc = findViewById(R.id.wk_descrip);
        select_package = findViewById(R.id.select_package);
        package_ly = findViewById(R.id.package_layout);

        free = findViewById(R.id.free);
        paid = findViewById(R.id.paid);
        add_users = findViewById(R.id.add_users);
        add_user_ly = findViewById(R.id.add_users_ly);
        admin_email = findViewById(R.id.admin_email);

        email = findViewById(R.id.edit_project_name);
        add_user = findViewById(R.id.add_user);
        confirm_user = findViewById(R.id.confirm_user);
        recyclerView = findViewById(R.id.user_added_list);
        plan = findViewById(R.id.plan);
        per_user_cost = findViewById(R.id.per_user_cost);
        total_cost = findViewById(R.id.total_sum);
        user_count_txt = findViewById(R.id.count_user_txt);

        summary_ly = findViewById(R.id.summary_ly);
        wk_name_value = findViewById(R.id.wk_name_value);
        wk_desrip_value = findViewById(R.id.wk_descrip_value);
        submit = findViewById(R.id.submit);
        user_added = findViewById(R.id.user_added);
        user_add_left = findViewById(R.id.user_add_left);
        admin_user = findViewById(R.id.admin_user);
        paymentlay = findViewById(R.id.linear_payl);
        purchase = findViewById(R.id.btn_pay);
        py_wk_name = findViewById(R.id.py_wk_name);
        total_sum_txt = findViewById(R.id.total_sum_txt);

        // This adapter drives the editable list on the member-entry step; the summary step gets
        // its own adapter in set_recycleview, both over the same UserList.
        adapter = new User_Adapter(this, UserList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);


        // The name is checked locally for emptiness first, so only a non-empty name costs a server
        // round trip in check_work_space.
        select_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Objects.equals(workspace_name.getText().toString(),"")){
                    workspace_name.setError("Please enter workspace name");
                    Snackbar.make(v, "Please enter workspace name", Snackbar.LENGTH_SHORT)
                            .show();
                }
                else{
                    // On success check_work_space swaps the first step for the package step; on
                    // failure it leaves the form visible with an error on the name field.
                    check_work_space(v);
                }

            }
        });

        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_users.setText("Add users");
            }
        });
        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_users.setText("Add users and pay Rs 3000");
            }
        });


        free.setOnClickListener(this);
        paid.setOnClickListener(this);

        // Moves from package choice to member entry; with neither checkbox ticked it only shows a
        // Snackbar and changes nothing.
        add_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (free.isChecked() || paid.isChecked()) {
                    SharedPreferences mySharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
                    String admin_email = mySharedPreferences.getString("email","");
                    Log.d("email", admin_email);
                    // The signed-in user goes in as the first list entry with the admin flag set,
                    // which is why the counters start at "1/2" and "1/3" rather than at 0.
                    user_data listData = new user_data();
                    listData.setUser_name(admin_email);
                    listData.setAdmin_flag(true);
                    UserList.add(listData);
                    // Free plan: the screen shows a limit of two entries and a total of 0.
                    if (free.isChecked()){
                        user_count = 2;

                        create_ly.setVisibility(View.GONE);
                        package_ly.setVisibility(View.GONE);
                        add_user_ly.setVisibility(View.VISIBLE);
                        user_count_txt.setText("1/2");
                        plan.setText("Package : Free plan");
                        per_user_cost.setText("Additional user cost : Rs 0");
                        total_cost.setText("Total : Rs 0");
                    }

                    else if (paid.isChecked()){
                        user_count = 3;
                        create_ly.setVisibility(View.GONE);
                        package_ly.setVisibility(View.GONE);
                        add_user_ly.setVisibility(View.VISIBLE);
                        user_count_txt.setText("1/3");
                        plan.setText("Package : Paid plan");
                        per_user_cost.setText("Additional user cost :Rs 0");
                        total_cost.setText("Total : Rs 3000");
                    }
                    else{
                        Snackbar.make(view, "Please select a package", Snackbar.LENGTH_SHORT)
                                .show();
                    }

                }
                else{
                    Snackbar.make(view, "Please select a package", Snackbar.LENGTH_SHORT)
                            .show();
                }

            }
        });

        // Patterns.EMAIL_ADDRESS rejects malformed input locally, so only well-formed addresses
        // reach the lookup request in user_email_exists_add.
        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (email.getText().toString().isEmpty() ||  !Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()){
                    email.setError("Enter a valid email address");
                }
                else{
                    user_email_exists_add(view);
                }
            }
        });

        // Switches to the summary step, copies the typed values into read-only fields and fills
        // the summary list from the current UserList.
        confirm_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_ly.setVisibility(View.GONE);
                package_ly.setVisibility(View.GONE);
                add_user_ly.setVisibility(View.GONE);
                summary_ly.setVisibility(View.VISIBLE);
                wk_name_value.setText(workspace_name.getText().toString());
                wk_desrip_value.setText(workspace_desc.getText().toString());
                admin_user.setText(admin_email.getText().toString());
                recyclerView.setVisibility(View.VISIBLE);
                // The summary list is rebuilt here, so it reflects UserList as it stands when the
                // user confirms.
                set_recycleview();
                // The branches are tested in order and the first match wins, so a list of exactly
                // three entries takes this branch whichever plan is ticked.
                if (UserList.size()==3){
                    submit.setText("Pay Rs 3000 and create workspace");
                    user_add_left.setText("3/3");
                }
                else if (UserList.size()==3 && paid.isChecked()){
                    submit.setText("Pay Rs 3000 and create workspace");
                    user_add_left.setText("3/3");

                }
                else if (paid.isChecked() && UserList.size()<=3){
                    submit.setText("Pay Rs 3000 and create workspace");
                    user_add_left.setText(UserList.size()+"/3");
                }
                else if(UserList.size()>3){
                    int n = UserList.size()-3;
                    n=n*540;
                    total = n + 3000;
                    submit.setText("Pay Rs "+ total + " and create workspace");
                    user_add_left.setText("3/3+"+ (UserList.size()-3));
                }
                else if(free.isChecked() && UserList.size()==2){
                    submit.setText("Create workSpace");
                    user_add_left.setText("2/2");
                }
                else if(free.isChecked() && UserList.size()==1){
                    submit.setText("Create workSpace");
                    user_add_left.setText("1/2");
                }
                else if(free.isChecked() && UserList.size()==0){
                    submit.setText("Create workSpace");
                    user_add_left.setText("0/2");
                }
                else if(paid.isChecked() && UserList.size()==0){
                    user_count_txt.setText("0/3");
                    user_add_left.setText("Pay Rs 3000 and create workspace");
                }
                else{
                    submit.setText("Create workSpace");
                }
            }
        });
        // Recomputes the price from the list size at the moment of submission: for example, three
        // or fewer entries give 3000 and six entries give (6 − 3) × 540 + 3000 = 4620.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                total_sum_cost = 0;
                if(UserList.size()==3){
                    total_sum_cost = 3000;
                }
                else if(UserList.size()>3){
                    total_sum_cost = (UserList.size()-3)*540+3000;
                }
                else {
                    total_sum_cost = 3000;
                }
                // A free plan whose list has reached three entries is routed to payment like a
                // paid plan; below that the workspace is saved directly with no payment.
                if(free.isChecked()){
                    if(UserList.size()>=3){
                        summary_ly.setVisibility(View.GONE);
                        paymentlay.setVisibility(View.VISIBLE);
                        py_wk_name.setText(workspace_name.getText().toString() + "Workspace");
                        total_sum_txt.setText("Rs: "+total_sum_cost);
                    }
                    else{
                        save_workspace();
                    }
                }
                else{
                    summary_ly.setVisibility(View.GONE);
                    paymentlay.setVisibility(View.VISIBLE);
                    py_wk_name.setText(workspace_name.getText().toString() + "Workspace");
                    total_sum_txt.setText("Rs: "+total_sum_cost);

                }

            }
        });

        // The price is worked out again from the current list instead of trusting the value shown,
        // using the same formula as the submit button.
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                total_sum_cost = 0;
                if(UserList.size()==3){
                    total_sum_cost = 3000;
                }
                else if(UserList.size()>3){
                    total_sum_cost = (UserList.size()-3)*540+3000;
                }
                else {
                    total_sum_cost = 3000;
                }
                // The rupee amount is multiplied by 100 because Checkout takes amounts in the
                // smallest currency unit; for example, Rs 4080 is sent as 408000 paise.
                start_payment(total_sum_cost*100);
            }
        });

        // The custom toggle opens the navigation drawer from the left edge.
        ImageView menuButton = (ImageView) findViewById(R.id.nav_toggle);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Opens the Checkout payment sheet for the given amount in paise; the outcome arrives
     * asynchronously in onPaymentSuccess or onPaymentError on this activity.
     */
    private void start_payment(int input) {
        final Activity activity = this;
        final Checkout co = new Checkout();
        try {
            // Options describe the charge shown to the payer; "currency" and "amount" must agree,
            // since the amount is read in the smallest unit of INR.
            JSONObject options = new JSONObject();
            options.put("name", "PMAce Corp");
            options.put("description", "Workspace subscription charges");
            options.put("image", "https://drive.google.com/file/d/1GW2bOA30Eq7ZMUiAdMjG9wzAPCxxGt7r/");
            options.put("currency", "INR");
            options.put("amount", input);

            // Prefill puts the admin email into the sheet and leaves the contact number blank for
            // the payer to fill in.
            JSONObject preFill = new JSONObject();
            preFill.put("email", value);
            preFill.put("contact", "");

            options.put("prefill", preFill);

            // open hands control to the payment UI; this method returns immediately and does not
            // wait for the result.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // Save the workspace
    private void save_workspace() {
        // Shows an indeterminate spinner, then POSTs the name, description, member list and plan
        // data; on success it opens the new workspace's single view, otherwise it reports the
        // failure and stays on this screen.
        progressBar = new ProgressDialog(this);
        // Setting Progress Dialog Message
        progressBar.setMessage("Saving.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();

        // email_new is only logged; the request body uses the value field as the admin parameter.
        SharedPreferences mySharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
        String email_new = mySharedPreferences.getString("email","");
        Log.d("email", email_new);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/create_workspace/",
                new Response.Listener<String>() {
                    // Holds the id returned by the server so it can be passed to the next screen.
                    public int work_id;
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            // The spinner is hidden before parsing so it also disappears when the
                            // body is not valid JSON.
                            progressBar.hide();
                            JSONObject jWk = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jWk.toString());
                            // Code 0 means the server created the workspace and returned its id in
                            // "wk_id"; getInt throws JSONException if that key is missing, which
                            // the catch below reports.
                            if (jWk.getInt("code") == 0) {
                                work_id = jWk.getInt("wk_id");
                                Toast.makeText(WorkspaceCreate.this, "Created successfully", Toast.LENGTH_SHORT).show();
                                Snackbar.make(findViewById(R.id.wk_main_layout), "Created successfully", Snackbar.LENGTH_LONG).show();
                                // The new workspace's id travels as the "wk_id" extra so the
                                // single-view screen can load it.
                                Intent wk = new Intent(WorkspaceCreate.this, SingleDisplayView_Workspace.class);
                                wk.putExtra("wk_id", work_id);
                                startActivity(wk);
                            }
                            else{
                                progressBar.hide();
                                Snackbar.make(findViewById(R.id.wk_main_layout), "Failed", Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressBar.hide();
                            // JSON error
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and missing connectivity get a dedicated message from resources; other
                // failures are only logged.
                progressBar.hide();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }

                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                    }

                }
            }
        }) {

            // No extra request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map means Volley adds no headers beyond its defaults.
                return new HashMap<String, String>();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded body; the member list is sent as JSON text
                // inside the single "users" field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin", value);
                params.put("wk_name", workspace_name.getText().toString());
                params.put("wk_desc", workspace_desc.getText().toString());


                List<String> user_new = new ArrayList<>();
                JSONArray user_lid = new JSONArray();


                // Each entry becomes an object with "email" and "invite" keys, where invite is "1"
                // for someone invited by mail, "0" for an existing user, and whatever the entry
                // holds for the admin.
                for (int i=0;i<UserList.size();i++) {
                    JSONObject listData = new JSONObject();
                    try {
                        listData.put("email",String.valueOf(UserList.get(i).getUser_name()));
                        listData.put("invite",String.valueOf(UserList.get(i).getInvite_user()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    user_lid.put(listData);
                }
                params.put("users", String.valueOf(user_lid));

                // A free plan with at most two entries is saved as free with amount 0 and two paid
                // seats; past that it is saved as paid with one seat per entry and the amount held
                // in total.
                if (free.isChecked()){
                    if(UserList.size()<=2)                  {
                        params.put("user_paid", String.valueOf(2));
                        params.put("amount", String.valueOf(0));
                        params.put("plan", "free");
                    }
                    else {
                        params.put("user_paid", String.valueOf(UserList.size()));
                        params.put("amount", String.valueOf(total));
                        params.put("plan", "paid");

                    }
                }
                else{
                    params.put("plan", "paid");
                    // Paid seats are at least three: for example, two entries still send "3",
                    // while five entries send "5".
                    if(UserList.size()<=3){
                        params.put("user_paid", String.valueOf(3));
                    }
                    else if(UserList.size()>3){
                        params.put("user_paid", String.valueOf(UserList.size()));
                    }

                    // The amount comes from the total field, which confirm_user sets only for
                    // lists longer than three entries.
                    params.put("amount", String.valueOf(total));
                }

                Log.d("params", String.valueOf(params));

                return params;
            }

        };

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above passes an initial timeout of 0 ms together with Volley's default
        // retry count and backoff multiplier; the request then joins the queue held by
        // MyApplication.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A fresh adapter is built on each call over the same UserList, and notifyData is given the
     * list again so the summary rows match it.
     */
    private void set_recycleview() {
        adapter_for_view = new User_Adapter_For_View(this, UserList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        user_added.setLayoutManager(mLayoutManager);
        user_added.setAdapter(adapter_for_view);
        adapter_for_view.notifyData(UserList);

    }

    /**
     * Looks up the typed email on the server: a known user is added straight to the list, while an
     * unknown one triggers a dialog that offers to add the address as an invitee instead.
     */
    private void user_email_exists_add(View v) {
        progressBar = new ProgressDialog(this);
        // Setting Progress Dialog Message
        progressBar.setMessage("Checking if user exits.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/check_user/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());

                        try {
                            progressBar.hide();
                            JSONObject jWk = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jWk.toString());
                            if (jWk.getInt("code") == 0) {
                                // The id is kept in the uid field as well as in the new entry, and
                                // the invite dialog reuses it later.
                                uid = jWk.getInt("user_id");
                                user_data listData = new user_data();
                                listData.setUser_name(email.getText().toString());
                                listData.setUser_id(uid);
                                listData.setAdmin_flag(false);
                                listData.setInvite_user("0");
                                // The duplicate check compares the typed text with each entry's
                                // name using String.equals, so it is exact and case-sensitive, and
                                // it also catches the admin's own address.
                                boolean flag = false;
                                for (user_data u : UserList) {
                                    if (u.getUser_name().equals(email.getText().toString())) {
                                        flag = true;
                                    }
                                }
                                // A duplicate only marks the field with an error; the list,
                                // adapter and labels keep their current values apart from the
                                // refresh below.
                                if (flag) {
                                    email.setError("Email already exists");
                                    progressBar.hide();
                                } else {
                                    // The entry is added, the editable list is refreshed and a
                                    // notification mail is sent to the address on a background
                                    // thread.
                                    progressBar.hide();
                                    UserList.add(listData);
                                    adapter.notifyData(UserList);
                                    send_invite(listData.getUser_name());
                                }

                                // Counter and price labels follow the new size; for example, four
                                // entries show one additional user, Rs 540 extra and a total of Rs
                                // 3540.
                                if (UserList.size() > 3) {
                                    user_count_txt.setText("3/3 " + "\nAdditional user" + String.valueOf(UserList.size() - 3));
                                    per_user_cost.setText("Additional user cost :Rs " + String.valueOf((UserList.size() - 3) * 540));
                                    total_cost.setText("Total : Rs " + String.valueOf(3000 + ((UserList.size() - 3) * 540)));
                                } else {
                                    // Under the free plan a second entry fills the "2/2" allowance
                                    // at no cost.
                                    if (UserList.size() == 2 && free.isChecked()) {
                                        user_count_txt.setText("2/2");
                                        plan.setText("Package : Free plan");
                                        per_user_cost.setText("Additional user cost : Rs 0");
                                        total_cost.setText("Total : Rs 0");
                                    } else if (UserList.size() > 2 && free.isChecked()) {
                                        user_count_txt.setText("2/2" + "\nAdditional user" + String.valueOf(UserList.size() - 2));
                                        plan.setText("Package : Paid plan");
                                        per_user_cost.setText("Additional user cost :Rs  0");
                                        total_cost.setText("Total : Rs 3000");
                                    } else if (UserList.size() == 1 && free.isChecked()) {
                                        user_count_txt.setText(UserList.size() + "/2");
                                    } else {
                                        user_count_txt.setText(UserList.size() + "/3");
                                    }
                                }
                                // The input is cleared after every code-0 reply, whether or not
                                // the address was added.
                                email.setText("");
                            }

                            else{
                                // A non-zero code means no account matches the address, so a
                                // custom dialog asks whether to invite it.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(WorkspaceCreate.this);
                                // Get the layout inflater
                                LayoutInflater inflater = getLayoutInflater();
                                // Inflate and set the layout for the dialog
                                // Pass null as the parent view because its going in the dialog layout
                                final View layout = inflater.inflate(R.layout.alterbox_ui, null);
                                alertDialog.setView(layout);
                                TextView title = layout.findViewById(R.id.title_message);
                                title.setText("No user found. Would you like to send an invite?");
                                final TextView invite = layout.findViewById(R.id.yes);
                                invite.setText("Send Invite");

                                final TextView cancel_bt = layout.findViewById(R.id.no);
                                cancel_bt.setText("Cancel");
                                ImageView im = layout.findViewById(R.id.alter_image);
                                im.setImageResource(R.drawable.dialogbox);
                                // The dialog must be created before the button listeners below so
                                // they can dismiss it.
                                final AlertDialog alertData = alertDialog.create();
                                alertData.show();

                                // Adds the typed address as an invitee (invite "1") after the same
                                // duplicate check used for existing users, sends the mail, and
                                // updates the labels the same way.
                                invite.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        user_data listData = new user_data();
                                        listData.setUser_name(email.getText().toString());
                                        listData.setInvite_user("1");
                                        listData.setUser_id(uid);
                                        listData.setAdmin_flag(false);
                                        boolean flag = false;
                                        progressBar.hide();
                                        for (user_data u : UserList) {
                                            if (u.getUser_name().equals(email.getText().toString())) {
                                                flag = true;
                                            }
                                        }
                                        if (flag) {
                                            progressBar.hide();
                                            email.setError("Email already added in list");
                                        } else {
                                            progressBar.hide();
                                            UserList.add(listData);
                                            adapter.notifyData(UserList);
                                            send_invite(listData.getUser_name());
                                        }
                                        if (UserList.size() > 3) {
                                            user_count_txt.setText("3/3 " + "\nAdditional user" + String.valueOf(UserList.size() - 3));
                                            per_user_cost.setText("Additional user cost :Rs " + String.valueOf((UserList.size() - 3) * 540));
                                            total_cost.setText("Total : Rs " + String.valueOf(3000 + ((UserList.size() - 3) * 540)));
                                        } else {
                                            if (UserList.size() == 2 && free.isChecked()) {
                                                user_count_txt.setText("2/2");
                                                plan.setText("Package : Free plan");
                                                per_user_cost.setText("Additional user cost : Rs  0");
                                                total_cost.setText("Total : Rs 0");
                                            } else if (UserList.size() > 2 && free.isChecked()) {
                                                user_count_txt.setText("2/2" + "\nAdditional user" + String.valueOf(UserList.size() - 2));
                                                plan.setText("Package : Paid plan");
                                                per_user_cost.setText("Additional user cost :Rs  0");
                                                total_cost.setText("Total : Rs 3000");
                                            } else if (UserList.size() == 1 && free.isChecked()) {
                                                user_count_txt.setText(UserList.size() + "/2");
                                            } else {
                                                user_count_txt.setText(UserList.size() + "/3");

                                            }
                                        }
                                        // The input is cleared and the dialog closed whether or
                                        // not the address was added.
                                        email.setText("");
                                        alertData.dismiss();
                                    }
                                });
                                // Cancel only closes the dialog and leaves the typed email in
                                // place for editing.
                                cancel_bt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertData.dismiss();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            progressBar.hide();
                            // JSON error
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is hidden on every failure; timeouts and missing connectivity get
                // their own resource message.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressBar.hide();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }

                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                    }
                }
            }
        }) {

            // No extra request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The lookup sends only the text currently in the email field.
                params.put("email", email.getText().toString());
                Log.d("params", String.valueOf(params));
                return params;
            }

        };

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a plain-text notice naming the workspace and the admin email held in value, then
     * mails it to the given address.
     */
    private void send_invite(String email_new) {
        String mail_string =
                "Hi\n"+"\n"+"You have been added to a PMAce Workspace "
                        +workspace_name.getText().toString()+" by "+value
                        +"\n"+"PMAce is the best project manager that you will ever have. " +
                        "It is the second best way of communicating with your team (but the most efficient!)" +
                        " \n\n"+"To download the mobile application visit the Google Play store by clicking the " +
                        " https://play.google.com/store/apps/details?id=com.CyreLin.PMAce ."+"\n"+"\n"+"Cheers!"+"\n"+"PMAce team";
        // Mail goes out through send_prodMail, which returns at once and finishes on another
        // thread.
        send_prodMail(mail_string,email_new);
    }

    /**
     * Android forbids network I/O on the main thread, so the mail is sent from a new background
     * thread; this method does not wait for it, and a failure surfaces only as an "Error" Toast.
     */
    private void send_prodMail( String mail_new, String email_new) {

        final GMailSender sender_prod = new GMailSender("workspace-mailer@mail.example", "YOUR_MAIL_PASSWORD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sender_prod.sendMail("You have been added to PMAce Workspace",
                            mail_new,
                            "workspace-mailer@mail.example",
                            email_new);
                    Log.d("Mail sent", email_new);
                } catch (Exception e) {
                    // Toasts must be shown from the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        }).start();

    }

    private void send_devMail( String mail_string) {

        final GMailSender sender = new GMailSender("dev-mailer@mail.example",
                "YOUR_DEV_MAIL_PASSWORD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sender.sendMail("You have been added to PMAce Workspace",
                            mail_string,
                            "dev-mailer@mail.example",
                            "dev-mailer@mail.example");
                    Log.d("Mail sent", getString(R.string.email_dev));
                } catch (Exception e) {
                    // Toasts must be shown from the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        }).start();
    }

    /**
     * Asks the server whether the typed workspace name is free before the package step is shown;
     * the flow advances only on code 0.
     */
    private void check_work_space(View view) {
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Checking if workspace exits.....");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressBar.show();

        // Uploading data to the server
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/check_workspace/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());

                        try {
                            progressBar.hide();
                            JSONObject jWk = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jWk.toString());

                            // Code 0 means the name is available, so the name step is hidden and
                            // the package choice appears.
                            if (jWk.getInt("code")==0) {
                                create_ly.setVisibility(View.GONE);
                                package_ly.setVisibility(View.VISIBLE);

                            }
                            else{
                                progressBar.hide();
                                workspace_name.setError("Workspace name already exists");
                                Snackbar.make(view, "Workspace name already exists", Snackbar.LENGTH_LONG)
                                        .show();
                            }

                        } catch (JSONException e) {
                            progressBar.hide();
                            // JSON error
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.hide();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }

                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode){
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG);
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG);
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG);
                            break;
                    }

                }
            }
        }) {

            // No extra request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Name and description are both sent, though only the name's availability affects
                // the outcome above.
                Map<String, String> params = new HashMap<String, String>();
                params.put("workspace_name", workspace_name.getText().toString());
                params.put("workspace_desc", workspace_desc.getText().toString());
                Log.d("params", String.valueOf(params));
                return params;
            }

        };

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Called with a list position from the adapter: the entry at that index is removed from
     * UserList and the counters are recomputed from the new size; for example, going from four
     * entries to three under the paid plan shows "3/3", no additional cost and a total of Rs 3000.
     */
    @Override
    public void onContactSelected(int pos) {
        UserList.remove(pos);
        adapter.notifyData(UserList);
        if (UserList.size()>3){
            user_count_txt.setText("3/3 "+"\nAdditional user"+String.valueOf(UserList.size()-3));
            per_user_cost.setText("Additional user cost : Rs "+ String.valueOf((UserList.size()-3)*540));
            total_cost.setText("Total : Rs "+String.valueOf(3000 +((UserList.size()-3)*540)));

        }
        if (UserList.size()==3){
            user_count_txt.setText("3/3");
            per_user_cost.setText("Additional user cost :Rs 0");
            total_cost.setText("Total : Rs "+String.valueOf(3000));

        }
        else if(UserList.size()==2 && free.isChecked()){
            user_count_txt.setText("2/2");
            plan.setText("Package : Free Plan");

            per_user_cost.setText("Additional user cost : Rs 0");
            total_cost.setText("Total : Rs 0");

        }
        else if (UserList.size()>2&& free.isChecked()){
            user_count_txt.setText("2/2"+"\nAdditional user"+String.valueOf(UserList.size()-2));
            plan.setText("Package : Paid Plan");

            per_user_cost.setText("Additional user cost :Rs 0");
            total_cost.setText("Total : Rs 3000");
        }
        else if (UserList.size()==1 && free.isChecked()){
            user_count_txt.setText(UserList.size()+"/2");
        }
        else{
            user_count_txt.setText(UserList.size()+"/3");
            if (free.isChecked()){
                plan.setText("Package : Free plan");
                per_user_cost.setText("Additional user cost : Rs 0");
                total_cost.setText("Total : Rs 0");
            }

        }

    }


    /**
     * Keeps the two checkboxes mutually exclusive: the clicked one is forced on and the other off,
     * so clicking an already-ticked box leaves it ticked instead of clearing the choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free:
                free.setChecked(true);
                paid.setChecked(false);
                break;
            case R.id.paid:
                free.setChecked(false);
                paid.setChecked(true);
                break;
        }
    }

    /**
     * Checkout calls this with its payment identifier after a successful charge, and only then is
     * the workspace saved; if anything throws, the summary step is shown again.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            Toast.makeText(this, "Payment successful: " + s, Toast.LENGTH_SHORT).show();
            save_workspace();

        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
            summary_ly.setVisibility(View.VISIBLE);
            paymentlay.setVisibility(View.GONE);

        }
    }

    /**
     * On a failed or cancelled payment the user returns from the payment step to the summary,
     * where the submit button can start another attempt.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this, "Payment Failed ", Toast.LENGTH_SHORT).show();

            summary_ly.setVisibility(View.VISIBLE);
            paymentlay.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
            summary_ly.setVisibility(View.VISIBLE);
            paymentlay.setVisibility(View.GONE);

        }
    }
}
