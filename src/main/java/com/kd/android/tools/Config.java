/*
 * Static holder shared by all screens; the list is null until setWaiterList runs, and it lasts
 * only as long as the process.
 */
package com.kd.android.tools;

import com.kd.android.entity.RspWaiter;

import java.util.List;

/**
 * Values kept in memory for the running app: the waiter list loaded after login.
 */
public class Config {
    private static List<RspWaiter> waiterList;

    public static List<RspWaiter> getWaiterList() {
        return waiterList;
    }

    public static void setWaiterList(List<RspWaiter> list) {
        waiterList = list;
    }
}
