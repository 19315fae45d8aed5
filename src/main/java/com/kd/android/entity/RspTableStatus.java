/*
 * Holds the parsed result of the table-status request: two lists of per-table records and two int
 * index fields, all filled by Gson through field names. Api.tableStatus posts to the table-status
 * path with RspTableStatus.RspWrapper as the target class. NetUtils then passes the wrapper's
 * result, an object of this type, to the caller's success callback. The two nested record types
 * share several fields, such as tabId, tabStatus and reserveId, but only the current one carries
 * order and opening details. Instances are plain mutable beans with no validation and no shared
 * state.
 */
package com.kd.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * NetUtils builds Gson with default settings, so each field name here is also the JSON key that
 * fills it. Renaming a field silently leaves it at its default value.
 */
public class RspTableStatus extends RspBase
{

    /**
     * Stays null when the reply has no such key, so a caller that iterates it needs a null check.
     * An empty JSON array gives an empty list instead.
     */
    private List<CurrentEhTablestatus> currentEhTablestatus;
    /**
     * When the key is absent this stays 0, which cannot be told apart from a 0 that was actually
     * sent; the same holds for tableAndTypeIndex.
     */
    private int dishAndTypeIndex;
    /**
     * Follows the same null rule as the current list. Its element type holds only reservation and
     * table fields, with no order id, total or opening data.
     */
    private List<NextEhTablestatus> nextEhTablestatus;
    private int tableAndTypeIndex;

    public List<CurrentEhTablestatus> getCurrentEhTablestatus()
    {
        return currentEhTablestatus;
    }

    public void setCurrentEhTablestatus(List<CurrentEhTablestatus> currentEhTablestatus)
    {
        this.currentEhTablestatus = currentEhTablestatus;
    }

    public int getDishAndTypeIndex()
    {
        return dishAndTypeIndex;
    }

    public void setDishAndTypeIndex(int dishAndTypeIndex)
    {
        this.dishAndTypeIndex = dishAndTypeIndex;
    }

    public List<NextEhTablestatus> getNextEhTablestatus()
    {
        return nextEhTablestatus;
    }

    public void setNextEhTablestatus(List<NextEhTablestatus> nextEhTablestatus)
    {
        this.nextEhTablestatus = nextEhTablestatus;
    }

    public int getTableAndTypeIndex()
    {
        return tableAndTypeIndex;
    }

    public void setTableAndTypeIndex(int tableAndTypeIndex)
    {
        this.tableAndTypeIndex = tableAndTypeIndex;
    }


    /**
     * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
     * Adding or removing a field changes it and breaks reading instances written by a build with
     * the other shape.
     */
    public static class CurrentEhTablestatus implements Serializable
    {
        private int dishcount;
        private int dishUpCount;
        private int id;
        private int openCustomerCount;
        /**
         * Kept as the raw number from the JSON; nothing here converts it to a date, and a missing
         * key reads as 0.
         */
        private long openTime;
        private String openWaiterId;
        private String opentabWaiteruse;
        private String opentabWaiteruser;
        private long orderCreateTime;
        private String orderId;
        private String orderSerial;
        /**
         * A double, so sums of several totals can carry binary rounding error. Format it for
         * display rather than comparing totals for exact equality.
         */
        private double orderTotal;
        private String orgId;
        private String repastType;
        private long reserveCancelTime;
        private int reserveCount;
        private String reserveId;
        private String reserveName;
        /**
         * Declared as String here but as long in NextEhTablestatus, so the value cannot be copied
         * between the two record types without conversion. A non-numeric JSON string makes Gson
         * fail on the long field, and NetUtils then reports a parse failure for the whole reply.
         */
        private String reserveStartTime;
        private String tabId;
        /**
         * Only the raw int code is stored; nothing here checks it against a range.
         */
        private int tabStatus;
        private String tabTypeId;

        public int getDishcount()
        {
            return dishcount;
        }

        public void setDishcount(int dishcount)
        {
            this.dishcount = dishcount;
        }

        public int getDishUpCount()
        {
            return dishUpCount;
        }

