/*
 * Toolbar button for the swipe toolbar. It inflates the same item layout as the Android-style
 * button and builds the icon state list the same way. Its square size and top margin come from the
 * swipe dimensions instead. initUI must run before badge or selection updates, since it assigns
 * the image button and badge.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class ToolbarSwipeItem extends CommonToolbarItem {

	public ToolbarSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final LayoutInflater inflater = LayoutInflater.from(context);
	    // The layout is shared with ToolbarAndroidItem, so both classes expect the same
	    // toolbar_item and badge ids.
	    inflater.inflate(R.layout.toolbar_android_item, this, true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.toolbar_android_item, this, true);
	}

	public ToolbarSwipeItem(Context context) {
		super(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.toolbar_android_item, this, true);
	}
	
	public void initUI(final String sectionId, Context context, Bitmap icon, final AbstractToolbar.CommonToolbarListener l, ItemType t) {
		setType(t);
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		// The badge is tinted with the section's selected icon colour, the same as the on icon.
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));
		final int padding = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_icon_padding);
		// Equal padding on all four sides keeps the icon inset inside the fixed square button.
		mImageButton.setPadding(padding, padding, padding, padding);
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0);
		
		BitmapDrawable iconSelected = createToolbarIconOn(icon, sectionId);
		BitmapDrawable iconNormal = createToolbarIconOff(icon, sectionId);
		
		// The first matching entry wins: selected beats disabled, and the empty set catches every
		// remaining state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_selected }, iconSelected);
		states.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconNormal.getBitmap(), 125)));
		
		// For FAVORITE the resting icon is the normal-colour bitmap after adjustOpacity; for all
		// other types the resting icon is the on icon.
		switch (t) {
		case FAVORITE:
			states.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconNormal.getBitmap(), 125)));
			break;

		default:
			states.addState(new int[] {}, iconSelected);
			break;
		}
		mImageButton.setImageDrawable(states);
		
		// The swipe dimension replaces the Android-style size, so the two item kinds can differ in
		// size while sharing one layout.
		final int iconSize = getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_swipe_icon_size);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
		// The button is centred across the frame's width; vertical placement comes only from
		// topMargin.
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Font-size buttons stay at the top of the frame; all other types drop by the swipe
		// top-margin dimension.
		if (t != ItemType.FONT_MINUS && t != ItemType.FONT_PLUS) {
			final int marginTop = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
			params.topMargin = marginTop;
		}
		mImageButton.setLayoutParams(params);
		
		// Clicks reach the listener only when one is given; a null listener leaves the button
		// inert.
		if (l != null) {
			mImageButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					l.notifyToolbarButtonClicked(ToolbarSwipeItem.this);
				}
			});
		}
	}
}
