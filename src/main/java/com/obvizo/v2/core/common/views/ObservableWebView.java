/*
 * Web view that reports vertical scroll changes to a single registered callback, with negative
 * positions clamped to zero. After each report of a position below the top, it posts a check 500
 * ms later. If no newer report came in and the page is back at the top, the check calls the
 * callback again. getScrollMax gives how far the content extends beyond the visible height.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
	
	private OnScrollChangedCallback mOnScrollChangedCallback;
	
	public ObservableWebView(final Context context)
    {
        super(context);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * Last reported clamped position. The delayed check compares against it to see whether another
     * scroll happened in the meantime.
     */
    protected int tmpY;

    @Override
    protected void onScrollChanged(final int newX, final int newY, final int oldX, final int oldY)
    {
        super.onScrollChanged(newX, newY, oldX, oldY);
        if(mOnScrollChangedCallback != null){
        	// Overscroll can produce negative values; listeners receive 0 instead.
        	final int clampedY = (newY < 0) ? 0 : newY;
        	mOnScrollChangedCallback.onScroll(oldY, clampedY);
        	tmpY = clampedY;
    		if(clampedY > 0) {
	    		// The Handler binds to the thread that delivers scroll events, so the delayed
	    		// check runs on that same thread.
	    		Handler handler = new Handler();
	    		final int y = clampedY;
	    		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// This fires only if y is still the latest reported value and the view
						// sits at 0. The callback then receives newY as the old position and 0 as
						// the new one.
						if(y == tmpY && getScrollY() == 0 && y > 0) {
							mOnScrollChangedCallback.onScroll(newY, getScrollY());
						}
					}
	    		}, 500);
    		}
        }
    }
    
    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
    
    public int getScrollMax() {
        // Example: a scroll range of 3000 with a view height of 800 gives 2200.
        return computeVerticalScrollRange() - getHeight();
    }
    
    /**
     * Implement in the activity/fragment/view that you want to listen to the webview
     */
    public static interface OnScrollChangedCallback {
        void onScroll(int oldY, int y);
    }
	
}
