/*
 * Renders one article or native ad in a spaced cell. Each constructor fills the cell_content
 * container from the CommonSpacedCell base with article_list_gridune_cell_1. initUI must run
 * before refresh: it styles the title and subtitle, shows or hides the icon, and stores the
 * display flags that refresh reads. Plain articles load their large thumbnail. An ad item shows
 * the literal Sponsored subtitle, a call-to-action outlined in the title color and the ad's image,
 * and registers the whole cell with the ad for clicks.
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

public class ArticleListGridUneCell1 extends CommonSpacedCell 
{
    private TextView mTitle;
    private TextView mSubtitle;
    public ImageView mIcon;

    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;
    private int mCesureOffset;
    private String mSectionId;

    private TextView mCta;
    private GBNativeAd mAd;

    private int mTitleColor;
    
    
    public ArticleListGridUneCell1(Context context) {
        super(context);
        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, vg, true);
    }

    public ArticleListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, vg, true);
    }

    public ArticleListGridUneCell1(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, vg, true);
    }
    
    
    public void initUI(boolean showInfos,
                       boolean showSummary,
                       boolean showThumb,
                       int cesureOffset,
                       Typeface titleTypeface,
                       int titleSize,
                       int titleColor,
                       Typeface subtitleTypeface,
                       int subtitleSize,
                       int subtitleColor,
                       int backgroundColor,
           			   int borderColor,
           			   SettingsConstants.SeparatorType divider,
           			   int separatorColor,
                       String sectionId,
                       boolean isRtl)
    {
    	// Base setup with border, separator and background runs before any view lookup below.
    	super.initUI(borderColor, divider, separatorColor, backgroundColor, 0);

    	
    	mSectionId = sectionId;

        mTitle = (TextView)findViewById(R.id.article_title);
        mSubtitle = (TextView)findViewById(R.id.article_subtitle);

        mIcon =(ImageView)findViewById(R.id.article_icon);
        mCta = (TextView)findViewById(R.id.article_cta);

        mShowThumb = showThumb;
        mShowInfos = showInfos;
        mShowSummary = showSummary;
        mCesureOffset = cesureOffset;
        mTitleColor = titleColor;
        
        if (isRtl)
        {
        	mTitle.setGravity(Gravity.RIGHT);
        	mSubtitle.setGravity(Gravity.RIGHT);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        // Plain numbers passed to setTextSize are read as scaled pixels.
        mTitle.setTextSize(titleSize);
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);
        // Icon visibility is fixed here; refresh loads plain-article images only when mShowThumb
        // is set.
        mIcon.setVisibility(showThumb ? VISIBLE : GONE);
        
    }
    
    /**
     * The item must be a GBArticle, or the cast throws a ClassCastException; a non-null native ad
     * selects the ad branch.
     */
    public void refresh(GBItem item, Bitmap defaultIcon) 
    {
    	
        GBArticle article = (GBArticle)item;

        if (article.getNativeAd() == null)
        {

	        mTitle.setText(article.getTitle());
	        // Hidden because an earlier ad binding may have left it visible.
	        mCta.setVisibility(View.GONE);
	        
	        // Infos take priority: with both flags set, the summary is never shown.
	        if(mShowInfos)
	        {	
	            mSubtitle.setText(article.formatSubtitle(mSectionId));
	            mSubtitle.setVisibility(View.VISIBLE);
	        }
	        else 
	        {
	            if (mShowSummary)
	            {
	            	mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
	            	mSubtitle.setVisibility(View.VISIBLE);
	            }
	            else
	            	mSubtitle.setVisibility(View.GONE);
	        }
	        
	        // Uses getLargeThumbnail, whereas the other list cells in this package load
	        // getThumbnail.
	        if (mShowThumb)
	        	DataManager.instance().loadItemImage(article.getLargeThumbnail(), mIcon, defaultIcon);
        }
        else
        {
        	mAd = article.getNativeAd();
        	mTitle.setText(article.getTitle());
        	mSubtitle.setText("Sponsored");
        	mSubtitle.setVisibility(View.VISIBLE);
        	// The default bitmap shows at once, before loadItemImage is asked for the ad image.
        	mIcon.setImageBitmap(defaultIcon);
        	mCta.setVisibility(View.VISIBLE);
        	mCta.setText(article.getCta());
        	// The call-to-action text and its 2-pixel outline share the title color; the
        	// background must be a GradientDrawable for the cast on the next line.
        	mCta.setTextColor(mTitleColor);
            ((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);
            DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, defaultIcon);
            // The whole cell, not only the call-to-action, is passed to registerViewForClick.
            article.getNativeAd().registerViewForClick(this);
        }
    }
    
    /**
     * Returns the last ad bound by refresh, or null if no ad item has been shown.
     */
    public GBNativeAd getAd()
    {
    	return mAd;
    }
}
