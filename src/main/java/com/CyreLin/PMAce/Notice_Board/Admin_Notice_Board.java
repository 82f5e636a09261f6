/*
 * Shows one notice-board task to an admin and lets them log a worked time span against it, mark it
 * complete, edit it or open its comments. onCreate wires the views and listeners, then load_data
 * fetches the task by the id from the launching intent and fills the labels. The date and time
 * pickers write text labels; once all three are filled, time_difference parses those labels back,
 * stores the span in minutes in time_min and enables saving. save_data posts the date, the span
 * and the 24-hour start and end times together with workspace and login values from shared
 * preferences, while mark_complete_task posts the completed flag. Both posts use the same task id
 * and finish the screen when the server answers with code 0.
 */
package com.CyreLin.PMAce.Notice_Board;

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

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Fragments.Notice_Comment_Fragment;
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

public class Admin_Notice_Board extends BaseActivity {

    /**
     * AM or PM marker last written by showTime; it is shared between the start and end pickers, so
     * it only reflects the most recent pick.
     */
    private String format = "";
    /**
     * Day chosen in the date dialog; it is reset to the current day in onCreate, and updateLabel
     * formats it into the date label.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private ImageView bt_date, bt_stime, bt_entime, bt_add_time;
    private TextView date, start_time, end_time, task, task_descr, user_tx, time_logged, prority, setlogged, extended_time, actual_time,complete_text,task_links;
    private Button complete, save;
    /**
     * id is filled from the loaded task's "id" key and completed from its "completed" key, where 1
     * hides the logging controls.
     */
    private int id, completed;
    private ImageButton edit;
    private int mSHour;
    private int mSMinute;
    private int mEHour;
    private int mEMinute;
    private float estimate_time;
    /**
     * smin is the zero-padded minute text built by showTime and hour_min is the "hours.minutes"
     * text from time_difference; the *_txt and actual_logged_time strings keep raw values from
     * load_data.
     */
    private String estimate_time_txt,smin,hour_min,ext_time_txt,project_name,actual_logged_time;
    private TextView comments;
    /**
     * Logged span in minutes computed by time_difference, e.g. 510 for 8 h 30 min; it stays 0
     * until a span is computed, save refuses to post while it is 0, and it is sent as
     * actual_logged_time.
     */
    private long time_min;
    /**
     * Read once in onCreate from the "Workspace" and "Login" preferences and sent unchanged with
     * every saved log.
     */
    private String workspace_name,email;
    private int workspace_id;
    private ConstraintLayout hide_layout;
    /**
     * from_id_project is the notice task id; it keys the load query, both POST bodies, the edit
     * intent and the comment fragment.
     */
    private int project_id, from_id_project;
    float estimated_time1;
    private TextView mTextViewCountDown;
    private Button mButtonStartPause;

