/*
 * Builds a one-line, centered sorting tab with two looks. When unselected it shows a flat
 * background colour. When selected it shows a rectangle outlined in the selected title colour.
 * initUI must run before refreshItemColor, because refreshItemColor swaps in the drawable and
 * reads the colours that initUI prepares.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;

public class SortingTabMaterialItem extends SortingTabItem {

	/**
	 * Built once in initUI and reused every time the tab turns selected, so selecting and
	 * deselecting creates no new drawables.
	 */
	LayerDrawable mSelectedDrawable;

	public SortingTabMaterialItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SortingTabMaterialItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SortingTabMaterialItem(Context context) {
		super(context);
	}

	public void initUI(String title, int backgroundOn, int backgroundOff, int titleColorOn, int titleColorOff, int titleSize, Typeface titleTypeface) {
		// The four colours go to the parent first; refreshItemColor later reads the on/off colour
		// fields for each state change.
		super.initUI(backgroundOn, backgroundOff, titleColorOn, titleColorOff);
		
		setText(title);
		setTypeface(titleTypeface);
		setTextSize(titleSize);
		setLines(1);
		
		// The tab starts in its unselected look until refreshItemColor is called.
		setBackgroundColor(backgroundOff);
		
		final int selectedStrokeSize = getResources().getDimensionPixelSize(R.dimen.sorting_tab_material_selected_stroke_size);
		
		final GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(selectedStrokeSize, titleColorOn);
		// The fill matches the unselected background, so selecting the tab adds only the outline
		// while the surface colour stays the same.
		gd.setColor(backgroundOff);

		// Negative insets push the stroke outside on every side but the bottom
		final Drawable[] backgrounds = { gd };
		mSelectedDrawable = new LayerDrawable(backgrounds);
		// Each inset is one pixel beyond the stroke width: with a 3 px stroke the layer reaches 4
		// px past the left, top and right edges and stays flush with the bottom.
		mSelectedDrawable.setLayerInset(0, -selectedStrokeSize - 1, -selectedStrokeSize - 1, -selectedStrokeSize - 1, 0);
		
		setGravity(Gravity.CENTER);
		
		final int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		setPadding(padding, padding, padding, padding);
	}
	
	@TargetApi(16)
	@Override
	public void refreshItemColor(boolean isSelected) {
		
		if (isSelected) {
			// setBackground exists only from API 16; older releases get the same drawable through
			// setBackgroundDrawable, and @TargetApi above lets the guarded call pass the API
			// check.
			if (Utils.hasJellyBean_API16())
				setBackground(mSelectedDrawable);
			else
				setBackgroundDrawable(mSelectedDrawable);
		} else {
			setBackgroundColor(mBackgroundOffColor);
		}
		
		// The text colour follows the same flag as the background, so both change together on each
		// call.
		setTextColor(isSelected ? mTitleOnColor : mTitleOffColor);
	}
}
