/*
 * Builds one row of a two-column article grid: a horizontal LinearLayout that holds two InnerCell
 * views separated by a fixed-width spacer. initUI sizes the row, then creates both inner cells and
 * gives them the same styling and click listener; it must run before refresh. refresh gives each
 * column its own article and adapter position, together with the shared section id. Each InnerCell
 * joins the title and the infos or summary into one TextView, styled with span objects built once
 * and reattached on every refresh. A null article makes its column invisible, and a native ad
 * switches the column to ad mode with a visible call-to-action.
 */
package com.obvizo.v2.core.articles.list.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;

public class ArticleListGridCell extends LinearLayout  
{	
	/**
	 * Stored once here and passed to each InnerCell refresh for formatSubtitle.
	 */
	private String mSectionId;
	private InnerCell mLeftCell;
	private InnerCell mRightCell;
	/**
	 * Also read by both InnerCell instances in refresh, since InnerCell declares no field of this
	 * name; it decides whether plain-article thumbnails are loaded.
	 */
	private boolean mShowThumb;
	
	
	public ArticleListGridCell(Context context) {
        super(context);
    }
    @TargetApi(11)
    public ArticleListGridCell(Context context, AttributeSet attrs, int defStyle) 
    {
    	super(context, attrs, defStyle);
    }
    public ArticleListGridCell(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	public void initUI(final Context c,
					   final boolean showInfos,
					   final boolean showSummary, 
					   final boolean showThumb,
					   final int cesureOffset,
					   final Typeface titleTypeface, 
					   final int titleSize,
					   final int titleColor, 
					   final Typeface subtitleTypeface,
					   final int subtitleSize, 
					   final int subtitleColor, 
					   final int backgroundColor, 
					   final int borderColor, 
					   final SettingsConstants.SeparatorType divider, 
					   final int separatorColor, 
					   final int spacingBetween,
					   final VideosListGridUneAdapter.GridUneListener pListener,
					   final String pSectionId,
					   final boolean isRtl)
	{
		mSectionId = pSectionId;
        mShowThumb = showThumb;


		//Size

		int cellHeight = c.getResources().getDimensionPixelSize(showThumb ? R.dimen.article_grid_cell_h : R.dimen.article_grid_cell_nothumb_h);
		// The height computed above, from the thumb or no-thumb dimension, is fixed for the whole
		// row. AbsListView.LayoutParams is the parameter type that children of a ListView or
		// GridView must carry.
		AbsListView.LayoutParams lpGlobal = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight);
        setLayoutParams(lpGlobal);
        setOrientation(LinearLayout.HORIZONTAL);

        mLeftCell = new InnerCell(c);
		mLeftCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor, pListener, isRtl);
		// Both cells use WRAP_CONTENT with weight 1.0, so the width left after their content and
		// the spacer is shared equally between them.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mLeftCell.setLayoutParams(llp);
		addView(mLeftCell);

		View spacer = new View(c);
		// spacingBetween is used twice, as the spacer width here and as bottom padding below; for
		// example, 8 gives 8 pixels between the columns and 8 under the row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spacingBetween, LinearLayout.LayoutParams.MATCH_PARENT);
		spacer.setLayoutParams(lp);
		addView(spacer);

