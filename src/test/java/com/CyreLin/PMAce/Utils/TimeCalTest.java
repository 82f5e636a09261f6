package com.CyreLin.PMAce.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "H.MM" duration rules that every time screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class TimeCalTest {

    @Test
    public void durationsReadAndAddAsHoursDotMinutes() {
        assertEquals("2 Hr 05 Mins", Time_Cal.gethrminstr("2.05"));
        assertEquals("0 Hr 00 Mins", Time_Cal.gethrminstr("0.00"));
        // minutes over an hour carry into the hours, and the sum keeps two minute digits
        assertEquals("4 Hr 15 Mins", Time_Cal.add2time("1.45", "2.30"));
        assertEquals("3 Hr 05 Mins", Time_Cal.add2time("1.00", "2.05"));
        assertEquals(150, Time_Cal.formattime("2.30"));
        assertEquals(5, Time_Cal.formattime("0.05"));
    }
}
