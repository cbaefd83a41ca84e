package galvinex.com.commonlib;

public class FormatUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count in the largest unit (powers of 1024) that keeps the number at least 1: whole
     * bytes below 1024 ("512B"), otherwise one decimal ("1.5KB", "2.0MB").
     */
    public static String toNumInUnits(long bytes) {
        if (bytes < 1024) {
            return bytes + UNITS[0];
        }
        double num = bytes;
        int unit = 0;
        while (num >= 1024 && unit < UNITS.length - 1) {
            num /= 1024;
            unit++;
        }
        return String.format("%.1f%s", num, UNITS[unit]);
    }
}
