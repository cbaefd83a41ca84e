package com.mirotra.android.mnews.ui.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /** The gif-ad slot check: a "HH:mm" time counts as large only when it is after the slot. */
    @Test
    public void isLargeOnlyAfterTheSlotTime() {
        assertTrue(TimeUtil.isLarge("17:30", "16:00"));
        assertTrue(TimeUtil.isLarge("12:01", "12:00"));
        assertFalse(TimeUtil.isLarge("11:59", "12:00"));
        assertFalse(TimeUtil.isLarge("09:00", "20:00"));
        assertFalse(TimeUtil.isLarge("16:00", "16:00"));
    }
}
