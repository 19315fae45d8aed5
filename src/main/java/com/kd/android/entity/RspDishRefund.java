/*
 * Response record for one cancelled dish: cancellation type, time, amount, dish name and unit,
 * reason, table names, taste and work room id. Each field is reached only through its getter and
 * setter. It extends RspBase, and RspWrapper fixes RspResult's type argument to this class.
 */
package com.kd.android.entity;

public class RspDishRefund extends RspBase {

    private String cancelDishType;
    /**
     * A long, so it holds values past the int range; this class fixes no unit for it.
     */
    private long cancelTime;
    /**
     * A double, so fractional amounts such as 0.5 are kept.
     */
    private double count;
    private String dishName;
    private String dishUnit;
    private String reason;
    private String tabName;
    private String tableTypeName;
    private String tasteName;
    private String workRoomId;


    public String getCancelDishType() {
        return cancelDishType;
    }

    public void setCancelDishType(String cancelDishType) {
        this.cancelDishType = cancelDishType;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishUnit() {
        return dishUnit;
    }

    public void setDishUnit(String dishUnit) {
        this.dishUnit = dishUnit;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTableTypeName() {
        return tableTypeName;
    }

    public void setTableTypeName(String tableTypeName) {
        this.tableTypeName = tableTypeName;
    }

    public String getTasteName() {
        return tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }

    public String getWorkRoomId() {
        return workRoomId;
    }

    public void setWorkRoomId(String workRoomId) {
        this.workRoomId = workRoomId;
    }

    /**
     * A concrete subclass keeps RspDishRefund readable as RspResult's type argument through
     * reflection.
     */
    public static class RspWrapper extends RspResult<RspDishRefund> {
    }
}
