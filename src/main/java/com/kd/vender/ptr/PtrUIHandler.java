package com.kd.vender.ptr;

import com.kd.vender.ptr.indicator.PtrIndicator;

/**
 * Refresh UI Handler to update the UI for showing state of refreshing
 *
 */
public interface PtrUIHandler {

    /**
     * State callbacks from the frame; each receives the frame, so one handler can serve several
     * frames.
     */
    public void onUIReset(PtrFrameLayout frame);

    public void onUIRefreshPrepare(PtrFrameLayout frame);

    public void onUIRefreshBegin(final PtrFrameLayout frame);

    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * These methods will be invoke when the container is scrolling
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
