/*
 * Inflates layout_nodata into itself and keeps its network panel, reload button and settings row.
 * postHandle shows or hides the panel and the whole view together.
 */
package com.kd.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.kd.android.R;

/**
 * Network-error page (layout_nodata). postHandle(0) hides it, postHandle(1) shows it. The click
 * listener set on it goes to its reload button and its settings row.
 */
public class NoDataView extends LinearLayout {
    private View layout_network;
    private View bt_reload;
    private View ll_setting;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = View.inflate(context, R.layout.layout_nodata, this);
        layout_network = v.findViewById(R.id.layout_network);
        bt_reload = v.findViewById(R.id.bt_reload);
        ll_setting = v.findViewById(R.id.ll_setting);
    }

    public void postHandle(int type) {
        // Any type other than 1 hides the view, so 2 acts like 0.
        int visibility = type == 1 ? VISIBLE : GONE;
        layout_network.setVisibility(visibility);
        setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        bt_reload.setOnClickListener(l);
        ll_setting.setOnClickListener(l);
    }
}
