/*
 * Supplies a PtrHandler whose refresh check asks only whether the content is at its top;
 * subclasses still supply onRefreshBegin, which the frame calls on this handler.
 */
package com.kd.vender.ptr;

import android.view.View;

/**
 * Allows the refresh while the content cannot scroll up any further.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is false once the content cannot scroll further up, so a pull is
        // allowed only at the top.
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
