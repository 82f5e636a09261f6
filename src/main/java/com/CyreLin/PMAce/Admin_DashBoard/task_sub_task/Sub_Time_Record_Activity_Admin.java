/*
 * Screen where a user records time spent on a task: they pick a date no earlier than two days
 * back, then start and end times that are shown as 12-hour text. Each time pick calls
 * time_difference, which turns the date and both times into a span, stores the minutes in time_min
 * and shows them in setlogged. Save checks the fields and posts them through the Volley queue held
 * by MyApplication. On response code 0, and on back press, it opens Task_view_List_Sub carrying
 * project_id and the incoming "back" extra, then finishes.
 */
package com.CyreLin.PMAce.Admin_DashBoard.task_sub_task;

import android.app.Activity;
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

import com.CyreLin.PMAce.Navigation.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lays its own layout inside the drawer supplied by BaseActivity, so the navigation drawer stays
 * usable from this screen.
 */
public class Sub_Time_Record_Activity_Admin extends BaseActivity {

    private String format = "";
    /**
     * Logged minutes from the last time_difference run; stays 0 until a span is computed and a
     * zero value blocks saving.
     */
    private long time_min;
    private TextView mTextViewCountDown, date, start_time, end_time, setlogged, task_name, estimated_time_txt, actual_time_txt, extended_time_txt, task_descri;                        //Date_Start_Time_Endtime
    private Button mButtonStartPause, save;                                                                                             //Stop_Start_timer
    private ImageView bt_add_time, bt_date, bt_stime, bt_entime;
    private Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener date_select;
    private String email, m_Text, task_t, estimated_time, hour_min, smin, actual_time;
    private int mSHour, mSMinute, mEHour, mEMinute, project_id, from_id_task, from;
    /**
     * difference holds the last computed span in milliseconds, end time minus start time.
     */
    private long difference, time, mStartTimeInMillis, mEndTime, mTimeLeftInMillis;
    private CountDownTimer mCountDownTimer;
    /**
     * from_sub_view comes from the "from_sub" extra and selects the branch used after saving and
     * on back press.
     */
    private boolean mTimerRunning, valid = false, from_sub_view;
    private float extended_time;
    private Date myDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_time__record_, null, false);
        // Index 0 puts the content view before the drawer's other children.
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
        task_name.setMovementMethod(new ScrollingMovementMethod());

        estimated_time_txt = findViewById(R.id.estimate_time);
        actual_time_txt = findViewById(R.id.actual_time_value);
        extended_time_txt = findViewById(R.id.extended_time_value);

        TextView extended_tsk_txt = findViewById(R.id.textView72);
        // The extended time label and value are hidden on this screen.
        extended_tsk_txt.setVisibility(View.INVISIBLE);
        extended_time_txt.setVisibility(View.INVISIBLE);


        // The email saved under "Login" defaults to an empty string and is sent with each saved
        // log.
        SharedPreferences sp = getSharedPreferences("Login", Activity.MODE_PRIVATE);
        email = sp.getString("email", "");
        Log.d("email", email);

        Intent intent_from= getIntent();
        try {
            // Reads task details passed by the caller; an exception here skips the rest of this
            // block, leaving later labels unset.
            from_sub_view = intent_from.getBooleanExtra("from_sub", false);
            estimated_time = intent_from.getStringExtra("time");
            Log.d("timefrom", String.valueOf(estimated_time));
            // The estimated and actual times arrive as strings and are shown after formatting by
            // Time_Cal.gethrminstr.
            estimated_time_txt.setText(Time_Cal.gethrminstr(estimated_time));
            from_id_task = intent_from.getIntExtra("from_id_task", 0);
            task_t = intent_from.getStringExtra("task_name");
            task_name.setText(task_t);

            from_id_task = intent_from.getIntExtra("from_id_task", 0);
            actual_time = intent_from.getStringExtra("actual_time");
            Log.d("timefrom", String.valueOf(actual_time));
            actual_time_txt.setText(Time_Cal.gethrminstr(actual_time));


        }catch(Exception e){}

        try {
            from_id_task = intent_from.getIntExtra("from_id_task", 0);
            // project_id and the "back" value (stored in from) are kept only to build the intent
            // that returns to the task list.
            project_id = intent_from.getIntExtra("project_id", 0);
            from = intent_from.getIntExtra("back", 0);
        } catch (Exception ignored) {

        }

        myCalendar = Calendar.getInstance();
        // Stores the picked day in myCalendar and writes it to the date label.
        date_select = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        bt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DatePickerDialog datepickerdialog = new DatePickerDialog(Sub_Time_Record_Activity_Admin.this, date_select, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar minDate = Calendar.getInstance();
                // The picker refuses days earlier than two days before now.
                minDate.add(Calendar.DAY_OF_MONTH, -2);
                datepickerdialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                datepickerdialog.show();
                // show() does not block. The label therefore takes myCalendar as it stands before
                // this pick (today on the first tap), until onDateSet writes the pick.
                updateLabel();
                if (date.getText() != "YYYY-MM-DD" && end_time.getText() != "" && start_time.getText() != "") {
                    time_difference(start_time.getText().toString(), end_time.getText().toString());
                }

            }
        });

        bt_stime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                // The time dialog opens at the current hour and minute; the false flag selects
                // 12-hour mode.
                mSHour = c.get(Calendar.HOUR_OF_DAY);
                mSMinute = c.get(Calendar.MINUTE);
                TimePickerDialog time = new TimePickerDialog(Sub_Time_Record_Activity_Admin.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // showTime writes the pick as text such as "3:30 PM", which
                        // time_difference later parses back.
                        showTime(hourOfDay, minute, start_time);
                        if (date.getText() != "YYYY-MM-DD" && end_time.getText() != "" && start_time.getText() != "") {
                            time_difference(start_time.getText().toString(), end_time.getText().toString());
                        }
                    }
                }, mSHour, mSMinute, false);

                time.show();
            }
        });

        bt_entime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                mEHour = c.get(Calendar.HOUR_OF_DAY);
                mEMinute = c.get(Calendar.MINUTE);
                TimePickerDialog time = new TimePickerDialog(Sub_Time_Record_Activity_Admin.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Same flow as the start picker, but writes into end_time.
                        showTime(hourOfDay, minute, end_time);
                        if (date.getText() != "YYYY-MM-DD" && end_time.getText() != "" && start_time.getText() != "") {
                            time_difference(start_time.getText().toString(), end_time.getText().toString());
                        }

                    }
                }, mEHour, mEMinute, false);
                time.show();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: date, start, logged minutes, end. When the end is
                // still the "00:00" placeholder and time_min is 0, the zero-time message appears
                // before the end-time one.
                if (!(Objects.equals(date.getText().toString(), "YYYY-MM-DD")) && !(Objects.equals(start_time.getText().toString(), "00:00")) && !(Objects.equals(end_time.getText().toString(), "00:00")) && time_min != 0) {
                    save_data();
                } else if (Objects.equals(date.getText().toString(), "YYYY-MM-DD")) {
                    Snackbar.make(view, "Please select date", Snackbar.LENGTH_SHORT).show();

                } else if (Objects.equals(start_time.getText().toString(), "00:00")) {
                    Snackbar.make(view, "Please select start date", Snackbar.LENGTH_SHORT).show();
                } else if (time_min == 0) {
                    Snackbar.make(view, "Time logged cannot be zero", Snackbar.LENGTH_SHORT).show();
                } else if (Objects.equals(end_time.getText().toString(), "00:00")) {
                    Snackbar.make(view, "Please select end date", Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(view, "Please select values", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


        ImageView nav_toggle = findViewById(R.id.nav_toggle);
        nav_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from BaseActivity from the left edge.
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Posts one time log as form fields and reacts to the server's JSON code. A spinner dialog
     * stays up until the response or error listener dismisses it.
     */
    private void save_data() {
        final ProgressDialog progressBar_loader = new ProgressDialog(Sub_Time_Record_Activity_Admin.this);
        progressBar_loader.setMessage("Saving the log time...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        // The POST goes to this fixed endpoint; the body comes from getParams below.
        String URL = "https://timelog.example/sub_task_log1/";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", response.toString());
                try {

                    progressBar_loader.dismiss();
                    // The body must be a JSON object with an integer "code"; malformed JSON falls
                    // into the catch, which shows the parser message.
                    JSONObject jObj = new JSONObject(String.valueOf(response));
                    Log.d("TAG1111", jObj.toString());
                    int code = jObj.getInt("code");
                    // Code 0 counts as success; both branches then return to Task_view_List_Sub
                    // with from sent as from_id_task.
                    if (code == 0) {
                        if (from_sub_view) {
                            progressBar_loader.dismiss();
                            Toast.makeText(Sub_Time_Record_Activity_Admin.this, "Logged successfully", Toast.LENGTH_SHORT).show();
                            Intent intent_from= new Intent(Sub_Time_Record_Activity_Admin.this, Task_view_List_Sub.class);
                            intent_from.putExtra("from_id_task", from);
                            intent_from.putExtra("project_id", project_id);
                            startActivity(intent_from);
                            finish();
                        } else {
                            progressBar_loader.dismiss();
                            Toast.makeText(Sub_Time_Record_Activity_Admin.this, "Logged successfully", Toast.LENGTH_SHORT).show();
                            Intent intent_from= new Intent(Sub_Time_Record_Activity_Admin.this, Task_view_List_Sub.class);
                            intent_from.putExtra("from_id_task", from);
                            intent_from.putExtra("project_id", project_id);
                            startActivity(intent_from);
                            finish();
                        }
                    } else {
                        // Any non-zero code shows the message about logging beyond the main task's
                        // estimate and keeps the user on this screen.
                        progressBar_loader.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Cannot log time more than estimated time. Increase the estimated time of main task.", Toast.LENGTH_LONG).show();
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
                progressBar_loader.dismiss();
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Timeouts and missing connections show the network-timeout string resource.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();//TimeoutError or No connection error
                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));

                // Status codes are examined only when the error carries a response with a body.
                if (networkResponse != null && networkResponse.data != null) {

                    switch (networkResponse.statusCode) {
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
                // No extra headers are sent.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(from_id_task));
                params.put("date", String.valueOf(date.getText().toString()));
                // actual_logged_time is time_min in minutes.
                params.put("actual_logged_time", String.valueOf(time_min));
                // Start and end are converted to 24-hour text, e.g. "3:30 PM" becomes "15:30";
                // unparsable text gives null.
                params.put("start_time", (hour_to24(start_time.getText().toString())));
                params.put("end_time", (hour_to24(end_time.getText().toString())));
                params.put("email", email);
                Log.d("params", String.valueOf(params));
                return params;
            }

        };
        int socketTimeout = 0;
        // Builds the retry policy from socketTimeout with Volley's default retry count and backoff
        // multiplier, then queues the request on the app-wide queue.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjReq.setRetryPolicy(policy);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Splits mTimeLeftInMillis into hours, minutes and seconds. For example 3,725,000 ms is 3725
     * s, giving 1 hour, 2 minutes, 5 seconds and the text "1:02:05"; 125,000 ms has no hours and
     * shows "02:05".
     */
    private void updateCountDownText() {
        int hours = (int) (mTimeLeftInMillis / 1000) / 3600;
        int minutes = (int) ((mTimeLeftInMillis / 1000) % 3600) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormatted;
        if (hours > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%02d:%02d", minutes, seconds);
        }

        mTextViewCountDown.setText(timeLeftFormatted);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The date label uses yyyy-MM-dd with the US locale. time_difference parses the same text with
     * that pattern, and save sends it as the "date" field.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date.setText(sdf.format(myCalendar.getTime()));
        date.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }


    /**
     * Parses 12-hour text such as "2:05 PM" with the US locale and reformats it as "14:05". On a
     * parse failure it prints the trace and returns null.
     */
    private String hour_to24(String in) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        Date d = null;
        String out = null;
        try {
            d = sdf.parse(in);
            sdf = new SimpleDateFormat("HH:mm");
            out = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Converts a 24-hour picker value into 12-hour text. Hour 0 becomes 12 AM, 12 stays 12 PM, and
     * hours above 12 lose 12 and get PM. For example (0, 5) gives "12:05 AM" and (15, 30) gives
     * "3:30 PM"; the minute is zero-padded, the hour is not.
     */
    public void showTime(int hourOfDay, int minute, TextView time) {
        if (hourOfDay == 0) {
            hourOfDay += 12;
            format = "AM";
        } else if (hourOfDay == 12) {
            format = "PM";
        } else if (hourOfDay > 12) {
            hourOfDay -= 12;
            format = "PM";
        } else {
            format = "AM";
        }
        if (minute < 10) {
            smin = "0" + minute;
        } else {
            smin = String.valueOf(minute);
        }
        // Stores the result in the shared format and smin fields before writing it to the given
        // label.
        time.setText(new StringBuilder().append(hourOfDay).append(":").append(smin).append(" ").append(format));
        time.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Builds "yyyy-MM-dd HH:mm" strings for start and end from the date label and both 12-hour
     * times, parses them and takes the millisecond span. It then sets difference, hour_min and
     * time_min and updates setlogged.
     */
    public void time_difference(final String start_time1, final String end_time1) {

        String date1 = "", date2 = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // If either time contains PM, the end is put on the day after the chosen date.
        if (start_time1.contains("PM") || end_time1.contains("PM")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(sdf.parse(String.valueOf(date.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);  // number of days to add
            date2 = sdf.format(c.getTime()) + " " + hour_to24(end_time1);
            Log.d("if PM", date2);

        } else if (start_time1.contains("PM")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(sdf.parse(String.valueOf(date.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);  // number of days to add
            date2 = sdf.format(c.getTime()) + " " + hour_to24(end_time1);
            Log.d("if PM", date2);
        } else if (start_time1.contains("AM")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(sdf.parse(String.valueOf(date.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);  // number of days to add
            date2 = sdf.format(c.getTime()) + " " + hour_to24(end_time1);
            Log.d("if PM", date2);
        } else {
            date2 = date.getText().toString() + " " + hour_to24(end_time1);
            Log.d("if AM", date2);
        }
        // The start always uses the chosen date. For example, start "9:00 AM" and end "11:30 AM"
        // on day D give D 09:00 and D+1 11:30, a span of 26 h 30 min.
        date1 = date.getText().toString() + " " + hour_to24(start_time1);
        Log.d("start_date", date1);
        try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            difference = d2.getTime() - d1.getTime();
            // Integer arithmetic splits the span into whole days, then hours and minutes of the
            // rest. 1000*60*60*24 is 86,400,000, within int range.
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            // Only hours is made non-negative here; min keeps its sign.
            hours = (hours < 0 ? -hours : hours);
            hour_min = hours + "." + min;
            Log.i("======= Hours", " :: " + hours + min);
            Log.i("======= Hours", " :: " + hours + min);
            // Whole days are not counted in time_min. In the 26 h 30 min example, days is 1, hours
            // 2, min 30, so time_min becomes 150.
            time_min = hours * 60;
            time_min = time_min + min;
            Log.d("time_min", String.valueOf(time_min));

            // A zero span clears the end label and the logged text so the user must pick again.
            // time_min is 0 in that case, so save is refused.
            if (difference != 0) {

                if (hours > 0) {
                    setlogged.setText(hours + "Hr " + min + "Mins");
                    // The save button turns white only when the span has at least one full hour.
                    save.setBackgroundColor(getResources().getColor(R.color.white));

                } else {
                    setlogged.setText("0" + "Hr " + min + "Mins");
                }
            } else {
                Toast.makeText(Sub_Time_Record_Activity_Admin.this, "Please select end time ahead of" + " start time", Toast.LENGTH_SHORT).show();
                end_time.setText("");
                setlogged.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Both branches return to Task_view_List_Sub with the stored from and project_id, then
        // finish this screen.
        if(from_sub_view) {
            Intent intent= new Intent(Sub_Time_Record_Activity_Admin.this, Task_view_List_Sub.class);
            intent.putExtra("from_id_task", from);
            intent.putExtra("project_id", project_id);
            startActivity(intent);
            finish();
        }else{
            Intent intent= new Intent(Sub_Time_Record_Activity_Admin.this, Task_view_List_Sub.class);
            intent.putExtra("from_id_task", from);
            intent.putExtra("project_id", project_id);
            startActivity(intent);
            finish();
        }

    }
}
