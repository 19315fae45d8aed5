/*
 * Gson fills tag from the reply; nothing in the class sets it.
 */
package com.kd.android.entity;

/**
 * One entry of DishItem.promotions (a JSON array); tag is 折, 减, 满 or 特.
 */
public class PromotionEntity {

    private String tag;

    public String getTag() {
        return tag;
    }
}
