/*
 * Stores the vertical offset of the pull and the header height. Each setCurrentPos moves the
 * previous offset into the last position, which lets handlers see which way the threshold was
 * crossed.
 */
package com.kd.vender.ptr.indicator;

/**
 * How far the content is pulled down: the current and previous offset and the header height,
 * which is also the offset a release must reach to start the refresh.
 */
public class PtrIndicator {

    private int mCurrentPos = 0;
    private int mLastPos = 0;
    private int mHeaderHeight = 0;

    public void setCurrentPos(int current) {
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public int getOffsetToRefresh() {
        // The refresh threshold is the header height itself.
        return mHeaderHeight;
    }
}
