/*
 * Drives SwipeRefreshLayout with synthetic drags over an empty ListView laid out at 480 by 800,
 * counting calls to the two callbacks. A long pull down refreshes once, and no further refresh
 * starts while refreshing. A short pull or a hidden header does nothing. A pull up loads more only
 * after setLoadMoreEnabled(true).
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {

    private SwipeRefreshLayout mLayout;
    private int mRefreshes;
    private int mLoadMores;

    @Before
    public void setUp() {
        mLayout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        // An empty list: it can scroll neither up nor down
        mLayout.addView(new ListView(RuntimeEnvironment.getApplication()));
        // Exact measure and layout give the layout real 480 by 800 bounds, so the drags at x = 240
        // fall inside it and its child.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mLayout.layout(0, 0, 480, 800);
        mLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
            @Override
            public void onRefresh() {
                mRefreshes++;
            }

            @Override
            public void onLoadMore() {
                mLoadMores++;
            }
        });
    }

    /**
     * A drag is a down, two moves and an up, 10 ms apart, with the first move going a quarter of
     * the way; for example drag(100, 500) moves to 200 and then to 500, so the layout sees an
     * intermediate move before the full distance.
     */
    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        mLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        mLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 240, fromY + (toY - fromY) / 4, 0));
        mLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 240, toY, 0));
        mLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void pullingTheListDownAtItsTopRefreshes() {
        drag(100, 500);

        assertEquals(1, mRefreshes);
        assertTrue(mLayout.isRefreshing());
        assertEquals(0, mLoadMores);

        // While refreshing, another pull does nothing
        drag(100, 500);
        assertEquals(1, mRefreshes);
    }

    @Test
    public void aShortPullDoesNotRefresh() {
        // A 60-pixel pull, against 400 in the refreshing test, stays under the distance the layout
        // needs before it refreshes.
        drag(100, 160);

        assertEquals(0, mRefreshes);
        assertFalse(mLayout.isRefreshing());
    }

    @Test
    public void noRefreshWhileTheHeaderIsHidden() {
        mLayout.setHeaderListener(new SwipeRefreshLayout.HeaderListener() {
            @Override
            public boolean isHeaderVisible() {
                return false;
            }
        });

        drag(100, 500);

        assertEquals(0, mRefreshes);
        assertFalse(mLayout.isRefreshing());
    }

    @Test
    public void pullingTheListUpAtItsBottomLoadsMoreOnlyWhenEnabled() {
        // Load-more is off by default, so the same 400-pixel upward drag triggers nothing until it
        // is enabled.
        drag(700, 300);
        assertEquals(0, mLoadMores);

        mLayout.setLoadMoreEnabled(true);
        drag(700, 300);

        assertEquals(1, mLoadMores);
        assertTrue(mLayout.isLoadingMore());
        assertEquals(0, mRefreshes);
    }
}
