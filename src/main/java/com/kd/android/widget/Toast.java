/*
 * Static helpers that show a message in a custom, centred toast.
 */
package com.kd.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kd.android.R;

/**
 * Centered toast with the layout_custom_toast view.
 */
public class Toast {

    public static void show(Context context, String msg) {
        // Uses the short duration when none is given.
        show(context, msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        // Inflates a new view on each call; with no parent, the params on the layout's root are
        // ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        tv_toast.setText(msg);
        // The platform class is named in full because this class shares its name.
        android.widget.Toast toast = new android.widget.Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
