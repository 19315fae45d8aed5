package com.kd.android.utils;

public class StringUtil {

    /**
     * True for null and for "" only; whitespace counts as text.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
