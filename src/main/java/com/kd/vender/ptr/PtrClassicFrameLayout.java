/*
 * Builds a PtrFrameLayout with a PtrClassicHeader already in place, on every constructor path,
 * since the shorter constructors delegate to the three-argument one.
 */
package com.kd.vender.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PtrFrameLayout that comes with a PtrClassicHeader installed.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same header object is both the view shown above the content and a UI handler, so it
        // hears every state change of the frame it sits in.
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
