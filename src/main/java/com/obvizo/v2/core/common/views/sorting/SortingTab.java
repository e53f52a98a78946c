/*
 * Provides the shared base for a horizontally scrollable row of sorting tabs. Each constructor
 * inflates the tab layout into this view. A subclass's initUI or initUIWithTabsName first calls
 * the base version, which finds the item container and stretches it to screen width, and then
 * fills mItems and the container with items. Selection is shown by asking every item in mItems to
 * recolour itself, either from setSelection or from a tab's click listener, which then reports the
 * tab's index to the section's SortingChangeListener.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.util.List;

public class SortingTab extends HorizontalScrollView
{
    @SuppressWarnings("unused")
    private static final String TAG = SortingTab.class.getSimpleName();
    
    /**
     * Holds the tab items in display order, so a list index equals the sorting index given to each
     * click listener. It is null until a subclass's init method fills it, so setSelection and
     * clicks need that to have run first.
     */
    protected List<SortingTabItem> mItems;
    
    protected LinearLayout container;
    
    public SortingTab(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        LayoutInflater.from(context).inflate(R.layout.sorting_tab, this, true);
    }
    
    public SortingTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.sorting_tab, this, true);
    }
    
    public SortingTab(Context context)
    {
        super(context);
        
        LayoutInflater.from(context).inflate(R.layout.sorting_tab, this, true);
    }
    
    public void initUI(Context c, String sectionId, RootActivity.SortingChangeListener listener)
    {
        container = (LinearLayout) findViewById(R.id.sorting_tab_container);
        // The minimum width equals the screen width, so a short row still spans the screen while a
        // long one scrolls.
        container.setMinimumWidth(UiUtils.getScreenDimensions(c).x);
    }
    
    public void initUIWithTabsName(Context c, String sectionId, RootActivity.SortingChangeListener listener, List<String> tabsName)
    {
        container = (LinearLayout) findViewById(R.id.sorting_tab_container);
        container.setMinimumWidth(UiUtils.getScreenDimensions(c).x);
    }
    
    /**
     * selectedTab must be a valid index into mItems, or get throws. Items are compared by
     * reference, so only the item at that index is drawn selected.
     */
    public void setSelection(int selectedTab)
    {
        for (SortingTabItem item : mItems)
        {
            item.refreshItemColor(mItems.get(selectedTab) == item);
        }
    }
    
    protected class SortTabClickListener implements View.OnClickListener
    {
        int mSortingIndex;
        RootActivity.SortingChangeListener mListener;
        
        public SortTabClickListener(int sortingIndex, RootActivity.SortingChangeListener listener)
        {
            mSortingIndex = sortingIndex;
            mListener = listener;
        }
        
        @Override
        public void onClick(View v)
        {
            for (SortingTabItem item : mItems)
            {
                // The listener is set on the item itself, so v is the clicked item and the
                // reference check picks it out.
                item.refreshItemColor(item == v);
            }
            
            mListener.notifyChangeSorting(mSortingIndex);
        }
    }
}
