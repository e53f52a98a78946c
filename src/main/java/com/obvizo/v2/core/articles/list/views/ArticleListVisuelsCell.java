/*
 * Shows one article as a large-visual list entry: a big image, a title and a subtitle over the
 * cell background colour, an arrow image tinted in that colour, and a call-to-action for native
 * ads. Each constructor inflates the visual layout into the base cell's content area. initUI must
 * run before refresh: it passes the divider height to the spaced base cell, styles the text,
 * applies right alignment when isRtl is set, and tints the arrow. refresh shows a regular
 * article's info line or summary with its large thumbnail, or shows a sponsored entry with an ad
 * image and a CTA, and registers the cell for ad clicks.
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListVisuelsCell extends CommonSpacedCell
{
	// UI reference
    public ImageView mIcon;
    
    // données
    private TextView mTitle;
    private TextView mSubtitle;
    
    // settings
    private boolean mShowInfos;
    private boolean mShowSummary;
    private int mCesureOffset;
    private String mSectionId;
    /**
     * The CTA reuses this colour for its text and outline in refresh.
     */
    private int mTitleColor;
    /**
     * Hidden for regular articles and shown only when the article carries a native ad.
     */
    private TextView mCta;
    
    // ads
    private GBNativeAd mAd;

    // Construction via un fichier layout
    public ArticleListVisuelsCell(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_visuels_cell, vg, true);
    }
    
    public ArticleListVisuelsCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_visuels_cell, vg, true);
    }
    
    // Construction via une cellule créer programmatiquement
    public ArticleListVisuelsCell(Context context)
    {
    	super(context);
    	 
    	ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.article_list_visuels_cell, vg, true);
    }

	public void initUI(boolean showInfos, boolean showSummary, int cesureOffset, Typeface titleTypeface, int titleSize, int titleColor,
		Typeface subtitleTypeface, int subtitleSize, int subtitleColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor,
		String sectionId, int dividerHeight, boolean isRtl)
	{
		// Unlike the slideshow cells, this base initUI takes the background colour and a divider
		// height rather than a section id.
		super.initUI(borderColor, divider, separatorColor, backgroundColor, dividerHeight);
		
		mSectionId = sectionId;
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;
		mTitleColor = titleColor;
    	
		// récupération des vues
		mTitle = (TextView) findViewById(R.id.article_title);
		mSubtitle = (TextView) findViewById(R.id.article_subtitle);
		mIcon = (ImageView) findViewById(R.id.article_icon);
		ImageView arrow = (ImageView) findViewById(R.id.arrow);
		
    	// paramétrage titre de la cellule
    	mTitle.setTextColor(titleColor);
    	mTitle.setTypeface(titleTypeface);
    	mTitle.setTextSize(titleSize);
    	// The text views are filled with the cell background colour so they match the tinted
    	// arrow.
    	mTitle.setBackgroundColor(backgroundColor);
    	
    	// paramétrage sous-titre
    	mSubtitle.setTextColor(subtitleColor);
    	mSubtitle.setTypeface(subtitleTypeface);
    	mSubtitle.setTextSize(subtitleSize);
    	mSubtitle.setBackgroundColor(backgroundColor);

		mCta = (TextView) findViewById(R.id.article_cta);

		// Alignment comes from the isRtl argument here, not from the section settings.
		if(isRtl)
		{
			mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mSubtitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
    	
    	// chargement des images
    	Bitmap commentArrow = DataManager.instance().getBitmapFromResources(R.drawable.arrow_visuels);
		// The arrow resource is redrawn in the background colour through
		// UiUtils.createColoredBitmap before it is shown.
		arrow.setImageBitmap(UiUtils.createColoredBitmap(commentArrow, backgroundColor));

	} 
    
    // Visuel de la cellule
    public void refresh(GBItem item, Bitmap defaultIcon)
    {
    	GBArticle article = (GBArticle)item;
    	
		// Articles without a native ad take the regular path; any article carrying one is shown as
		// sponsored.
		if (article.getNativeAd() == null) {
			mTitle.setText(article.getTitle());

			// on n'affiche les infos que si le réglage de la section l'accepte
			if (mShowInfos) {
				// When both settings are on, the info line is shown and the summary is skipped.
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

			// The CTA is hidden so that one left visible by an earlier ad refresh of this cell
			// does not remain.
			mCta.setVisibility(View.GONE);
			// This cell loads the large thumbnail, not the thumbnail used by the slideshow row
			// cell, with defaultIcon as the fallback.
			DataManager.instance().loadItemImage(article.getLargeThumbnail(), mIcon, defaultIcon);
		} else {
			// Only this branch sets mAd, so getAd keeps the last ad shown even after a regular
			// refresh.
			mAd = article.getNativeAd();
			mTitle.setText(article.getTitle());
			mSubtitle.setText("Sponsored");
			mSubtitle.setVisibility(View.VISIBLE);

			// defaultIcon is shown first, then loadItemImage is given the ad image URL with the
			// same fallback.
			mIcon.setImageBitmap(defaultIcon);
			DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, defaultIcon);

			// Customisation du CTA
			mCta.setText(article.getCta());
			// The CTA text and its 2-pixel outline use the title colour; the background must be a
			// GradientDrawable for the outline cast to work.
			mCta.setTextColor(mTitleColor);
			((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);
			mCta.setVisibility(View.VISIBLE);

			// The whole cell is handed to the ad for click handling, not just the CTA.
			article.getNativeAd().registerViewForClick(this);
		}
    }


	public GBNativeAd getAd() {
		return mAd;
	}
}
