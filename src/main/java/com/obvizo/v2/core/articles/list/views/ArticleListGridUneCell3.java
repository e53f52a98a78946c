/*
 * Shows a single article or native ad inside the spaced container supplied by CommonSpacedCell.
 * Each constructor inflates this cell's layout into the container's cell_content view. initUI
 * passes the border, separator, background and spacing settings to the superclass and then styles
 * the text. refresh binds one item and chooses between an article display and a sponsored display
 * with a call-to-action. initUI must run before refresh, because refresh uses the views and flags
 * it stores.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListGridUneCell3 extends CommonSpacedCell {

	private boolean mShowInfos;
	private boolean mShowSummary;
	private boolean mShowThumb;
	private int mCesureOffset;
	private TextView mTitle,mSubtitle;

	public ImageView mIcon;
	private TextView mCta;
	private String mSectionId;
	private int mTitleColor;
	private GBNativeAd mAd;

	public ArticleListGridUneCell3(Context context) {
		super(context);
		// Looks up the container right after the superclass constructor, which must already have
		// put a view with id cell_content into this cell.
		ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_3, container, true);
	}

	public ArticleListGridUneCell3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_3, container, true);
	}

	public ArticleListGridUneCell3(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_3, container, true);
	}
	
	/**
	 * Hands the separator and spacing settings to CommonSpacedCell first, then styles this cell's
	 * own views.
	 */
	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, Typeface titleTypeface, int titleTextSize, int titleTextColor, Typeface subtitleTypeface, int subtitleTextSize, int subtitleTextColor, int backgroundColor, int cesureOffset, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, String sectionId, int spaceHeight, boolean isRtl) {
		super.initUI(borderColor, divider, separatorColor, backgroundColor, spaceHeight);
		
		this.mSectionId = sectionId;
		
		mTitle = (TextView) findViewById(R.id.article_title);
		mSubtitle = (TextView) findViewById(R.id.article_infos);
		mIcon = (ImageView) findViewById(R.id.article_icon);
		mIcon.setVisibility(VISIBLE);

		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;
		mTitleColor = titleTextColor;
		
		mShowThumb = showThumb;
		// Overrides the VISIBLE set above, so turning thumbnails off removes the icon from the
		// layout.
		mIcon.setVisibility(showThumb ? VISIBLE : GONE);

		mTitle.setTextColor(titleTextColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleTextSize);

		mSubtitle.setTextColor(subtitleTextColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleTextSize);
		
		mCta = (TextView) findViewById(R.id.article_cta);
		
		if(isRtl){
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
	}
	
	/**
	 * The item must be a GBArticle, otherwise the cast fails. If it carries a native ad it is
	 * drawn as sponsored; otherwise it is drawn as an article, with infos winning over the
	 * summary.
	 */
	public void refresh(GBItem item, Bitmap defaultIcon) {
		GBArticle article = (GBArticle)item;
		if(article.getNativeAd() == null){
			mTitle.setText(article.getTitle());
			
			// Hidden on every article bind, because the same cell may have shown an ad's
			// call-to-action earlier.
			mCta.setVisibility(View.GONE);

			if(mShowInfos) {
				mSubtitle.setText(article.formatSubtitle(mSectionId));
				mSubtitle.setVisibility(VISIBLE);
			} else if(mShowSummary) {
				mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
				mSubtitle.setVisibility(VISIBLE);
			} else mSubtitle.setVisibility(GONE);
			
			if(mShowThumb) {
				DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, defaultIcon);
			}
		}
		else 
		{
			// Stored so that getAd can return the ad to the caller.
			mAd = article.getNativeAd();
			mTitle.setText(article.getTitle());
			// A fixed label replaces the infos or summary for ads, whatever the flags say.
			mSubtitle.setText("Sponsored");
			mSubtitle.setVisibility(View.VISIBLE);
			// Shows the placeholder immediately, so the previous image does not linger while the
			// ad image loads.
			mIcon.setImageBitmap(defaultIcon);
			mCta.setVisibility(View.VISIBLE);
			mCta.setText(article.getCta());

			mCta.setTextColor(mTitleColor);
			
			// Requires the CTA background to be a GradientDrawable; its outline is redrawn 2
			// pixels wide in the title colour.
			GradientDrawable gd = (GradientDrawable) mCta.getBackground();
			gd.setStroke(2, mTitleColor);
					
			DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, defaultIcon);
			// Registers the whole cell as the ad's click target.
			article.getNativeAd().registerViewForClick(ArticleListGridUneCell3.this);
		}
	}
	
	public GBNativeAd getAd(){
		return mAd;
	}

}
