/*
 * Logs time worked on a task: the user picks a date no earlier than two days ago plus 12-hour
 * start and end times, and the screen posts the minutes between them to a server. Picker callbacks
 * write their choices as text into TextViews, and showTime, hour_to24 and time_difference read
 * that text back to compute time_min. The save button checks those values and time_min, and
 * save_data sends them in a Volley POST. On success, and on back press, the screen opens
 * Dev_Task_View with the received "back" and "project_id" values and finishes. The date has to be
 * set before the times for time_difference to parse a full timestamp.
 */
package com.CyreLin.PMAce.Record_Time;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.DatePicker;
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
 * Activity hosted in the navigation drawer mDrawer, which is used here but not declared here, so
 * it comes from BaseActivity_Nav_Two.
 */
public class Sub_Time_Record_Activity extends BaseActivity_Nav_Two {
    /**
     * date, start_time and end_time hold the user's choices as display text, and later parsing
     * reads them back from there.
     */
    private TextView mTextViewCountDown, date, start_time, end_time, task_name, estimated_time_txt, extended_time_txt, setlogged, actual_time_txt;
    private Button mButtonStartPause, save;
    private DatePickerDialog.OnDateSetListener date_select;
    private ImageView bt_date, bt_stime, bt_entime, bt_add_time;
    /**
     * Holds the chosen date; the picker callback writes to it and each new date picker opens at
     * its current value.
     */
    private Calendar myCalendar;
    private String actual_time;
    private String email;
    /**
     * AM/PM suffix left by the most recent showTime call.
     */
    private String format = "";
    /**
     * Value of the "back" extra; when leaving, it is passed on to Dev_Task_View under the key
     * "from_id_task".
     */
    private int from;
    private int project_id;
    /**
     * Task id from the "from_id_task" extra, sent to the server as "id".
     */
    private int from_id_task;
    private boolean from_sub_view;
    /**
     * Hours and minutes as "H.M" text from time_difference; minutes are not padded, so 8h05
     * becomes "8.5".
     */
    private String hour_min;
    /**
     * time_min is the number of logged minutes from the last time_difference run; it is sent as
     * "actual_logged_time", and a value of 0 blocks saving.
     */
    private long time, time_min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and added at index 0 of mDrawer, so the drawer content wraps
        // this layout.
        View contentView = inflater.inflate(R.layout.activity_time__record_, null, false);
        mDrawer.addView(contentView, 0);

        mTextViewCountDown = findViewById(R.id.text_view_countdown);
        mButtonStartPause = findViewById(R.id.button_start_pause);
        save = findViewById(R.id.save);

        setlogged = findViewById(R.id.set_logged);
        date = findViewById(R.id.date_value);
        start_time = findViewById(R.id.start_value);
        end_time = findViewById(R.id.end_select);
        bt_date = findViewById(R.id.date_select);
        bt_stime = findViewById(R.id.time_start);
        bt_entime = findViewById(R.id.time_end);
        bt_add_time = findViewById(R.id.add_time);
        task_name = findViewById(R.id.task_name);
        // Lets a long task name scroll inside its TextView instead of being cut off.
        task_name.setMovementMethod(new ScrollingMovementMethod());

        estimated_time_txt = findViewById(R.id.estimate_time);
        actual_time_txt = findViewById(R.id.actual_time_value);
        extended_time_txt = findViewById(R.id.extended_time_value);
        TextView textView72 = findViewById(R.id.textView72);
        // The extended-time label and value stay hidden on this screen.
        textView72.setVisibility(View.INVISIBLE);
        extended_time_txt.setVisibility(View.INVISIBLE);

        // The email stored under the "Login" preferences, with "" as the default; it is posted
        // with every log.
        SharedPreferences sharedPref = this.getSharedPreferences("Login", Context.MODE_PRIVATE);
        email = sharedPref.getString("email", "");
        Log.d("email", email);
        Intent intent = getIntent();

        // If any call here throws, the rest of the block is skipped and the fields set further
        // down keep their defaults or stay null.
        try {
            from_sub_view = intent.getBooleanExtra("from_sub", false);
            estimated_time = intent.getStringExtra("time");
            Log.d("timefrom",String.valueOf(estimated_time));
            estimated_time_txt.setText(Time_Cal.gethrminstr(estimated_time));
            from_id_task = intent.getIntExtra("from_id_task", 0);
            task_t = intent.getStringExtra("task_name");
            task_name.setText(task_t);
            actual_time = intent.getStringExtra("actual_time");
            Log.d("timefrom",String.valueOf(actual_time));
            actual_time_txt.setText(Time_Cal.gethrminstr(actual_time));
        } catch (Exception e) {
        }

