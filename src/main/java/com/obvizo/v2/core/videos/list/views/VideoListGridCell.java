/*
 * Builds one row of a two-column video grid in code. initUI sets the row height, creates two
 * InnerCell children separated by a fixed-width spacer, and configures both the same way. refresh
 * gives each column its own video and adapter position along with the shared section id. Each
 * InnerCell inflates video_grid_cell, sizes its thumbnail from the screen width, and reports
 * clicks to the listener with the position from its latest refresh.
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
import android.widget.AbsListView;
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

public class VideoListGridCell extends LinearLayout {

	private InnerCell leftCell;
	private InnerCell rightCell;
	private String mSectionId;

	@TargetApi(11)
	public VideoListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoListGridCell(Context context) {
		super(context);
	}

	public void initUI(Context c, boolean showInfos, boolean showSummary,
			boolean showThumb, int cesureOffset, Typeface titleTypeface,
			int titleSize, int titleColor, Typeface subtitleTypeface,
			int subtitleSize, int subtitleColor, int backgroundColor,
			int borderColor, SettingsConstants.SeparatorType divider, int separatorColor,
			int spaceBetween, SettingsConstants.VideoItem videoItem, int spacing,
			VideosListGridUneAdapter.GridUneListener listener, String sectionId, boolean isRtl) {
		mSectionId = sectionId;
		// Rows with thumbnails use a taller fixed height. AbsListView.LayoutParams is the type a
		// list or grid view expects for its direct children.
		int cellHeight = c.getResources().getDimensionPixelSize(
				showThumb ? R.dimen.article_grid_cell_h
						: R.dimen.article_grid_cell_nothumb_h);
		AbsListView.LayoutParams lpGlobal = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, cellHeight);
		this.setLayoutParams(lpGlobal);
		this.setOrientation(LinearLayout.HORIZONTAL);

		leftCell = new InnerCell(c);
		leftCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset,
				titleTypeface, titleSize, titleColor, subtitleTypeface,
				subtitleSize, subtitleColor, backgroundColor, borderColor,
				divider, separatorColor, videoItem, spacing, listener, isRtl);
		// Both cells use WRAP_CONTENT width with weight 1, so the width left after the spacer is
		// shared between them by equal weight.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f);
		leftCell.setLayoutParams(llp);
		this.addView(leftCell);

		View spacer = new View(c);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				spaceBetween, LayoutParams.MATCH_PARENT);
		spacer.setLayoutParams(lp);
		this.addView(spacer);

		rightCell = new InnerCell(c);
		rightCell.initUI(c, showInfos, showSummary, showThumb, cesureOffset,
				titleTypeface, titleSize, titleColor, subtitleTypeface,
				subtitleSize, subtitleColor, backgroundColor, borderColor,
				divider, separatorColor, videoItem, spacing, listener, isRtl);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f);
		rightCell.setLayoutParams(rlp);
		this.addView(rightCell);

		setBackgroundColor(Color.TRANSPARENT);

		// Bottom padding equal to spaceBetween gives the same gap between rows as between the two
		// columns.
		this.setPadding(0, 0, 0, spaceBetween);
	}

	/**
	 * Either video may be null. InnerCell.refresh then hides that cell, which still keeps its
	 * place in the row.
	 */
	public void refresh(GBVideo video0, GBVideo video1, Bitmap defaultIcon,
			int position0, int position1) {

		leftCell.refresh(video0, defaultIcon, position0, mSectionId);
		rightCell.refresh(video1, defaultIcon, position1, mSectionId);
	}

	public static class InnerCell extends RelativeLayout {

		/**
		 * Holds the adapter position from the last refresh with a non-null video, and is read when
		 * the cell is clicked.
		 */
		private int mPosition;
		private TextView mTitle;
		private TextView mSubtitle;
		public ImageView mIcon;
		private boolean mShowInfos;
		private View rlIcon;
		private TextView mDuration;

		public InnerCell(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			LayoutInflater.from(context).inflate(R.layout.video_grid_cell,
					this, true);
		}

		public InnerCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.video_grid_cell,
					this, true);
		}

		public InnerCell(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.video_grid_cell,
					this, true);
		}

		/**
		 * Configures the inflated cell once. The title and subtitle are always bound and styled,
		 * and refresh uses mShowInfos to decide whether the subtitle is visible.
		 */
		@SuppressWarnings("deprecation")
		public void initUI(Context c, boolean showInfos, boolean showSummary,
				boolean showThumb, int cesureOffset, Typeface titleTypeface,
				int titleSize, int titleColor, Typeface subtitleTypeface,
				int subtitleSize, int subtitleColor, int backgroundColor,
				int borderColor, SettingsConstants.SeparatorType divider,
				int separatorColor, SettingsConstants.VideoItem videoItem, int spacing,
				final VideosListGridUneAdapter.GridUneListener listener, boolean isRtl) {
			mTitle = (TextView) findViewById(R.id.article_title);
			mSubtitle = (TextView) findViewById(R.id.article_infos);
			
			this.setBackgroundResource(R.drawable.gridshadow_patch);
			
			if (isRtl) {
				mTitle.setGravity(Gravity.RIGHT);
				mSubtitle.setGravity(Gravity.RIGHT);
			}

			mShowInfos = showInfos;
			
			mTitle.setTextColor(titleColor);
			mTitle.setTypeface(titleTypeface);
			mTitle.setTextSize(titleSize);

			mSubtitle.setTextColor(subtitleColor);
			mSubtitle.setTypeface(subtitleTypeface);
			mSubtitle.setTextSize(subtitleSize);
			
			// The listener reads mPosition at click time, so it reports the current position
			// across every reuse of the cell. A null listener throws NullPointerException on the
			// first click.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickItem(mPosition);
				}
			});

			findViewById(R.id.cell_content_text).setBackgroundColor(
					backgroundColor);

			if (showThumb) {
				rlIcon = findViewById(R.id.rl_icon);

				Resources res =  GBApplication.getAppResources();
				int padding = res.getDimensionPixelSize(R.dimen.common_padding);
				int screenWidth = res.getDisplayMetrics().widthPixels;

				// half of the remaining row width, at a 16:9 ratio
				int thumbWidth = screenWidth - spacing * 3;
				// Example with a 1080 px screen, spacing 10 and padding 16: 1080 - 30 = 1050,
				// (1050 - 16) / 2 = 517 px wide, and 517 * 0.5625 = 290.8, truncated to 290 px
				// high. The size comes from the full screen width, not from the row's measured
				// width.
				thumbWidth = (thumbWidth - padding) / 2;

				float thumbHeight = thumbWidth * 0.5625f;

				// A new RelativeLayout.LayoutParams holds no alignment rules, so from here on only
				// the width and height apply to rlIcon.
				rlIcon.setLayoutParams(new RelativeLayout.LayoutParams(
						thumbWidth, (int) thumbHeight));

				rlIcon.setVisibility(View.VISIBLE);

				mIcon = (ImageView) findViewById(R.id.article_icon);
				

				switch (videoItem) {
				case CAMERA:
					findViewById(R.id.icon_camera).setVisibility(
							View.VISIBLE);
					break;

				case DURATION:
					mDuration = (TextView) findViewById(R.id.duration);
					if (isRtl)
						mDuration.setGravity(Gravity.RIGHT);
					mDuration.setVisibility(View.VISIBLE);
					break;
					
				default:
					findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
					break;
				}
				
				
			}
			
			findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
		}

		public void refresh(GBVideo arc, Bitmap defaultIcon, int position, String sectionId) {

			// A null video hides the cell with INVISIBLE, keeping its space. It returns before
			// mPosition or any text changes, so the hidden cell still holds the previous video's
			// content.
			if (arc == null) {
				setVisibility(INVISIBLE);
				return;
			} else {
				setVisibility(VISIBLE);
			}

			this.mPosition = position;

			mTitle.setText(arc.getTitle());

			// The subtitle shows only when initUI received showInfos true; otherwise it is set to
			// GONE and takes no space.
			if (mSubtitle != null && mShowInfos == true) {
				mSubtitle.setText(arc.formatSubtitle(sectionId));
				mSubtitle.setVisibility(View.VISIBLE);
			} else {
				mSubtitle.setVisibility(View.GONE);
			}

			if (mIcon != null) {
				DataManager.instance().loadItemImage(arc.getThumbnail(), mIcon,
						defaultIcon);
				
				// The duration label exists only with a thumbnail and the DURATION item. A length
				// of zero or less hides it with INVISIBLE so a reused cell does not show a stale
				// duration.
				if (mDuration != null) {
					if (arc.getLength()>0) {
						mDuration.setVisibility(View.VISIBLE);
						mDuration.setText(arc.getDuration());
					} else {
						mDuration.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

}
