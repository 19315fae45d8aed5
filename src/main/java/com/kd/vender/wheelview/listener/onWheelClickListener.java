/*
 * Click callback that receives the clicked wheel item as an Object.
 */
package com.kd.vender.wheelview.listener;

public interface onWheelClickListener {
    public void onClick(Object item);
}
