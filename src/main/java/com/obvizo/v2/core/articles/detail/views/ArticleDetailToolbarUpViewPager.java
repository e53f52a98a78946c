/*
 * Draws a row of page-indicator dots over a tinted background for an article detail screen, with
 * on, off and background colours taken from per-section settings. initUI builds one circle per
 * page and paints them all off; setSelection then recolours the dots for the current page. When
 * all three colours are transparent the bar collapses to zero height and setSelection does
 * nothing.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class ArticleDetailToolbarUpViewPager extends RelativeLayout {

	/**
	 * Layout inflated into this view by every constructor; it has to contain pager_background and
	 * pager_container.
	 */
	private static int ID = R.layout.article_detail_toolbarup_pager;

	private ViewGroup mContainer;

	private int mBackgroundcolor;
	private int mOffColor;
	private int mOnColor;

	@SuppressLint("NewApi")
	public ArticleDetailToolbarUpViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ArticleDetailToolbarUpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ArticleDetailToolbarUpViewPager(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	/**
	 * Call after the view has RelativeLayout params from its parent, since hiding casts and edits
	 * them. Each call appends nbItems more dots.
	 */
	public void initUI(Context context, String pSectionId, int nbItems) {

		View background = findViewById(R.id.pager_background);

		mBackgroundcolor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(pSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionDetailToolbarOpacity(pSectionId);
		background.setBackgroundColor(mBackgroundcolor);
		// The opacity applies to the background view alone, so the dots stay fully opaque.
		background.setAlpha(backgroundOpacity);


		mContainer = (LinearLayout) findViewById(R.id.pager_container);

		mOffColor     = Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(pSectionId);
		mOnColor      = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(pSectionId);

		for (int i = 0; i < nbItems; i++) {

			int diameter = context.getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);
			int space = context.getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);

			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.setIntrinsicHeight(diameter);
			circle.setIntrinsicWidth(diameter);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(diameter,diameter);
			// Only a right margin is set, so the row ends with one trailing space after the last
			// dot.
			lp.setMargins(0, 0, space, 0);

			ImageView iv = new ImageView(context);
			iv.setLayoutParams(lp);
			iv.setImageDrawable(circle);
			mContainer.addView(iv);
		}

		if (hasToBeHidden()) {
			RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
			params.height=0;
			setLayoutParams(params);
		}

		// -1 matches no position, so every dot starts in the off colour.
		setSelection(-1);
	}

	private boolean hasToBeHidden() {
		// All three fields are 0, which is Color.TRANSPARENT, until initUI runs, so this is true
		// before then and setSelection does nothing.
		return mOffColor == Color.TRANSPARENT && mOnColor == Color.TRANSPARENT && mBackgroundcolor == Color.TRANSPARENT;
	}

	/**
	 * An index outside 0 to count minus 1 leaves every dot off; invalidate makes the new paint
	 * colour show.
	 */
	public void setSelection(int pageIndex) {
		if(!hasToBeHidden()) {
			for (int i = 0; i < mContainer.getChildCount(); i++) {
				ImageView iv = (ImageView) mContainer.getChildAt(i);
				ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();
				int color;
				if (i == pageIndex) {
					color = mOnColor;
				} else {
					color = mOffColor;
				}
				circle.getPaint().setColor(color);
				iv.invalidate();
			}
		}
	}
}