        public void setDishUpCount(int dishUpCount)
        {
            this.dishUpCount = dishUpCount;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public int getOpenCustomerCount()
        {
            return openCustomerCount;
        }

        public void setOpenCustomerCount(int openCustomerCount)
        {
            this.openCustomerCount = openCustomerCount;
        }

        public long getOpenTime()
        {
            return openTime;
        }

        public void setOpenTime(long openTime)
        {
            this.openTime = openTime;
        }

        public String getOpenWaiterId()
        {
            return openWaiterId;
        }

        public void setOpenWaiterId(String openWaiterId)
        {
            this.openWaiterId = openWaiterId;
        }

        public String getOpentabWaiteruse()
        {
            return opentabWaiteruse;
        }

        public void setOpentabWaiteruse(String opentabWaiteruse)
        {
            this.opentabWaiteruse = opentabWaiteruse;
        }

        public String getOpentabWaiteruser()
        {
            return opentabWaiteruser;
        }

        public void setOpentabWaiteruser(String opentabWaiteruser)
        {
            this.opentabWaiteruser = opentabWaiteruser;
        }

        public long getOrderCreateTime()
        {
            return orderCreateTime;
        }

        public void setOrderCreateTime(long orderCreateTime)
        {
            this.orderCreateTime = orderCreateTime;
        }

        public String getOrderId()
        {
            return orderId;
        }

        public void setOrderId(String orderId)
        {
            this.orderId = orderId;
        }

        public String getOrderSerial()
        {
            return orderSerial;
        }

        public void setOrderSerial(String orderSerial)
        {
            this.orderSerial = orderSerial;
        }

        public double getOrderTotal()
        {
            return orderTotal;
        }

        public void setOrderTotal(double orderTotal)
        {
            this.orderTotal = orderTotal;
        }

        public String getOrgId()
        {
            return orgId;
        }

        public void setOrgId(String orgId)
        {
            this.orgId = orgId;
        }

        public String getRepastType()
        {
            return repastType;
        }

        public void setRepastType(String repastType)
        {
            this.repastType = repastType;
        }

        public long getReserveCancelTime()
        {
            return reserveCancelTime;
        }

        public void setReserveCancelTime(long reserveCancelTime)
        {
            this.reserveCancelTime = reserveCancelTime;
        }

        public int getReserveCount()
        {
            return reserveCount;
        }

        public void setReserveCount(int reserveCount)
        {
            this.reserveCount = reserveCount;
        }

        public String getReserveId()
        {
            return reserveId;
        }

        public void setReserveId(String reserveId)
        {
            this.reserveId = reserveId;
        }

        public String getReserveName()
        {
            return reserveName;
        }

        public void setReserveName(String reserveName)
        {
            this.reserveName = reserveName;
        }

        public String getReserveStartTime()
        {
            return reserveStartTime;
        }

        public void setReserveStartTime(String reserveStartTime)
        {
            this.reserveStartTime = reserveStartTime;
        }

        public String getTabId()
        {
            return tabId;
        }

        public void setTabId(String tabId)
        {
            this.tabId = tabId;
        }

        public int getTabStatus()
        {
            return tabStatus;
        }

        public void setTabStatus(int tabStatus)
        {
            this.tabStatus = tabStatus;
        }

        public String getTabTypeId()
        {
            return tabTypeId;
        }

        public void setTabTypeId(String tabTypeId)
        {
            this.tabTypeId = tabTypeId;
        }
    }


    /**
     * Also Serializable without a serialVersionUID, with the same caveat as the current record.
     * Code that needs order or opening data must read the current list instead.
     */
    public static class NextEhTablestatus implements Serializable
    {
        private int dishUpCount;
        private int id;
        private String orgId;
        private String repastType;
        private int reserveCount;
        private String reserveId;
        /**
         * A long here, so a missing key reads as 0 rather than null, unlike the String field of
         * the same name in the current record.
         */
        private long reserveStartTime;
        private String tabId;
        private int tabStatus;
        private String tabTypeId;

        public int getDishUpCount()
        {
            return dishUpCount;
        }

        public void setDishUpCount(int dishUpCount)
        {
            this.dishUpCount = dishUpCount;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getOrgId()
        {
            return orgId;
        }

        public void setOrgId(String orgId)
        {
            this.orgId = orgId;
        }

        public String getRepastType()
        {
            return repastType;
        }

        public void setRepastType(String repastType)
        {
            this.repastType = repastType;
        }

        public int getReserveCount()
        {
            return reserveCount;
        }

        public void setReserveCount(int reserveCount)
        {
            this.reserveCount = reserveCount;
        }

        public String getReserveId()
        {
            return reserveId;
        }

        public void setReserveId(String reserveId)
        {
            this.reserveId = reserveId;
        }

        public long getReserveStartTime()
        {
            return reserveStartTime;
        }

        public void setReserveStartTime(long reserveStartTime)
        {
            this.reserveStartTime = reserveStartTime;
        }

        public String getTabId()
        {
            return tabId;
        }

        public void setTabId(String tabId)
        {
            this.tabId = tabId;
        }

        public int getTabStatus()
        {
            return tabStatus;
        }

        public void setTabStatus(int tabStatus)
        {
            this.tabStatus = tabStatus;
        }

        public String getTabTypeId()
        {
            return tabTypeId;
        }

        public void setTabTypeId(String tabTypeId)
        {
            this.tabTypeId = tabTypeId;
        }
    }

    /**
     * Empty subclass that fixes RspResult's type argument to RspTableStatus. Erasure rules out a
     * class literal for the generic type, so Api.tableStatus hands this concrete class to
     * NetUtils. That lets Gson know it must build an RspTableStatus as the result.
     */
    public static class RspWrapper extends RspResult<RspTableStatus>
    {
    }


}
