/*
 * Draws one block-style sorting tab as a centred single-line label, whose selected state is shown
 * by swapping flat background and text colours.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.magistrol.R;

public class SortingTabBlockItem extends SortingTabItem
{
    public SortingTabBlockItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SortingTabBlockItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SortingTabBlockItem(Context context)
    {
        super(context);
    }

    public void initUI(String title, int backgroundOn, int backgroundOff, int titleColorOn, int titleColorOff, int titleSize,
            Typeface titleTypeface)
    {
        // Stores the four colours that refreshItemColor reads later.
        super.initUI(backgroundOn, backgroundOff, titleColorOn, titleColorOff);

        setText(title);
        setTypeface(titleTypeface);
        setTextSize(titleSize);

        // Exactly one line keeps every tab the same height even when a title is long.
        setLines(1);

        setGravity(Gravity.CENTER);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);

        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void refreshItemColor(boolean isSelected)
    {
        // Nothing is painted until this runs, so initUI must come first to set the colours.
        setBackgroundColor(isSelected ? mBackgroundOnColor : mBackgroundOffColor);
        
        setTextColor(isSelected ? mTitleOnColor : mTitleOffColor);
    }
}
