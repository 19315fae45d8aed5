/*
 * Holds a flag and an activity. setStatusBarTintResource paints the window's status bar with the
 * resolved colour, but only while the flag is true.
 */
package com.kd.android.tools;

import android.app.Activity;

/**
 * Tints the activity's status bar with a colour resource once tinting is enabled.
 */
public class SystemStatusManager {
    private Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemStatusManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        // Enable tinting first: the flag is read only here, so enabling it later does not apply an
        // earlier colour.
        if (mStatusBarTintEnabled) {
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(res));
        }
    }
}
