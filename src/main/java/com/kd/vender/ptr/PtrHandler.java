package com.kd.vender.ptr;

import android.view.View;

/**
 * Refresh handler to check if can do refresh. Implement this interface to decide when the refresh begin.
 *
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example, the content is empty or the first child is in view.
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
