/*
 * Gives each table state an int code from 1 to 7. compareValue matches a code, and 0 always
 * returns false because no state uses it.
 */
package com.kd.android.enums;

public enum TableStatus
{
    Table_serving(1),
    Table_over(2),
    Table_edit_Start(3),
    Table_cancel_start(4),
    Table_original(5),
    Table_order(6),
    Table_checkout(7);


    private int value;

    private TableStatus(int value)
    {
        this.value = value;
    }

    public int getConstValue()
    {
        return value;
    }

    public boolean compareValue(int compare)
    {
        if (compare == 0)
            return false;
        return getConstValue() == compare;
    }

}
