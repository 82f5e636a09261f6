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

    @Test
    public void subTaskEstimatesCompareWithWhatIsLeftWithTwoMinuteDigits() {
        // 1 h 5 min typed fits in 100 min left; 1 h 30 min doesn't fit in 65
        assertEquals("1.05", Time_Cal.addtime("1", "5"));
        assertEquals("1.30", Time_Cal.addtime("1", "30"));
        assertEquals(1.40f, Time_Cal.mintohourfloat(100), 0f);
        assertEquals(1.05f, Time_Cal.mintohourfloat(65), 0f);
    }

    @Test
    public void floatHoursKeepTheirTrailingMinuteZero() {
        assertEquals(150, Time_Cal.floattomin(2.30f));
        assertEquals(165, Time_Cal.floattomin(2.45f));
    }
}
