/*
 * Custom-drawn picker. mSelected is the index drawn at the centre, and mOffset is the drag
 * distance in pixels not yet turned into a change of index. Touch moves adjust both, and onDraw
 * places every label from them. On release, mOffset snaps to 0 and the selected text is reported.
 * setData resets the picker to the first label, so call setSelected after it.
 */
package com.kd.vender.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the selected label sits in the middle, its neighbours above and below.
 * Dragging moves the labels one row per 40dp; on release the label nearest the middle is
 * selected and reported.
 */
public class PickerView extends View {

    private static final float ROW_DP = 40;

    private List<String> mData = new ArrayList<String>();
    private int mSelected;
    private float mOffset;
    private float mLastY;
    /**
     * 40 dp in pixels, e.g. 80 px at density 2.
     */
    private float mRowHeight;
    private Paint mPaint;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = ROW_DP * getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Moves the label equal to text to the middle; nothing changes when no label equals it.
     */
    public void setSelected(String text) {
        int index = mData.indexOf(text);
        if (index >= 0) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            // Each label sits one whole row from the centre per index step, shifted by the drag.
            float y = cy + (i - mSelected) * mRowHeight + mOffset;
            // Distance from the centre in rows, capped at 3; labels 3 or more rows away are
            // skipped.
            float d = Math.min(Math.abs(y - cy) / mRowHeight, 3f);
            if (d >= 3f) {
                continue;
            }
            // Size and opacity fall with distance: with 80 px rows the centre label is 48 px and
            // fully opaque, one row away it is 40 px at alpha 178, and two rows away it is 32 px
            // at alpha 102.
            mPaint.setTextSize(mRowHeight * (0.6f - 0.1f * d));
            mPaint.setColor(i == mSelected ? Color.rgb(0xFF, 0x7A, 0x1F) : Color.GRAY);
            mPaint.setAlpha((int) (255 * (1 - 0.3f * d)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the text vertically on y.
            canvas.drawText(mData.get(i), cx, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Once the drag passes half a row, the index moves one step and mOffset moves one
                // row back: with 80 px rows, an offset of 50 at index 3 becomes index 2 with an
                // offset of -30.
                while (mOffset > mRowHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mRowHeight;
                }
                while (mOffset < -mRowHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mRowHeight;
                }
                // At either end the index cannot move, so the offset is held within half a row and
                // the list goes no further.
                mOffset = Math.max(-mRowHeight / 2, Math.min(mRowHeight / 2, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                // Called on every release, even when the index did not change; there is no call
                // for an empty list.
                if (mSelectListener != null && mData.size() > 0) {
                    mSelectListener.onSelect(mData.get(mSelected));
                }
                break;
        }
        // Returning true keeps the later move and up events coming to this view.
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
