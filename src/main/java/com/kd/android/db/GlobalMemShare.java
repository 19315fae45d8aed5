/*
 * Declares an empty public class with no fields or methods.
 */
package com.kd.android.db;

public class GlobalMemShare {
}
