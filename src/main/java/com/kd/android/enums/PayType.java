/*
 * Payment methods, each with the integer code getConstValue returns: 1 or 2.
 */
package com.kd.android.enums;

public enum PayType {
    PayTypeAlipay(1), //支付宝
    PayTypeWeixin(2); //微信

    private int value;

    private PayType(int value) {
        this.value = value;
    }

    public int getConstValue() {
        return value;
    }
}
