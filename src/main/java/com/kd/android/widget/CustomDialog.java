/*
 * Dialog built only through create, which always applies the customDialog style. setContentVw and
 * setGravity return the dialog so calls chain, e.g.
 * create(ctx).setContentVw(v).setGravity(CGravity.CENTER).show().
 */
package com.kd.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.kd.android.R;

/**
 * Dialog in the customDialog style that shows a given view; the setters chain.
 */
public class CustomDialog extends Dialog {

    /**
     * Wraps Android Gravity values; CENTER is the only choice.
     */
    public enum CGravity {
        CENTER(Gravity.CENTER);

        private final int gravity;

        CGravity(int gravity) {
            this.gravity = gravity;
        }
    }

    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomDialog create(Context context) {
        return new CustomDialog(context, R.style.customDialog);
    }

    public CustomDialog setContentVw(View view) {
        setContentView(view);
        return this;
    }

    public CustomDialog setGravity(CGravity gravity) {
        getWindow().setGravity(gravity.gravity);
        return this;
    }
}
