/*
 * Empty success body, plus RspResult subclasses fixing Integer, String or RspOk payloads.
 */
package com.kd.android.entity;

public class RspOk {

    public static class RspIntWrepper extends RspResult<Integer> {
    }

    public static class RspStringWrapper extends RspResult<String> {
    }

    public static class RspWrapper extends RspResult<RspOk> {
    }
}
