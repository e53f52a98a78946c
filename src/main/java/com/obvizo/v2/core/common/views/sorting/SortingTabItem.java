/*
 * Serves as the common base for sorting tab labels. It holds the selected and normal background
 * and title colours that subclasses apply in refreshItemColor.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SortingTabItem extends TextView
{
    @SuppressLint("NewApi")
    public SortingTabItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SortingTabItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SortingTabItem(Context context)
    {
        super(context);
    }
    
    protected int mBackgroundOnColor;
    protected int mBackgroundOffColor;
    
    protected int mTitleOnColor;
    protected int mTitleOffColor;

    /**
     * Only stores colours; nothing is drawn until refreshItemColor runs.
     */
    public void initUI(int backgroundOn, int backgroundOff, int titleColorOn, int titleColorOff)
    {
        mBackgroundOnColor = backgroundOn;
        mBackgroundOffColor = backgroundOff;
        
        mTitleOnColor = titleColorOn;
        mTitleOffColor = titleColorOff;
    }
    
    /**
     * Does nothing here; each item type overrides it to paint its selected or normal look.
     */
    public void refreshItemColor(boolean isSelected)
    {
    }
}
