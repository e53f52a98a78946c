/*
 * Builds a large visual video cell: a 16:9 image as wide as the screen minus margins, an overlay,
 * a title, a subtitle and an arrow. initUI styles these once, and refresh fills them for each
 * item. Unlike the row cells, this cell always looks up the subtitle and image views. Whether the
 * subtitle is shown is decided on each refresh, using the showInfos flag stored by initUI. Only
 * the duration label depends on the chosen overlay mode; it stays null in the other modes.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListVisuelsCell extends CommonSpacedCell
{
    private TextView                 mTitle, mSubtitle, mDuration;
    public ImageView                 mIcon;
    private String                   mSectionId;
    /**
     * Stored by initUI and read on every refresh to show or hide the subtitle.
     */
    private boolean                  mShowInfos;

    public VideoListVisuelsCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, frameContent, true);
    }

    public VideoListVisuelsCell(Context context)
    {
        super(context);

        ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, frameContent, true);
    }

    public VideoListVisuelsCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ViewGroup frameContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, frameContent, true);
    }

    public void initUI(Typeface typeTitle, int sizeTitle, int colorTitle, Typeface typeResume, int sizeResume, int colorResume,
            int colorBackground, int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, boolean showInfos, SettingsConstants.VideoItem videoItem, int pMargef, String pSectionId, boolean isRtl, int cellSpace)
    {
        super.initUI(borderColor, divider, separatorColor, colorBackground, cellSpace);
        mShowInfos = showInfos;
        mSectionId = pSectionId;

        mTitle = (TextView) findViewById(R.id.article_title);
        mTitle.setTextColor(colorTitle);
        mTitle.setTypeface(typeTitle);
        mTitle.setTextSize(sizeTitle);
        // The title and subtitle carry the cell background colour themselves, the same colour used
        // to recolour the arrow below.
        mTitle.setBackgroundColor(colorBackground);

        if (isRtl)
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ImageView arrow = (ImageView) findViewById(R.id.arrow);
        // The arrow resource bitmap is passed with the background colour to
        // UiUtils.createColoredBitmap, and the result is shown instead of the raw resource.
        Bitmap commentArrow = DataManager.instance().getBitmapFromResources(R.drawable.arrow_visuels);
        arrow.setImageBitmap(UiUtils.createColoredBitmap(commentArrow, colorBackground));

            // Looked up whatever showInfos is, because refresh sets the subtitle's visibility in
            // both cases.
            mSubtitle = (TextView) findViewById(R.id.article_subtitle);
            mSubtitle.setTextColor(colorResume);
            mSubtitle.setTypeface(typeResume);
            mSubtitle.setTextSize(sizeResume);
            mSubtitle.setBackgroundColor(colorBackground);

        View rlIcon = findViewById(R.id.rl_icon);

        Resources res = GBApplication.getAppResources();
        // The image box width is the screen width minus pMargef on each side, and its height is
        // 9/16 of that width. With a 1080 px screen and pMargef 20, the box is 1040 by 585.
        int                        width = res.getDisplayMetrics().widthPixels - pMargef * 2;
        float                      height = width * 0.5625f;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) height);
        rlIcon.setLayoutParams(lp);
        rlIcon.setVisibility(View.VISIBLE);

        mIcon = (ImageView) findViewById(R.id.article_icon);

        // Exactly one overlay is shown: a camera icon, a duration label, or the play icon for any
        // other value.
        switch (videoItem)
        {
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                break;
            case DURATION:
                mDuration = (TextView) findViewById(R.id.duration);

                mDuration.setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                break;
        }
    }

    public void refresh(GBItem pVideo, Bitmap loadingThumb)
    {
        // Throws ClassCastException if the item is not a video. initUI must have run first,
        // because mTitle and mSubtitle are set there.
        GBVideo item = (GBVideo) pVideo;

        mTitle.setText(item.getTitle());

        if (mShowInfos)
        {
            mSubtitle.setText(item.formatSubtitle(mSectionId));
            mSubtitle.setVisibility(View.VISIBLE);
        }
        else
        {
            mSubtitle.setVisibility(View.GONE);
        }

        if (mIcon != null)
        {
            // Loads the large thumbnail rather than the regular one used by the row cell, passing
            // the loader's three extra flags.
            DataManager.instance().loadItemImage(item.getLargeThumbnail(), mIcon, loadingThumb,false,true,false);

            if (mDuration != null)
            {
                // Same rule as the row cell: a length of zero or less hides the label with
                // INVISIBLE, so it keeps its space.
                if (item.getLength() > 0)
                {
                    mDuration.setVisibility(VISIBLE);
                    mDuration.setText(item.getDuration());
                }
                else
                {
                    mDuration.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
