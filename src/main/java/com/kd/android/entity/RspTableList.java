/*
 * Table list reply: Gson reads the table array into Table objects, and each table's name, seats
 * and status are shown in the grid. tabid and tabName are read-only. The other fields have
 * setters, so a screen can change its own Table object.
 */
package com.kd.android.entity;

import java.io.Serializable;
import java.util.List;

public class RspTableList {

    /**
     * Null when the reply has no table array.
     */
    private List<Table> table;

    public List<Table> getTable() {
        return table;
    }

    /**
     * Passed between screens as a Serializable extra.
     */
    public static class Table implements Serializable {

        private String tabid;
        private String tabName;
        private String orderId;
        private String waiterId;
        private String waiterName;
        /**
         * These ints default to 0 when absent, and a status of 0 shows as free.
         */
        private int seatNumber;
        private int tabStatus;

        public String getTabid() {
            return tabid;
        }

        public String getTabName() {
            return tabName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getWaiterId() {
            return waiterId;
        }

        public void setWaiterId(String waiterId) {
            this.waiterId = waiterId;
        }

        /**
         * There is no getter, so nothing shown reads this name back.
         */
        public void setWaiterName(String waiterName) {
            this.waiterName = waiterName;
        }

        public int getSeatNumber() {
            return seatNumber;
        }

        public void setSeatNumber(int seatNumber) {
            this.seatNumber = seatNumber;
        }

        public int getTabStatus() {
            return tabStatus;
        }

        public void setTabStatus(int tabStatus) {
            this.tabStatus = tabStatus;
        }
    }

    public static class RspWrapper extends RspResult<RspTableList> {
    }
}
