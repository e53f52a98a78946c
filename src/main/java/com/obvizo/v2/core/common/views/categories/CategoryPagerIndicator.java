package com.obvizo.v2.core.common.views.categories;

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
import com.obvizo.v2.data.Settings;

/**
 * Pager circle indicator layout
 */
public class CategoryPagerIndicator extends RelativeLayout {

	/** The layout ID */
	private static int ID = R.layout.article_detail_toolbarup_pager;
	/** Container to add the circles */
	private ViewGroup mContainer;
	/** The normal color of the circle */
	private int mOffColor;
	/** The color of the circle when it is selected */
	private int mOnColor;

	public CategoryPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public CategoryPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public CategoryPagerIndicator(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	/**
	 * Update the circle view given the section ID and number of items (number
	 * of circle to add)
	 * 
	 * @param context
	 * @param pSectionId
	 *            the section ID
	 * @param nbItems
	 *            the number of circles
	 */
	@SuppressWarnings("deprecation")
	public void refreshUI(Context context, String pSectionId, int nbItems) {
		// Rebuilds every circle. removeAllViews keeps repeated calls from piling up circles.
		// setSelection must not run before the first call, while mContainer is still null.
		View background = findViewById(R.id.pager_background);
		int backgroundColor = Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(pSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsCategoriesPagerBackgroundopacity(pSectionId);
		background.setBackgroundColor(backgroundColor);
		// Alpha applies only to the background view, on a scale from 0 (transparent) to 1
		// (opaque).
		background.setAlpha(backgroundOpacity);
		mContainer = (LinearLayout) findViewById(R.id.pager_container);

		mOffColor = Settings.getGbsettingsSectionsCategoriesPagerOffcolor(pSectionId);
		mOnColor = Settings.getGbsettingsSectionsCategoriesPagerOncolor(pSectionId);

		mContainer.removeAllViews();
		for (int i = 0; i < nbItems; i++) {
			int diameter = context.getResources().getDimensionPixelOffset(R.dimen.category_pager_diameter);
			int space = context.getResources().getDimensionPixelOffset(R.dimen.category_pager_spacing);
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.setIntrinsicHeight(diameter);
			circle.setIntrinsicWidth(diameter);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(diameter, diameter);
			// The spacing is a right margin on every circle, the last one included.
			lp.setMargins(0, 0, space, 0);
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(lp);

			// Each circle owns its own ShapeDrawable, so recoloring one leaves the others
			// unchanged.
			iv.setImageDrawable(circle);

			mContainer.addView(iv);
		}
		// -1 matches no circle, so all start in the off color.
		setSelection(-1);
	}

	/**
	 * Set the selected circle
	 * 
	 * @param pageIndex
	 *            the index of circle to select
	 */
	public void setSelection(int pageIndex) {
		// Assumes every child is an ImageView holding a ShapeDrawable, as built by refreshUI. An
		// index outside 0..count-1 leaves all circles off.
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			ImageView iv = (ImageView) mContainer.getChildAt(i);
			ShapeDrawable circle = ((ShapeDrawable) iv.getDrawable());
			int color = i == pageIndex ? mOnColor : mOffColor;
			// Changing the paint does not redraw anything by itself; the invalidate below is what
			// repaints the circle.
			circle.getPaint().setColor(color);
			iv.invalidate();
		}
	}
}