        try {
            // getIntExtra returns 0 for a missing extra, so an absent "back" or "project_id" is
            // passed on as 0.
            from = intent.getIntExtra("back", 0);
            project_id = intent.getIntExtra("project_id", 0);
        } catch (Exception ignored) {
        }
        myCalendar = Calendar.getInstance();
        // The picker reports a zero-based month, which Calendar.MONTH also uses, so the value is
        // stored as is before the label is refreshed.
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
            public void onClick(View arg0) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        Sub_Time_Record_Activity.this, date_select, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));


                // A fresh Calendar makes the limit relative to now, not to the date chosen
                // earlier.
                Calendar calendar = Calendar.getInstance();
                // earliest selectable date is two days ago
                calendar.add(Calendar.DATE, -2);
                long min_date = calendar.getTimeInMillis();
                DatePicker dpStart = datePickerDialog.getDatePicker();
                dpStart.setMinDate(min_date);
                // show() does not block, so the updateLabel call below runs before the user picks;
                // on the first tap it writes today's date, and date_select later replaces it with
                // the chosen date.
                datePickerDialog.show();
                updateLabel();
                if (date.getText() != "YYYY-MM-DD" && end_time.getText() != "" && start_time.getText() != "") {
                    time_difference(start_time.getText().toString(), end_time.getText().toString());
                }
            }
        });
        bt_stime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c;
                c = Calendar.getInstance();
                // The picker opens at the current clock time; the false argument selects 12-hour
                // mode, which matches the AM/PM text that showTime writes.
                mSHour = c.get(Calendar.HOUR_OF_DAY);
                mSMinute = c.get(Calendar.MINUTE);

                TimePickerDialog tpd1 = new TimePickerDialog(Sub_Time_Record_Activity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Writes "h:mm AM/PM" into start_time, the form that hour_to24
                                // later parses.
                                showTime(hourOfDay, minute, start_time);

                                if (date.getText() != "YYYY-MM-DD" && end_time.getText() != "" && start_time.getText() != "") {
                                    time_difference(start_time.getText().toString(), end_time.getText().toString());
                                }

                            }
                        }, mSHour, mSMinute, false);
                tpd1.show();

            }
        });
        bt_entime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c;

                c = Calendar.getInstance();
                mEHour = c.get(Calendar.HOUR_OF_DAY);
                mEMinute = c.get(Calendar.MINUTE);




                TimePickerDialog tpd1 = new TimePickerDialog(Sub_Time_Record_Activity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Same as for the start time, but the result goes into end_time.
                                showTime(hourOfDay, minute, end_time);
                                if (date.getText() != "YYYY-MM-DD" && end_time.getText() != "" && start_time.getText() != "") {
                                    time_difference(start_time.getText().toString(), end_time.getText().toString());
                                }
                            }
                        }, mEHour, mEMinute, false);
                tpd1.show();

            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving needs a chosen date, neither time still showing "00:00", and a non-zero
                // minute count.
                if (!Objects.equals(date.getText().toString(), "YYYY-MM-DD") && !Objects.equals(start_time.getText().toString(), "00:00") && !Objects.equals(end_time.getText().toString(), "00:00") && time_min !=0) {
                    save_data();
                } else {
                    // The checks run in this order, so if the end time is unset and time_min is
                    // still 0, the user sees the zero-time message rather than the end-time one.
                    if (Objects.equals(date.getText().toString(), "YYYY-MM-DD")) {
                        Snackbar.make(v, "Please select date", Snackbar.LENGTH_SHORT).show();
                    } else if (Objects.equals(start_time.getText().toString(), "00:00")) {
                        Snackbar.make(v, "Please select start date", Snackbar.LENGTH_SHORT).show();
                    }
                    else if (time_min==0){
                        Snackbar.make(v, "Time logged cannot be zero", Snackbar.LENGTH_SHORT).show();
                    }
                    else if (Objects.equals(end_time.getText().toString(), "00:00")) {
                        Snackbar.make(v, "Please select end date", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(v, "Please select values", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //open navigation
        ImageView navtoggle = findViewById(R.id.nav_toggle);
        navtoggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    private String m_Text;
    private String task_t;

    private void save_data() {
        // The spinner stays up until the response or error listener dismisses it.
        final ProgressDialog progressBar_loader = new ProgressDialog(Sub_Time_Record_Activity.this);
        progressBar_loader.setMessage("Saving logged time...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        String url = "https://api.example/sub_task_log1/";

        // Form-encoded POST; the body of a successful response is expected to be JSON with an
        // integer "code".
        StringRequest jsonreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG",response.toString());
                progressBar_loader.dismiss();
                try {
                    JSONObject obj = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111",obj.toString());
                    int code = obj.getInt("code");
                    // A code of 0 means the time was logged; any other code shows the
                    // estimated-time message.
                    if(code == 0){
                        if(from_sub_view){
                            progressBar_loader.dismiss();
                            Toast.makeText(Sub_Time_Record_Activity.this, "Logged successfully", Toast.LENGTH_SHORT).show();
                            // Returns to the task view with the "back" value and project id;
                            // finish() removes this screen so back does not reopen it.
                            Intent intent = new Intent(Sub_Time_Record_Activity.this,Dev_Task_View.class);
                            intent.putExtra("from_id_task",from);
                            intent.putExtra("project_id",project_id);
                            startActivity(intent);
                            finish();
                        }else{
                            progressBar_loader.dismiss();
                            Toast.makeText(Sub_Time_Record_Activity.this, "Logged successfully", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Sub_Time_Record_Activity.this,Dev_Task_View.class);
                            intent.putExtra("from_id_task",from);
                            intent.putExtra("project_id",project_id);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else{

                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Cannot log time more than estimated time. Increase the estimated time of main task.", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // Reached when the response is not JSON or has no integer "code".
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
                // Timeout and no-connection errors get the network message; the status switch
                // below still runs, but it only acts when a response with a body came back.
                if (error instanceof TimeoutError ||error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                }
                NetworkResponse response = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (response != null && response.data != null) {
                    // Status codes other than these four show no status message.
                    switch (response.statusCode) {
                        case 413:
                            Toast.makeText(getApplicationContext(),
                                    "Check the details  413",
                                    Toast.LENGTH_LONG).show();
                            break;

                        case 403:
                            Toast.makeText(getApplicationContext(),
                                    "Check the details 403",
                                    Toast.LENGTH_LONG).show();
                            Toast.makeText(getApplicationContext(),
                                    "Check the details 500",
                                    Toast.LENGTH_LONG).show();
                            break;

                        case 500:
                            Toast.makeText(getApplicationContext(),
                                    "Check the details 500",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 400:
                            Toast.makeText(getApplicationContext(),
                                    "Check the details 400",
                                    Toast.LENGTH_LONG).show();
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
                // Volley calls this while building the request body, so the TextViews and time_min
                // are read at send time. Times are converted to 24-hour form, so "1:05 PM" is sent
                // as "13:05".
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(from_id_task));
                params.put("date", date.getText().toString());
                params.put("actual_logged_time", String.valueOf(time_min));
                params.put("start_time",hour_to24(start_time.getText().toString()));
                params.put("end_time",hour_to24(end_time.getText().toString()));
                params.put("email", email);

                Log.d("params", String.valueOf(params));
                return params;
            }

        };

        // Initial timeout of 0 ms, at most one retry, and a backoff multiplier of 1.0.
        jsonreq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // Goes onto the app-wide queue held by MyApplication; Volley delivers both listeners on
        // the main thread, which lets them touch views.
        MyApplication.getInstance().addToRequestQueue(jsonreq);
    }
    private Date myDate;
    private boolean valid = false;
    private int mSHour, mSMinute, mEHour, mEMinute;

    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * Remaining countdown in milliseconds, read by updateCountDownText.
     */
    private long mTimeLeftInMillis;
    private long mStartTimeInMillis;
    private long mEndTime;

    private void updateCountDownText() {
        int hours, minutes, seconds;
        long time1 = mTimeLeftInMillis;
        // Splits the milliseconds into hours, minutes and seconds, e.g. 3,725,000 ms gives 3725 s,
        // which is 1 h, 2 min and 5 s, shown as "1:02:05".
        hours = (int) (time1 / 1000) / 3600;
        minutes = (int) (time1 / 1000 % 3600) / 60;
        seconds = (int) (time1 / 1000) % 60;

        String timeLeft;
        // Under an hour the hour part is dropped, so 125,000 ms is shown as "02:05".
        if (hours > 0) {
            timeLeft = String.format(Locale.getDefault(),
                    "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeLeft = String.format(Locale.getDefault(),
                    "%02d:%02d", minutes, seconds);
        }
        mTextViewCountDown.setText(timeLeft);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits ASCII; the yyyy-MM-dd pattern matches what time_difference
        // and the server request read from this label.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        date.setText(sdf.format(myCalendar.getTime()));
        date.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

    }

    private String hour_to24(String timeToConvert) {
        // Parses the "h:mm AM/PM" text from showTime; "12:30 AM" becomes "00:30" and "1:05 PM"
        // becomes "13:05".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        String txt = null;
        try {
            Date dateObj = sdf.parse(timeToConvert);
            txt = sdf1.format(dateObj);

        } catch (final ParseException e) {
            e.printStackTrace();

        }
        // Returns null when the text does not parse, for example when end_time is empty.
        return txt;

    }

    /**
     * Zero-padded minutes, reused between showTime calls.
     */
    private String smin;


    public void showTime(int hour, int min, TextView t_view) {
        // Maps the picker's 0–23 hour onto a 12-hour clock: 0 becomes 12 AM, 12 stays 12 PM, and
        // 13–23 become 1–11 PM.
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
        if (min < 10) {
            smin = "0" + min;
        } else {
            smin = String.valueOf(min);
        }

        // The hour is not padded but the minutes are, so (13, 5) is written as "1:05 PM".
        t_view.setText(new StringBuilder().append(hour).append(":")
                .append(smin).append(" ").append(format));
        t_view.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    private float extended_time;
    private String estimated_time;


    /**
     * Builds full timestamps from the date label and the two time texts, takes their difference,
     * and stores the result in time_min and hour_min; it also shows the result in setlogged.
     */
    public void time_difference(String start, String end) {
        String dateStop, start_time_str, end_time_str;
        Date startDate, endDate;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // showTime always appends AM or PM, so picker-made start text always takes one of the
        // first two branches, and the end time is placed on the day after the chosen date. The
        // whole-day part is then discarded below, leaving the end minus the start modulo 24 hours.
        if (start.contains("PM") || end.contains("PM")) {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(simpleDateFormat1.parse(date.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.add(Calendar.DATE, 1);
            dateStop = simpleDateFormat1.format(cal.getTime());

            end_time_str = dateStop + " " + hour_to24(end);
            Log.d("if PM",end_time_str);
        } else if (start.contains("AM")) {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(simpleDateFormat1.parse(date.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.add(Calendar.DATE, 1);
            dateStop = simpleDateFormat1.format(cal.getTime());

            end_time_str = dateStop + " " + hour_to24(end);
            Log.d("if PM",end_time_str);
        } else {
            end_time_str = date.getText().toString() + " " + hour_to24(end);
            Log.d("if AM",end_time_str);
        }
        // The start time is always placed on the chosen date itself.
        start_time_str = date.getText().toString() + " " + hour_to24(start);

        Log.d("start_date", start_time_str);
        try {
            //milliseconds
            startDate = simpleDateFormat.parse(start_time_str);
            endDate = simpleDateFormat.parse(end_time_str);
            long different = endDate.getTime() - startDate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Removes whole days. For 9:00 AM to 5:30 PM, the span runs from day D at 09:00 to D+1
            // at 17:30, which is 32.5 h; dropping 1 day leaves 8 h 30, so time_min is 510. For
            // 5:00 PM to 9:00 AM the span is 16 h, no whole day is removed, and time_min is 960.
            long elapsedDays = different / daysInMilli;
            long remainder = different - (elapsedDays * daysInMilli);

            long elapsedHours = remainder / hoursInMilli;
            remainder = remainder % hoursInMilli;

            long elapsedMinutes = remainder / minutesInMilli;

            // Keeps the hour count non-negative for the displayed and stored values.
            if (elapsedHours < 0) {
                elapsedHours = -elapsedHours;
            }
            hour_min = elapsedHours + "." + elapsedMinutes;
            Log.i("======= Hours", " :: " + elapsedHours + elapsedMinutes);

            // Equal start and end times give exactly 24 h, which reduces to 0 h 0 min, so time_min
            // becomes 0 and the save check rejects it.
            time_min = elapsedHours * 60;
            time_min = time_min + elapsedMinutes;
            Log.d("time_min",String.valueOf(time_min));
            // Only an exact zero difference reaches the reset branch, which clears end_time and
            // the logged-time text.
            if (different != 0) {
                if (elapsedHours > 0) {
                    setlogged.setText(elapsedHours + "Hr " + elapsedMinutes + "Mins");
                    // The save button turns white only when at least one full hour is logged.
                    save.setBackgroundColor(getResources().getColor(R.color.white));

                } else {
                    setlogged.setText("0Hr " + elapsedMinutes + "Mins");
                }

            } else {
                Toast.makeText(Sub_Time_Record_Activity.this, "Please select end time ahead of start time", Toast.LENGTH_SHORT).show();
                end_time.setText("");
                setlogged.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (from_sub_view == true) {
            Intent intent = new Intent(Sub_Time_Record_Activity.this, Dev_Task_View.class);
            intent.putExtra("from_id_task",from);
            intent.putExtra("project_id",project_id);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(Sub_Time_Record_Activity.this, Dev_Task_View.class);
            intent.putExtra("from_id_task",from);
            intent.putExtra("project_id",project_id);
            startActivity(intent);
            finish();
        }
    }


}
