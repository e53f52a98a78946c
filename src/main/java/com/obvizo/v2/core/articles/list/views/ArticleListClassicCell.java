/*
 * A list cell that shows either a regular article or a sponsored native ad in the classic row
 * layout. initUI must run before refresh: it finds the views, picks the left or right icon view
 * from the thumbnail position, sizes that icon for the thumbnail format and styles both texts.
 * refresh branches on whether the article carries a native ad. A plain article gets its title,
 * infos or summary and, if thumbnails are on, its thumbnail, with the call-to-action hidden. An ad
 * gets a fixed label, a visible call-to-action outlined in the title colour, the ad image and
 * click registration, and the ad is kept for getAd.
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListClassicCell extends CommonCell2 {

	protected TextView mTitle;
    protected TextView mSubtitle;
    private TextView mCta;
    public ImageView mIcon;
    
    private GBNativeAd mAd;

    protected boolean mShowInfos;
    protected boolean mShowSummary;
    protected boolean mShowThumb;
    protected int mCesureOffset;
    private String mSectionId;
    
    private int mTitleColor;
    private SettingsConstants.ThumbPosition mThumbPosition;
    
    public ArticleListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}

	public ArticleListClassicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}

	public ArticleListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}

	public void initUI(boolean showInfo, boolean showSummary, boolean showThumb, Typeface titleFont, int titleSize, int titleColor, Typeface subtitleFont, int subtitleSize, int subtitleColor, int rowBackgroundColor, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int cesureOffset, int rowSeparatorColour, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId, boolean isRtl) {

		super.initUI(rowSeparatorColour, separatorType, separatorColor, sectionId, rowBackgroundColor);

		// The checkerboard cells do not apply the base cell's common padding; this cell does.
		addCommonPadding();

		mSectionId = sectionId;
        mTitle = (TextView) findViewById(R.id.article_title);
        mSubtitle = (TextView) findViewById(R.id.article_infos);
        
        if(isRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

        // Only the icon on the chosen side is stored, and only that one is shown, sized and loaded
        // later; the other keeps whatever the layout gives it.
        mIcon = (thumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ImageView) findViewById(R.id.article_icon_left) : (ImageView) findViewById(R.id.article_icon_right));
        mCta = (TextView) findViewById(R.id.article_cta);
        
        mShowThumb = showThumb;
        mShowInfos = showInfo;
        mShowSummary = showSummary;
        mCesureOffset = cesureOffset;
        mThumbPosition = thumbPosition;
        mTitleColor = titleColor;
        
        // The params are edited in place and only applied again when thumbnails are shown; a
        // format other than SQUARE or WIDE keeps the layout's size.
        ViewGroup.LayoutParams lp = mIcon.getLayoutParams();
        
        if(showThumb) {
	        mIcon.setVisibility(View.VISIBLE);
	        
	        switch (thumbFormat) {
	        
				case SQUARE:
					lp.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
		        	lp.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
					break;
				case WIDE:
					lp.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
		        	lp.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
					break;
				default:
					break;
			}
	        
	        mIcon.setLayoutParams(lp);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);
    }

    public void refresh(GBItem item, Bitmap placeholder) {
        final GBArticle article = (GBArticle) item;
        
        // A null native ad marks a regular article row.
        if(article.getNativeAd() == null) {
	        
	        mTitle.setText(article.getTitle());
	
	        if (mShowInfos) {
	            mSubtitle.setText(article.formatSubtitle(mSectionId));
	            mSubtitle.setVisibility(View.VISIBLE);
	        } else if (mShowSummary) {
	            mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
	            mSubtitle.setVisibility(View.VISIBLE);
	        } else {
	            mSubtitle.setVisibility(View.GONE);
	        }
	        
	        // Hidden here because an earlier refresh with an ad may have made it visible.
	        mCta.setVisibility(View.GONE);
	        
	        // With thumbnails turned off no image is loaded, and the icon keeps any earlier
	        // bitmap.
	        if(mShowThumb)
	        	DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, placeholder);
        } else {
        	// Kept for getAd; it is not cleared when a later refresh shows a plain article.
        	mAd = article.getNativeAd();
        	
        	mTitle.setText(article.getTitle());
        	// A fixed label replaces infos or summary, whatever the display flags are.
        	mSubtitle.setText("Sponsored");
        	mSubtitle.setVisibility(View.VISIBLE);
        	
        	// The placeholder is set directly, then replaced by the ad image loaded below; this
        	// branch ignores mShowThumb.
        	mIcon.setImageBitmap(placeholder);
        	
        	RelativeLayout.LayoutParams mSponsoredLayoutParams = (RelativeLayout.LayoutParams) mCta.getLayoutParams();
        	
        	// With the icon on the left, the call-to-action is aligned to the parent's right edge;
        	// with a right icon the layout's own rules apply.
        	if(mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
        		mSponsoredLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	
        	mCta.setLayoutParams(mSponsoredLayoutParams);
        	mCta.setText(article.getCta());
        	// The text and the 2px outline drawn just below both use the title colour; the cast
        	// requires the call-to-action background to be a GradientDrawable.
        	mCta.setTextColor(mTitleColor);
        	
        	((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);
        	
        	mCta.setVisibility(View.VISIBLE);
        	
    		DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, placeholder);
    		// The whole cell, not just the call-to-action, is passed to the ad's click
    		// registration.
    		article.getNativeAd().registerViewForClick(this);
        }
    }
    
    /**
     * Returns the last native ad shown, or null if no ad has been shown yet.
     */
    public GBNativeAd getAd() {
    	return mAd;
    }
}
