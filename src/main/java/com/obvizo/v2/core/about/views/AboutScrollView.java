/*
 * Stretches a parallax header inside a vertical scroll view and reports scroll offsets to one
 * callback. setHeaderToParallax stores the header, schedules a one-time measurement of its base
 * and maximum heights, and registers an over-scroll listener and a touch listener. When the view
 * is at the top, a touch-driven over-scroll grows or shrinks the header between those two heights.
 * Lifting the finger animates it back to the base height. The callback gets every scroll change,
 * plus a delayed extra report when the view settles at the top.
 */
package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.obvizo.v2.core.common.utils.ui.BackAnimation;

import java.util.ArrayList;

/**
 * 
 * View for Parallax header effect inside scroll
 *
 */
public class AboutScrollView extends ScrollView {

    /**
     * Last offset passed to the callback. The delayed check below compares against it to see
     * whether a newer change arrived. It is only updated while a callback is set.
     */
    protected int tmpY;
    protected OnScrollChangedCallback mOnScrollChangedCallback;
    
    @Override
	protected void onScrollChanged(int l, final int y, int oldl, int oldt) {
        super.onScrollChanged(l, y, oldl, oldt);
        
        int newY = y;
        
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(oldt, newY);
            tmpY = newY;
            
            // On returning to the top from a scrolled position, the header is reset to its
            // measured base height, clearing any stretch left from the drag.
            if (getScrollY() == 0 && oldt > 0 && mHeader != null) {
	            ViewGroup.LayoutParams params = mHeader.getLayoutParams();
	            params.height = mHeaderHeight;
	            mHeader.setLayoutParams(params);
            }

            // 300 ms later, if the view sits at the top and tmpY still equals y, the callback gets
            // one more report of (y, current offset). For example, a last report at 40 followed by
            // no newer report yields onScroll(40, 0).
            if (newY > 0) {
			    new Handler().postDelayed(new Runnable(){
			        public void run(){
			            if (getScrollY() == 0 && y > 0
			            		&& y == tmpY) {
			            	mOnScrollChangedCallback.onScroll(y, getScrollY());	            
			            }
			        }   
			    }, 300L);
            }
        }
    }    
    
    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
    
    public interface OnScrollChangedCallback {
        public void onScroll(int oldY, int newY);
    }
    
    public interface OnTouchEventListener {
    	public void onTouchEvent(MotionEvent ev);
    }
    
    public interface OnOverScrollByListener {
    	public boolean overScrollBy(int deltaX, int deltaY,
    			int scrollX, int scrollY,
    			int scrollRangeX, int scrollRangeY,
    			int maxOverScrollX, int maxOverScrollY,
    			boolean isTouchEvent);
    }
	
	public AboutScrollView(Context context) {
		super(context);
		init(context, null);		
	}

	public AboutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public AboutScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}	

	/**
	 * Multiplier on the base height that gives the maximum stretched height. setViewsBounds treats
	 * values of 1 or less as 1, which allows no growth.
	 */
	private double mZoomRatio = 1.5;
	private View mHeader;
	private ArrayList<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<OnOverScrollByListener>();
	private ArrayList<OnTouchEventListener> mOnTouchEventList = new ArrayList<OnTouchEventListener>();
	
	/**
	 * -1 means not measured yet. setViewsBounds fills both values only while mHeaderHeight is
	 * still -1.
	 */
	private int mHeaderMaxHeight = -1;
	private int mHeaderHeight = -1;
			
	/**
	 * Acts only for touch-driven over-scroll at the top. A downward pull (negative deltaY) grows
	 * the header by half the pull, capped at the maximum: height 200 with deltaY -40 gives 220. An
	 * upward push shrinks it by the full delta, but not below the base: 260 with deltaY 30 gives
	 * 230. Returning true consumes the push.
	 */
	private OnOverScrollByListener onScroll = new OnOverScrollByListener() {

		@Override
		public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			
			if (mHeader.getHeight() <= mHeaderMaxHeight && isTouchEvent
					&& getScrollY() == 0) {
				if (deltaY < 0) {
					if (mHeader.getHeight() - deltaY/2 >= mHeaderHeight) {
						mHeader.getLayoutParams().height = mHeader.getHeight() - deltaY/2 < mHeaderMaxHeight ? mHeader.getHeight() - deltaY/2 : mHeaderMaxHeight;
						mHeader.requestLayout();
					}
				}
				else {
					if (mHeader.getHeight() > mHeaderHeight) {
						mHeader.getLayoutParams().height = mHeader.getHeight() - deltaY > mHeaderHeight ? mHeader.getHeight() - deltaY : mHeaderHeight;
						mHeader.requestLayout();

						return true;
					}
				}		
			}
			
			return false;
		}
	};
	
	/**
	 * On finger lift, if the header is at or above its base height, a 300 ms BackAnimation
	 * targeting the base height is started on it.
	 */
	private OnTouchEventListener onTouched = new OnTouchEventListener() {
		
		@Override
		public void onTouchEvent(MotionEvent ev) {
            if(ev.getAction() == MotionEvent.ACTION_UP && (mHeaderHeight-1) < mHeader.getHeight()) {
                BackAnimation animation = new BackAnimation(mHeader, mHeaderHeight, false);
                animation.setDuration(300);
                mHeader.startAnimation(animation);
            }
		}
	};

	/**
	 * Does nothing until a header has been set. Posting defers the measurement to a later pass on
	 * the UI thread, so the header can have a laid-out size.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (mHeader != null) {
			post(new Runnable() {
			    public void run() {
			        setViewsBounds(mZoomRatio);
			    }
			});
		}
	}

	/**
	 * Every listener is called, because the call comes before the ||. If any of them returns true,
	 * the superclass is skipped, so the view does not scroll for that delta.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		
		boolean isCollapseAnimation = false;
		for (int i = 0; i < mOnOverScrollByList.size(); i++) {
			isCollapseAnimation = mOnOverScrollByList.get(i).overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent) || isCollapseAnimation;
		}

		return isCollapseAnimation ? true : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
	
	/**
	 * Registered listeners see every event before normal scroll handling, and they cannot consume
	 * it.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        for (int i = 0; i < mOnTouchEventList.size(); i++) {
        	mOnTouchEventList.get(i).onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }

	/**
	 * A null header is ignored. Each call adds both listeners to their lists.
	 */
	public void setHeaderToParallax(View header) {
        if(header != null) {
			mHeader = header;	
			init(null, null);
			addOnScrolledListener(onScroll);	
			addOnTouchListener(onTouched);
        }
	}

	private void addOnScrolledListener(OnOverScrollByListener onScrolled) {
		mOnOverScrollByList.add(onScrolled);
	}

	private void addOnTouchListener(OnTouchEventListener onTouched) {
		mOnTouchEventList.add(onTouched);
	}

	/**
	 * Measures only once. For a 400 px wide, 200 px tall header with zoomRatio 1.5, the width
	 * ratio is 1 and the maximum becomes 300.
	 */
	public void setViewsBounds(double zoomRatio) {	
		if (mHeaderHeight == -1) {
			mHeaderHeight = mHeader.getHeight();

			double imageRatio = (double) mHeader.getWidth()
					/ mHeader.getWidth();
			
			mHeaderMaxHeight = (int) ((mHeader.getHeight() / imageRatio) * (zoomRatio > 1 ? zoomRatio : 1));
		}
	}

}
