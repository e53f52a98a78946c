/*
 * Lays out two video tiles side by side in one horizontal row. Each tile is an InnerCell that
 * inflates its own layout, sizes its thumbnail to about half the screen and reports clicks to the
 * adapter's listener with its slot number. The outer initUI builds the row in the order left tile,
 * spacer view, right tile, so showBorders, refresh and showTopSpace may only be called after it,
 * since leftCell and rightCell are null before then. refresh always fills the left tile and hides
 * the right one when there is no second video. showTopSpace reuses the spacer width saved by
 * initUI as a top padding.
 */
package com.obvizo.v2.core.videos.list.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridUneCell2 extends LinearLayout
{
    /**
     * Both tiles are created in initUI and are null until then.
     */
    private InnerCell leftCell;
    private InnerCell rightCell;
    /**
     * The width of the gap between the two tiles and the top padding applied by showTopSpace; it
     * stays 0 until initUI stores it.
     */
    private int mTopSpaceDivider = 0;
    private String mSectionId;

    /**
     * One half of the row: it inflates its layout into itself, and its own initUI styles it, sizes
     * it and wires it to the click listener.
     */
    public static class InnerCell extends RelativeLayout
    {
        public ImageView mIcon;
        private TextView mTitle;
        private TextView mSubtitle;
        private TextView mDuration;
        private View rlIcon;

        public InnerCell(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, this, true);
        }

        public InnerCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, this, true);
        }

        public InnerCell(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_2, this, true);
        }

        public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset,
                           Typeface titleTypeface, int titleSize, int titleColor,
                           Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
                           int backgroundColor, int blockColor,
                           final SettingsConstants.SeparatorType divider, final int separatorColor,
                           SettingsConstants.VideoItem videoThumbnail, int margin,
                           final VideosListGridUneAdapter.GridUneListener listener,
                           final int realPosition,
                           boolean isRtl)
        {
            showBorders(true, true, true, true);

            mTitle = (TextView) findViewById(R.id.article_title);
            mSubtitle = (TextView) findViewById(R.id.article_subtitle);
            
            mTitle.setTextColor(titleColor);
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);

            mSubtitle.setTextColor(subtitleColor);
            mSubtitle.setTypeface(subtitleTypeface);
            mSubtitle.setTextSize(subtitleSize);
            
            if (isRtl) {
    			mTitle.setGravity(Gravity.RIGHT);
    			mSubtitle.setGravity(Gravity.RIGHT);
    		}

            // The click reports realPosition, which the row passes as 1 for the left tile and 2
            // for the right. The listener therefore gets the slot within the row, not anything
            // read from the video.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClickItem(realPosition);
                }
            });

            setBackgroundColor(backgroundColor);

            if(showThumb)
            {
                rlIcon = findViewById(R.id.rl_icon);
                Resources res = GBApplication.getAppResources();
                int paddingPixelSize = res.getDimensionPixelSize(R.dimen.common_padding);

                // Three gaps of padding plus margin are removed, then one more padding, and the
                // rest is halved. For example, a 1080 px screen with 16 px padding and 8 px margin
                // gives 1080 - 24*3 = 1008, then (1008 - 16) / 2 = 496 wide, and 496 * 0.5625 =
                // 279 high after truncation.
                int screenWidth = res.getDisplayMetrics().widthPixels
                        - (paddingPixelSize+margin)*3;
                screenWidth = (screenWidth-paddingPixelSize)/2;
                float ratio = 1080f/1920f;
                int heightThumbnail = (int) (screenWidth*ratio);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, heightThumbnail);
                rlIcon.setLayoutParams(lp);
                rlIcon.setVisibility(View.VISIBLE);

                mIcon = (ImageView)findViewById(R.id.article_icon);

                // mDuration is assigned only in the DURATION case, which lets refresh skip the
                // label in the other modes. Any other value shows the play icon.
                switch (videoThumbnail) {
		            case CAMERA:
		                View cam = findViewById(R.id.icon_camera);
		                cam.setVisibility(View.VISIBLE);
		                break;

		            case DURATION:
		                mDuration =  (TextView)findViewById(R.id.duration);
		                mDuration.setVisibility(View.VISIBLE);
		                break;

		            default:
		                View play = findViewById(R.id.icon_play);
		                play.setVisibility(View.VISIBLE);
		                break;
            }

            }
            
            // The four border views get blockColor whether or not the thumbnail is shown.
            findViewById(R.id.cell_border_top).setBackgroundColor(blockColor);
            findViewById(R.id.cell_border_left).setBackgroundColor(blockColor);
            findViewById(R.id.cell_border_right).setBackgroundColor(blockColor);
            findViewById(R.id.cell_border_bottom).setBackgroundColor(blockColor);
        }

        public void showBorders(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom) {
        }

        /**
         * The section id comes from the row, which holds one mSectionId for both tiles. This tile
         * loads the regular thumbnail, not the large one used by the full-width cell.
         */
        public void refresh(GBVideo video, Bitmap defaultIcon, String sectionId)
        {
            mTitle.setText(video.getTitle());

            if(mSubtitle!=null)
                mSubtitle.setText(video.formatSubtitle(sectionId));

            // mIcon is set only when initUI ran with showThumb, so a row without thumbnails never
            // calls the image loader.
            if(mIcon!=null) {
                DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, defaultIcon);
                if (mDuration!=null) {
                
	                // A length of zero or less hides the label but keeps its layout space.
	                if (video.getLength()>0) {
	                	mDuration.setVisibility(View.VISIBLE);
	                	mDuration.setText(video.getDuration());
	                }
	                else {
	                	mDuration.setVisibility(View.INVISIBLE);
	                }
                }

            }
        }

    }


    public VideoListGridUneCell2(Context context) {
        super(context);
    }

    public VideoListGridUneCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
	public VideoListGridUneCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset,
                       Typeface titleTypeface, int titleSize, int titleColor,
                       Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
                       int backgroundColor, int blockColor,
                       final SettingsConstants.SeparatorType divider, final int separatorColor,
                       int topSpaceDivider, SettingsConstants.VideoItem videoThumbnail,
                       int margin, final VideosListGridUneAdapter.GridUneListener listener, String sectionId, boolean isRtl)
    {
        // Stored for showTopSpace and for refresh, which hands the section id to each tile.
        mTopSpaceDivider = topSpaceDivider;
        mSectionId = sectionId;

        // Horizontal orientation places the children left to right in the order they are added
        // below.
        setOrientation(HORIZONTAL);

        leftCell = new InnerCell(getContext());
        leftCell.initUI(showInfos, showSummary, showThumb,
                cesureOffset, titleTypeface, titleSize, titleColor,
                subtitleTypeface, subtitleSize, subtitleColor,
                backgroundColor, blockColor,
                divider, separatorColor, videoThumbnail,
                margin, listener, 1, isRtl);
        // Both tiles use width WRAP_CONTENT with weight 1, so the width left after the fixed-width
        // spacer is shared between them by weight.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        leftCell.setLayoutParams(llp);
        addView(leftCell);

        View view = new View(getContext());

        // The spacer is topSpaceDivider pixels wide, so the gap between tiles equals the top
        // padding that showTopSpace can add above the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(topSpaceDivider, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        addView(view);

        rightCell = new InnerCell(getContext());
        rightCell.initUI(showInfos, showSummary, showThumb,
                cesureOffset, titleTypeface, titleSize, titleColor,
                subtitleTypeface, subtitleSize, subtitleColor,
                backgroundColor, blockColor,
                divider, separatorColor, videoThumbnail,
                margin, listener, 2, isRtl);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        rightCell.setLayoutParams(rlp);
        addView(rightCell);

        // The row itself is transparent, so only the tiles' own background colour is painted and
        // the spacer gap shows what lies behind the row.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Forwards the same flags to both tiles; initUI must have created them first.
     */
    public void showBorders(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom) {
        leftCell.showBorders(showLeft, showTop, showRight, showBottom);
        rightCell.showBorders(showLeft, showTop, showRight, showBottom);
    }

    /**
     * left must be non-null because leftCell.refresh reads its title without a check; right may be
     * null.
     */
    public void refresh(GBVideo left, GBVideo right, Bitmap defaultIcon)
    {
        leftCell.refresh(left, defaultIcon, mSectionId);

        if(right!=null)
        {
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refresh(right, defaultIcon, mSectionId);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the right tile's weighted share of the width, so
            // the left tile stays half-wide instead of stretching across the row.
            rightCell.setVisibility(View.INVISIBLE);
        }
    }

    public void showTopSpace(boolean showTopSpace) {
        // Only the top padding changes, and false resets it to 0, so the call can be repeated on
        // the same row to toggle the space.
        setPadding(0, showTopSpace?mTopSpaceDivider:0, 0, 0);
    }
}
