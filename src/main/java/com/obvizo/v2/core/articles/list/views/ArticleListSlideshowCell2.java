/*
 * Shows one article row with a title, a subtitle and a thumbnail on the left or the right, or a
 * sponsored version when the article carries a native ad. initUI must run first: it finds the
 * views, chooses which side's icon to use, sizes the thumbnail and stores the display settings
 * that refresh reads. refresh branches on article.getNativeAd(). A regular article shows its info
 * line, its summary or no subtitle, hides the call-to-action and loads its thumbnail. An ad shows
 * a "Sponsored" subtitle, a CTA styled in the title colour and the ad image, and registers the
 * cell for ad clicks. getAd returns the ad bound most recently.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListSlideshowCell2 extends CommonCell2
{
	// UI reference
	public ImageView mIcon;
	
	// données de la cellule    
	private TextView mTitle;
	private TextView mSubtitle;
	
	// settings
	private boolean mShowInfos;
	private boolean mShowSummary;
	/**
	 * This value is passed to getSummaryWithCesure when the summary is shown in place of the info
	 * line.
	 */
	private int mCesureOffset;
	/**
	 * refresh uses this to format the info subtitle for this section.
	 */
	private String mSectionId;
	private int mTitleColor;
	/**
	 * Kept so that refresh can place the sponsored CTA on the side opposite a left thumbnail.
	 */
	private SettingsConstants.ThumbPosition mThumbPosition;
    
	private TextView mCta;

	/**
	 * Set only by the ad branch of refresh; the regular branch leaves it as it was.
	 */
	private GBNativeAd mAd;
    
	//Constructeurs possibles
    public ArticleListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_slideshow_cell_2, vg, true);
    }
    
    public ArticleListSlideshowCell2(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_slideshow_cell_2, vg, true);
    }
    
    // Constructeur permettant de créer une cellule programmatiquement
    public ArticleListSlideshowCell2(Context context)
    {
    	super(context);
		ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_slideshow_cell_2, vg, true);
	}

    // Initialisation de la cellule      
    public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, Typeface titleTypeface, int titleSize, int titleColor,
    		Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int backgroundColor, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition,
    		int cesureOffset, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, String sectionId)
	{
		super.initUI(borderColor, divider, separatorColor, sectionId, backgroundColor);
		
		mSectionId = sectionId;
		addCommonPadding();
    	
    	// récupération des vues
		mTitle = (TextView) findViewById(R.id.article_title);
		mSubtitle = (TextView) findViewById(R.id.article_infos);
		
		// In right-to-left sections the title and subtitle are right-aligned.
		if(Settings.getGbsettingsSectionsIsrtl(sectionId))
		{
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);	
		}
		
		// Any position other than LEFT uses the right-hand icon view.
		mIcon = (thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? (ImageView)findViewById(R.id.article_icon_left) : (ImageView)findViewById(R.id.article_icon_right);
		mIcon.setVisibility(View.VISIBLE);
		
		mShowInfos = showInfos;
    	mShowSummary = showSummary;
    	mCesureOffset = cesureOffset;
    	mTitleColor = titleColor;
    	mThumbPosition = thumbPosition;
    	
		mCta = (TextView) findViewById(R.id.article_cta);
    	
    	// paramétrage du format de l'icon 
		ViewGroup.LayoutParams params = mIcon.getLayoutParams();
    	// Formats other than SQUARE and WIDE match no case, so the layout's own size is reapplied
    	// unchanged.
    	if(showThumb)
        {
    		switch (thumbFormat) {
            case SQUARE:
                params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
        		params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
        		break;
            case WIDE:
            	params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
        		params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
        		break;
            }
    		
    		mIcon.setLayoutParams(params);
        }
    	else
    		mIcon.setVisibility(View.GONE);
    	
    	// paramétrage titre de la cellule
    	mTitle.setTextColor(titleColor);
    	mTitle.setTypeface(titleTypeface);
    	mTitle.setTextSize(titleSize);
    	
    	// paramétrage sous-titre
    	mSubtitle.setTextColor(subtitleColor);
    	mSubtitle.setTypeface(subtitleTypeface);
    	mSubtitle.setTextSize(subtitleSize);
    
	}
    
    // Visuel de la cellule
    public void refresh(GBItem item, Bitmap defaultIcon)
    {
    	// Items that are not GBArticle instances fail this cast with a ClassCastException.
    	GBArticle article = (GBArticle)item;

		if (article.getNativeAd() == null) {
			// affectation du titre
			mTitle.setText(article.getTitle());
			// The CTA is hidden again because an earlier ad refresh of this cell may have made it
			// visible.
			mCta.setVisibility(View.GONE);

			// on n'affiche les infos que si le réglage de la section l'accepte
			if (mShowInfos) {
				// When both settings are on, the info line wins and the summary is never shown.
				mSubtitle.setText(article.formatSubtitle(mSectionId));
				mSubtitle.setVisibility(View.VISIBLE);
			} else {
				// on n'affiche le résumé que si le réglage de la section l'accepte
				// sinon on cache le subtitle
				if (mShowSummary) {
					mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
					mSubtitle.setVisibility(View.VISIBLE);
				} else
					mSubtitle.setVisibility(View.GONE);
			}

			// chargement du visuel
			DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, defaultIcon);
		} else {
			mAd = article.getNativeAd();
			mTitle.setText(article.getTitle());
			// Ads always show this fixed label, whatever mShowInfos and mShowSummary say.
			mSubtitle.setText("Sponsored");
			mSubtitle.setVisibility(View.VISIBLE);

			// defaultIcon is set right away, and loadItemImage is then given the ad image URL with
			// the same fallback.
			mIcon.setImageBitmap(defaultIcon);

			// Move the cta to the right side if thumb is on left
			final RelativeLayout.LayoutParams mSponsoredLayoutParams = (RelativeLayout.LayoutParams) mCta.getLayoutParams();
			// The rule is only ever added, never removed, so it stays on this CTA for later
			// refreshes of the same cell.
			if (mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
				mSponsoredLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mCta.setLayoutParams(mSponsoredLayoutParams);
			// Customisation du CTA
			mCta.setText(article.getCta());
			// The CTA text and its 2-pixel outline both use the title colour; the outline call
			// needs the CTA background to be a GradientDrawable, or the cast fails.
			mCta.setTextColor(mTitleColor);
			((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);
			mCta.setVisibility(View.VISIBLE);

			DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, defaultIcon);

			// The whole cell, not just the CTA, is handed to the ad for click handling.
			article.getNativeAd().registerViewForClick(this);
		}
    }


	public GBNativeAd getAd() {
		return mAd;
	}
}
