/*
 * One waiter's id and real name. RspWrapper's result is the whole array, so getResult returns a
 * List<RspWaiter>.
 */
package com.kd.android.entity;

import java.util.List;

public class RspWaiter {

    private String userId;
    private String userRealname;

    public String getUserId() {
        return userId;
    }

    public String getUserRealname() {
        return userRealname;
    }

    /**
     * The waiter list reply carries a JSON array of waiters.
     */
    public static class RspWrapper extends RspResult<List<RspWaiter>> {
    }
}
