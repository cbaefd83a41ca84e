/*
 * Pins how FormatUtil.toNumInUnits formats byte counts, as whole bytes or one-decimal KB, MB and
 * GB.
 */
package galvinex.com.commonlib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void bytesBelow1024AreWholeLargerSizesTakeOneDecimalIn1024Steps() {
        assertEquals("0B", FormatUtil.toNumInUnits(0));
        assertEquals("1023B", FormatUtil.toNumInUnits(1023));
        assertEquals("1.0KB", FormatUtil.toNumInUnits(1024));
        // 1536 / 1024 gives exactly 1.5.
        assertEquals("1.5KB", FormatUtil.toNumInUnits(1536));
        // the settings screen shows a quarter of the cache size, e.g. 8,000,000 / 4 bytes
        assertEquals("1.9MB", FormatUtil.toNumInUnits(2000000));
        // The argument is a long, because 5 * 1024³ = 5,368,709,120 does not fit in an int.
        assertEquals("5.0GB", FormatUtil.toNumInUnits(5L * 1024 * 1024 * 1024));
    }
}
