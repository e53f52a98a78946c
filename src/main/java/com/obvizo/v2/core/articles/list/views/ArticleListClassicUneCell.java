/*
 * Renders one article row of a list, either as a plain article or as a native ad, inside the
 * cell_content container that the CommonCell2 superclass constructor provides. initUI must run
 * before refresh: it looks up the views, chooses the left or right icon view from the thumb
 * position, sizes that icon view through getDimensions, and stores the display flags that refresh
 * reads later. getDimensions reads mIsUne and mThumbFormat, so initUI stores both before calling
 * it. refresh fills the cached views for each item, and getAd returns the last native ad bound to
 * the cell, or null if none has been bound.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListClassicUneCell extends CommonCell2 
{
    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mIcon;

    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;
    /**
     * Passed unchanged to getSummaryWithCesure, but only when infos are off and the summary is on.
     */
    private int mCesureOffset;
    private String mSectionId;

    private TextView mCta;
    private GBNativeAd mAd;
    /**
     * Only SQUARE and WIDE map to pixel sizes in getDimensions; any other format yields a 0 x 0
     * icon.
     */
    SettingsConstants.ThumbFormat mThumbFormat;

    private int mTitleColor;
    /**
     * Selects the Une title style in initUI and the Une dimension set in getDimensions.
     */
    boolean mIsUne;
    
    /**
     * Read again in refresh, where a LEFT thumbnail pins the ad call-to-action to the parent's
     * right edge.
     */
    private SettingsConstants.ThumbPosition mThumbPosition;

    
    public ArticleListClassicUneCell(Context context) {
        super(context);
        // The layout is attached to the container created by the superclass constructor, not to
        // this view directly; later findViewById calls still reach it because they search
        // descendants.
        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, vg, true);
    }

    public ArticleListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, vg, true);
    }

    public ArticleListClassicUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, vg, true);
    }
    
    
    public void initUI(boolean showInfos,
                       boolean showSummary,
                       boolean showThumb,
                       Typeface titleUneTypeface,
                       int titleUneSize,
                       int titleUneColor,
                       Typeface titleTypeface,
                       int titleSize,
                       int titleColor,
                       Typeface subtitleTypeface,
                       int subtitleSize,
                       int subtitleColor,
                       int backgroundColor,
                       SettingsConstants.ThumbFormat thumbFormat,
                       SettingsConstants.ThumbPosition thumbPosition,
                       int cesureOffset,
           			   int borderColor,
           			   SettingsConstants.SeparatorType divider,
           			   int separatorColor,
                       boolean isUne,
                       String sectionId,
                       boolean isRtl)
    {
    	// Base setup with border, separator, section and background runs before the inflated views
    	// are configured.
    	super.initUI(borderColor, divider, separatorColor, sectionId, backgroundColor);
    	addCommonPadding();
        
    	mSectionId = sectionId;

        mTitle = (TextView)findViewById(R.id.article_title);
        mSubtitle = (TextView)findViewById(R.id.article_infos);

        // Only the icon view on the chosen side is stored and configured; the view on the other
        // side is not touched here.
        mIcon = (thumbPosition==SettingsConstants.ThumbPosition.LEFT) ? (ImageView)findViewById(R.id.article_icon_left) : (ImageView)findViewById(R.id.article_icon_right);
        mIcon.setVisibility(View.VISIBLE);

        mShowInfos = showInfos;
        mShowSummary = showSummary;
        mCesureOffset = cesureOffset;
        // mIsUne and mThumbFormat must be stored before getDimensions runs below, because it reads
        // these fields and not the parameters.
        mIsUne = isUne;
        mThumbFormat = thumbFormat;
        mThumbPosition = thumbPosition;
        mTitleColor = titleColor;
        mShowThumb = showThumb;

        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        
        if (showThumb)
        {        	            
			
        	// Example: a non-Une cell with WIDE format takes the
        	// article_une_classic_icon_rectangle width and height in pixels.
        	Point dimens = getDimensions();
        	params.width = dimens.x;
        	params.height = dimens.y;
        	mIcon.setLayoutParams(params);
        	mIcon.setLayoutParams(params);
		}
        else
        	mIcon.setVisibility(View.GONE);

        // isUne selects the whole Une style set at once: the color, typeface and size all come
        // from the titleUne parameters.
        mTitle.setTextColor(isUne ? titleUneColor : titleColor);
        mTitle.setTypeface(isUne ? titleUneTypeface : titleTypeface);

        // setTextSize with a plain number treats it as scaled pixels.
        mTitle.setTextSize(isUne ? titleUneSize : titleSize);
        
        mCta = (TextView)findViewById(R.id.article_cta);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);
        
        // Right-to-left only changes text gravity; the icon side still follows thumbPosition.
        if (isRtl)
        {
        	mTitle.setGravity(Gravity.RIGHT);
        	mSubtitle.setGravity(Gravity.RIGHT);
        }
        
    }
    
    public Point getDimensions()
    {

    	// Both values stay 0 when the format matches neither case.
    	int w = 0, h = 0;
    	if (mIsUne)
    	{
    		// mThumbFormat must be non-null, because a switch on a null enum throws a
    		// NullPointerException.
    		switch (mThumbFormat)
    		{
	    		case SQUARE:
	    			w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_square_w);
	    			h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_square_h);
	    			break;
	    		case WIDE:
	    			w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_rectangle_w);
	    			h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_une_icon_rectangle_h);
	    			break;
	    		default:
	    			break;
    		}
    	}
    	else
    	{
    		switch (mThumbFormat)
    		{
	    		case SQUARE:
	    			w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_square_w);
	    			h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_square_h);
	    			break;
	    		case WIDE:
	    			w = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_rectangle_w);
	    			h = getResources().getDimensionPixelSize(R.dimen.article_une_classic_icon_rectangle_h);
	    			break;
	    		default:
	    			break;
    		}    		
    		
    	}

    	return new Point(w,h);
    	
	}
    
    /**
     * The item must be a GBArticle, or the cast throws a ClassCastException. A null native ad
     * selects the plain article branch; otherwise the cell is bound as an ad.
     */
    public void refresh(GBItem item, Bitmap defaultIcon) {
    	
        GBArticle article = (GBArticle)item;
        
        if (article.getNativeAd() == null)
        {
        
	        mTitle.setText(article.getTitle());
	        
	        // Infos take priority: when both flags are set, only formatSubtitle is shown and the
	        // summary is ignored.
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
	
	        // An earlier refresh with an ad may have made the call-to-action visible, so it is
	        // hidden again for plain articles.
	        mCta.setVisibility(View.GONE);
	        if (mShowThumb)
	        	DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, defaultIcon);
        }
        else
        {
        	// getAd keeps returning this ad until another ad is bound.
        	mAd = article.getNativeAd();
        	mTitle.setText(article.getTitle());
        	mSubtitle.setText("Sponsored");
        	mSubtitle.setVisibility(View.VISIBLE);
        	// The default bitmap appears at once, before loadItemImage is asked for the ad image,
        	// whatever the value of mShowThumb.
        	mIcon.setImageBitmap(defaultIcon);
        	RelativeLayout.LayoutParams mSponsoredLayoutParams = (RelativeLayout.LayoutParams)mCta.getLayoutParams();
    		// With the thumbnail on the left, the call-to-action gets an ALIGN_PARENT_RIGHT rule
    		// so it sits on the side opposite the icon.
    		if (mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
    			mSponsoredLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		mCta.setLayoutParams(mSponsoredLayoutParams);
        	mCta.setText(article.getCta());
        	// The call-to-action text and its 2-pixel outline both use the regular title color,
        	// not the Une color. The background must be a GradientDrawable, or the cast on the
        	// next line fails.
        	mCta.setTextColor(mTitleColor);
            ((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);
            mCta.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, defaultIcon);

            // The whole cell is passed to registerViewForClick, not just the call-to-action.
            article.getNativeAd().registerViewForClick(this);
        }
    }
    
    public GBNativeAd getAd()
    {
    	return mAd;
    }
}
