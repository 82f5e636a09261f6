/*
 * Shows one notice-board task to a developer, lets them log a block of work time against it, and
 * lets them mark it complete. onCreate reads the task id and project name from the launching
 * Intent and the workspace id and email from shared preferences, wires the date and time pickers,
 * then calls load_data, whose GET response fills the task labels and hides the editing controls
 * for a completed task. Each time pick writes a 12-hour label and calls time_difference, which
 * stores the span in minutes in time_min and shows it in the logged label. save_data posts that
 * span with the date and 24-hour start and end times, and mark_complete_task posts a completion
 * flag; both handle errors the same way.
 */
package com.CyreLin.PMAce.Notice_Board;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Fragments.Notice_Comment_Fragment;
import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Utils.Time_Cal;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity_Nav_Two, whose mDrawer receives the inflated content in onCreate and is
 * opened from the nav toggle.
 */
public class Dev_Notice_Board extends BaseActivity_Nav_Two {
    //initilize variables
    private int id;
    /**
     * Task id read from the Intent extra "from_id_project" (0 if absent); it keys the load, log
     * and complete requests and is passed to the comment fragment as "pk".
     */
    private int from_id_project;
    private int project_id;
    /**
     * project_name comes from the Intent extra "from_id_project_name" and is sent as "pid" when
     * logging; actual_logged_time holds the raw value read in load_data.
     */
    private String project_name,actual_logged_time;
    /**
     * Completion flag from load_data; the value 1 hides the logging and complete controls.
     */
    private int completed;
    private TextView user_tx;
    private TextView prority;

    /**
     * Label for the computed duration, written by time_difference as e.g. "8Hr 30Mins"; its text
     * at creation decides whether save starts enabled.
     */
    private TextView setlogged;


    private TextView complete_text;
    /**
     * Duration as "hours.minutes" text set by time_difference; minutes are not padded, so 8 hours
     * 5 minutes gives "8.5".
     */
    private String hour_min;

    private TextView task;
    private TextView task_descr;
    /**
     * Raw extended_logged_time string from load_data; it is read before actual_logged_time because
     * the actual-time sum uses it.
     */
    private String ext_time_txt;
    private TextView task_links;
    /**
     * time_logged shows the estimate, extended_time the extended time and actual_time the actual
     * plus extended sum, all filled by load_data.
     */
    private TextView time_logged,extended_time,actual_time;
    private ImageButton edit;
    /**
     * Holds the logging inputs; load_data makes it INVISIBLE for a completed task.
     */
    private ConstraintLayout hide_layout;
    private TextView comments;
    private String estimate_time_txt;
    private float estimate_time;


    float estimated_time1;
    /**
     * Date label; save treats the text "YYYY-MM-DD" as no date chosen, and time_difference parses
     * any other text as yyyy-MM-dd.
     */
    private TextView date;
    private String email;

    private Button save,complete;
    private TextView start_time ;
    /**
     * Logged span in whole minutes from time_difference; sent as actual_logged_time, and save
     * refuses to post while it is 0.
     */
    private long time_min;
    private String workspace_name;
    private int workspace_id;
    /**
     * Initial picker values, taken from the current time each time a time picker opens.
     */
    private int mSHour,mSMinute,mEHour, mEMinute;
    private TextView end_time;
    private ImageView bt_date;
    private ImageView bt_entime;
    private ImageView bt_add_time;
    /**
     * format and smin are scratch fields written by showTime for the AM/PM suffix and the
     * zero-padded minutes.
     */
    private String format = "";
    private String smin;
    private ImageView bt_stime;
    private Button mButtonStartPause;
    private TextView mTextViewCountDown;
    private DatePickerDialog.OnDateSetListener date_select;
    /**
     * Holds the chosen date; the date picker opens on it and updateLabel formats it into the date
     * label.
     */
    private Calendar myCalendar = Calendar.getInstance();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //inflating layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and inserted at index 0 of the base class's
        // mDrawer, ahead of its existing children.
        View contentView = inflater.inflate(R.layout.activity_dev__notice__board, null, false);
        mDrawer.addView(contentView, 0);

