/*
 * Draws one segment of a capsule-shaped sorting bar. initUI prepares two rounded, outlined
 * backgrounds: a transparent one for the normal state and one filled with the selected colour.
 * refreshItemColor swaps between them along with the text colour. The inner ends of each
 * background are pushed outside the view, so adjacent segments meet with straight edges and only
 * the bar's outer ends look rounded.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;

public class SortingTabCapsuleItem extends SortingTabItem
{
    /**
     * Built by initUI and null before it, so refreshItemColor needs initUI to have run.
     */
    LayerDrawable mOnDrawable;
    LayerDrawable mOffDrawable;
    
    public SortingTabCapsuleItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SortingTabCapsuleItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SortingTabCapsuleItem(Context context)
    {
        super(context);
    }

    public void initUI(String title, int backgroundOn, int backgroundOff, int titleColorOn, int titleColorOff, int titleSize,
            Typeface titleTypeface, boolean isFirst, boolean isLast)
    {
        super.initUI(backgroundOn, backgroundOff, titleColorOn, titleColorOff);
        
        setText(title);
        setTypeface(titleTypeface);
        setTextSize(titleSize);

        setLines(1);

        int strokeSize = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_stroke_size);
        int rectangleRadius = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_rectangle_radius);

        // The distance pushed past an inner edge is the corner radius plus the stroke, so both the
        // curve and the side stroke leave the visible area. For example, a radius of 8 px and a
        // stroke of 2 px give 10 px.
        final int hiddenRegion = rectangleRadius + strokeSize;
        final int hideTop = 0;
        final int hideBottom = 0;
        
        // Create offstate shape
        GradientDrawable gdOff = new GradientDrawable();
        gdOff.setShape(GradientDrawable.RECTANGLE);
        gdOff.setCornerRadius(rectangleRadius);
        gdOff.setStroke(strokeSize, titleColorOff);
        gdOff.setColor(Color.TRANSPARENT);
        
        Drawable[] layersOff = new Drawable[1];
        layersOff[0] = gdOff;
        mOffDrawable = new LayerDrawable(layersOff);
        
        // A negative inset enlarges the layer beyond the view's bounds on that side. The first
        // item keeps its left end inside and the last keeps its right end, and a lone item keeps
        // both.
        final int hideLeftOff = isFirst ? 0 : -hiddenRegion;
        final int hideRightOff = isLast ? 0 : -hiddenRegion;
        mOffDrawable.setLayerInset(0, hideLeftOff, hideTop, hideRightOff, hideBottom);

        //Create highlight shape
        GradientDrawable gdOn = new GradientDrawable();
        gdOn.setShape(GradientDrawable.RECTANGLE);
        gdOn.setCornerRadius(rectangleRadius);
        // The selected shape uses the normal title colour for its stroke, the same as the
        // unselected shape, so only the fill differs between states.
        gdOn.setStroke(strokeSize, titleColorOff);        
        gdOn.setColor(backgroundOn);

        Drawable[] layersOn = new Drawable[1];
        layersOn[0] = gdOn;
        mOnDrawable = new LayerDrawable(layersOn);

        final int hideLeftOn = isFirst ? 0 : -hiddenRegion;
        final int hideRightOn = isLast ? 0 : -hiddenRegion;
        mOnDrawable.setLayerInset(0, hideLeftOn, hideTop, hideRightOn, hideBottom);
        
        setGravity(Gravity.CENTER);

        final Resources res = getResources();
        final int padding = res.getDimensionPixelSize(R.dimen.common_padding);

        setPadding(padding, padding, padding, padding);
    }

    @Override
    @TargetApi(16)
    public void refreshItemColor(boolean isSelected)
    {
        if(isSelected)
        {
            // setBackground exists from API 16, and older versions fall back to the deprecated
            // setBackgroundDrawable. @TargetApi keeps lint from flagging the newer call.
            if(Utils.hasJellyBean_API16())
            {
                setBackground(mOnDrawable);
            }
            else
            {
                setBackgroundDrawable(mOnDrawable);
            }
        }
        else
        {
            if(Utils.hasJellyBean_API16())
            {
                setBackground(mOffDrawable);
            }
            else
            {
                setBackgroundDrawable(mOffDrawable);
            }
        }

        setTextColor(isSelected ? mTitleOnColor : mTitleOffColor);
    }
}