		mRightCell = new InnerCell(c);
		mRightCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset, titleTypeface, titleSize, titleColor, subtitleTypeface, subtitleSize, subtitleColor, backgroundColor, borderColor, divider, separatorColor, pListener, isRtl);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mRightCell.setLayoutParams(rlp);
		addView(mRightCell);

        // The row itself is transparent, so only the inner cells' own backgrounds and borders
        // show.
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0,0,0,spacingBetween);

	}
	
	/**
	 * Either article may be null; its column is then made invisible, and the other column keeps
	 * its half of the row.
	 */
	public void refresh(GBArticle articleLeft, GBArticle articleRight, Bitmap defaultIcon, int positionLeft, int positionRight)
	{
		mLeftCell.refresh(articleLeft, defaultIcon, positionLeft, mSectionId);
        mRightCell.refresh(articleRight, defaultIcon, positionRight, mSectionId);
	}
	
	public InnerCell getLeftCell()
	{
		return mLeftCell;
	}
	
	public InnerCell getRightCell()
	{
		return mRightCell;
	}

    
    /**
     * Non-static inner class, so each instance can read the enclosing row's mShowThumb.
     */
    public class InnerCell extends RelativeLayout
    {
		/**
		 * Span objects built once in initUI: size, typeface and color for the title part, and the
		 * same three for the subtitle part. Each refresh attaches them to a freshly built
		 * SpannableStringBuilder.
		 */
		private AbsoluteSizeSpan mTitleAbsoluteSizeSpan;
		private CustomTypefaceSpan mTitleCustomTypefaceSpan;
		private ForegroundColorSpan mTitleForegroundColorSpan;
		private AbsoluteSizeSpan mSubtitleAbsoluteSizeSpan;
		private CustomTypefaceSpan mSubtitleCustomTypefaceSpan;
		private ForegroundColorSpan mSubtitleForegroundColorSpan;
		private TextView mTitleAndDescription;

		private boolean mShowInfos;
		private boolean mShowSummary;
		private int mCesureOffset;
		public ImageView mIcon;
		private View mCtaContainer;
		private TextView mCta;
		private GBNativeAd mAd;
		private int mTitleColor;
		/**
		 * Set by each refresh with a non-null article and read by the click listener when a click
		 * happens, so a click reports the position of the article currently bound.
		 */
		private int mPosition;

		private Context mContext;
		
	    public InnerCell(Context context) 
	    {
	        super(context);
	        // Inflates straight into this view, so initUI can find the views without a separate
	        // container.
	        LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, this, true);
	    }
	    
	    public void initUI( final Context c,
								final boolean showInfos,
								final boolean showSummary,
								final boolean showThumb,
								final int cesureOffset,
								final Typeface titleTypeface, 
								final int titleSize,
								final int titleColor, 
								final Typeface subtitleTypeface,
								final int subtitleSize, 
								final int subtitleColor, 
								final int backgroundColor, 
								final int borderColor, 
								final SettingsConstants.SeparatorType divider, 
								final int separatorColor,
								final VideosListGridUneAdapter.GridUneListener pListener,
								final boolean isRtl)
	    {	    	
	    	mContext = c;
	    	//Init BG
			setBackgroundResource(R.drawable.gridshadow_patch);
	    	
			// One TextView holds both the title and the description text; styling happens only
			// through spans.
			mTitleAndDescription = (TextView)findViewById(R.id.article_title_and_description);
			
			mIcon = (ImageView)findViewById(R.id.article_icon);
	    	
			mCtaContainer = findViewById(R.id.article_cta_container);
			mCta = (TextView)findViewById(R.id.article_cta);
			
			mShowInfos = showInfos;
			mShowSummary = showSummary;
			mCesureOffset = cesureOffset;
	        mTitleColor = titleColor;
			  
	        //Set spans and listeners only once at init
	        mTitleAbsoluteSizeSpan = new AbsoluteSizeSpan(titleSize, true);
	        mTitleCustomTypefaceSpan = new CustomTypefaceSpan("", titleTypeface);
	        mTitleForegroundColorSpan = new ForegroundColorSpan(titleColor);

	        // The size spans are created with dip set to true, so titleSize and subtitleSize are
	        // read as density-independent pixels.
	        mSubtitleAbsoluteSizeSpan = new AbsoluteSizeSpan(subtitleSize, true);
	        mSubtitleCustomTypefaceSpan = new CustomTypefaceSpan("", subtitleTypeface);
	        mSubtitleForegroundColorSpan = new ForegroundColorSpan(subtitleColor);
	        
	        if (isRtl)
	        	mTitleAndDescription.setGravity(Gravity.RIGHT);
	        
	        // Visibility is set only here; refresh decides separately whether to load an image.
	        mIcon.setVisibility(showThumb ? View.VISIBLE : View.GONE);
	        mTitleAndDescription.setBackgroundColor(backgroundColor);
	        mCtaContainer.setBackgroundColor(backgroundColor);
	        // The listener is installed once and reads mPosition at click time; pListener must be
	        // non-null, or a click throws.
	        setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) 
                {
                    pListener.onClickItem(mPosition);
                }
            });
	        // All four border strips of the inflated layout take the same color.
	        findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
	    }
	    
	    public void refresh(final GBArticle article, final Bitmap defaultIcon, int position, final String sectionId)
	    {
	    	//Hide or init cell
	    	if (article == null)
	    	{
				// INVISIBLE keeps the column's weighted width, so the other column does not
				// stretch across the row.
				setVisibility(View.INVISIBLE);
	    	}
	    	else
	    	{
	    		mPosition = position;
				setVisibility(View.VISIBLE);
				
				if (article.getNativeAd() == null)
				{
					// An earlier ad binding may have shown the call-to-action container, so it is
					// hidden for plain articles.
					mCtaContainer.setVisibility(View.GONE);
					//Title & Description
					SpannableStringBuilder articleDescription;
					if(mShowInfos)
					{
						
						// Infos first, then a newline and the title. Example: 10 characters of
						// infos and a 20-character title make 31 characters; subtitle spans cover
						// 0 to 10 and title spans 10 to 31, so the newline takes title styling.
						articleDescription = new SpannableStringBuilder(article.formatSubtitle(sectionId));
						int infosLength = articleDescription.length();
						articleDescription.append("\n" + article.getTitle());
						// With empty infos the subtitle spans are skipped, and the title spans
						// cover the whole text from the leading newline onward.
						if (infosLength != 0)
						{
					        articleDescription.setSpan(mSubtitleAbsoluteSizeSpan, 0, infosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        articleDescription.setSpan(mSubtitleCustomTypefaceSpan, 0, infosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        articleDescription.setSpan(mSubtitleForegroundColorSpan, 0, infosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
				        articleDescription.setSpan(mTitleAbsoluteSizeSpan, infosLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        articleDescription.setSpan(mTitleCustomTypefaceSpan, infosLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        articleDescription.setSpan(mTitleForegroundColorSpan, infosLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else 
					{
						// The title comes first, then a newline and the summary if enabled.
						// Example: a 20-character title and a 30-character summary give title
						// spans 0 to 20 and subtitle spans 20 to 51, which start at the newline.
						articleDescription = new SpannableStringBuilder(article.getTitle());
						int titleLength = articleDescription.length();
				        if (mShowSummary)
				        	articleDescription.append("\n" + article.getSummaryWithCesure(mCesureOffset));
				        if (titleLength != 0)
				        {
					        articleDescription.setSpan(mTitleAbsoluteSizeSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        articleDescription.setSpan(mTitleCustomTypefaceSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        articleDescription.setSpan(mTitleForegroundColorSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        }
				        articleDescription.setSpan(mSubtitleAbsoluteSizeSpan, titleLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        articleDescription.setSpan(mSubtitleCustomTypefaceSpan, titleLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        articleDescription.setSpan(mSubtitleForegroundColorSpan, titleLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
			        mTitleAndDescription.setText(articleDescription);
	
			        //Icon
			        if (mShowThumb)
			        	DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, defaultIcon);
				}
				else
				{
					// The cell is registered with the ad for clicks, in addition to the position
					// listener set in initUI.
					mAd = article.getNativeAd();
					mCtaContainer.setVisibility(View.VISIBLE);
					DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mIcon, defaultIcon);
					article.getNativeAd().registerViewForClick(this);
					
					// The ad text is the title, a newline and the literal Sponsored. Title spans
					// cover 0 to the title length, and subtitle spans cover the rest, newline
					// included.
					SpannableStringBuilder articleDescription = new SpannableStringBuilder(article.getTitle());
					int infosLength = articleDescription.length();
					articleDescription.append("\n" + "Sponsored");
			        articleDescription.setSpan(mTitleAbsoluteSizeSpan, 0, infosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        articleDescription.setSpan(mTitleCustomTypefaceSpan, 0, infosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        articleDescription.setSpan(mTitleForegroundColorSpan, 0, infosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        articleDescription.setSpan(mSubtitleAbsoluteSizeSpan, infosLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        articleDescription.setSpan(mSubtitleCustomTypefaceSpan, infosLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        articleDescription.setSpan(mSubtitleForegroundColorSpan, infosLength, articleDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        mTitleAndDescription.setText(articleDescription);
			        mCta.setText(article.getCta());
			        // The call-to-action text and its 2-pixel outline use the title color; its
			        // background must be a GradientDrawable for the cast on the next line.
			        mCta.setTextColor(mTitleColor);
			        ((GradientDrawable)mCta.getBackground()).setStroke(2, mTitleColor);
				}
	    	}
	    }
	    
	    /**
	     * Returns the last native ad bound to this column, or null if none has been bound.
	     */
	    public GBNativeAd getAd()
	    {
	    	return mAd;
	    } 
		
    }
    
    
  
}
