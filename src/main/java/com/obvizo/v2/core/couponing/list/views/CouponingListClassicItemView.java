/*
 * Renders one coupon as a classic list row, with a thumbnail and distance badge in a left or right
 * side container and the title, shop name and info text in the center. A constructor inflates the
 * layout and binds the fixed child views. A caller then calls initUI once with the fonts,
 * background and thumbnail settings; initUI stores them and hands off to setupThumbFormat and
 * refreshUIContent. refreshUIContent can later be called alone to bind another coupon, and
 * setupThumbFormat must run before the distance setter or thumbnail load because it decides which
 * side's views those fields point to. A tap goes to a registered listener if there is one, and
 * otherwise opens the coupon details screen.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingListClassicItemView extends RelativeLayout implements android.view.View.OnClickListener {
	protected ViewGroup viewMainContainer;
	protected ViewGroup viewLeftContainer;
	protected ViewGroup viewRightContainer;
	protected LinearLayout viewLLCenterContainer;
	protected GBTextView viewTVTitle;
	protected GBTextView viewTVSubtitle;
	protected GBTextView viewTVInfos;
	protected ImageView viewIVBottomSeparator;
	protected ViewGroup viewFrameBackground;
	/**
	 * These three fields are not bound in initializeLayout. setupThumbFormat fills them from
	 * whichever side container is in use, so they stay null until initUI or refreshUIContent has
	 * run.
	 */
	protected ImageView viewIvThumb;
	protected GBTextView viewTVDistanceLabel;
	protected ViewGroup viewDistanceContainer;

	private String sectionId;
	private Bitmap defaultBitmap;
	private String contentUrl;
	private GBCoupon gbCoupon;
	private OnListClassicCouponClickListener onListClassicCouponClickListener;
	/**
	 * These defaults stay in effect when initUI receives null for the thumbnail format or
	 * position.
	 */
	private SettingsConstants.ThumbFormat configThumbFormat = SettingsConstants.ThumbFormat.SQUARE;
	private SettingsConstants.ThumbPosition configThumbPosition = SettingsConstants.ThumbPosition.LEFT;
	private boolean configDisplayThumbnail = true;
	private boolean configDisplayInfos = true;
	private String configDefaultInfos = null;

	public CouponingListClassicItemView(Context context) {
		super(context);
		initializeLayout(context);
	}
	
	public CouponingListClassicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout(context);
	}
	
	public CouponingListClassicItemView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		initializeLayout(context);
	}
	
	private void initializeLayout(Context context) {
		// Attaching to this RelativeLayout makes the inflated children its own, so the
		// findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.couponing_list_classic_item, this, true);
		
		viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListClassicItemInfoContainer);
		viewLeftContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemLeftContainer);
		viewRightContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemRightContainer);
		viewLLCenterContainer = (LinearLayout) findViewById(R.id.frameCouponingListClassicItemCenterContainer);
		viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListClassicTitle);
		viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListClassicSubtitle);
		viewTVInfos = (GBTextView) findViewById(R.id.tvCouponingListClassicInfos);
		viewIVBottomSeparator = (ImageView) findViewById(R.id.ivCouponingListClassicItemBottomSeparator);
		viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListClassicBackground);
	}
	
	public void initUI(String sectionId, GBCoupon gbCoupon, Bitmap defaultBitmap, String contentUrl, GBSettingsFont titleGBSettingsFont, GBSettingsFont subtitleGBSettingsFont, GBSettingsFont infosGBSettingsFont, SettingsConstants.ThumbFormat configThumbFormat, SettingsConstants.ThumbPosition configThumbPosition, boolean configDisplayThumbnail, int configBackgroundColor, float configBackgroundOpacity, boolean configDisplayInfos, String configDefaultInfos) {
		// Color and opacity are applied to the background frame rather than to the whole item
		// view.
		viewFrameBackground.setBackgroundColor(configBackgroundColor);
		viewFrameBackground.setAlpha(configBackgroundOpacity);

		// Config
		if (configThumbFormat != null) {
			// A null argument keeps the current value instead of overwriting it.
			this.configThumbFormat = configThumbFormat;
		}
		if (configThumbPosition != null) {
			this.configThumbPosition = configThumbPosition;
		}
		this.configDisplayThumbnail = configDisplayThumbnail;
		this.configDisplayInfos = configDisplayInfos;
		this.configDefaultInfos = configDefaultInfos;
		// With thumbnails off, the position is forced to RIGHT whatever value was passed.
		// setupThumbFormat then always binds the right container's distance views in that case.
		if (!this.configDisplayThumbnail) {
			this.configThumbPosition = SettingsConstants.ThumbPosition.RIGHT;
		}

		// default Data
		this.sectionId = sectionId;
		this.defaultBitmap = defaultBitmap;
		this.contentUrl = contentUrl;
		this.gbCoupon = gbCoupon;
		
		// Fonts
		viewTVTitle.setGBSettingsFont(titleGBSettingsFont);
		viewTVSubtitle.setGBSettingsFont(subtitleGBSettingsFont);
		viewTVInfos.setGBSettingsFont(infosGBSettingsFont);
		
		// Separator
		Drawable draSeparator = UiUtils.getListSeparator(getContext(), Settings.getGbsettingsSectionsSeparatortype(sectionId), Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
		// The separator drawable is built from the section's separator type and color settings,
		// looked up by sectionId.
		viewIVBottomSeparator.setImageDrawable(draSeparator);
		
		setupThumbFormat(sectionId);
		refreshUIContent(sectionId, gbCoupon, contentUrl);
		// The item registers itself as its own click listener, which is why onClick checks v ==
		// this.
		setOnClickListener(this);
	}

	/**
	 * Uses the configuration stored by the last initUI, so initUI must have run first. gbCoupon is
	 * dereferenced without a null check.
	 */
	public void refreshUIContent(String sectionId, GBCoupon gbCoupon, String contentUrl) {
		this.gbCoupon = gbCoupon;
		this.contentUrl = contentUrl;
		
		// The side views are resolved again before the distance setter and thumbnail load below
		// write into them.
		setupThumbFormat(sectionId);
		
		setTitleText(gbCoupon.getTitle());
		setSubtitleText(this.gbCoupon.getShopName());
		setInfosText(this.gbCoupon.getInfosText(configDefaultInfos, true));
		setDistanceText(this.gbCoupon.getDistanceMeters());
		
		if (configDisplayThumbnail) {
			// The image is loaded when the coupon has a thumbnail or a default bitmap exists. For
			// example, an empty thumbnail with a null defaultBitmap hides the image view instead.
			if ((Utils.isStringNonNull(this.gbCoupon.getThumbnail())) || (defaultBitmap != null)) {
				DataManager.instance().loadItemImage(this.gbCoupon.getThumbnail(), viewIvThumb, defaultBitmap);
			} else {
				viewIvThumb.setVisibility(View.GONE);				
				viewIvThumb.setVisibility(View.GONE);
			}
		} else {
			viewIvThumb.setVisibility(View.GONE);				
			viewIvThumb.setVisibility(View.GONE);
		}
	}

	/**
	 * A title that Utils.isStringNonNull rejects hides the view, so no blank line is left in the
	 * row.
	 */
	public void setTitleText(String titleText) {
		if (Utils.isStringNonNull(titleText)) {
			viewTVTitle.setVisibility(View.VISIBLE);
			viewTVTitle.setText(titleText);
		} else {
			viewTVTitle.setVisibility(View.GONE);
		}
	}

	public void setSubtitleText(String subtitleText) {
		if (Utils.isStringNonNull(subtitleText)) {
			viewTVSubtitle.setVisibility(View.VISIBLE);
			viewTVSubtitle.setText(subtitleText);
		} else {
			viewTVSubtitle.setVisibility(View.GONE);
		}
	}

	public void setInfosText(String infosText) {
		// The info line is hidden when configDisplayInfos is false, even if text exists.
		if (Utils.isStringNonNull(infosText) && configDisplayInfos) {
			viewTVInfos.setVisibility(View.VISIBLE);
			viewTVInfos.setText(infosText);
		} else {
			viewTVInfos.setVisibility(View.GONE);
		}
	}
	
	public void setDistanceText(int distanceInMeters) {
		// A negative distance hides the whole distance container. For example, -1 hides it, while
		// 0 shows the string from Utils.getDistanceString(0).
		if (distanceInMeters >= 0) {
			viewTVDistanceLabel.setText(Utils.getDistanceString(distanceInMeters));
			viewDistanceContainer.setVisibility(View.VISIBLE);				
		} else {
			viewDistanceContainer.setVisibility(View.GONE);				
		}
	}

	
	/**
	 * Both side containers hold children with the same ids. Each lookup is therefore scoped to the
	 * chosen container, and the other container is hidden. Any other position leaves earlier
	 * bindings and visibilities unchanged.
	 */
	protected void setupThumbFormat(String sectionId) {
		switch (configThumbPosition) {
		case LEFT:
			viewIvThumb = (ImageView) viewLeftContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
			viewTVDistanceLabel = (GBTextView) viewLeftContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
			viewDistanceContainer = (ViewGroup) viewLeftContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
			viewLeftContainer.setVisibility(View.VISIBLE);
			viewRightContainer.setVisibility(View.GONE);
			break;

		case RIGHT:
			viewIvThumb = (ImageView) viewRightContainer.findViewById(R.id.ivCouponingListClassicItemThumb);	
			viewTVDistanceLabel = (GBTextView) viewRightContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
			viewDistanceContainer = (ViewGroup) viewRightContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
			viewLeftContainer.setVisibility(View.GONE);
			viewRightContainer.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
		
		// The cast assumes the thumbnail's parent is a RelativeLayout. SQUARE uses the image
		// height dimension as the width, while WIDE uses a separate wide width dimension. Only the
		// width changes; the height comes from the layout.
		switch (configThumbFormat) {
		case SQUARE:
			RelativeLayout.LayoutParams paramIVSquare = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
			paramIVSquare.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_height);
			viewIvThumb.setLayoutParams(paramIVSquare);
			viewIvThumb.invalidate();
			break;
			
		case WIDE:
			RelativeLayout.LayoutParams paramIVWide = (RelativeLayout.LayoutParams) viewIvThumb.getLayoutParams();
			paramIVWide.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_width_wide);
			viewIvThumb.setLayoutParams(paramIVWide);
			viewIvThumb.invalidate();
			break;
			
		default:
			break;
		}
		
		// Visibility is reset here on every call; refreshUIContent may hide the thumbnail again
		// when there is no image to load.
		if (configDisplayThumbnail) {
			viewIvThumb.setVisibility(View.VISIBLE);
		} else {
			viewIvThumb.setVisibility(View.GONE);
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			// A registered listener takes precedence. Without one, the details screen opens with
			// the section id, the coupon id as a string, the content URL, and the coupon's
			// category list and sort value.
			if (getOnListClassicCouponClickListener() != null) {
				getOnListClassicCouponClickListener().onClick(gbCoupon);
			} else {
				CouponingDetailsActivity.startActivityFromList(getContext(), sectionId, String.valueOf(gbCoupon.getId()), contentUrl, this.gbCoupon.getListCategories(), this.gbCoupon.getSortRequested());
			}
		}
	}

	public OnListClassicCouponClickListener getOnListClassicCouponClickListener() {
		return onListClassicCouponClickListener;
	}

	public void setOnListClassicCouponClickListener(OnListClassicCouponClickListener onListClassicClickListener) {
		this.onListClassicCouponClickListener = onListClassicClickListener;
	}
	
	/**
	 * Lets a host handle taps on a coupon in place of the default navigation to the details
	 * screen.
	 */
	public interface OnListClassicCouponClickListener {
		public void onClick(GBCoupon gbCoupon);
	}
}
