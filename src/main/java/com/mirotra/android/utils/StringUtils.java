/*
 * Checks for null or empty: true for null or a zero-length string, false otherwise, including
 * whitespace-only strings.
 */
package com.mirotra.android.utils;

public class StringUtils {

    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