    private DatePickerDialog.OnDateSetListener date_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_dev__notice__board,null,false);
        // The inflated screen is inserted as the first child of mDrawer instead of being set as
        // the content view, and the lookups below find their views inside it.
        mDrawer.addView(v,0);

        Intent intent = getIntent();
        // Missing extras fall back to 0, and project_name to null; the empty catch keeps the
        // screen opening even if an extra cannot be read.
        try {
            estimated_time1 = intent.getFloatExtra("time", 0);
            project_id = intent.getIntExtra("project_id", 0);
            from_id_project = intent.getIntExtra("from_id_project", 0);
            project_name = intent.getStringExtra("from_id_project_name");
        }
        catch (Exception e){

        }

        // The defaults "" and 0 are used when no workspace or login has been stored, and they are
        // then posted as they are by save_data.
        SharedPreferences sp = getSharedPreferences("Workspace", MODE_PRIVATE);
        workspace_name = sp.getString("name", "");
        workspace_id = sp.getInt("id", 0);
        SharedPreferences sP1 = getSharedPreferences("Login",MODE_PRIVATE);
        email = sP1.getString("email","");
        Log.d("email",email);

        task_descr = findViewById(R.id.task_descrip);
        // Scrolling movement lets long task text scroll inside a fixed-size text view instead of
        // being cut off.
        task_descr.setMovementMethod(new ScrollingMovementMethod());
        setlogged = findViewById(R.id.set_logged);
        date = findViewById(R.id.date_value);
        start_time = findViewById(R.id.start_value);
        end_time = findViewById(R.id.end_value);
        user_tx = findViewById(R.id.extended_value);
        bt_date = findViewById(R.id.date_select);
        bt_stime = findViewById(R.id.start_select);
        bt_entime = findViewById(R.id.end_select);
        task = findViewById(R.id.task_name);
        task.setMovementMethod(new ScrollingMovementMethod());
        task_links=findViewById(R.id.task_links);
        task_links.setMovementMethod(new ScrollingMovementMethod());
        time_logged = findViewById(R.id.estimated_time2);
        actual_time = findViewById(R.id.time_logged);
        complete = findViewById(R.id.complete);
        save = findViewById(R.id.save);
        comments = findViewById(R.id.comments);
        // Save starts disabled only while set_logged still shows its layout text "Hours";
        // time_difference enables it once a span is computed.
        if(setlogged.getText().toString().equals("Hours")){
            save.setEnabled(false);
        }
        else {
            save.setEnabled(true);
        }

        prority = findViewById(R.id.prior);
        extended_time = findViewById(R.id.extended_time);
        hide_layout = findViewById(R.id.hidelayout);
        complete_text = findViewById(R.id.textviewComplete);
        // The calendar is reset here, so the first date dialog opens on today.
        myCalendar = Calendar.getInstance();
        // The picked day goes to myCalendar, and updateLabel writes it to the date label in the
        // yyyy-MM-dd form that time_difference parses.
        date_select = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        bt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar's day, which is today at first and the last
                // picked day afterwards.
                DatePickerDialog datepicker = new DatePickerDialog(Admin_Notice_Board.this, date_select, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates older than two days back cannot be picked
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -2);
                datepicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datepicker.show();
                // DatePickerDialog.show returns before the user picks, so this writes myCalendar's
                // current day into the label at once; that lets the span below be recomputed right
                // away, and onDateSet rewrites the label once a day is chosen.
                updateLabel();
                // "YYYY-MM-DD" is the text compared here as the unset date; the span is only
                // computed once a date exists and both time labels are non-empty.
                if (!date.getText().toString().equals("YYYY-MM-DD") && !end_time.getText().toString().equals("") && !start_time.getText().toString().equals("")) {
                    time_difference(start_time.getText().toString(), end_time.getText().toString());
                }
            }
        });
        bt_stime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                mSHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mSMinute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // Passing false opens the dialog in 12-hour mode, but the listener still receives
                // the hour as 0 to 23, which showTime converts.
                mTimePicker = new TimePickerDialog(Admin_Notice_Board.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The start label gets 12-hour text, and the span is recomputed right
                        // after so time_min and set_logged follow the new start.
                        showTime(selectedHour,selectedMinute,start_time);
                        if (!date.getText().toString().equals("YYYY-MM-DD") && !end_time.getText().toString().equals("") && !start_time.getText().toString().equals("")) {
                            time_difference(start_time.getText().toString(), end_time.getText().toString());
                        }
                    }
                }, mSHour, mSMinute, false);
                mTimePicker.show();
            }
        });
        bt_entime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                mEHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mEMinute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(Admin_Notice_Board.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Same flow as the start picker, but the end label is written before the
                        // span is recomputed.
                        showTime(selectedHour,selectedMinute,end_time);
                        if (!date.getText().toString().equals("YYYY-MM-DD") && !end_time.getText().toString().equals("") && !start_time.getText().toString().equals("")) {
                            time_difference(start_time.getText().toString(), end_time.getText().toString());
                        }

                    }
                }, mEHour, mEMinute, false);
                mTimePicker.show();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and only the first problem is reported: no date,
                // then a start still "00:00", then a zero span, then an end still "00:00". Any hit
                // blocks save_data.
                if (Objects.equals(date.getText().toString(), "YYYY-MM-DD") || Objects.equals(start_time.getText().toString(), "00:00") || Objects.equals(end_time.getText().toString(), "00:00") || time_min == 0)  {
                    if (Objects.equals(date.getText().toString(), "YYYY-MM-DD")) {
                        Snackbar.make(v, "Please select date", Snackbar.LENGTH_SHORT).show();
                    }
                    else if (Objects.equals(start_time.getText().toString(), "00:00")) {
                        Snackbar.make(v, "Please select start date", Snackbar.LENGTH_SHORT).show();
                    }
                    else if (time_min == 0){
                        Snackbar.make(v, "Time logged cannot be zero", Snackbar.LENGTH_SHORT).show();
                    }
                    else if (Objects.equals(end_time.getText().toString(), "00:00")) {
                        Snackbar.make(v, "Please select end date", Snackbar.LENGTH_SHORT).show();
                    }
                    else {
                        Snackbar.make(v, "Please select values", Snackbar.LENGTH_SHORT).show();
                    }
                }
                else {
                    save_data();

                }
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completing is confirmed first through a custom alterbox_ui layout; only the yes
                // view calls mark_complete_task, and both choices dismiss the dialog.
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Admin_Notice_Board.this);

                LayoutInflater inflater = getLayoutInflater();

                View dialoglayout = inflater.inflate(R.layout.alterbox_ui, null);
                alertDialog2.setView(dialoglayout);
                TextView txt = dialoglayout.findViewById(R.id.title_message);
                txt.setMovementMethod(new ScrollingMovementMethod());
                txt.setText("Do you want to complete the task: "+task.getText().toString()+"?");
                TextView yes = dialoglayout.findViewById(R.id.yes);
                yes.setText("Complete");
                TextView no = dialoglayout.findViewById(R.id.no);
                no.setText("No");
                ImageView set_image = dialoglayout.findViewById(R.id.alter_image);
                set_image.setImageResource(R.drawable.complete_t);
                final AlertDialog alertDialog = alertDialog2.create();
                alertDialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mark_complete_task();
                        alertDialog.dismiss();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        ImageView toggle = findViewById(R.id.nav_toggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the navigation drawer from the left edge.
                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

        // Opens Notice_Board in its edit mode for this notice.
        edit = findViewById(R.id.edit);
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the task id is passed to Notice_Board.
                Intent intent = new Intent(getApplicationContext(), Notice_Board.class);
                intent.putExtra("from_id_project", from_id_project);
                startActivity(intent);
            }
        });

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comment fragment receives the task id as "pk" and the current task name
                // label as "p_name"; it is added over notice_container and placed on the back
                // stack, so Back removes it and returns here.
                Bundle bundle = new Bundle();
                bundle.putInt("pk",from_id_project);
                bundle.putString("p_name",task.getText().toString());
                Notice_Comment_Fragment fragment = new Notice_Comment_Fragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.notice_container, fragment)
                        .addToBackStack("A")
                        .commit();
            }
        });

        // Loading starts last, after every view field is assigned, because the response handler
        // writes into those views.
        load_data();
    }

    /**
     * Posts the logged span as form fields. On code 0 it opens Admin_Main_View and finishes this
     * screen; other codes, unparsable bodies and HTTP errors only show a toast and leave the form
     * as it is, so the user can try again.
     */
    private void save_data() {

        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Saving log time...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        // The spinner stays up until the response or error listener dismisses it.
        progressBar_loader.show();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/notice_log_task1/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            // The body must be a JSON object with an integer "code"; a body that
                            // is not JSON, or one missing that key, lands in the catch and its
                            // message is toasted.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            if (jsonObject.getInt("code") == 0) {
                                Toast.makeText(Admin_Notice_Board.this, "Logged successfully", Toast.LENGTH_SHORT).show();
                                progressBar_loader.dismiss();
                                Intent intent = new Intent(getApplicationContext(), Admin_Main_View.class);
                                startActivity(intent);
                                finish();

                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();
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
                // Timeouts and lost connections get the network toast; the status switch below
                // runs as well, but only acts when a response with a body came back.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();

                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
                if (networkResponse != null && networkResponse.data != null) {
                    // Only 400, 403, 500 and 413 get a toast; other status codes produce nothing
                    // but the log line.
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

        }

        ) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            /**
             * Passing the form parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the labels are read
                // at send time and not when save was tapped.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_project));
                params.put("date", date.getText().toString());
                params.put("actual_logged_time", String.valueOf(time_min));
                // Start and end go through hour_to24, so a label of "1:05 PM" is sent as "13:05",
                // while the date goes out as the yyyy-MM-dd label text.
                params.put("start_time", hour_to24(start_time.getText().toString()));
                params.put("end_time", hour_to24(end_time.getText().toString()));
                params.put("pid",project_name);
                params.put("email", email);
                params.put("wk_id", String.valueOf(workspace_id));
                Log.d("params",String.valueOf(params));


                return params;
            }


        };

        // Arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
        sr.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                1.0f));

        // The request joins the app-wide queue held by MyApplication, and the listeners above run
        // later when it completes.
        MyApplication.getInstance().addToRequestQueue(sr);
    }

    /**
     * Formats myCalendar as yyyy-MM-dd with Locale.US. time_difference parses exactly this pattern
     * back and save_data posts the same text.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        date.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Converts the 12-hour text written by showTime to 24-hour form, e.g. "1:05 PM" gives "13:05"
     * and "12:00 AM" gives "00:00". Returns null when the text does not parse, such as an end time
     * cleared after a zero span. Locale.US reads the English AM/PM markers that showTime writes.
     */
    private String hour_to24(String time){
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.US);

            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

            String formatedTime = null;

            // Parsing with "hh" also accepts the unpadded hour that showTime writes, such as "9:05
            // AM".
            formatedTime = sdf2.format(sdf1.parse(time));
            return formatedTime;
        } catch (ParseException e) {
            e.printStackTrace();}
        return null;

    }
    /**
     * Writes a picked 24-hour time as unpadded 12-hour text with a space before the marker: 0 h 5
     * min gives "12:05 AM", 12 h 0 min gives "12:00 PM", 13 h 7 min gives "1:07 PM", and 9 h 30
     * min gives "9:30 AM". It also sets the shared format and smin fields and colors the label to
     * mark it as set.
     */
    public void showTime(int hour, int min,TextView tx) {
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
        // Minutes below 10 get a leading zero, so 7 becomes "07", and the text stays parseable as
        // "hh:mm aa".
        if (min < 10) {
            smin = "0" + min;
        }
        else{
            smin=String.valueOf(min);
        }
        tx.setText(new StringBuilder().append(hour).append(":").append(smin).append(" ").append(format));
        tx.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }
    /**
     * Turns the start and end labels into a span anchored on the date label and stores it in
     * time_min and hour_min, shows it in set_logged and enables save. The start always sits on the
     * date label's day. The end goes to the following day whenever either time holds "PM" or the
     * start holds "AM", which covers all text that showTime writes; only text with neither marker
     * keeps the end on the same day.
     */
    public void time_difference(String start, String timee){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String end_date="";
        if(start.contains("PM")==true||timee.contains("PM")==true){

            // This local format hides the AM/PM field of the same name. If the date label cannot
            // be parsed, the calendar stays on the current day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(format.parse(date.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.add(Calendar.DATE, 1);

            // For a date label D and an end of "2:00 AM" this builds "D+1 02:00".
            end_date = format.format(cal.getTime())+" "+hour_to24(timee);
            Log.d("if PM",end_date);
        }
        else {
            if(start.contains("PM")==true){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(format.parse(date.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cal.add(Calendar.DATE, 1);

                end_date = format.format(cal.getTime())+" "+hour_to24(timee);
                Log.d("if PM",end_date);

            }
            else{
                if(start.contains("AM")==true){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(format.parse(date.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    cal.add(Calendar.DATE, 1);

                    end_date = format.format(cal.getTime())+" "+hour_to24(timee);
                    Log.d("if PM",end_date);

                }
            else{
                // Same-day end, used only for time text that carries neither marker.
                end_date = date.getText().toString()+" "+hour_to24(timee);
                Log.d("if AM", end_date);
            }
        }
        }
        // The start stays on the date label's day, e.g. "D 22:00" for "10:00 PM".
        String start_date = date.getText().toString()+" "+hour_to24(start);
        Log.d("start_date",start_date);
        Date d1 = null;
        Date d2 = null;
        long diff;
        try {
            // If either time failed to convert, hour_to24 returns null and the text holds "null",
            // so parsing throws and the catch leaves time_min, set_logged and save as they were.
            d1 = dateFormat.parse(start_date);
            d2 = dateFormat.parse(end_date);
            diff = d2.getTime() - d1.getTime();
            // Whole days are dropped, only the hours and minutes within a day count
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            // Because the end sits a day later, dropping whole days leaves the span within 24 h:
            // 9:00 AM to 5:30 PM gives a 32.5 h difference, so days 1, hours 8 and min 30; 10:00
            // PM to 2:00 AM gives 4 h, so days 0, hours 4 and min 0.
            int hours = (int) ((diff - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (diff - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            // A negative difference yields negative hours, and only the hour count is flipped to
            // positive here.
            if (hours < 0) {
                hours = -hours;
            }

            hour_min = hours+"."+min;
            Log.i("======= Hours", " :: " + hours+min);
            // Total minutes, e.g. hours 8 and min 30 give 480 + 30 = 510.
            time_min = hours*60;
            time_min += min;
            Log.d("time_min",String.valueOf(time_min));
            // With the end on the next day, equal start and end times give a 24 h difference
            // rather than 0, so this branch shows "0Hr 0Mins" with time_min 0, and the save click
            // then rejects the zero span.
            if (diff != 0) {
                if (hours > 0) {
                    setlogged.setText(String.valueOf(hours + "Hr " + min + "Mins"));
                    save.setEnabled(true);
                    save.setBackgroundDrawable(getResources().getDrawable(R.drawable.workspacebutton));
                }
                else{
                    setlogged.setText("0Hr " + min + "Mins");
                    save.setEnabled(true);
                    save.setBackgroundDrawable(getResources().getDrawable(R.drawable.workspacebutton));

                }

            } else {
                // Reached only when both stamps are identical. Clearing end_time makes hour_to24
                // return null for it on later calls.
                Toast.makeText(Admin_Notice_Board.this, "Please Select End Time Ahead of Start Time", Toast.LENGTH_SHORT).show();
                end_time.setText("");
                setlogged.setText("");
                save.setEnabled(true);
                save.setBackgroundDrawable(getResources().getDrawable(R.drawable.workspacebutton));


            }

        } catch (ParseException e) {
            e.printStackTrace();

        }

    }

    /**
     * Posts the task id with completed "True". On code 0 it finishes this activity; other codes,
     * unparsable bodies and HTTP errors show a toast and keep the screen open. It uses the same
     * spinner, status-code toasts and retry arguments as save_data.
     */
    private void mark_complete_task() {

        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Marking notice task complete...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/notice_mark_complete_task1/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        try {
                            progressBar_loader.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            Log.d("TAG1111", jsonObject.toString());
                            // Only an integer "code" of 0 closes the screen; a missing key throws
                            // into the catch below.
                            if (jsonObject.getInt("code") == 0) {

                                progressBar_loader.dismiss();
                                finish();
                            } else {
                                progressBar_loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Check Details", Toast.LENGTH_LONG).show();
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
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();

                }
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("message", String.valueOf(error));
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

        }

        ) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            /**
             * Passing the form parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(from_id_project));
                // The flag is sent as the string "True", while load_data reads "completed" back as
                // an integer where 1 means done.
                params.put("completed","True");

                return params;
            }


        };

        // Initial timeout of 0 ms, one retry and a backoff multiplier of 1.0, as in save_data.
        sr.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                1.0f));

        MyApplication.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fetches the task with its id as the task_id query parameter and fills the labels. The
     * required keys are read inside one try, so a missing or mistyped key stops there and its
     * message is toasted. The three time blocks have their own empty catches, so a missing time
     * key only leaves that label unchanged.
     */
    private void load_data() {
        final ProgressDialog progressBar_loader;
        progressBar_loader = new ProgressDialog(this);
        progressBar_loader.setMessage("Loading the notice task details...");
        progressBar_loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_loader.setIndeterminate(true);
        progressBar_loader.setProgress(0);
        progressBar_loader.show();
        StringRequest sr = new StringRequest(Request.Method.GET, "https://app.example/notice_task_id/" +"?task_id="+from_id_project,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar_loader.dismiss();
                            Log.d("Response", response.toString());
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            String name = jsonObject.getString("nt_name");
                            String descrition = jsonObject.getString("nt_descrip");
                            String links = jsonObject.getString("nt_links");
                            // An empty description or links string hides that view instead of
                            // leaving a blank area.
                            if(!descrition.isEmpty()){
                                task_descr.setText(descrition);
                            }
                            else {
                                task_descr.setVisibility(View.GONE);
                            }
                            if(!links.isEmpty()){
                                task_links.setText(links);
                            }
                            else {
                                task_links.setVisibility(View.GONE);
                            }

                            try {

                                estimate_time_txt = jsonObject.getString("estimate_time");
                                // The raw estimate text is shown through Time_Cal.gethrminstr and
                                // is also kept in estimate_time_txt.
                                time_logged.setText(Time_Cal.gethrminstr(estimate_time_txt));
                            }
                            catch (Exception e){

                            }
                            try {

                                ext_time_txt = jsonObject.getString("extended_logged_time");
                                extended_time.setText(Time_Cal.gethrminstr(ext_time_txt));
                            }
                            catch (Exception e){

                            }
                            try {

                                actual_logged_time = jsonObject.getString("actual_logged_time");
                                // Shows actual and extended time combined, each passed as
                                // "hours.minutes" text. It reuses ext_time_txt from the block
                                // above, so a failure there can also skip this line.
                                actual_time.setText(Time_Cal.add2time((Time_Cal.gethr(actual_logged_time) + "." + Time_Cal.getmin(actual_logged_time)),(Time_Cal.gethr(ext_time_txt) + "." + Time_Cal.getmin(ext_time_txt))));

                            }
                            catch (Exception e){

                            }

                            // The result is not kept, but a missing "project_name" key still
                            // throws into the outer catch and skips every line after it.
                            jsonObject.getString("project_name");
                            completed = jsonObject.getInt("completed");
                            // A value of 1 hides complete, save and the time-entry layout and
                            // shows the completed text; any other value leaves the controls
                            // visible.
                            if(completed==1){
                                complete.setVisibility(View.INVISIBLE);
                                save.setVisibility(View.INVISIBLE);
                                hide_layout.setVisibility(View.INVISIBLE);
                                complete_text.setVisibility(View.VISIBLE);
                            }
                            // Only the first entry of the "user" array is shown, and an empty
                            // array throws into the outer catch.
                            JSONArray array = jsonObject.getJSONArray("user");
                            String user = array.getString(0);
                            String prior = jsonObject.getString("priority");
                            id = jsonObject.getInt("id");
                            // The name, user and priority labels are set last, so any failure
                            // above leaves all three unset.
                            task.setText(name);
                            user_tx.setText(user);
                            prority.setText(prior);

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
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // Only status 400 gets a toast; timeouts, lost connections and other codes just
                // dismiss the spinner.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            Toast.makeText(getApplicationContext(), "Check the details", Toast.LENGTH_LONG).show();
                            break;
                    }

                }


            }

        }

        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        // Unlike the two POSTs, this request keeps Volley's default retry policy.
        MyApplication.getInstance().addToRequestQueue(sr);
    }

}