        //get data from the otther activity and initilizing variables
        Intent intent = getIntent();
        // Missing extras fall back to 0 for numbers and null for project_name; any exception here
        // is ignored so the screen still loads.
        try {
            estimated_time1 = intent.getFloatExtra("time", 0);
            project_id = intent.getIntExtra("project_id", 0);
            from_id_project = intent.getIntExtra("from_id_project", 0);
            project_name = intent.getStringExtra("from_id_project_name");
        } catch (Exception e) {

        }
        // Workspace name and id come from the "Workspace" preferences; the same variable is then
        // reused to read the login email, which defaults to an empty string.
        SharedPreferences pref_workspace = getSharedPreferences("Workspace", MODE_PRIVATE);
        workspace_name = pref_workspace.getString("name", "");
        workspace_id = pref_workspace.getInt("id", 0);
        pref_workspace = getSharedPreferences("Login", MODE_PRIVATE);
        email = pref_workspace.getString("email", "");
        Log.d("email", email);

        setlogged = (TextView) findViewById(R.id.set_logged);

        date = (TextView) findViewById(R.id.date_value);
        start_time = (TextView) findViewById(R.id.start_value);
        end_time = (TextView) findViewById(R.id.end_value);
        user_tx = (TextView) findViewById(R.id.extended_value);
        bt_date = (ImageView) findViewById(R.id.date_select);
        bt_stime = (ImageView) findViewById(R.id.start_select);
        bt_entime = (ImageView) findViewById(R.id.end_select);
        task = (TextView) findViewById(R.id.task_name);
        // Scrolling movement lets long task names, descriptions and links scroll inside their
        // fixed-size labels.
        task.setMovementMethod(new ScrollingMovementMethod());
        task_descr = (TextView) findViewById(R.id.task_descrip);
        task_descr.setMovementMethod(new ScrollingMovementMethod());
        task_links = (TextView) findViewById(R.id.task_links);
        task_links.setMovementMethod(new ScrollingMovementMethod());
        time_logged = (TextView) findViewById(R.id.estimated_time2);
        actual_time=(TextView)findViewById(R.id.time_logged);

        complete = (Button) findViewById(R.id.complete);
        save = (Button) findViewById(R.id.save);
        comments = (TextView) findViewById(R.id.comments);
        // Save starts disabled only if the logged label still shows exactly "Hours";
        // time_difference re-enables it once it has computed a span.
        if(setlogged.getText().toString().equals("Hours")){
            save.setEnabled(false);
        }
        else{
            save.setEnabled(true);
        }

        prority = (TextView) findViewById(R.id.prior);
        extended_time=(TextView) findViewById(R.id.extended_time);
        hide_layout=(ConstraintLayout)findViewById(R.id.hidelayout);
        complete_text=(TextView)findViewById(R.id.textviewComplete);

