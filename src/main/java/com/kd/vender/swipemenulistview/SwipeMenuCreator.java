/*
 * Single-method callback that receives a SwipeMenu to set up in create.
 */
package com.kd.vender.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
