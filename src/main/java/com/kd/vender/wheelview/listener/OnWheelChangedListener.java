package com.kd.vender.wheelview.listener;

import android.widget.LinearLayout;

import com.kd.vender.wheelview.WheelView;

/**
 * Listeners get both old and new values, so they can compare the change.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 * @param layout	the layout view
	 */
	void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout layout);
}
