/*
 * Renders a coupon row for a history list by reusing the classic list item layout and marking the
 * coupon as used. After the parent has built both the left and right thumbnail containers, initUI
 * adds a centered check icon and a translucent dark background to the overlay frame inside each
 * one, so the mark appears whichever side the thumbnail sits on. refreshUIContent handles recycled
 * rows. It lets the parent bind the new coupon, then replaces the infos line with the coupon's
 * redeemed-on text and hides the distance label.
 */
package com.obvizo.v2.core.couponing.historical.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingHistoricalItemView extends CouponingListClassicItemView {

	/**
	 * Overlay frames found inside each thumbnail container; both stay null until initUI runs.
	 */
	private ViewGroup viewLeftThumbnailOverlay;
	private ViewGroup viewRightThumbnailOverlay;

	public CouponingHistoricalItemView(Context context) {
		super(context);
	}

	public CouponingHistoricalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponingHistoricalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	public void initUI(String sectionId, GBCoupon gbCoupon, Bitmap defaultBitmap, String contentUrl,
			GBSettingsFont titleFont, GBSettingsFont subtitleFont, GBSettingsFont infosFont, 
			SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, 
			boolean displayThumbnail, int backgroundColor, float backgroundOpacity, 
			boolean showInfos, String defaultInfos){

		super.initUI(sectionId, gbCoupon, defaultBitmap, contentUrl, titleFont, subtitleFont, infosFont, thumbFormat, thumbPosition, displayThumbnail, backgroundColor, backgroundOpacity, showInfos, defaultInfos);
		// The same overlay id is looked up inside each side container, giving one frame per
		// thumbnail position.
		viewLeftThumbnailOverlay = (ViewGroup) viewLeftContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
		viewRightThumbnailOverlay = (ViewGroup) viewRightContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
		
		ImageView ivCheckIcon = new ImageView(getContext());
		ivCheckIcon.setImageResource(R.drawable.loyalty_punch_overlay_check_icon);
		// One pixel size from the dimension resource sets both the width and the height of both
		// icons, so each icon is a square of equal size.
		int ivDimsension = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
		FrameLayout.LayoutParams ivCheckLayoutParams = new FrameLayout.LayoutParams(ivDimsension, ivDimsension);
		ivCheckLayoutParams.gravity = Gravity.CENTER;
		ivCheckIcon.setLayoutParams(ivCheckLayoutParams);
		viewLeftThumbnailOverlay.addView(ivCheckIcon);
		
		// A second ImageView with its own layout params is needed because a view can have only one
		// parent, and adding ivCheckIcon to the right overlay as well would throw.
		ImageView ivCheckIcon2 = new ImageView(getContext());
		ivCheckIcon2.setImageResource(R.drawable.loyalty_punch_overlay_check_icon);
		FrameLayout.LayoutParams ivCheckLayoutParams2 = new FrameLayout.LayoutParams(ivDimsension, ivDimsension);
		ivCheckLayoutParams2.gravity = Gravity.CENTER;
		ivCheckIcon2.setLayoutParams(ivCheckLayoutParams2);
		viewRightThumbnailOverlay.addView(ivCheckIcon2);

		// ARGB colour with alpha 0xB3 (179 of 255, about 70% opaque) over dark grey, which dims
		// the thumbnail behind the check icon.
		viewLeftThumbnailOverlay.setBackgroundColor(0xB3333333);
		viewRightThumbnailOverlay.setBackgroundColor(0xB3333333);
		
		viewLeftThumbnailOverlay.invalidate();
		viewRightThumbnailOverlay.invalidate();
		
		

	}

	@Override
	public void refreshUIContent(String sectionId, GBCoupon gbCoupon, String contentUrl) {
		// The parent binds first, so the infos text and distance visibility set after it are the
		// final values for this row.
		super.refreshUIContent(sectionId, gbCoupon, contentUrl);
		
		// Change Infos content
		setInfosText(gbCoupon.getInfosRedeemedOnText());
		
		// Hide distance label
		viewTVDistanceLabel.setVisibility(View.GONE);
	}
}
