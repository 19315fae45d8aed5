/*
 * Base of the app's screens. Each screen is recorded in one shared ActivityStack from onCreate to
 * onDestroy, so popAllActivity can finish every recorded screen at once. The class also offers two
 * slide transitions.
 */
package com.kd.android.base;

import android.app.Activity;
import android.os.Bundle;

import com.kd.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen joins activityManager while it lives, so that popAllActivity can close them all.
 */
public class BaseActivity extends Activity {

    /**
     * Static, so every screen shares one list for the life of the process.
     */
    protected static final ActivityStack activityManager = new ActivityStack();

    /**
     * The activity itself, for callbacks that need a Context.
     */
    protected BaseActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        self = this;
        super.onCreate(savedInstanceState);
        activityManager.add(this);
    }

    @Override
    protected void onDestroy() {
        activityManager.remove(this);
        super.onDestroy();
    }

    public void leftToright() {
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish; the same holds for rightToleft.
        overridePendingTransition(R.anim.ani_left_get_into, R.anim.ani_right_sign_out);
    }

    public void rightToleft() {
        overridePendingTransition(R.anim.ani_right_get_into, R.anim.ani_left_sign_out);
    }

    public static class ActivityStack {

        private final List<Activity> activities = new ArrayList<Activity>();

        /**
         * Package-private, so only BaseActivity's lifecycle methods change the list.
         */
        void add(Activity activity) {
            activities.add(activity);
        }

        void remove(Activity activity) {
            activities.remove(activity);
        }

        /**
         * Finishes every open screen.
         */
        public void popAllActivity() {
            // Loops over a copy so that removals during finishing cannot disturb the loop; clear
            // then drops the lot, and a later remove in onDestroy finds nothing.
            for (Activity activity : new ArrayList<Activity>(activities)) {
                activity.finish();
            }
            activities.clear();
        }
    }
}
