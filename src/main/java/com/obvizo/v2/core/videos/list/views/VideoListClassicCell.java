/*
 * Renders one video row in a list. The constructors inflate the video_list_cell layout into
 * mContent, initUI styles the row once from display settings, and refresh binds a GBVideo each
 * time the row is reused. initUI binds only the optional views it needs: the subtitle, the left or
 * right thumbnail, and the duration label. Views it skips stay null and refresh skips them, so
 * initUI must run before the first refresh.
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
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.VideoItem;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListClassicCell extends CommonCell2 {

	protected TextView mTitle;
	protected TextView mSubtitle;
	public ImageView mIcon;
	private String mSectionId;
	protected boolean mShowSummary;
	protected int mCesureOffset;
	private TextView mDuration;

	/**
	 * All three constructors inflate the same layout and attach it to mContent, so the views below
	 * are found with findViewById on this cell.
	 */
	public VideoListClassicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell,
				mContent, true);
	}

	public VideoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell,
				mContent, true);
	}

	public VideoListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell,
				mContent, true);
	}

	/**
	 * When showInfos is false mSubtitle stays null, and when showThumb is false mIcon and
	 * mDuration stay null; refresh tests these nulls to leave the matching views alone.
	 */
	public void initUI(boolean showInfos, boolean showSummary,
			boolean showThumb, Typeface titleTypeface, int titleSize,
			int titleColor, Typeface subtitleTypeface, int subtitleSize,
			int subtitleColor, int backgroundColor, ThumbFormat thumbFormat,
			ThumbPosition thumbPosition, int cesureOffset, int borderColor,
			SeparatorType divider, int separatorColor, VideoItem videoItem,
			String sectionId, boolean isRtl) {
		super.initUI(borderColor, divider, separatorColor, sectionId,
				backgroundColor);
		addCommonPadding();
		mSectionId = sectionId;

		mTitle = (TextView) findViewById(R.id.article_title);
		if (isRtl)
			mTitle.setGravity(Gravity.RIGHT);
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);

		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;

		if (showInfos) {
			mSubtitle = (TextView) findViewById(R.id.article_infos);
			if (isRtl)
				mSubtitle.setGravity(Gravity.RIGHT);
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
		}

		if (showThumb) {
			// Any thumbPosition other than LEFT selects the right-hand icon, container, badge and
			// duration views.
			mIcon = (thumbPosition == ThumbPosition.LEFT) ? (ImageView) findViewById(R.id.article_icon_left)
					: (ImageView) findViewById(R.id.article_icon_right);

			View rl_icon = findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.rl_icon_left
					: R.id.rl_icon_right);
			rl_icon.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = rl_icon.getLayoutParams();
			// A thumbFormat other than SQUARE or WIDE keeps the container size from the layout. A
			// null thumbFormat or videoItem throws NullPointerException at its switch.
			switch (thumbFormat) {
			case SQUARE:
				params.width = getResources().getDimensionPixelSize(
						R.dimen.video_classic_icon_square_size);
				params.height = getResources().getDimensionPixelSize(
						R.dimen.video_classic_icon_square_size);
				break;

			case WIDE:
				params.width = getResources().getDimensionPixelSize(
						R.dimen.video_classic_icon_rectangle_w);
				params.height = getResources().getDimensionPixelSize(
						R.dimen.video_classic_icon_rectangle_h);
				break;
			}
			rl_icon.setLayoutParams(params);
			
			
			switch(videoItem) {
			case CAMERA:
				findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.icon_camera_left
						: R.id.icon_camera_right).setVisibility(View.VISIBLE);
				break;

			case DURATION:
				// The duration label is only bound here, not shown; refresh sets its visibility
				// from the video length.
				mDuration = (TextView) findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.duration_left
						: R.id.duration_right);
				mDuration.setGravity(Gravity.RIGHT);
				break;
				
			default:
				findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.icon_play_left
						: R.id.icon_play_right).setVisibility(View.VISIBLE);
				break;
			}
			

		}

	}

	@Override
	public void refresh(GBItem item, Bitmap defaultIcon) {
		// item must be a GBVideo or the cast throws ClassCastException, and initUI must have run
		// or mTitle is null.
		GBVideo video = (GBVideo) item;

		this.mTitle.setText(video.getTitle());

		if (mSubtitle != null) {
			mSubtitle.setText(video.formatSubtitle(mSectionId));
		}

		if (mIcon != null) {
			DataManager.instance().loadItemImage(video.getThumbnail(), mIcon,
					defaultIcon);
			
			// mDuration is only set when a thumbnail is shown, which is why it is checked inside
			// the icon branch. A length of zero or less hides the label with INVISIBLE, so it
			// keeps its space and a reused row does not show the previous video's duration.
			if (mDuration != null) {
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
