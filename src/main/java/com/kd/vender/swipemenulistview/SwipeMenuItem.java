/*
 * Holds how one menu action looks: setters store a background, width, title, title size and
 * colour, and an icon. The drawable setters resolve resource ids through the context given at
 * construction.
 */
package com.kd.vender.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a swipe menu: background, width, title and icon.
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setBackground(int resId) {
        // Resources.getDrawable with a null theme loads the drawable without resolving theme
        // attributes; an unknown id throws Resources.NotFoundException.
        mBackground = mContext.getResources().getDrawable(resId, null);
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId, null);
    }
}
