/*
 * Renders one search result row. initUI styles the title and subtitle views and records the
 * display options once, and refresh then fills the row from an item whose type string decides
 * which model class it is cast to. Each item type has its own subtitle text and thumbnail source,
 * and the thumbnail is loaded into the left icon through DataManager with defaultImage passed
 * along. initUI must run before refresh, because refresh uses the view fields that initUI looks
 * up.
 */
package com.obvizo.v2.core.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;

public class ResultSearchCell extends CommonCell2 {

    //==============================================================================================
    // MEMBERS

    protected TextView  mTitle;
    protected TextView  mSubtitle;
    public ImageView    mIcon;

    /**
     * initUI stores these display options and refresh reads them for article items only.
     * mShowInfos wins over mShowSummary when both are true, and mCesureOffset is only passed to
     * the summary formatting.
     */
    protected boolean   mShowInfos;
    protected boolean   mShowSummary;
    protected int       mCesureOffset;

    //==============================================================================================
    // Constructors

    public ResultSearchCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor inflates the same row layout into mContent with attachToRoot true, so
        // the child views exist for the findViewById calls in initUI.
        LayoutInflater.from(context).inflate(R.layout.result_search_cell, mContent, true);
    }

    public ResultSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.result_search_cell, mContent, true);
    }

    public ResultSearchCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.result_search_cell, mContent, true);
    }

    //==============================================================================================
    // Methods

    public void initUI(Typeface titleFont, int titleFontSize, int titleFontColor,
                       Typeface subtitleFont, int subtitleFontSize, int subtitleFontColor,
                       int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor,
                       boolean showInfos, boolean showSummary, int cesureOffset, boolean rtl) {

        // Border and separator styling is left to the base class, and the rest of this method
        // styles only this cell's own views.
        super.initUI(borderColor, separatorType, separatorColor);
        addCommonPadding();

        // The views are looked up here, not in the constructors, so mTitle, mSubtitle and mIcon
        // stay null until initUI runs.
        mTitle = (TextView)             findViewById(R.id.search_title);
        mSubtitle = (TextView)          findViewById(R.id.search_infos);
        mIcon = (ImageView)             findViewById(R.id.search_icon_left);

        setBackgroundColor(backgroundColor);

        mTitle.setTextColor(titleFontColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleFontSize);

        mSubtitle.setTextColor(subtitleFontColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleFontSize);

        mShowInfos = showInfos;
        mShowSummary = showSummary;
        mCesureOffset = cesureOffset;

        // Gravity is only changed for right-to-left; with rtl false the layout's own gravity is
        // kept.
        if(rtl)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
    }

    public void refresh(final GBItem item, Bitmap defaultImage, String sectionId) {

        mTitle.setText(item.getTitle());

        // The type string decides the cast, so it must match the item's real class or the cast
        // throws ClassCastException.
        if (item.getType().equals("article")) {
            GBArticle it = (GBArticle) item;

            // Articles alone can hide the subtitle. With showInfos and showSummary both true the
            // formatted subtitle is shown, with only showSummary true the summary cut via
            // mCesureOffset is shown, and with both false the subtitle is GONE.
            if (mShowInfos) {
                mSubtitle.setText(it.formatSubtitle(sectionId));
                mSubtitle.setVisibility(View.VISIBLE);
            }
            else if (mShowSummary) {
                mSubtitle.setText(it.getSummaryWithCesure(mCesureOffset));
                mSubtitle.setVisibility(View.VISIBLE);
            }
            else
                mSubtitle.setVisibility(View.GONE);

            DataManager.instance().loadItemImage(((GBArticle) item).getThumbnail(), mIcon, defaultImage);


        }
        else if (item.getType().equals("sound")) {
            mSubtitle.setText(((GBSound) item).formatSubtitle(sectionId));
            DataManager.instance().loadItemImage(((GBSound) item).getThumbnail(), mIcon, defaultImage);
        }

        else if (item.getType().equals("video")) {
            mSubtitle.setText(((GBVideo) item).formatSubtitle(sectionId));
            DataManager.instance().loadItemImage(((GBVideo) item).getThumbnail(), mIcon, defaultImage);
        }

        else if (item.getType().equals("photo")) {
            mSubtitle.setText((((GBPhoto)item).getPostedOnString()));
            // Photos use their square image URL as the thumbnail and their posting date string as
            // the subtitle.
            DataManager.instance().loadItemImage(((GBPhoto) item).getPhotoImageSquare().getUrl(), mIcon, defaultImage);
        }

        else if (item.getType().equals("maps")) {
            mSubtitle.setText(((GBMaps) item).getAddress());
            DataManager.instance().loadItemImage(((GBMaps) item).getThumbnail(), mIcon, defaultImage);
        }
    }
}
