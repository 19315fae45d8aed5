/*
 * Setters for a pull-to-refresh loading layout: labels for pull, refreshing, release and last
 * update, plus its typeface and loading drawable.
 */
package com.kd.vender.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);
    
    public void setLoadingDrawable(Drawable drawable);
    
    public void setLastUpdatedLabel(CharSequence label);

}
