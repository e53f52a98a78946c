/*
 * Builds one video list row: a title, an optional info line, an optional left or right thumbnail,
 * and an overlay on that thumbnail. initUI sets these up once, and refresh fills them for each
 * item. initUI decides which views are used: mSubtitle, mIcon and mDuration are looked up only
 * when their option is on. refresh checks each of them for null, so turning an option off just
 * skips that part of the item. refresh expects a GBVideo and loads its thumbnail through the
 * shared DataManager.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListSlideshowCell2 extends CommonCell2
{
    /**
     * mSubtitle and mDuration stay null unless initUI enables them, and refresh relies on that to
     * skip them.
     */
    private TextView                 mTitle, mSubtitle, mDuration;
    public ImageView                 mIcon;
    private String                   mSectionId;

    public VideoListSlideshowCell2(Context context)
    {
        super(context);

        ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
        // The row layout goes into the parent's cell_content frame. Every constructor does the
        // same, so the row is built whichever constructor is used.
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, frameContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, frameContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, frameContent, true);
    }

    public void initUI(boolean pShowInfos, boolean pShowSummary, boolean pShowThumb, Typeface pTitleTypeface,
            int pTitleSize, int pTitleColor, Typeface pSubtitleTypeface, int pSubtitleSize, int pSubtitleColor,
            int backgroundColor, SettingsConstants.ThumbFormat pThumbFormat, SettingsConstants.ThumbPosition pThumbPosition, int pCesureOffset, int borderColor, SettingsConstants.SeparatorType divider,
            int separatorColor, SettingsConstants.VideoItem videoItem, String pSectionId, boolean isRtl)
    {
        super.initUI(borderColor, divider, separatorColor, pSectionId, backgroundColor);
        addCommonPadding();
        mSectionId = pSectionId;

        mTitle = (TextView) findViewById(R.id.article_title);

        mTitle.setTextColor(pTitleColor);
        mTitle.setTypeface(pTitleTypeface);
        mTitle.setTextSize(pTitleSize);

        // Right-to-left mode only right-aligns the title. When isRtl is false, the gravity from
        // the layout is left as it is.
        if (isRtl)
            mTitle.setGravity(Gravity.RIGHT);

        if (pShowInfos)
        {
            mSubtitle = (TextView) findViewById(R.id.article_infos);
            mSubtitle.setTextColor(pSubtitleColor);
            mSubtitle.setTypeface(pSubtitleTypeface);
            mSubtitle.setTextSize(pSubtitleSize);
            if (isRtl)
                mSubtitle.setGravity(Gravity.RIGHT);
        }

        if (pShowThumb)
        {
            // The position chooses between two mirrored sets of views. Any position other than
            // LEFT uses the right-hand set.
            mIcon = pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ImageView) findViewById(R.id.article_icon_left) : (ImageView) findViewById(R.id.article_icon_right);
            View    rl_icon = pThumbPosition == SettingsConstants.ThumbPosition.LEFT ?    findViewById(R.id.rl_icon_left) :    findViewById(R.id.rl_icon_right);
            rl_icon.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = rl_icon.getLayoutParams();
            // Only SQUARE and WIDE resize the thumbnail holder. Any other format keeps the size
            // given by the layout.
            switch (pThumbFormat)
            {
                case SQUARE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    params.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    break;
                case WIDE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
                    break;
            }
            rl_icon.setLayoutParams(params);

            // Exactly one overlay is shown on the thumbnail: a camera icon, a duration label, or
            // the play icon for every other value.
            switch (videoItem)
            {
                case CAMERA:
                    findViewById(pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    // mDuration is kept only in DURATION mode, so refresh fills a duration label
                    // only in this mode and on the chosen side.
                    mDuration =( TextView) findViewById(pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
                    mDuration.setVisibility(View.VISIBLE);
                    break;
                default:
                    findViewById(pThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    public void refresh(GBItem pItem, Bitmap loadingThumb)
    {
        // Throws ClassCastException if the item is not a GBVideo. initUI must have run first,
        // because mTitle is looked up there.
        GBVideo item = (GBVideo) pItem;

        mTitle.setText(item.getTitle());
        if (mSubtitle != null)
            mSubtitle.setText(item.formatSubtitle(mSectionId));

        if (mIcon != null)
        {
            // The thumbnail is loaded only when initUI enabled it. loadingThumb is passed to the
            // loader together with the target view.
            DataManager.instance().loadItemImage(item.getThumbnail(), mIcon, loadingThumb);
            if(mDuration != null) {
                // A length of zero or less hides the label with INVISIBLE rather than GONE, so the
                // label still takes up its space on the thumbnail.
                if(item.getLength() > 0){
                    mDuration.setVisibility(VISIBLE);
                    mDuration.setText(item.getDuration());
                }
                else {
                    mDuration.setVisibility(View.INVISIBLE);
                }

            }
        }
    }
}
