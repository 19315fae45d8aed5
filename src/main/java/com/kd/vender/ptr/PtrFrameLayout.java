/*
 * Moves a header and one content child together by a vertical offset kept in PtrIndicator, driven
 * by finger drags and by a ScrollChecker that animates toward 0 or the header height. A status
 * byte goes from INIT to PREPARE to LOADING to COMPLETE and back to INIT, and each step is
 * announced to every registered PtrUIHandler. The PtrHandler both vetoes pulls and is told when
 * loading begins. The caller must end loading with refreshComplete, and a new pull or autoRefresh
 * is accepted only in INIT or COMPLETE.
 */
package com.kd.vender.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.kd.vender.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a header above one content view. Pulling the content down (when the PtrHandler allows)
 * past the header height and letting go starts the refresh; autoRefresh starts it from code.
 * refreshComplete hides the header again.
 */
public class PtrFrameLayout extends FrameLayout {

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger travel is divided by this: a 170 px drag moves the header 100 px.
     */
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION_TO_HEADER = 200;
    /**
     * The close after refreshComplete is slower than the 200 ms settle after a release or
     * autoRefresh.
     */
    private static final int DURATION_TO_CLOSE = 500;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private ScrollChecker mScrollChecker;
    private int mTouchSlop;
    /**
     * True from the move that starts a pull until the finger goes up or the gesture is cancelled.
     */
    private boolean mPulling;
    private float mDownX;
    private float mDownY;
    /**
     * mStartY and mStartPos hold the finger Y and the header offset at the moment the pull began,
     * and every later move is measured from them.
     */
    private float mStartY;
    private int mStartPos;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScrollChecker = new ScrollChecker();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child other than the header becomes the content, so with several such children the
        // last one added wins.
        if (child != mHeaderView) {
            mContent = child;
        }
    }

    public void setHeaderView(View header) {
        // Replacing the header removes the old one first; a header without layout params spans the
        // width and wraps its height.
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout reapplies the stored offset, so a relayout in the middle of a pull keeps header
        // and content where setPosition moved them.
        int offset = mIndicator.getCurrentPosY();
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            // The header height is read on every layout and also serves as the refresh offset, so
            // it is 0 until the first layout.
            mIndicator.setHeaderHeight(h);
            // The header's bottom sits at the offset: with height 120 it spans -120 to 0 at offset
            // 0, hidden above, and 0 to 120 at offset 120.
            mHeaderView.layout(pl, pt + offset - h, pl + mHeaderView.getMeasuredWidth(), pt + offset);
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int l = pl + lp.leftMargin;
            int t = pt + lp.topMargin + offset;
            mContent.layout(l, t, l + mContent.getMeasuredWidth(), t + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is only recorded and never intercepted, so children keep taps and their own
                // scrolling until a move qualifies as a pull.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true steals the rest of the gesture from the child, so later moves
                // arrive in onTouchEvent.
                return checkStartPull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                // Claims the gesture when no child did, so later moves still reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkStartPull(ev)) {
                    // The offset follows the finger from where the pull began, reduced by
                    // RESISTANCE; setPosition clamps it at 0.
                    setPosition(mStartPos + (int) ((ev.getY() - mStartY) / RESISTANCE), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release logic runs only for a gesture that became a pull; a tap or a sideways
                // swipe leaves the header alone.
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                }
                return true;
        }
        return true;
    }

    private boolean checkStartPull(MotionEvent ev) {
        if (mPulling) {
            return true;
        }
        float dy = ev.getY() - mDownY;
        // A pull needs a downward move past the touch slop that is larger than the sideways move,
        // no pull or refresh in progress, and a handler that approves.
        if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
                && (mStatus == PTR_STATUS_INIT || mStatus == PTR_STATUS_COMPLETE)
                && mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
            mPulling = true;
            // Starting from the current Y rather than the down Y keeps the header from jumping by
            // the slop distance.
            mStartY = ev.getY();
            // Stops any running animation so the finger takes over from the offset where it
            // stopped.
            mScrollChecker.abort();
            mStartPos = mIndicator.getCurrentPosY();
            prepare();
        }
        return mPulling;
    }

    private void onRelease() {
        // Released at or past the header height: settle at the header height and start loading
        // now. Otherwise slide back to 0, where onScrollFinish resets to INIT.
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.getCurrentPosY() >= mIndicator.getOffsetToRefresh()) {
            mScrollChecker.scrollTo(mIndicator.getHeaderHeight(), DURATION_TO_HEADER);
            performRefresh();
        } else {
            mScrollChecker.scrollTo(0, DURATION_TO_HEADER);
        }
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * Shows the header and starts the refresh: at once, or once the header is fully shown.
     */
    public void autoRefresh(boolean atOnce) {
        // Ignored while a pull is prepared or loading.
        if (mStatus != PTR_STATUS_INIT && mStatus != PTR_STATUS_COMPLETE) {
            return;
        }
        mScrollChecker.abort();
        prepare();
        mScrollChecker.scrollTo(mIndicator.getHeaderHeight(), DURATION_TO_HEADER);
        // With atOnce false, the refresh starts in onScrollFinish once the scroll reaches the
        // header height, because the status is then PREPARE at the refresh offset.
        if (atOnce) {
            performRefresh();
        }
    }

    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshComplete(this);
        }
        // When this close reaches 0, onScrollFinish sees COMPLETE and resets to INIT.
        mScrollChecker.scrollTo(0, DURATION_TO_CLOSE);
    }

    private void prepare() {
        // When a pull or autoRefresh starts before the close has reached 0, handlers get onUIReset
        // before onUIRefreshPrepare.
        if (mStatus == PTR_STATUS_COMPLETE) {
            reset();
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshPrepare(this);
        }
    }

    private void performRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void reset() {
        mStatus = PTR_STATUS_INIT;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIReset(this);
        }
    }

    private void onScrollFinish() {
        // After a release that already started loading, the status is LOADING and neither branch
        // runs; any other scroll that ends at 0 returns to INIT.
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.getCurrentPosY() >= mIndicator.getOffsetToRefresh()) {
            performRefresh();
        } else if (mIndicator.getCurrentPosY() == 0 && mStatus != PTR_STATUS_LOADING) {
            reset();
        }
    }

    private void setPosition(int to, boolean underTouch) {
        // Offsets never go below 0, and a zero change neither moves anything nor notifies anyone.
        to = Math.max(0, to);
        int delta = to - mIndicator.getCurrentPosY();
        if (delta == 0) {
            return;
        }
        mIndicator.setCurrentPos(to);
        if (mHeaderView != null) {
            // Views are shifted by the difference rather than laid out again; onLayout later
            // places them from the same stored offset.
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIPositionChange(this, underTouch, mStatus, mIndicator);
        }
    }

    /**
     * Moves the header to a position over a duration, one step per frame.
     */
    private class ScrollChecker implements Runnable {

        private Scroller mScroller = new Scroller(getContext());

        void scrollTo(int to, int duration) {
            // Drops any pending step so only one animation runs, and starts from the current
            // offset, so an interrupted animation carries on from where it stopped.
            removeCallbacks(this);
            int from = mIndicator.getCurrentPosY();
            mScroller.startScroll(0, from, 0, to - from, duration);
            post(this);
        }

        void abort() {
            // Stops without calling onScrollFinish, so the status stays as it was.
            removeCallbacks(this);
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            // Animated moves are reported as not under touch, so PtrClassicHeader leaves its title
            // alone during them.
            setPosition(mScroller.getCurrY(), false);
            if (more && !mScroller.isFinished()) {
                // About one step every 16 ms; the last step calls onScrollFinish exactly once.
                postDelayed(this, 16);
            } else {
                onScrollFinish();
            }
        }
    }
}
