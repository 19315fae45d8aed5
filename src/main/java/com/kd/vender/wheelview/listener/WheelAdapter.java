package com.kd.vender.wheelview.listener;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Get a wheel item by index.
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     *
     * @return the maximum length of wheel item text
     */
    int getMaximumLength();
}
