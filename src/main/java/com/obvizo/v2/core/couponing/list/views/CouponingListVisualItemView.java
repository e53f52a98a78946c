/*
 * Renders one coupon as a large visual card whose styling comes from section Settings looked up by
 * section id rather than from arguments. initUI stores the section, coupon and content URL, then
 * applies the background, outer padding, an optional border and the fonts before calling
 * refreshUIContent. refreshUIContent can later be called alone to bind another coupon, and it
 * hides the whole card when the coupon is null or not correctly generated. Tapping the card opens
 * the coupon details screen.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingListVisualItemView extends RelativeLayout implements View.OnClickListener {
	
	private ViewGroup viewMainContainer;
	private ViewGroup viewDistanceContainer;
	private ImageView viewIVCouponImage;
	private GBTextView viewTVCouponDistanceLabel;
	private GBTextView viewTVCouponInfoTitle;
	private GBTextView viewTVCouponInfoSubtitle;
	private GBTextView viewTVCouponInfoInfosText;
	private ViewGroup viewFrameBackground;
	
	private GBCoupon mGBCoupon;
	private String mSectionId;
	private String mContentUrl;
	
	public CouponingListVisualItemView(Context context) {
		super(context);
		initializeLayout(context);
	}
	
	public CouponingListVisualItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout(context);
	}
	
	public CouponingListVisualItemView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		initializeLayout(context);
	}
	
	
	private void initializeLayout(Context context) {
		// Attaching to this view makes the inflated children its own, so the lookups below find
		// them.
		LayoutInflater.from(context).inflate(R.layout.couponing_list_visual_item, this, true);

        viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualItemContainer);
        viewDistanceContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualDistanceContainer);
        viewIVCouponImage = (ImageView) findViewById(R.id.ivCouponingListVisualItemImage);
        viewTVCouponDistanceLabel = (GBTextView) findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
        viewTVCouponInfoTitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoTitle);
        viewTVCouponInfoSubtitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoSubtitle);
        viewTVCouponInfoInfosText = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoValidDate);
        viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListVisualBackground);
	}
	
	public void initUI(String sectionId, GBCoupon gbCoupon, Bitmap defaultBitmap, String contentUrl) {
		mSectionId = sectionId;
		mGBCoupon = gbCoupon;
		mContentUrl = contentUrl;
		
		viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
		// Section margins become this view's own padding, with the top always 0, so spacing sits
		// outside the main container.
		setPadding(marginLeft, 0, marginRight, marginBottom);
		
		// A border is drawn only when both side margins are positive and the border color is
		// non-zero. For example, left 8 and right 8 with a non-zero color give a 1dp inset showing
		// the border drawable; a left margin of 0 gives a transparent background instead.
		if ((marginRight > 0) && (marginLeft > 0) && (Settings.getGbsettingsSectionsBordercolor(sectionId) != 0)) {
			int paddingInPx = UiUtils.convertDpToPixel(1f, getContext());
			viewMainContainer.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				viewMainContainer.setBackgroundDrawable(UiUtils.generateBackgroundBorder(getContext(), Settings.getGbsettingsSectionsBordercolor(sectionId)));
			} else {
				viewMainContainer.setBackground(UiUtils.generateBackgroundBorder(getContext(), Settings.getGbsettingsSectionsBordercolor(sectionId)));
			}
		} else {
			// A fully transparent color clears any border set by an earlier initUI call on this
			// view.
			viewMainContainer.setBackgroundColor(0x00000000);
		}
		
		viewTVCouponInfoTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId));
		viewTVCouponInfoSubtitle.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(sectionId));
		viewTVCouponInfoInfosText.setGBSettingsFont(Settings.getGbsettingsSectionsInfosfont(sectionId));
		
		refreshUIContent(gbCoupon, defaultBitmap, contentUrl);
		setOnClickListener(this);
	}
	
	public void refreshUIContent(GBCoupon gbCoupon, Bitmap defaultBitmap, String contentUrl) {
		mGBCoupon = gbCoupon;
		mContentUrl = contentUrl;
		
		// A hidden card is not laid out or tappable, so onClick never sees the null or incomplete
		// coupon.
		if ((mGBCoupon == null) || (!mGBCoupon.isCorrectlyGenerated())) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			
			// Unlike the classic row, the image load always runs, relying on loadItemImage to
			// handle a missing thumbnail or default bitmap.
			DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVCouponImage, defaultBitmap);
			viewTVCouponInfoTitle.setText(gbCoupon.getTitle());
			if (Utils.isStringNonNull(gbCoupon.getShopName())) {
				viewTVCouponInfoSubtitle.setVisibility(View.VISIBLE);				
				viewTVCouponInfoSubtitle.setText(gbCoupon.getShopName());
			} else {
				viewTVCouponInfoSubtitle.setVisibility(View.GONE);				
			}
			String information = gbCoupon.getInfosText(Settings.getGbsettingsSectionsInfosContentType(mSectionId), true);
			// Only null hides the info text, so an empty string still shows an empty line; the
			// section setting can also hide it.
			if (information != null && Settings.getGbsettingsSectionsShowinfos(mSectionId)) { 
				viewTVCouponInfoInfosText.setVisibility(View.VISIBLE);
				viewTVCouponInfoInfosText.setText(information);
			} else {
				viewTVCouponInfoInfosText.setVisibility(View.GONE);				
			}
			
			// The distance shows only when the section allows it and the distance is non-negative.
			// For example, 0 metres is displayed, while -1 hides the container.
			if (gbCoupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
				viewTVCouponDistanceLabel.setText(Utils.getDistanceString(gbCoupon.getDistanceMeters()));
				viewDistanceContainer.setVisibility(View.VISIBLE);				
			} else {
				viewDistanceContainer.setVisibility(View.GONE);				
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Always opens the details screen; this class offers no listener hook for a host to handle
		// the tap instead.
		if (v == this) {
			CouponingDetailsActivity.startActivityFromList(getContext(), mSectionId, String.valueOf(mGBCoupon.getId()), mContentUrl, mGBCoupon.getListCategories(), mGBCoupon.getSortRequested());
		}
	}
}
