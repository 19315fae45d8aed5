/*
 * A plain View that keeps a current item index and returns it from getCurrentItem; both
 * constructors only pass through to View.
 */
package com.kd.vender.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only the current item index, which the wheel listeners read.
 */
public class WheelView extends View {

    private int mCurrentItem;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }
}
