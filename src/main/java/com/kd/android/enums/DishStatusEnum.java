/*
 * Maps each dish state to a fixed int code from 0 to 5 and a Chinese display label, returned by
 * value() and msg().
 */
package com.kd.android.enums;

public enum DishStatusEnum {
    ORDERED(0, "已下单"),
    COOKING(1, "正在烹饪"),
    TABLED(2, "已上桌"),
    CANCELED(3, "已取消"),
    GIVE_DISH(4, "赠菜"),
    BACK_DISH(5, "退菜");

    private int _value;

    private String _msg;

    DishStatusEnum(int value, String msg) {
        this._value = value;
        this._msg = msg;
    }

    public int value() {
        return this._value;
    }

    public String msg() {
        return _msg;
    }
}
