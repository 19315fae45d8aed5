/*
 * Both checks accept null: isNullOrEmpty returns true for it and isNumber returns false.
 */
package com.kd.android.utils;

public class StringUtil {

    /**
     * True for null and for "" only; whitespace counts as text.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for a plain decimal count such as "2", "2.", "2.5" or ".5"; false for "", "." and other text.
     */
    public static boolean isNumber(String str) {
        // matches needs the whole string to fit, so "-1", " 2" and "1e3" are false.
        return str != null && str.matches("\\d+\\.?\\d*|\\.\\d+");
    }
}
