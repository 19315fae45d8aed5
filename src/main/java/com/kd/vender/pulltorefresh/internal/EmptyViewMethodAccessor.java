package com.kd.vender.pulltorefresh.internal;

import android.view.View;

/**
 * Interface to define the methods that are implemented/needed when showing an
 * empty view.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Implementers provide both an internal and a public setter for the empty view.
	 */
	public void setEmptyViewInternal(View emptyView);
	public void setEmptyView(View emptyView);

}
