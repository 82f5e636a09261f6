/*
 * Lets a user log time spent on a task: it shows the task's details from the launching intent,
 * takes a date and a start and end time from pickers, turns them into a span in hours and minutes,
 * and posts that span to a server. The date and time labels serve as both display and input:
 * time_difference reads them to set hours, min and time_min, and the save request's parameters are
 * read from the same labels and fields. Save only proceeds once time_difference has produced a
 * nonzero time_min. A separate countdown timer, started, paused and extended from its own buttons,
 * keeps its own state and is never sent to the server.
 */
package com.CyreLin.PMAce.Record_Time;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.CyreLin.PMAce.Navigation.BaseActivity_Nav_Two;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Setting.MyApplication;
import com.CyreLin.PMAce.Single_Task_View.Dev_Task_View;
import com.CyreLin.PMAce.Utils.Time_Cal;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its screen inside the base class's mDrawer; subclasses can override task_view to change
 * which screen Save and Back open.
 */
public class Time_Record_Activity extends BaseActivity_Nav_Two {

    private TextView mTextViewCountDown;
    private Button mButtonStartPause;

    /**
     * AM/PM suffix last chosen by showTime; both time pickers share it, and it is only read inside
     * showTime.
     */
    private String format = "";
    private CountDownTimer mCountDownTimer;
    private Button save;
    private boolean from_sub=false;
    private TextView setlogged;
    private ImageView bt_date;
    private ImageView bt_stime;
    private ImageView bt_entime;
    private ImageView bt_add_time;
    private TextView task_name;
    private TextView estimated_time_txt;
    private TextView actual_time_txt;
    private TextView extended_time_txt;

    private boolean mTimerRunning;
    /**
     * Task and project ids from the launching intent (0 when absent); they go to the server on
     * save and to the task screen opened on save or back.
     */
    private int project_id, from_id_task;

    private long mStartTimeInMillis;
    /**
     * Countdown time still left; it starts at 0, grows only through "Add more time", and every
     * tick overwrites it, so a pause keeps exactly what remained.
     */
    private long mTimeLeftInMillis;
    /**
     * Wall-clock moment the running countdown should reach zero, set each time startTimer runs.
     */
    private long mEndTime;