        // Reset to now, so the first date picker opens on today's date.
        myCalendar = Calendar.getInstance();
        // The pick goes to myCalendar, and updateLabel writes it to the date label.
        date_select = new DatePickerDialog.OnDateSetListener() {
            //date selected from date picker
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        bt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen date, which is today until the user picks
                // one.
                DatePickerDialog dialog = new DatePickerDialog(Dev_Notice_Board.this, date_select,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar c = Calendar.getInstance();
                // Dates earlier than two days before now cannot be picked; no upper limit is set.
                c.add(Calendar.DATE, -2);
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.show();
                // show() does not block, so this writes myCalendar's current value to the label at
                // once; the user's pick arrives later through date_select.
                updateLabel();

                if ((date.getText()!= "YYYY-MM-DD") && (end_time.getText()!="") && (start_time.getText() != "")) {
                    time_difference(start_time.getText().toString(), end_time.getText().toString());
                }
            }
        });
        bt_stime.setOnClickListener(new View.OnClickListener() {
            @Override                //start time Picker to select time
            public void onClick(View v) {
                // The picker opens at the current time in 12-hour mode, chosen by the false
                // argument.
                final Calendar c = Calendar.getInstance();
                mSHour = c.get(Calendar.HOUR_OF_DAY);
                mSMinute = c.get(Calendar.MINUTE);
                new TimePickerDialog(Dev_Notice_Board.this, new TimePickerDialog.OnTimeSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // showTime writes text such as "9:05 AM" into start_time, and the span is
                        // then recomputed from both time labels.
                        showTime(hourOfDay, minute, start_time);
                        if ((date.getText()!= "YYYY-MM-DD") && (end_time.getText()!="") && (start_time.getText() != "")) {
                            time_difference(start_time.getText().toString(), end_time.getText().toString());
                        }

                    }
                }, mSHour, mSMinute, false).show();
            }
        });
        bt_entime.setOnClickListener(new View.OnClickListener() {
            @Override           //end time  Picker to select time
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mEHour = c.get(Calendar.HOUR_OF_DAY);
                mEMinute = c.get(Calendar.MINUTE);
                new TimePickerDialog(Dev_Notice_Board.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Mirrors the start picker for end_time, so picking either end recomputes
                        // time_min.
                        showTime(hourOfDay, minute, end_time);
                        if ((date.getText()!= "YYYY-MM-DD") && (end_time.getText()!="") && (start_time.getText() != "")) {
                            time_difference(start_time.getText().toString(), end_time.getText().toString());

                        }

                    }
                }, mEHour, mEMinute, false).show();
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four checks must pass: a date other than "YYYY-MM-DD", start and end other
                // than "00:00", and a nonzero time_min.
                if (!Objects.equals(date.getText().toString(), "YYYY-MM-DD") && !Objects.equals(start_time.getText().toString(), "00:00") && !Objects.equals(end_time.getText().toString(), "00:00") && time_min!=0) {
                    save_data();

                } else if(Objects.equals(date.getText().toString(), "YYYY-MM-DD")){
                    Snackbar.make(v, "Please select date", Snackbar.LENGTH_SHORT).show();
                }
                else if(Objects.equals(start_time.getText().toString(), "00:00")){
                    Snackbar.make(v, "Please select start date", Snackbar.LENGTH_SHORT).show();

                }
                else if(time_min==0){
                    Snackbar.make(v, "Time logged cannot be zero", Snackbar.LENGTH_SHORT).show();
                }
                else if(Objects.equals(end_time.getText().toString(), "00:00")){
                    Snackbar.make(v, "Please select end date", Snackbar.LENGTH_SHORT).show();
                }
                else{
                    Snackbar.make(v, "Please select values", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        //mark task as completed if complete button is clicked
        complete.setOnClickListener(v -> {
            // Confirmation uses the custom alterbox_ui layout; only its Complete choice sends the
            // request, and either choice dismisses the dialog.
            final AlertDialog.Builder dialogbuilder=new AlertDialog.Builder(Dev_Notice_Board.this);
            final View Mview=getLayoutInflater().inflate(R.layout.alterbox_ui, null);
            dialogbuilder.setView(Mview);
            final TextView message_t = (TextView) Mview.findViewById(R.id.title_message);
            message_t.setMovementMethod(new ScrollingMovementMethod());
            message_t.setText("Do you want to complete the task: " + task.getText().toString() + "?");
            final  TextView yes=(TextView)Mview.findViewById(R.id.yes);
            yes.setText("Complete");
            final  TextView no=(TextView)Mview.findViewById(R.id.no);
            no.setText("No");
            final ImageView imageView = (ImageView) Mview.findViewById(R.id.alter_image);
            imageView.setImageResource(R.drawable.complete_t);
            final AlertDialog dialog=dialogbuilder.create();
            dialog.show();
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mark_complete_task();
                    dialog.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        });


        ImageView nav = (ImageView) findViewById(R.id.nav_toggle);
        // Opens the base class's drawer from the left edge.
        nav.setOnClickListener(v -> mDrawer.openDrawer(Gravity.LEFT));
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Creating object of Bundle and storing data in it
                Bundle b = new Bundle();
                // The fragment gets the task id as "pk" and the shown task title as "p_name".
                b.putInt("pk", from_id_project);
                b.putString("p_name",task.getText().toString());
                //Creating object of Notice_Comment_Fragment and setting data in it
                Notice_Comment_Fragment addNote_fragment = new Notice_Comment_Fragment();
                // add rather than replace keeps this screen underneath, and addToBackStack lets
                // Back remove the fragment again.
                addNote_fragment.setArguments(b);


                //Calling the comment fragment


                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.notice_container, addNote_fragment)
                        .addToBackStack("A")
                        .commit();

            }
        });
        // Runs after all listeners are set; the task details fill in asynchronously when the GET
        // returns.
        load_data();
    }

    //saving timer values to the backend
    private void save_data() {
        // A spinner dialog covers the screen until the response or error callback dismisses it.
        final ProgressDialog progressBar_loader = new ProgressDialog(Dev_Notice_Board.this);
        progressBar_loader.setMessage("Saving the task logs...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        String url = "https://api.example/notice_log_task1/";
        // Volley sends the getParams map as form fields and delivers both callbacks on the main
        // thread, so they can update views directly.
        StringRequest stringrequest = new StringRequest(Request.Method.POST, url
                ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {

                        Log.d("TAG", Response.toString());

                        try {
                            progressBar_loader.dismiss();

                            JSONObject jsonObj = new JSONObject(String.valueOf(Response));

                            Log.d("TAG1111", jsonObj.toString());
                            // A "code" of 0 means success: the user is sent to Developer_DashBoard
                            // and this activity finishes; any other code keeps the inputs so they
                            // can be corrected.
                            if (jsonObj.getInt("code") == 0) {

                                progressBar_loader.dismiss();
                                Toast.makeText(Dev_Notice_Board.this, "Logged successfully", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(getApplicationContext(), Developer_DashBoard.class);
                                startActivity(i);
                                finish();
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A body that is not a JSON object, or lacks an integer "code", lands
                            // here.
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        progressBar_loader.dismiss();
                        // Timeouts and lost connections get the network message before the status
                        // check below.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(),
                                    getApplicationContext().getString(R.string.error_network_timeout),
                                    Toast.LENGTH_LONG).show();
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        Log.d("message",String.valueOf(error));
                        if (networkResponse != null && networkResponse.data != null) {

                            // Only 400, 403, 500 and 413 responses get a status message; any other
                            // code shows nothing beyond the spinner closing.
                            switch (networkResponse.statusCode) {
                                case 400:
                                    Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                                    break;
                                case 403:
                                    Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                                    break;
                                case 500:
                                    Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                                    break;
                                case 413:
                                    Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id",String.valueOf(from_id_project));
                params.put("date", date.getText().toString());
                params.put("actual_logged_time",String.valueOf(time_min));
                params.put("start_time",hour_to24(start_time.getText().toString()));
                params.put("end_time",hour_to24(end_time.getText().toString()));
                params.put("pid", project_name);
                params.put("email", email);
                params.put("wk_id", String.valueOf(workspace_id));


                Log.d("params",String.valueOf(params));

                return params;


            }
        };

        int socketTimeout = 0;
        // DefaultRetryPolicy with a 0 ms initial timeout, one retry and multiplier 1.0; each retry
        // adds timeout times multiplier, so the timeout stays 0.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        stringrequest.setRetryPolicy(policy);
        // Queued on the app-wide request queue held by MyApplication.
        MyApplication.getInstance().addToRequestQueue(stringrequest);
    }

    private void updateLabel() { //formatting the selected date
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps ASCII digits, so the label text can be parsed back with the same pattern
        // in time_difference.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date.setText(sdf.format(myCalendar.getTime()));

    }
    private String hour_to24(String datetime){ //converting time to 24hr format
        // Input must be 12-hour text with an AM/PM marker as showTime writes it, e.g. "12:30 AM"
        // gives "00:30" and "1:05 PM" gives "13:05".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat output = new SimpleDateFormat("HH:mm");
        Date date = null;
        String hr = null;
        try {
            date = sdf.parse(datetime);
            hr=output.format(date);
        } catch (ParseException e) {
            // Text without the marker, including "" or "00:00", fails to parse, and the method
            // then returns null.
            e.printStackTrace();
        }
        return hr;

    }
//shows the picked time in 12-hour format
    public void showTime(int hour, int min, TextView textView) {
        // Maps 24-hour values to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 drop by 12
        // with PM, and 1 to 11 stay AM.
        if (hour == 0) {
            hour += 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour -= 12;
            format = "PM";
        } else {

            format = "AM";
        }

        // Only minutes are zero-padded, so 13:05 shows as "1:05 PM" and 9:30 as "9:30 AM".
        if (min < 10) {
            smin = "0" + min;
        } else {
            smin = String.valueOf(min);
        }
        textView.setText(new StringBuilder().append(hour).append(":").append(smin).append(" ").append(format));
        // The label switches to the primary dark colour once a time is picked.
        textView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    public void time_difference(String startTime,String endTime) { //calculating time difference
        String stimePM;
//Dates to compare
        String endDate = date.getText().toString() + " "+hour_to24(endTime);
        String startDate = date.getText().toString() + " "+hour_to24(startTime);
        // When the start time carries AM or PM, as all showTime text does, one of these branches
        // moves the end to the next day. Because whole days are stripped below, this yields the
        // span modulo 24 hours: 9:00 AM to 5:30 PM gives 32h30m, which drops one day to 8h30m, and
        // 10:00 PM to 1:15 AM gives 3h15m.
        if (startTime.contains("PM") || endTime.contains("PM")) {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                // If the date label is not yyyy-MM-dd, the calendar keeps the current date, but
                // the later parse of startDate still fails.
                c.setTime(inFormat.parse(date.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);
            stimePM = inFormat.format(c.getTime())+" "+hour_to24(endTime);
            Log.d("if PM", stimePM);
            endDate = stimePM;

        }
         else      if (startTime.contains("PM")) { //if time contains pm the date is forcefuly increased
            //add one day to text-view date

            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(inFormat.parse(date.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);
            stimePM = inFormat.format(c.getTime())+" "+hour_to24(endTime);
            Log.d("if PM", stimePM);
            endDate = stimePM;
        } else if (startTime.contains("AM")) {
            //add one day to text-view date

            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(inFormat.parse(date.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);
            stimePM = inFormat.format(c.getTime())+" "+hour_to24(endTime);
            Log.d("if PM", stimePM);
            endDate = stimePM;
        } else {
            endDate = date.getText().toString() + " "+hour_to24(endTime);
            Log.d("if AM",endDate);
        }
        Log.d("start_date",startDate);


        // Parses in the device's default time zone, using the same pattern in which the date and
        // hour_to24 strings were joined.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1;
        Date d2;


        try {
            d1 = sdf.parse(startDate);



            d2 = sdf.parse(endDate);

            long difference = d2.getTime() - d1.getTime();
            // One day is 86,400,000 ms, which fits in an int, so the int product does not
            // overflow.
            long daysInMilli = 1000 * 60 * 60 * 24;
            long difference_In_Time = difference;

            // drop whole days, then split the rest into hours and minutes
            int difInDays = (int) (difference_In_Time / daysInMilli);
            difference_In_Time -= daysInMilli * difInDays;
            // With the end shifted a day the difference stays under 48 hours on a day without
            // clock changes, so difInDays is 0 or 1 and the hours end up 0 to 23.
            int difInHours = (int) (difference_In_Time / (60 * 60 * 1000));
            difference_In_Time -= 1000 * 60 * 60 * difInHours;
            int difInMinutes = (int) (difference_In_Time / (1000 * 60));
            if (difInHours < 0) {
                difInHours = -(difInHours);
            }
            hour_min=difInHours+"."+difInMinutes;
            Log.i("======= Hours","" + " :: " + difInHours + difInMinutes);
            // time_min is whole minutes: 8h30m gives 480 + 30 = 510; equal start and end give
            // exactly one day, which strips to 0, and save then rejects it.
            time_min= (difInHours*60);
                              time_min += difInMinutes;
            Log.d("time_min",String.valueOf(time_min));
            // The label always shows hours and minutes, with 0Hr for spans under an hour, and save
            // is enabled in both cases.
            if (difference != 0) {

                if ((difInHours > 0)) {
                    setlogged.setText((difInHours) + "Hr " + (difInMinutes) + "Mins");
                    save.setEnabled(true);
                }
                else{
                    setlogged.setText(0 + "Hr " + (difInMinutes) + "Mins");
                    save.setEnabled(true);
                }


            }
            else{
                // When the difference is exactly zero, the end label and duration text are
                // cleared, but time_min keeps the 0 just computed.
                Toast.makeText(this, "Please select end time ahead of start time", Toast.LENGTH_SHORT).show();
                end_time.setText("");
                setlogged.setText("");
                save.setEnabled(true);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



        private void mark_complete_task() { //marking task complete
            final ProgressDialog progressBar_loader = new ProgressDialog(Dev_Notice_Board.this);
            progressBar_loader.setMessage("Marking the notice task as complete...");
            progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar_loader.setIndeterminate(true);
            progressBar_loader.setProgress(0);
            progressBar_loader.show();
            // Posts only the task id and completed="True"; no time or date fields are sent.
            String url = "https://api.example/notice_mark_complete_task1/";
            StringRequest stringrequest = new StringRequest(Request.Method.POST, url
                    ,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String Response) {

                            Log.d("TAG", Response.toString());
                            progressBar_loader.dismiss();

                            try {

                                JSONObject jsonObj = new JSONObject(String.valueOf(Response));

                                Log.d("TAG1111", jsonObj.toString());
                                // On code 0 the activity finishes and returns to whatever screen
                                // opened it, whereas save_data opens the dashboard.
                                if (jsonObj.getInt("code") == 0) {
                                    Toast.makeText(Dev_Notice_Board.this, "Marked completed", Toast.LENGTH_SHORT).show();
                                    progressBar_loader.dismiss();
                                    finish();
                                } else {
                                    progressBar_loader.dismiss();
                                    Toast.makeText(getApplicationContext(), "Check details", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("TAG", "Error: " + error.getMessage());
                            progressBar_loader.dismiss();
                            // Error handling matches save_data: a network message for timeouts and
                            // lost connections, then a toast for status 400, 403, 500 or 413.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Toast.makeText(getApplicationContext(),
                                        getApplicationContext().getString(R.string.error_network_timeout),
                                        Toast.LENGTH_LONG).show();
                            }
                            NetworkResponse networkResponse = error.networkResponse;
                            Log.d("message",String.valueOf(error));
                            if (networkResponse != null && networkResponse.data != null) {

                                switch (networkResponse.statusCode) {
                                    case 400:
                                        Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                                        break;
                                    case 403:
                                        Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                                        break;
                                    case 500:
                                        Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                                        break;
                                    case 413:
                                        Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                                        break;
                                }
                            }
                        }
                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("id",String.valueOf(from_id_project));
                    params.put("completed","True");


                    return params;


                }
            };

            int socketTimeout = 0;
            // Same retry settings as save_data: 0 ms initial timeout, one retry and multiplier
            // 1.0.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

            stringrequest.setRetryPolicy(policy);
            MyApplication.getInstance().addToRequestQueue(stringrequest);
        }
    /**
     * Fetches the task by from_id_project and fills the screen; no retry policy is set here, so
     * Volley's default applies.
     */
    private void load_data() {
        final ProgressDialog progressBar_loader = new ProgressDialog(Dev_Notice_Board.this);
        progressBar_loader.setMessage("Loading the notice task...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // loading the notice task details from api
        String get_url = "https://api.example/notice_task_id/?task_id=" + from_id_project;
        StringRequest stringrequest = new StringRequest(Request.Method.GET, get_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String Response) {

                        try {
                            progressBar_loader.dismiss();
                            Log.d("Response", Response.toString());


                            // Required keys use getString or getInt, which throw when a key is
                            // missing; the catch below then shows the message and skips every
                            // later line.
                            JSONObject jsonObj = new JSONObject(String.valueOf(Response));

                            String taskname = jsonObj.getString("nt_name");
                            String task_desript = jsonObj.getString("nt_descrip");
                            String task_link = jsonObj.getString("nt_links");
                            // An empty description or links string collapses its view with GONE
                            // instead of showing blank text.
                            if(!task_desript.isEmpty()){
                                task_descr.setText(task_desript);
                            }
                            else{
                                task_descr.setVisibility(View.GONE);
                            }
                            if(!task_link.isEmpty()){
                                task_links.setText(task_link);
                            }
                            else{
                                task_links.setVisibility(View.GONE);
                            }
                            // Each optional time field has its own try, so a missing key only
                            // leaves its view unchanged.
                            try {
                                estimate_time_txt = jsonObj.getString("estimate_time");
                                time_logged.setText(Time_Cal.gethrminstr(estimate_time_txt));
                            }catch (Exception e){

                            }
                            try{
                                ext_time_txt = jsonObj.getString("extended_logged_time");
                                extended_time.setText(Time_Cal.gethrminstr(ext_time_txt));
                            }catch (Exception e){

                            }
                            try{
                                // This must follow the extended read because the sum uses
                                // ext_time_txt; both values are split into "hr.min" strings with
                                // Time_Cal before they are added.
                                actual_logged_time = jsonObj.getString("actual_logged_time");
                                actual_time.setText(Time_Cal.add2time(Time_Cal.gethr(actual_logged_time)+
                                        "."+Time_Cal.getmin(actual_logged_time),
                                        Time_Cal.gethr(ext_time_txt)+"."+Time_Cal.getmin(ext_time_txt)));
                            }catch (Exception e){

                            }

                            // The value is not kept, yet a missing project_name still throws and
                            // skips the completion, user, priority and title updates below.
                            jsonObj.getString("project_name");
                            completed=jsonObj.getInt("completed");
                            // A completed task (1) hides the buttons and inputs with INVISIBLE,
                            // which keeps their space, and shows the completed text.
                            if(completed==1){
                                complete.setVisibility(View.INVISIBLE);
                                save.setVisibility(View.INVISIBLE);
                                hide_layout.setVisibility(View.INVISIBLE);
                                complete_text.setVisibility(View.VISIBLE);
                            }

                            JSONArray user_name = jsonObj.getJSONArray("user");

                            // Only the first user in the array is shown; an empty array throws and
                            // skips the rest.
                            String u_name = user_name.getString(0);
                            String priority_names = jsonObj.getString("priority");

                            id = jsonObj.getInt("id");

                            // The title is set last, so any earlier failure leaves it with the
                            // layout's text.
                            task.setText(taskname);


                            user_tx.setText(u_name);
                            prority.setText(priority_names);



                        } catch (Exception e) {
                            progressBar_loader.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_loader.dismiss();
                NetworkResponse response = error.networkResponse;
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Only a 400 status shows a message; other failures just close the spinner.
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }


                }


            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringrequest);

    }
}
