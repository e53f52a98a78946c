/*
 * Renders one tweet row with a picture inside the CommonCell2 frame. The constructors inflate the
 * row into the base cell_content container. initUI styles the views and keeps them in fields, and
 * refresh later fills them from a GBTwitter item, so initUI must run before refresh.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

/**
 * 	TwitterListPhotoCell is the list cell used when the twitter module is in Photo mode.
 *  It extends CommonCell2
 */
public class TwitterListPhotoCell extends CommonCell2{
	private TextView mLabel;
	private TextView mDate;
	private TextView mAuthor;
	private RoundedImageView mThumbnail;

	public TwitterListPhotoCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, vg, true);
	}

	public TwitterListPhotoCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, vg, true);
	}

	public TwitterListPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, vg, true);
	}
	
	/**
	 * Initiates the cell graphical design.
	 */
	public void initUI(final Typeface labelTypeface, final int labelSize, final int labelColor, final Typeface dateTypeface, final int dateSize, final int dateColor, int backgroundColor, 
			int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, boolean isRtl, float cornerR){
		// The base class sets up the border and the separator before the row's own views are
		// styled.
		super.initUI(borderColor, divider, separatorColor);
		
		mLabel = (TextView)findViewById(R.id.twitter_label);
		mDate = (TextView)findViewById(R.id.twitter_date);
		mAuthor = (TextView)findViewById(R.id.twitter_author);
		mThumbnail = (RoundedImageView)findViewById(R.id.twitter_thumbnail);
		// The thumbnail always gets a radius of 1, set once here rather than on each refresh.
		mThumbnail.setImageRadius(1f);
		
		RelativeLayout mRelativeLayout =  (RelativeLayout)findViewById(R.id.content_detail);
		// The minimum row height is the thumbnail width plus a margin on each side, so the picture
		// fits even when the tweet text is short.
		mRelativeLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)+getResources().getDimensionPixelOffset(R. dimen.twitter_photo_common_margin)*2);

		setBackgroundColor(backgroundColor);
		mAuthor.setTextColor(labelColor);
		mAuthor.setTypeface(labelTypeface);
		mAuthor.setTextSize(labelSize);
		mLabel.setTextColor(labelColor);
		mLabel.setTypeface(labelTypeface);
		mLabel.setTextSize(labelSize);
		mDate.setTextColor(dateColor);
		mDate.setTypeface(dateTypeface);
		mDate.setTextSize(dateSize);
		// Only the tweet text follows right-to-left alignment; the author and date stay as laid
		// out.
		if (isRtl) {
			mLabel.setGravity(Gravity.RIGHT);
		}
	}

	/**
	 * Initiate the data of the cell .
	 */
	public void refresh(GBTwitter data, Bitmap default_photo) {
			mLabel.setText(data.getContent());
			// Unlike the classic cell, the date text comes from getNewAgoString.
			mDate.setText(data.getNewAgoString());

			mAuthor.setText(data.getAuthorAccount());
			// A picture load starts on every refresh, with the tweet's large thumbnail and
			// default_photo handed to DataManager.
			DataManager.instance().loadItemImage(data.getLargeThumbnail(), mThumbnail,  default_photo);
	}
}
