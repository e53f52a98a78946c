/*
 * Draws a minimal article cell in one of two modes chosen at construction. Picture mode shows a
 * background image with highlighted text; colour mode shows plain text on a solid background. In
 * picture mode, each text line gets a background span plus a matching fake view, and the
 * OnMesureListener callback keeps that view's height equal to the text's measured height. initUI
 * must run first to find the views and store the flags. The caller then uses whichever instantiate
 * method matches the inflated mode. A distance label is added only when the Settings group check
 * is true, and kilometre values are turned into readable text for it.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.MeasurableTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;

import java.text.DecimalFormat;

public class ArticleListMinimalCell extends RelativeLayout implements MeasurableTextView.OnMesureListener {

	protected int mCesureOffset;
	protected boolean mShowInfos;
	protected boolean mShowSummary;
	protected boolean mShowThumb;
	
	protected MeasurableTextView mTitle;
	protected MeasurableTextView mSubtitle;
	protected MeasurableTextView mDistance;
	
	private View mTitleFakeView;
	private View mSubtitleFakeView;
	private View mDistanceFakeView;
	
	public ImageView mIcon;
	private String mSectionId;
	private int mListBackgroundColor;

	/**
	 * Inflates no layout, unlike the mode constructor below.
	 */
	public ArticleListMinimalCell(Context context) {
		super(context);
	}

	public ArticleListMinimalCell(Context context, CommonConstants.MinimalMode minimalMode) {
		super(context);
		// PICTURE selects the picture layout; any other mode, null included, selects the
		// colour-mode layout.
		int layoutId = minimalMode == CommonConstants.MinimalMode.PICTURE ? R.layout.article_list_minimal_cell : R.layout.article_list_minimal_colormode_cell;
		LayoutInflater.from(context).inflate(layoutId, ArticleListMinimalCell.this, true);
	}
	
	public void initUI(Context c, boolean showInfos, boolean showSummary, boolean showThumb, Typeface titleTypeface, int titleSize, int titleColor, boolean isTitleUppercase, Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int backgroundColor, int cesureOffset, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, String sectionId, int listBackgroundColorWithOpacity) {
		
		setBackgroundColor(backgroundColor);
		
		mSectionId = sectionId;
		
		

		mTitle = (MeasurableTextView) findViewById(R.id.minimal_title);
		mSubtitle = (MeasurableTextView) findViewById(R.id.minimal_subtitle);
		
		mIcon = (ImageView) findViewById(R.id.minimal_background);
			
		mShowThumb = showThumb;
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;
		
		// Only turns the icon on; with thumbnails off, its visibility stays as the layout set it.
		if(showThumb)
			mIcon.setVisibility(VISIBLE);
				
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		
		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);

		// Kept for the placeholder bitmap built in instantiatePictureModeCell.
		mListBackgroundColor=listBackgroundColorWithOpacity;
		
		// mDistance is looked up only when this check holds and stays null otherwise, so later
		// uses sit under the same check.
		if(Settings.isLaProvenceGroup()) {
			mDistance = (MeasurableTextView) findViewById(R.id.minimal_distance_subtitle);
			
			mDistance.setTextColor(subtitleColor);
			mDistance.setTypeface(subtitleTypeface);
			mDistance.setTextSize(subtitleSize);
		}
	}

	/**
	 * Finds the fake views before registering the measure listeners, so setFakeViewHeight only
	 * ever runs after this call has set those fields.
	 */
	public void instantiatePictureModeCell(GBArticle article, Bitmap defaultIcon, boolean titleIsUppercalse, int titleBackgroundColor, int subtitleBackgroundColor) {
		mTitleFakeView = findViewById(R.id.minimal_title_fake_view);
		mSubtitleFakeView = findViewById(R.id.minimal_subtitle_fake_view);
		mDistanceFakeView = findViewById(R.id.minimal_distance_fake_view);
		
		mTitleFakeView.setBackgroundColor(titleBackgroundColor);
		mSubtitleFakeView.setBackgroundColor(subtitleBackgroundColor);
		mDistanceFakeView.setBackgroundColor(subtitleBackgroundColor);
		
		mTitle.setOnMesureListener(this);
		mSubtitle.setOnMesureListener(this);
		
		// The no-argument toUpperCase uses the default locale.
		String articleTitle = titleIsUppercalse ? article.getTitle().toUpperCase() : article.getTitle();
		Spannable titleToSpan = Spannable.Factory.getInstance().newSpannable(articleTitle);
		// The span covers the whole title; INCLUSIVE_INCLUSIVE makes text inserted at either end
		// take the same highlight.
		titleToSpan.setSpan(new BackgroundColorSpan(titleBackgroundColor), 0, titleToSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTitle.setText(titleToSpan);
		if(mShowInfos) {
			Spannable subtitleToSpan = Spannable.Factory.getInstance().newSpannable(article.formatSubtitle(mSectionId));
			// An empty subtitle sets nothing, so the text view and its fake view keep whatever
			// text and visibility they had before.
			if (subtitleToSpan != null && subtitleToSpan.length() != 0) {
				subtitleToSpan.setSpan(new BackgroundColorSpan(subtitleBackgroundColor), 0, subtitleToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSubtitle.setText(subtitleToSpan);
				mSubtitle.setVisibility(VISIBLE);
				mSubtitleFakeView.setVisibility(VISIBLE);
			}
		} else if(mShowSummary) {
			Spannable subtitleToSpan = Spannable.Factory.getInstance().newSpannable(article.getSummaryWithCesure(mCesureOffset));
			if (subtitleToSpan != null && subtitleToSpan.length() != 0) {
				subtitleToSpan.setSpan(new BackgroundColorSpan(subtitleBackgroundColor), 0, subtitleToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSubtitle.setText(subtitleToSpan);
				mSubtitle.setVisibility(VISIBLE);
				mSubtitleFakeView.setVisibility(VISIBLE);
			}
		} else {
			// INVISIBLE rather than GONE keeps the subtitle's space in the layout.
			mSubtitle.setVisibility(INVISIBLE);
			mSubtitleFakeView.setVisibility(INVISIBLE);
		}
		
		// Distance Subtitle
		if (Settings.isLaProvenceGroup()) {
			// Text is built only for a valid distance string; a parse failure in getDistanceString
			// also returns null, which leads to the hidden branch.
			String distanceText = Utils.isStringValid(article.getDistance()) ? getDistanceString(article.getDistance()) : null;
			if (distanceText != null) {
				mDistance.setOnMesureListener(this);
				Spannable distanceToSpan = Spannable.Factory.getInstance().newSpannable(distanceText);
				distanceToSpan.setSpan(new BackgroundColorSpan(subtitleBackgroundColor), 0, distanceToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mDistance.setText(distanceToSpan);
				mDistanceFakeView.setVisibility(VISIBLE);
				mDistance.setVisibility(VISIBLE);
			} else {
				mDistanceFakeView.setVisibility(INVISIBLE);
				mDistance.setVisibility(INVISIBLE);
			}
		}
				
		// A 2x2 bitmap filled with the list background colour serves as the placeholder while the
		// thumbnail loads, in place of defaultIcon.
		Bitmap mutableBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(mutableBitmap);
		Drawable drawable = new ColorDrawable(mListBackgroundColor);
		drawable.setBounds(0, 0, 2, 2);
		drawable.draw(bitmapCanvas);
		
		if(mShowThumb) {
			DataManager.instance().loadItemImage(article.getOriginalThumbnail(), mIcon, mutableBitmap);
		}
	}
	
	/**
	 * Uses plain text with no spans or fake views, and the given colour replaces the background
	 * set in initUI.
	 */
	public void instantiateColorModeCell(GBArticle article, boolean titleIsUppercalse, int backgroundColor) {
		
		String articleTitle = titleIsUppercalse ? article.getTitle().toUpperCase() : article.getTitle();
		mTitle.setText(articleTitle);
		
		if(mShowInfos) {
			mSubtitle.setText(article.formatSubtitle(mSectionId));
			mSubtitle.setVisibility(VISIBLE);
		} else if(mShowSummary) {
			mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
			mSubtitle.setVisibility(VISIBLE);
		} else mSubtitle.setVisibility(GONE);
		
		setBackgroundColor(backgroundColor);
				
	}

	// OnMesureListener
	private void setFakeViewHeight(int viewId, int mesuredHeight) {
		
		// Matches the measured view by id and copies its height to the paired fake view, so the
		// highlight block is exactly as tall as the text. For example, a title measured at 96px
		// makes the title fake view 96px. Equal heights are skipped to avoid a needless relayout,
		// and the casts need each fake view's parent to be a LinearLayout.
		if (viewId == mTitle.getId()) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleFakeView.getLayoutParams();
			if (layoutParams.height != mesuredHeight) {
				layoutParams.height = mesuredHeight;
				mTitleFakeView.setLayoutParams(layoutParams);
			}
		} else if (viewId == mSubtitle.getId()) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSubtitleFakeView.getLayoutParams();
			if (layoutParams.height != mesuredHeight) {
				layoutParams.height = mesuredHeight;
				mSubtitleFakeView.setLayoutParams(layoutParams);
			}
		} else if (viewId == mDistance.getId()) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDistanceFakeView.getLayoutParams();
			if (layoutParams.height != mesuredHeight) {
				layoutParams.height = mesuredHeight;
				mDistanceFakeView.setLayoutParams(layoutParams);
			}
		}
	}
	
    /**
     * Called by the registered text views with their measured height, and simply forwards it.
     */
    @Override
	public void onMesuredHeight(int mesuredHeight, int viewId) {
		setFakeViewHeight(viewId, mesuredHeight);
	}

	/**
	 * Parses a distance in kilometres. Under 1 it becomes whole metres ("0.25" gives "250m");
	 * under 100 it keeps at most one decimal ("12.34" gives "12.3km"); from 100 up the fraction is
	 * dropped ("150.7" gives "150km"). A null or unparsable value is logged and returns null.
	 */
	public String getDistanceString(String distanceValue) {
		String distanceString = null;
		try {
			float value = Float.parseFloat(distanceValue);
			if (value < 1.0f) { // value in km
				// The int cast truncates, so 0.9999 gives 999m rather than 1000m.
				distanceString = (int) (1000 * value) + "m";
			} else     if (value < 100.0f) { // value in km
				// The decimal separator follows the default locale, and a whole value such as 5.0
				// prints as "5km".
				DecimalFormat decimalFormat = new DecimalFormat("###.#");
				distanceString = decimalFormat.format(value) + "km";
			} else { // value in km
				distanceString = (int) Math.floor(value) + "km";
			}
		} catch (Exception e) {
			GBLog.e("ACME NEWS", "problem on getting distance");
		}
		return distanceString;
	}
    
}
