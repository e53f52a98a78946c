/*
 * Renders one video row in a list where the leading item can be styled differently. The isUne flag
 * given to initUI picks the title style, the thumbnail scale type and, through getDimensions, the
 * thumbnail size. The constructors inflate video_list_cell into the cell_content view, initUI
 * configures the row once, and refresh binds a GBVideo on every reuse. Views that initUI leaves
 * unbound stay null and refresh skips them, so initUI must be called before refresh.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.VideoItem;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

public class VideoListClassicUneCell extends CommonCell2 {

	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mIcon;
	boolean mIsUne;
	private String mSectionId;
	SettingsConstants.ThumbFormat mThumbFormat;
	private TextView mDuration;

	/**
	 * cell_content must already be in the view tree built by the CommonCell2 constructor. If it is
	 * not, vg is null and the inflated layout is returned without being attached.
	 */
	public VideoListClassicUneCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, vg, true);
	}

	public VideoListClassicUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, vg, true);
	}

	public VideoListClassicUneCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, vg, true);
	}

	/**
	 * The title typeface, size and colour come from the une set when isUne is true and from the
	 * regular set otherwise; the subtitle styling does not depend on isUne.
	 */
	public void initUI(boolean showInfos, boolean showSummary,
			boolean showThumb, Typeface titleUneTypeface, int titleUneSize,
			int titleUneColor, Typeface titleTypeface, int titleSize,
			int titleColor, Typeface subtitleTypeface, int subtitleSize,
			int subtitleColor, int backgroundColor, ThumbFormat thumbFormat,
			ThumbPosition thumbPosition, int cesureOffset, int borderColor,
			SeparatorType divider, int separatorColor, boolean isUne,
			VideoItem videoItem, String sectionId, boolean isRtl) {
		super.initUI(borderColor, divider, separatorColor, sectionId,
				backgroundColor);
		addCommonPadding();
		mSectionId = sectionId;

		mTitle = (TextView) findViewById(R.id.article_title);
		mTitle.setTextColor(isUne ? titleUneColor : titleColor);
		mTitle.setTypeface(isUne ? titleUneTypeface : titleTypeface);
		mTitle.setTextSize(isUne ? titleUneSize : titleSize);
		if (isRtl)
			mTitle.setGravity(Gravity.RIGHT);

		// mIsUne and mThumbFormat have to be stored before the showThumb block, because
		// getDimensions reads them to size the thumbnail container.
		mIsUne = isUne;
		mThumbFormat = thumbFormat;

		if (showInfos) {
			mSubtitle = (TextView) findViewById(R.id.article_infos);
			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			if (isRtl)
				mSubtitle.setGravity(Gravity.RIGHT);
		}

		if (showThumb) {
			mIcon = (thumbPosition == ThumbPosition.LEFT) ? (ImageView) findViewById(R.id.article_icon_left)
					: (ImageView) findViewById(R.id.article_icon_right);
			
			// The une thumbnail is centred without scaling, while other rows crop the image to
			// fill the container.
			mIcon.setScaleType(mIsUne ? ScaleType.CENTER : ScaleType.CENTER_CROP);

			View rl_icon = findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.rl_icon_left
					: R.id.rl_icon_right);
			rl_icon.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = rl_icon.getLayoutParams();

			Point dimens = getDimensions();
			params.width = dimens.x;
			params.height = dimens.y;

			rl_icon.setLayoutParams(params);
			
			
			switch(videoItem) {
			case CAMERA:
				findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.icon_camera_left
						: R.id.icon_camera_right).setVisibility(View.VISIBLE);
				break;

			case DURATION:
				mDuration = (TextView) findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.duration_left
						: R.id.duration_right);
				// Right gravity is applied only for RTL layouts, and the label is shown at once;
				// refresh hides it again for videos with no length.
				if (isRtl)
					mDuration.setGravity(Gravity.RIGHT);
				mDuration.setVisibility(View.VISIBLE);
				break;
				
			default:
				findViewById((thumbPosition == ThumbPosition.LEFT) ? R.id.icon_play_left
						: R.id.icon_play_right).setVisibility(View.VISIBLE);
				break;
			}

		}
	}

	/**
	 * Returns the thumbnail container size in pixels from dimension resources: the first-icon set
	 * when mIsUne is true and the other-icon set otherwise. SQUARE uses one size for both sides,
	 * and WIDE uses a separate width and height. A format other than SQUARE or WIDE gives a Point
	 * of (0, 0). A null mThumbFormat, as before initUI, throws NullPointerException.
	 */
	public Point getDimensions() {
		int width = 0;
		int height = 0;

		if (mIsUne) {
			switch (mThumbFormat) {
			case SQUARE:
				width = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_first_icon_square_size);
				height = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_first_icon_square_size);
				break;

			case WIDE:
				width = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_first_icon_rectangle_w);
				height = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_first_icon_rectangle_h);
				break;
			}
		} else {
			switch (mThumbFormat) {
			case SQUARE:
				width = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_other_icon_square_size);
				height = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_other_icon_square_size);
				break;

			case WIDE:
				width = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_other_icon_rectangle_w);
				height = getResources().getDimensionPixelSize(
						R.dimen.video_classic_une_other_icon_rectangle_h);
				break;
			}
		}

		return new Point(width, height);
	}

	@Override
	public void refresh(GBItem item, Bitmap defaultIcon) {
		// item must be a GBVideo; any other GBItem throws ClassCastException here.
		GBVideo video = (GBVideo) item;

		this.mTitle.setText(video.getTitle());

		if (mSubtitle != null) {
			mSubtitle.setText(video.formatSubtitle(mSectionId));
		}

		if (mIcon != null) {
			DataManager.instance().loadItemImage(video.getThumbnail(), mIcon,
					defaultIcon);
			
			// mDuration exists only when both the thumbnail and the DURATION item are configured.
			// A length of zero or less hides it with INVISIBLE, which keeps the layout size and
			// leaves no stale duration on a reused row.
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
