/*
 * Renders one tweet row inside the CommonCell2 frame. The constructors inflate the tweet layout
 * into the frame's cell_content container, initUI styles the views once and caches them in fields,
 * and refresh fills them from a GBTwitter item. refresh relies on the fields set by initUI, so
 * initUI must be called first on each cell. The showPhoto choice made in initUI is kept in
 * mShowPhoto and decides whether refresh loads a thumbnail for each tweet or leaves the fixed icon
 * in place.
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
 * TwitterListClassicCell is the list cell used when the twitter module is in Classic mode.
 * The tweet picture can be shown or replaced by the twitter icon.
 * It extends CommonCell2
 */
public class TwitterListClassicCell extends CommonCell2{
	private TextView mLabel;
	private TextView mDate;
	private TextView mAuthor;
	public RoundedImageView mThumbnail;
	private boolean mShowPhoto;

	public TwitterListClassicCell(Context context) {
		super(context);
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		// The row layout goes inside the base layout's cell_content view, not directly under this
		// view, so the base class's own views are kept.
		LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, vg, true);
	}

	public TwitterListClassicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, vg, true);
	}

	public TwitterListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, vg, true);
	}

	/**
	 * Initiates the cell graphical design.
	 */
	public void initUI(Bitmap twitterIcon, final Typeface labelTypeface, final int labelSize, final int labelColor, final Typeface dateTypeface, final int dateSize, final int dateColor, int backgroundColor, 
			int borderColor, SettingsConstants.SeparatorType divider, int separatorColor, boolean showPhoto, boolean isRtl, final float cornerRadius){ 
		// The base class applies the border and the separator, with the given divider type and
		// color, before the row's own views are styled.
		super.initUI(borderColor, divider, separatorColor);
		
		this.mShowPhoto = showPhoto;
		
		// The description
		mLabel = (TextView)findViewById(R.id.twitter_label);
		// The date
		mDate = (TextView)findViewById(R.id.twitter_date);
		// The author account
		mAuthor = (TextView)findViewById(R.id.twitter_author);
		// The thumbnail
		mThumbnail = (RoundedImageView)findViewById(R.id.twitter_thumbnail);
		
		RelativeLayout mRelativeLayout =  (RelativeLayout)findViewById(R.id.content_detail);
		// The minimum row height is one thumbnail width plus a margin above and below, e.g. a 60px
		// thumbnail with 10px margins gives 80px, so short tweets still fit the image.
		mRelativeLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)+getResources().getDimensionPixelOffset(R. dimen.twitter_photo_common_margin)*2);
		
		/*
		 * set the layout parameters of the thumbnail
		 */
		if(!showPhoto){
			// if the photo option isn't activated, show the twitter icon
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mThumbnail.getLayoutParams();
			params.height = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
			params.width = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
			mThumbnail.setImageBitmap(twitterIcon);
		}
		else
			mThumbnail.setImageRadius(cornerRadius);
		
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
		
		// For right-to-left text only the tweet label is right-aligned; the author and date keep
		// the gravity from the layout.
		if (isRtl) {
			mLabel.setGravity(Gravity.RIGHT);
		}
	}

	/**
	 * Initiate the data of the cell .
	 */
	public void refresh(GBTwitter data, Bitmap default_photo) {
			mLabel.setText(data.getContent());
			mDate.setText(data.getAgoString());
			mAuthor.setText(data.getAuthorAccount());
			// Text is set on every refresh, but the thumbnail loads only in photo mode, with
			// default_photo passed along as the default image.
			if(mShowPhoto)
				DataManager.instance().loadItemImage(data.getLargeThumbnail(), mThumbnail, default_photo);
	}
}
