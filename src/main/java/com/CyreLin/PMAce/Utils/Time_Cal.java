/*
 * Converts durations between "H.MM" text or floats and plain minute counts, and formats them for
 * display. In "H.MM" the digits after the dot are minutes, not a fraction. Most methods build on
 * gethr and getmin, which split such a value at its last dot.
 */
package com.CyreLin.PMAce.Utils;

import android.util.Log;

import java.util.Locale;

public class Time_Cal {
    private static  int min;
    /**
     * Expects a dot. The minutes are the text after it, kept as written, and the hours are the
     * value truncated to an int.
     */
    public static String gethrminstr(String time){
        String min = String.valueOf(time);
        min = min.substring(min.lastIndexOf(".")+1);
        int hr= (int) Double.parseDouble(time);
        return hr+" Hr "+min+" Mins";
    }

    public static String gethr(String time){
        return String.valueOf((int) Double.parseDouble(time));
    }

    public static String getmin(String time){
        return time.substring(time.lastIndexOf(".")+1);
    }

    /**
     * Hours and minutes as "H.MM", a one-digit minute padded: "1" and "5" give "1.05".
     */
    public static String addtime(String hr,String mi){
        return hr+"."+(mi.length()<2 ? "0"+mi : mi);
    }

    public static String add2time(String time1, String time2){
        int hr1= Integer.parseInt(Time_Cal.gethr(time1));
        int hr2= Integer.parseInt(Time_Cal.gethr(time2));
        // Minutes are summed separately, so one carry is enough: two values under 60 add up to at
        // most 118. For example, "1.45" plus "2.30" gives 75 minutes, which becomes 15 with one
        // hour carried, so the result is "4 Hr 15 Mins".
        int min= Integer.parseInt(Time_Cal.getmin(time1))+ Integer.parseInt(Time_Cal.getmin(time2));
        int take1=0;
        if(min>59){
            take1=1;
            min%=60;
        }
        hr1=hr1+hr2+take1;
        String minute;
        if(min<10) minute="0"+min;
        else minute=String.valueOf(min);
        System.out.println(hr1+" Hours : "+minute+" minutes");
        String hrs_min=String.valueOf(hr1+"."+minute);

        return gethrminstr(hrs_min);
    }

    public static int floattomin(Float hr){
        String hrs=String.format(Locale.US, "%.2f", hr);
         // Example: 2.45f becomes "2.45", so 2 * 60 + 45 = 165 minutes; 2.3f becomes "2.30", 150.
         return Integer.parseInt(Time_Cal.gethr(hrs))*60+ Integer.parseInt(Time_Cal.getmin(hrs));
    }

    /**
     * For example, 125 gives "2hr 05mins" and 45 gives "45mins".
     */
    public static String mintohour(int min){
        String m;
        int temphr=min/60;
        min%=60;
        if(min<10) m ="0"+min;
        else m=String.valueOf(min);
        if(temphr==0) return m+"mins";
        else return temphr +"hr "+m+"mins";
    }

    /**
     * Differs from mintohour only by the space before "mins" when the total is under an hour.
     */
    public static String mintohoursub(int min){
        String m;
        int temphr=min/60;
        min%=60;
        if(min<10) m ="0"+min;
        else m=String.valueOf(min);
        if(temphr==0) return m+" mins";
        else return temphr +"hr "+m+"mins";
    }
    /**
     * Example: 135 minutes gives 2 hours and 15, returned as 2.15f; 65 minutes gives 1.05f.
     */
    public static Float mintohourfloat(int min){
        String m_string;
        int temphr=min/60;
        min%=60;
        if(min<10) m_string ="0"+min;
        else m_string=String.valueOf(min);
        // The float drops a trailing zero, so 10 minutes becomes 0.1f. floattomin's two-decimal
        // formatting restores "0.10" and reads it back as 10.
        return Float.parseFloat(String.format(temphr + "." + m_string));

    }

    public static int formattime(String a){
        // The dot is escaped because split takes a regex. Without a dot, b[1] is missing and the
        // lookup throws. For example, "2.15" gives 135.
        String[] b=a.split("\\.");
        Log.d("ContentValues", "formattime: "+b[1]);
        Log.d("ContentValues", "formattime: "+b[0]);
        int time= Integer.parseInt(b[1])+Integer.parseInt(b[0])*60;
        Log.d("ContentValues", "formattime: "+time);
        return time;
    }


}
