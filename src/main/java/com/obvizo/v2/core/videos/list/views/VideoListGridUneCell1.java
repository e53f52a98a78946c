/*
 * Builds one full-width video tile for a list. The constructors inflate the cell layout into the
 * inherited content container. initUI styles the title and subtitle and, when thumbnails are on,
 * sizes the picture frame and turns on one overlay chosen by the thumbnail setting. refresh then
 * fills the views from a video. initUI must run before refresh because refresh reads the views
 * that initUI looks up, and fields left null when thumbnails or durations are off make refresh
 * skip those parts.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridUneCell1 extends CommonSpacedCell
{
	public ImageView mIcon;
	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mDuration;
	private View rlIcon;

	private String mSectionId;

	public VideoListGridUneCell1(Context context) {
		super(context);	
		// mContent is inherited from CommonSpacedCell, and all three constructors inflate the same
		// layout into it.
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
	}

	public VideoListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);	
	}

	public VideoListGridUneCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);	
	}

	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, int cesureOffset,
			Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			int backgroundColor, int borderColor,
			final SettingsConstants.SeparatorType divider, final int separatorColor,
			SettingsConstants.VideoItem videoThumbnail, int margin, String sectionId,
			boolean isRtl)
	{
		// The last argument is fixed at 0 in this cell, whereas VideoListGridUneCell3 forwards its
		// spaceSize.
		super.initUI(borderColor, divider, separatorColor, backgroundColor, 0);
		addCommonPadding();
		mSectionId = sectionId;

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

		if(showThumb)
		{
			rlIcon = findViewById(R.id.rl_icon);	
			Resources res = GBApplication.getAppResources();

			// The width is the screen width less padding plus margin on both sides, and the height
			// keeps a 1080:1920 proportion. For example, a 1080 px screen with 16 px padding and 8
			// px margin gives 1080 - 24*2 = 1032 wide and 1032 * 0.5625 = 580 high after
			// truncation.
			int screenWidth = res.getDisplayMetrics().widthPixels
					- (res.getDimensionPixelSize(R.dimen.common_padding)+margin)*2;
			float ratio = 1080f/1920f;
			int heightThumbnail = (int) (screenWidth*ratio);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, heightThumbnail);
			rlIcon.setLayoutParams(lp);
			rlIcon.setVisibility(View.VISIBLE);

			mIcon = (ImageView)findViewById(R.id.article_icon);
			
			
			// Only the DURATION case assigns mDuration, so in every other mode refresh leaves the
			// duration label alone. Any value besides CAMERA and DURATION shows the play icon.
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

	}

	public void refresh(GBItem newItem, Bitmap defaultIcon)
	{
		GBVideo video = (GBVideo)newItem;

		mTitle.setText(video.getTitle());

		if(mSubtitle!=null)
			mSubtitle.setText(video.formatSubtitle(mSectionId));

		// rlIcon is non-null only when initUI ran with showThumb, so this block is the thumbnail
		// switch. It loads the large thumbnail and hands defaultIcon to the loader.
		if(rlIcon!=null) {

			GBLog.d(null, "rlIcon = "+rlIcon.getWidth()+"/"+rlIcon.getHeight());


			DataManager.instance().loadItemImage(video.getLargeThumbnail(), mIcon, defaultIcon);
			
			if (mDuration!=null) {
				
				// A length of zero or less hides the label with INVISIBLE, which keeps its layout
				// space so the title and image do not shift.
				if (video.getLength()>0) {
					mDuration.setVisibility(View.VISIBLE);
					mDuration.setText(video.getDuration());
				} else {
					mDuration.setVisibility(View.INVISIBLE);
				}
			}

			
				
		}

	}

}
