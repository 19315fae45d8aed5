/*
 * Each setAnim adds its own dot to the decor view and animates it over 500 ms from the centre of
 * from to the centre of to. The dot is removed at the end, so several flights can overlap.
 * Positions come from getLocationInWindow, the same window coordinates the decor view lays out in.
 */
package com.kd.android.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies a small red dot from the add button to the cart icon over the activity's decor view,
 * then calls the end listener (read when the flight ends, so it may be set after setAnim).
 */
public class GoodsAnimUtil {
    /**
     * In pixels, not dp, so the dot looks smaller on denser screens.
     */
    private static final int BALL_SIZE = 30;
    private OnEndAnimListener onEndAnimListener;

    public void setAnim(Activity activity, View from, View to) {
        int[] start = new int[2];
        int[] end = new int[2];
        from.getLocationInWindow(start);
        to.getLocationInWindow(end);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        final ImageView ball = new ImageView(activity);
        ball.setImageDrawable(dot);
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(ball, new FrameLayout.LayoutParams(BALL_SIZE, BALL_SIZE));
        // Centres the dot on the button: a 100 px wide button at x 200 gives 200 + (100 - 30) / 2
        // = 235. Integer division drops the half pixel when the difference is odd.
        ball.setX(start[0] + (from.getWidth() - BALL_SIZE) / 2);
        ball.setY(start[1] + (from.getHeight() - BALL_SIZE) / 2);
        ball.animate()
                .x(end[0] + (to.getWidth() - BALL_SIZE) / 2)
                .y(end[1] + (to.getHeight() - BALL_SIZE) / 2)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(ball);
                        // Checked for null because the listener is optional.
                        if (onEndAnimListener != null) {
                            onEndAnimListener.onEndAnim();
                        }
                    }
                });
    }

    public void setOnEndAnimListener(OnEndAnimListener listener) {
        onEndAnimListener = listener;
    }

    public interface OnEndAnimListener {
        void onEndAnim();
    }
}
