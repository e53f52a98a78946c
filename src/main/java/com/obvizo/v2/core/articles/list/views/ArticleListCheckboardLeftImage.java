/*
 * A fixed-height list cell that shows an article's title, an optional subtitle and its large
 * thumbnail, using the left-image checkerboard layout inflated into the base cell's content
 * container. initUI must run once before any refresh call: it finds the child views, stores the
 * display flags and works out how many title lines fit in the row height. refresh then fills the
 * views for one article, chooses infos, summary or no subtitle, limits the subtitle to the height
 * the title leaves free, and asks DataManager to load the large thumbnail into the icon.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

public class ArticleListCheckboardLeftImage extends CommonCell2 {

	protected TextView mTitle;
    protected TextView mSubtitle;
    public ImageView mIcon;

    protected boolean mShowInfos;
    protected boolean mShowSummary;
    protected int mCesureOffset;
    private String mSectionId;

    public ArticleListCheckboardLeftImage(Context context) {
		super(context);
		// Each constructor inflates the same layout into mContent, so the superclass must have
		// created mContent by this point; initUI later finds views by id inside it.
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
	}

	public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
	}

	public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
	}

	/**
	 * Title line budget set by initUI and reused by refresh to size the subtitle; it stays -1
	 * until initUI runs.
	 */
	private int mTitleMaxLines = -1;
    public void initUI(int height, Typeface titleFont, int titleSize, int titleColor, Typeface subtitleFont, int subtitleSize, int subtitleColor, int rowBackgroundColor, int rowSeparatorColour,
                       boolean isShowInfo, boolean isShowSummary, int cesureOffset, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId, boolean isRtl) {

    	super.initUI(rowSeparatorColour, separatorType, separatorColor, sectionId, rowBackgroundColor);

        // The cast requires mContent to have FrameLayout params; the height passed in becomes the
        // content height that the line calculation below uses.
        FrameLayout.LayoutParams cellLayoutParam = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        cellLayoutParam.height = height;
        mContent.setLayoutParams(cellLayoutParam);

        mTitle = (TextView) findViewById(R.id.article_title);
        mSubtitle = (TextView) findViewById(R.id.article_subtitle);
        
        mShowInfos = isShowInfo;
        mShowSummary = isShowSummary;
        mCesureOffset = cesureOffset;
        mSectionId = sectionId;
        
        // Gravity changes only in right-to-left mode; otherwise the layout's own gravity is kept.
        if(isRtl) {
			mTitle.setGravity(Gravity.LEFT);
			mSubtitle.setGravity(Gravity.LEFT);
		}

        mIcon = (ImageView) findViewById(R.id.article_icon);

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);
        
        // Computes the maxLines of the title based on the height of the view
        if(mTitle.getLineHeight() > 0)
            mTitleMaxLines = (height - (getResources().getDimensionPixelSize(R.dimen.article_checkerboard_cell_margin) * 4) 
                                    - UiUtils.convertDpToPixel(1, getContext()))
                                    / mTitle.getLineHeight();
        else
            mTitleMaxLines = 4;

        // Example for the value computed above: height 300px, margin 10px, 1dp = 3px and a 40px
        // line height give (300 - 40 - 3) / 40 = 6 lines after integer division; a zero line
        // height falls back to 4 lines and avoids dividing by zero.
        mTitle.setMaxLines(mTitleMaxLines);

        View separator = findViewById(R.id.article_separator);
        // The separator takes the title colour; separatorColor only goes to the superclass.
        separator.setBackgroundColor(titleColor);
    }

    @Override
    public void refresh(GBItem item, Bitmap placeholder) {
        // The cast requires every item passed to this cell to be a GBArticle; any other GBItem
        // throws ClassCastException.
        final GBArticle article = (GBArticle) item;

        mTitle.setText(article.getTitle());

        // Infos win over summary when both flags are set; with neither flag set the subtitle is
        // hidden.
        if (mShowInfos) {
            mSubtitle.setText(article.formatSubtitle(mSectionId));
            mSubtitle.setVisibility(View.VISIBLE);
        } else if (mShowSummary) {
            mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
        
        // Stays -1 when the subtitle is hidden or its line height is 0. Otherwise it is the
        // title's unused lines converted to pixels and divided by the subtitle line height: a
        // budget of 6, a title showing 2 lines at 40px and 30px subtitle lines give (4 * 40) / 30
        // = 5.
        int maxLinesSubtitle = -1;
        
        if(mSubtitle.getLineHeight() > 0 && (mShowInfos || mShowSummary))
            maxLinesSubtitle = ((mTitleMaxLines - mTitle.getLineCount()) * mTitle.getLineHeight()) / mSubtitle.getLineHeight();
        
        // A zero or negative result, which happens when the title fills its budget, leaves the
        // previous max lines in place.
        if(maxLinesSubtitle > 0)
            mSubtitle.setMaxLines(maxLinesSubtitle);

        DataManager.instance().loadItemImage(article.getLargeThumbnail(), mIcon, placeholder);
    }
}
