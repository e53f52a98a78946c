/*
 * Draws a row of dots that mark the current page of a pager. Each constructor inflates the same
 * layout. refreshUI must be called next: it finds the container, reads per-section colors and
 * opacities from Settings and builds one circle per item. Only after that can setSelection run,
 * which paints the dot at the given index in the on color and the others in the off color.
 */
package com.obvizo.v2.core.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class MinimalListPagerIndicator extends RelativeLayout {

    private ViewGroup mContainer;
    private int mOnColor;
    private int mOffColor;

    /**
     * Layout that holds the background view and the dot container looked up in refreshUI.
     */
    private static int ID = R.layout.article_detail_toolbarup_pager;

    @SuppressLint("NewApi")
    public MinimalListPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	LayoutInflater.from(context).inflate(ID, this);
    }

    public MinimalListPagerIndicator(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	LayoutInflater.from(context).inflate(ID, this);
    }

    public MinimalListPagerIndicator(Context context) {
    	super(context);
    	LayoutInflater.from(context).inflate(ID, this);
    }
    
    public void refreshUI(Context context, String pSectionId, int nbItems) {
    	View v = findViewById(R.id.pager_background);
    	v.setBackgroundColor(Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(pSectionId));
    	// The background is kept fully opaque here; its color comes from the section settings.
    	v.setAlpha(1.0f);
    	mContainer = (LinearLayout)findViewById(R.id.pager_container);
    	
    	mOffColor = Settings.getGbsettingsSectionsMinimalPagerOffcolor(pSectionId);
    	// Each color is combined with its own opacity setting through UiUtils.addOpacity, first
    	// for the off state, then for the on state.
    	mOffColor = UiUtils.addOpacity(mOffColor, Settings.getGbsettingsSectionsMinimalPagerOffopacity(pSectionId));
    	mOnColor = Settings.getGbsettingsSectionsMinimalPagerOncolor(pSectionId);
    	mOnColor = UiUtils.addOpacity(mOnColor, Settings.getGbsettingsSectionsMinimalPagerOnopacity(pSectionId));
    	
    	// Old dots are removed first, so repeated calls rebuild the row instead of adding to it.
    	mContainer.removeAllViews();
    	// With a null context the container stays empty, and setSelection then has nothing to
    	// color.
    	if(context != null) {
	    	for(int i = 0; i < nbItems; ++i) {
	        	int diameter = context.getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);
	        	int space = context.getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);
	    		// Each dot gets its own ShapeDrawable because setSelection changes each circle's
	    		// paint color on its own.
	    		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
	    		circle.setIntrinsicHeight(diameter);
	    		circle.setIntrinsicWidth(diameter);
	    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(diameter, diameter);
	        	// Only a right margin is set, so every dot, the last one included, is followed by
	        	// the spacing.
	        	lp.setMargins(0, 0, space, 0);
	        	ImageView iv = new ImageView(context);
	        	iv.setLayoutParams(lp);
	        	iv.setImageDrawable(circle);
	        	mContainer.addView(iv);
	    	}
    	}
    	// Index -1 matches no dot, so every dot starts in the off color.
    	setSelection(-1);
    }
    
    /**
     * refreshUI must have run first, because it sets the container. An index outside the row
     * leaves all dots off.
     */
    public void setSelection(int pageIndex){
    	for(int i = 0; i < mContainer.getChildCount(); ++i) {
    		ImageView iv = (ImageView)mContainer.getChildAt(i);
    		ShapeDrawable circle = (ShapeDrawable)iv.getDrawable();
    		int color = i == pageIndex ? mOnColor : mOffColor;
    		circle.getPaint().setColor(color);
    		// Changing the paint color does not trigger a redraw, so each dot is invalidated.
    		iv.invalidate();
    	}
    }

}
