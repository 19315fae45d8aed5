/*
 * Turns the frame's callbacks into text and a spinner. Prepare shows the pull hint and how long
 * ago the last refresh finished, begin shows the spinner, and complete records the finish time.
 * Drags under touch swap the pull and release hints as the threshold is crossed. The finish time
 * kept between refreshes is the only state the callbacks share.
 */
package com.kd.vender.ptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.vender.ptr.indicator.PtrIndicator;

/**
 * Header with a progress bar, the pull state and the time of the last refresh.
 */
public class PtrClassicHeader extends FrameLayout implements PtrUIHandler {

    private TextView mTitle;
    private TextView mLastUpdate;
    private View mProgressBar;
    /**
     * Millisecond time of the last completed refresh; -1 means none yet, which hides the
     * last-update line.
     */
    private long mLastUpdateTime = -1;

    public PtrClassicHeader(Context context) {
        super(context);
        // Inflates into this FrameLayout itself, so the lookups below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.cube_ptr_classic_default_header, this);
        mTitle = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdate = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.GONE);
        mTitle.setText(R.string.cube_ptr_pull_down_to_refresh);
        showLastUpdate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.cube_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.GONE);
        mTitle.setText(R.string.cube_ptr_refresh_complete);
        mLastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only a finger drag during PREPARE changes the title; moves driven by the scroller arrive
        // with isUnderTouch false.
        if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        int refresh = ptrIndicator.getOffsetToRefresh();
        int current = ptrIndicator.getCurrentPosY();
        int last = ptrIndicator.getLastPosY();
        // Text changes only when the position crosses the refresh offset, not on every move: with
        // offset 120, moving from 115 to 125 shows the release hint, 125 to 110 shows the pull
        // hint again, and 125 to 130 leaves it unchanged.
        if (last < refresh && current >= refresh) {
            mTitle.setText(R.string.cube_ptr_release_to_refresh);
        } else if (last >= refresh && current < refresh) {
            mTitle.setText(R.string.cube_ptr_pull_down_to_refresh);
        }
    }

    private void showLastUpdate() {
        if (mLastUpdateTime == -1) {
            mLastUpdate.setVisibility(View.GONE);
            return;
        }
        // Integer division floors each unit: 59 seconds stays in seconds, 150 seconds shows as 2
        // minutes and 7199 seconds as 1 hour.
        long seconds = (System.currentTimeMillis() - mLastUpdateTime) / 1000;
        String ago;
        if (seconds < 60) {
            ago = getContext().getString(R.string.cube_ptr_seconds_ago, seconds);
        } else if (seconds < 3600) {
            ago = getContext().getString(R.string.cube_ptr_minutes_ago, seconds / 60);
        } else {
            ago = getContext().getString(R.string.cube_ptr_hours_ago, seconds / 3600);
        }
        mLastUpdate.setText(getContext().getString(R.string.cube_ptr_last_update, ago));
        mLastUpdate.setVisibility(View.VISIBLE);
    }
}
