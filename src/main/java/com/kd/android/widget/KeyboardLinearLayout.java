/*
 * Layout that watches its own size changes and tells a listener when a drop or rise in height
 * suggests the soft keyboard opened or closed.
 */
package com.kd.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports the soft keyboard from its own height: when it shrinks or grows by
 * more than a quarter, the keyboard is taken as shown (-3) or hidden (-2).
 */
public class KeyboardLinearLayout extends LinearLayout {
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private OnKeyBoardChangeListener listener;

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is no keyboard change.
        if (listener == null || oldh == 0) {
            return;
        }
        // Shrinking from 1600 to 1000 px is a drop of 600, more than 400, so SHOW is sent; a 300
        // px drop is too small and nothing is sent.
        if (oldh - h > oldh / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > h / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }

    public interface OnKeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
