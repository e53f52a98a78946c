/*
 * Shows one video as a tile inside a spaced list cell. The constructors inflate the layout into
 * the content view found by id. initUI styles the text and, with thumbnails on, reveals the image
 * frame and one overlay. refresh writes the title, subtitle, thumbnail and duration of a video.
 * Unlike the full-width grid cell, it sets no explicit thumbnail size and leaves that to the
 * layout, and it passes its own space size on to the superclass.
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
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListGridUneCell3 extends CommonSpacedCell
{
	public ImageView mIcon;
	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mDuration;

	private String mSectionId;

	public VideoListGridUneCell3(Context context) {
		super(context);
		// The container is looked up by the id cell_content after the superclass constructor runs,
		// so that view must already exist in the hierarchy built there.
		ViewGroup rl = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_3, rl, true);
	}

	public VideoListGridUneCell3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup rl = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_3, rl, true);	
	}

	public VideoListGridUneCell3(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup rl = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_3, rl, true);	
	}

	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb,
			Typeface titleTypeface, int titleSize, int titleColor,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			int backgroundColor, int cesureOffset, int borderColor, final SettingsConstants.SeparatorType separator,
			final int separatorColor, SettingsConstants.VideoItem videoThumbnail, String sectionId, int spaceSize, boolean isRtl)
	{
		// spaceSize is forwarded as the last argument, where VideoListGridUneCell1 passes 0.
		super.initUI(borderColor, separator, separatorColor, backgroundColor, spaceSize);

		mSectionId = sectionId;

		mTitle = (TextView) findViewById(R.id.article_title);
		// Here the subtitle view is looked up by the id article_infos, not article_subtitle as in
		// the other grid cells.
		mSubtitle = (TextView) findViewById(R.id.article_infos);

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
			findViewById(R.id.rl_icon).setVisibility(View.VISIBLE);
			mIcon = (ImageView)findViewById(R.id.article_icon);
			
			// Only DURATION assigns mDuration; CAMERA shows the camera icon and every other value
			// shows the play icon.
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

		// mIcon is set only by initUI with showThumb, so this check guards both the image load and
		// the duration label.
		if(mIcon!=null) {
			DataManager.instance().loadItemImage(video.getThumbnail(), mIcon, defaultIcon);
			
			if (mDuration!=null) {
				
				// A length of zero or below hides the label but keeps its layout space.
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