    private String actual_time;
    private String extended_time;
    private String estimated_time;
    private String m_Text;
    private long time;
    /**
     * Starting hour and minute for the start and end pickers, filled from the current clock just
     * before each picker opens.
     */
    private int mEHour,mSHour,mSMinute,mEMinute;
    /**
     * Total logged minutes as computed by time_difference; it stays 0 until both times are picked,
     * and Save refuses a 0 value.
     */
    private long time_min;
    private TextView start_time, date, end_time;
    /**
     * Hour and minute parts of the logged span, sent as "hours" and "mins" alongside time_min.
     */
    private int min, hours;
    private DatePickerDialog.OnDateSetListener date_select;
    /**
     * Holds the picked date; the date label and the picker's opening date both come from it.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private Date myDate;
    private String email;
    private String task_t;
    private String smin;
    private TextView task_descri;
    private String hour_min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_time__record_, null, false);
        // Index 0 makes this layout the drawer's first child, ahead of any views already in it.
        mDrawer.addView(contentView, 0);
        mTextViewCountDown = findViewById(R.id.text_view_countdown);
        mButtonStartPause = findViewById(R.id.button_start_pause);
        save = findViewById(R.id.save);
        setlogged = findViewById(R.id.set_logged);
        date = findViewById(R.id.date_value);
        start_time = findViewById(R.id.start_value);
        end_time = findViewById(R.id.end_select);
        task_name = findViewById(R.id.task_name);
        task_name.setMovementMethod(new ScrollingMovementMethod());
        estimated_time_txt = findViewById(R.id.estimate_time);
        actual_time_txt = findViewById(R.id.actual_time_value);
        extended_time_txt = findViewById(R.id.extended_time_value);


        bt_date = findViewById(R.id.date_select);
        bt_stime = findViewById(R.id.time_start);
        bt_entime = findViewById(R.id.time_end);
        bt_add_time = findViewById(R.id.add_time);

        // The address saved under "Login"; "" when none was stored. It is sent with every save.
        SharedPreferences preferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        email = preferences.getString("email", "");
        Log.d("email", email);
        Intent intent = getIntent();
        // Any exception while reading or showing the extras ends this block early: values set
        // before it stay, later fields keep null or 0, and the screen still opens.
        try {
            task_t = intent.getStringExtra("task_name");
            Log.d("timefrom", task_t);
            task_name.setText(task_t);
            estimated_time = intent.getStringExtra("time");
            Log.d("timefrom", String.valueOf(estimated_time));
            estimated_time_txt.setText(Time_Cal.gethrminstr(estimated_time));

            // getIntExtra returns the given 0 when the extra is missing.
            from_id_task = intent.getIntExtra("from_id_task",0);
            project_id = intent.getIntExtra("project_id",0);

            actual_time = intent.getStringExtra("actual_time");

            actual_time_txt.setText(Time_Cal.gethrminstr(actual_time));

            extended_time = intent.getStringExtra("extended_time");
            extended_time_txt.setText(Time_Cal.gethrminstr(extended_time));

        } catch (Exception e) {
            //passing empty data no crash
        }


        /**************** DATE CODE *********************
         * *************************************************
         * *************************************************
         * *************************************************
         */
        myCalendar = Calendar.getInstance();
        // Stores the picked day in myCalendar, which is also the picker's starting date the next
        // time it opens, and writes it to the date label.
        date_select = new DatePickerDialog.OnDateSetListener() {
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

                // The picker opens on myCalendar's date, which is today until a date has been
                // picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Time_Record_Activity.this, date_select,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // A fresh calendar is used for the lower bound so the limit follows today, not the
                // picked date.
                Calendar c = Calendar.getInstance();
                // Allow dates from two days back
                c.add(Calendar.DATE, -2);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
                // show() does not block, so this writes the calendar's value as it stands before
                // this pick; onDateSet writes the pick.
                updateLabel();
                if (date.getText() == "YYYY-MM-DD" || end_time.getText() == "" || start_time.getText() == "") {

                }
                else{
                    // time_difference reads the date label as well, so a new date recomputes the
                    // span.
                    time_difference(start_time.getText().toString(),end_time.getText().toString());
                }


            }
        });

        bt_stime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Time
                final Calendar c = Calendar.getInstance();

                // The picker opens at the current time; the final false argument asks for a
                // 12-hour clock, matching the AM/PM text showTime writes.
                mSHour = c.get(Calendar.HOUR_OF_DAY);
                mSMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(Time_Record_Activity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // showTime writes the label first, so time_difference below reads
                                // the newly picked start time.
                                showTime(hourOfDay,minute,start_time);
                                if (date.getText() == "YYYY-MM-DD" || end_time.getText() == "" || start_time.getText() == "") {

                                }
                                else{
                                    time_difference(start_time.getText().toString(),end_time.getText().toString());
                                }

                            }
                        }, mSHour, mSMinute, false);
                timePickerDialog.show();

            }
        });

        bt_entime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Time
                final Calendar c = Calendar.getInstance();
                mEHour = c.get(Calendar.HOUR_OF_DAY);
                mEMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(Time_Record_Activity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // As with the start picker, the end label is written before
                                // time_difference reads it.
                                showTime(hourOfDay,minute,end_time);

                                if (date.getText() == "YYYY-MM-DD" || end_time.getText() == "" || start_time.getText() == "") {

                                }
                                else{
                                    time_difference(start_time.getText().toString(),end_time.getText().toString());
                                }


                            }
                        }, mEHour, mEMinute, false);
                timePickerDialog.show();

            }
        });

        /************* timer code*************************
         * **************************************************
         * **************************************************
         * *******************************************************/

        mButtonStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both starts and pauses; updateWatchInterface switches its text to
                // match.
                if (mTimerRunning) {

                    pauseTimer();
                } else {
                    startTimer();
                }
            }
        });
        bt_add_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog whose text field gives a number of hours to add to the countdown.
                AlertDialog.Builder builder = new AlertDialog.Builder(Time_Record_Activity.this);
                builder.setTitle("Add more time");

// Set up the input
                final EditText input = new EditText(Time_Record_Activity.this);
                builder.setView(input);

// Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_Text = input.getText().toString();

                        try {
                            // The entered text is read as whole hours: 2 becomes 2 * 60 * 60000 =
                            // 7,200,000 ms, added to the time left; a running countdown restarts
                            // from the new total. Text that is not a number adds nothing.
                            mTimeLeftInMillis = mTimeLeftInMillis + ((Long.parseLong( m_Text) * 60) * 60000);
                            // A running CountDownTimer keeps the duration it was built with, so it
                            // is cancelled and rebuilt to use the larger total; a stopped one only
                            // needs its text and button refreshed.
                            if (mTimerRunning) {
                                pauseTimer();
                                startTimer();
                            } else {
                                updateCountDownText();
                                updateWatchInterface();
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        /********* SAVE OR SUBMIT BUTTON *****************
         * ***********************************************
         */

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Save needs a picked date, both times changed from "00:00" and a nonzero span;
                // otherwise the first failed check in the order below picks the message.
                if (!Objects.equals(date.getText().toString(), "YYYY-MM-DD") && !Objects.equals(start_time.getText().toString(), "00:00") && !Objects.equals(end_time.getText().toString(), "00:00") && time_min != 0) {
                    save_data();
                }
                else if (Objects.equals(date.getText().toString(), "YYYY-MM-DD")) {
                    Snackbar.make(view, "Please select date", Snackbar.LENGTH_SHORT).show();
                }
                else if (Objects.equals(start_time.getText().toString(), "00:00")) {
                    Snackbar.make(view, "Please select start date", Snackbar.LENGTH_SHORT).show();
                }
                else if (time_min == 0) {
                    Snackbar.make(view, "Time logged cannot be zero", Snackbar.LENGTH_SHORT).show();
                }
                else if (Objects.equals(end_time.getText().toString(), "00:00")) {
                    Snackbar.make(view, "Please select end date", Snackbar.LENGTH_SHORT).show();
                }
                else {
                    Snackbar.make(view, "Please select values", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        /************End of save Button*************************
         ***************************************************
         **************************************************
         *************************************************/

        /********************** Navigation bar code **********************
         * ***************************************************************
         * ***************************************************************
         * ***************************************************************/

        ImageView navitoggle = (ImageView) findViewById(R.id.nav_toggle);
        navitoggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the navigation drawer from the left edge.
                mDrawer.openDrawer(Gravity.LEFT);

            }
        });
        /*************  End of navigation bar code ****************
         * **************************************
         * **************************************
         * **************************************
         */

    }

    /**
     * Posts the logged span as form fields and reacts to the reply: code 0 opens the task screen
     * and closes this one, while any other reply, a parse failure or a network error shows a
     * message and leaves the user here to retry.
     */
    private void save_data() {

        final ProgressDialog progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Saving the logged time...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        // The spinner stays up until one of the listeners below dismisses it.
        progressBar_loader.show();


        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/log_task/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                try {
                    // Dismissed before parsing so the JSON error branch does not have to be the
                    // only place that clears it.
                    progressBar_loader.dismiss();
                    JSONObject object = new JSONObject(String.valueOf(response));

                    Log.d("TAG1111", object.toString());

                    // getInt throws JSONException when "code" is missing or not a number, which
                    // lands in the catch below.
                    int code = object.getInt("code");
                    if (code == 0) {

                        Toast.makeText(Time_Record_Activity.this, "Logged successfully", Toast.LENGTH_SHORT).show();

                        // The task screen is given the same ids it needs to show this task again.
                        Intent intent = new Intent(getApplicationContext(), task_view());
                        intent.putExtra("from_id_task", from_id_task);
                        intent.putExtra("project_id", project_id);

                        startActivity(intent);
                        // finish takes this screen off the back stack, so Back from the task
                        // screen does not return here.
                        finish();

                    }
                    else {
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    progressBar_loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError xerror) {
                VolleyLog.d("TAG", "Error: " + xerror.getMessage());
                progressBar_loader.dismiss();
                // Timeouts and lost connections get a network message; responses with a body are
                // then matched by status below.
                if (xerror instanceof TimeoutError || xerror instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = xerror.networkResponse;
                Log.d("message", String.valueOf(xerror));
                if (response != null && response.data != null) {
                    // Only 400, 403, 413 and 500 show a message; other statuses only reach the
                    // log.
                    switch (response.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details 400", Toast.LENGTH_LONG).show();
                            break;
                        case 403:
                            Toast.makeText(getApplicationContext(), "Check the details 403", Toast.LENGTH_LONG).show();
                            break;
                        case 413:
                            Toast.makeText(getApplicationContext(), "Check the details  413", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(getApplicationContext(), "Check the details 500", Toast.LENGTH_LONG).show();
                            break;
                    }

                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added to the request.
                HashMap<String, String> headers = new HashMap<>();

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the labels and fields are
                // read at send time rather than when Save was pressed.
                Map<String, String> params = new HashMap<>();
                try {

                    params.put("id",String.valueOf(from_id_task));
                    params.put("date", date.getText().toString());
                    params.put("actual_logged_time", String.valueOf(time_min));
                    params.put("hours", String.valueOf(hours));
                    params.put("mins", String.valueOf(min));
                    // Labels hold text such as "9:05 PM"; the server gets the 24-hour form
                    // "21:05", or null when the text does not parse.
                    params.put("start_time", hour_to24(start_time.getText().toString()));
                    params.put("end_time", hour_to24(end_time.getText().toString()));
                    params.put("pid", String.valueOf(project_id));
                    params.put("email", email);

                    Log.d("params", String.valueOf(params));

                } catch (Exception exception) {

                    Log.i("exception", exception.getMessage());
                }
                return params;

            }

        };

        // Arguments are the initial timeout in milliseconds, the maximum number of retries and the
        // backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The request goes on the app-wide queue kept by MyApplication; Volley delivers both
        // listeners on the main thread, so they can touch views.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds a new CountDownTimer from whatever time is left and marks the countdown running;
     * resuming after a pause continues from the kept mTimeLeftInMillis.
     */
    private void startTimer() {

        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;

        // Ticks once per second; each tick stores the remaining time and redraws it.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {

            // At zero the countdown counts as stopped, and the interface then hides the button
            // because less than a second is left.
            mTimerRunning = false;
                updateWatchInterface();
            }

        }.start();

        // Set after start(), so the button shows "Pause" once the timer exists.
        mTimerRunning = true;
        updateWatchInterface();
    }

    /**
     * Only reached when mTimerRunning is true, which only startTimer sets after creating
     * mCountDownTimer, so the timer is never null here.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
        updateWatchInterface();
    }

    private void updateCountDownText() {

        long ms = mTimeLeftInMillis;
        int hour, minute, second;
        // Splits milliseconds into parts: 3,725,000 ms is 3725 s, giving hour 1, minute 2, second
        // 5 and the text "1:02:05"; 65,000 ms shows as "01:05".
        hour = (int) ((ms / 1000) / 3600);
        minute = (int) (((ms / 1000) % 3600) / 60);
        second = (int) (ms / 1000) % 60;

        String timeLeftFormatted;
        if (hour > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%d:%02d:%02d", hour, minute, second);
        }
        else {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%02d:%02d", minute, second);
        }
        mTextViewCountDown.setText(timeLeftFormatted);

    }

    /**
     * Keeps the start/pause button in step with mTimerRunning and mTimeLeftInMillis.
     */
    private void updateWatchInterface() {
        if (mTimerRunning) {
            mButtonStartPause.setText("Pause");
        } else {
            mButtonStartPause.setText("Start");

            // With under a second left there is nothing to start, so the button is hidden until
            // time is added.
            if (mTimeLeftInMillis < 1000) {
                mButtonStartPause.setVisibility(View.INVISIBLE);
            } else {
                mButtonStartPause.setVisibility(View.VISIBLE);
            }

            if (mTimeLeftInMillis < mStartTimeInMillis) {
            }
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; nothing happens when no view is
     * focused.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /*********************date update in text view********
     **************************************************************
     **************************************************************
     *****************************************************************/

    private void updateLabel() {
        // Locale.US keeps the digits ASCII, and yyyy-MM-dd is the same pattern time_difference
        // parses back and the server receives as "date".
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        date.setText(sdf.format(myCalendar.getTime()));
        date.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }
    /**************************************************************
     *****************************************************************
     *****************************************************************/

    /////////////////////////////////////API
    private String hour_to24(String timeToConvert) {
        // Converts 12-hour text to 24-hour text: "9:05 PM" becomes "21:05" and "12:00 AM" becomes
        // "00:00". Text that does not parse returns null.
        String str = timeToConvert;

        try {
            //Select your Time Format with AM PM

            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm aa", Locale.US);

            //Time format to convert into (24 hours)

            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");

            Date date = parseFormat.parse(str);

            // The local variable date shadows the date label field within this method.
            timeToConvert = displayFormat.format(date);
        } catch (ParseException e) {

            e.printStackTrace();
            timeToConvert = null;
       }
       return timeToConvert;
    }
    /**
     * Maps a 24-hour picker value to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, 15 becomes 3
     * PM, 1 to 11 stay AM. The hour gets no leading zero, so 9:05 shows as "9:05 AM".
     */
    public void showTime(int hour, int min,TextView t) {

        if (hour == 0) {

            hour += 12;

            format = "AM";

        }
        else if (hour == 12) {

            format = "PM";

        }
        else if (hour > 12) {

            hour -= 12;

            format = "PM";

        }
        else {

            format = "AM";
        }

        // Minutes are padded to two digits, so 5 becomes "05".
        if(min<10){
            smin = "0" + min;
        }
        else
            smin = String.valueOf(min);
        t.setText(hour+":"+smin+" "+format);
        t.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Computes the span from the date label and two 12-hour time texts, storing hours, min and
     * time_min for Save and showing the result. Whenever either text has PM, or the start has AM,
     * the end is placed on the following day, and the whole days are then removed from the
     * difference, which lets a span run past midnight.
     */
    public void time_difference(String start_time, String end_time){
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String start_date = "";
                        String end_date = "";
                        if (start_time.contains("PM") ||  end_time.contains("PM")) {
                            SimpleDateFormat formatdate=new SimpleDateFormat("yyyy-MM-dd");
                            final Calendar calendar_new = Calendar.getInstance();
                            try {
                                // If the date label does not parse, calendar_new keeps the current
                                // moment and the end date becomes tomorrow.
                                calendar_new.setTime(formatdate.parse(date.getText().toString()));
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar_new.add(Calendar.DATE,1);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            end_date = sdf.format(calendar_new.getTime());
                            end_date = end_date+" "+hour_to24(end_time);
                            Log.d("if PM",end_date);
                        }
                        else if (start_time.contains("AM")) {
                            SimpleDateFormat formatdate=new SimpleDateFormat("yyyy-MM-dd");
                            final Calendar calendar_new = Calendar.getInstance();
                            try {
                                calendar_new.setTime(formatdate.parse(date.getText().toString()));
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar_new.add(Calendar.DATE,1);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            end_date = sdf.format(calendar_new.getTime());
                            end_date = end_date+" "+hour_to24(end_time);
                            Log.d("if PM",end_date);
                        }
                        else{
                            // Reached only when neither text has AM or PM, for example an empty
                            // label; hour_to24 then returns null and the parse below fails.
                            end_date = date.getText().toString()+" "+hour_to24(end_time);
                            Log.d("if AM",end_date);
                        }

                        // The start always stays on the picked date itself.
                        start_date = date.getText().toString()+" "+hour_to24(start_time);

                        Log.d("start_date",start_date);
                        try {
                            // Both texts must match yyyy-MM-dd HH:mm; a null time makes this
                            // throw, leaving the previous hours, min and time_min unchanged.
                            Date d1 = df.parse(start_date);
                            Date d2 = df.parse(end_date);
                            // Example with day D: start "9:00 AM" and end "5:30 PM" give D 09:00
                            // and D+1 17:30, a diff of 117,000,000 ms. diffDays is 1, new_diff is
                            // 30,600,000, so hours is 8, min is 30 and time_min is 510.
                            long diff = d2.getTime() - d1.getTime();
                            long diffDays = diff / (24 * 60 * 60 * 1000);
                            // Removing whole days folds overnight spans back: start "10:00 PM" and
                            // end "1:15 AM" give 3 hours 15 minutes, so time_min is 195.
                            long new_diff =diff - diffDays * (24 * 60 * 60 * 1000);
                            hours = (int) (new_diff / 3600000);
                            min = (int) ((new_diff - hours * (3600000)) / (60000));
                            hours = hours < 0 ? -hours : hours;
                            hour_min = hours + "."+min;
                            Log.i("======= Hours"," :: " + hours +min);
                            // Minutes in total: 8 hours 30 minutes becomes 480 + 30 = 510, the
                            // value sent as actual_logged_time.
                            time_min = hours*60;
                            time_min = time_min + min;
                            Log.d("time_min",String.valueOf(time_min));
                            // When the start and end times are equal, diff is 24 hours and
                            // new_diff is 0, so the label reads "0Hr 0min" and Save then refuses
                            // the 0 time_min.
                            if (diff != 0){
                                if(hours>0){
                                    setlogged.setText(hours+"Hr "+min+"Mins");
                                    save.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                else{
                                    setlogged.setText("0Hr "+min+"min");
                                }
                            }
                            else{
                                Toast.makeText(this, "Please select end time ahead of start time", Toast.LENGTH_SHORT).show();
                                this.end_time.setText("");
                                setlogged.setText("");

                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

    }

    /**
     * The task screen that Save and Back open: the developer's here, the admin's in
     * Time_Record_Activity_Admin.
     */
    protected Class<?> task_view() {
        return Dev_Task_View.class;
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens the task screen with the same ids
        // and closes this one, as a successful save does.
        Intent intent = new Intent(this, task_view());
        intent.putExtra("from_id_task",from_id_task);
        intent.putExtra("project_id",project_id);

        startActivity(intent);
        finish();
    }
}
