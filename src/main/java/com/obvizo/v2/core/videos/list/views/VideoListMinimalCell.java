/*
 * Renders a video as a minimal list cell in one of two layouts picked at construction: a picture
 * mode with text over an image and a colour mode with text on a flat colour. initUI looks up the
 * views and styles the text. The caller then fills the cell with instantiatePictureModeCell or
 * instantiateColorModeCell, matching the inflated layout. In picture mode the cell registers as
 * the text views' measure listener, and each reported height resizes a companion view given the
 * same colour as that text's highlight.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.views.MeasurableTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class VideoListMinimalCell extends RelativeLayout implements MeasurableTextView.OnMesureListener
{
	public ImageView mIcon;
	protected MeasurableTextView mTitle;
	protected MeasurableTextView mSubtitle;

	protected boolean mShowInfos;
	protected boolean mShowSummary;
	protected int mCesureOffset;
	private String mSectionId;

	private View mTitleFakeView;
	private View mSubtitleFakeView;
	private int mListBackgroundColor;

	/**
	 * This constructor inflates nothing; only the constructor taking a MinimalMode inflates a
	 * layout.
	 */
	public VideoListMinimalCell(Context context) {
		super(context);
	}

	public VideoListMinimalCell(Context context, CommonConstants.MinimalMode minimalMode)
	{
		super(context);		
		int layout;
		// PICTURE chooses the picture layout, and any other mode, including null, chooses the
		// colour-mode layout.
		if (minimalMode == CommonConstants.MinimalMode.PICTURE)
		{
			layout = R.layout.article_list_minimal_cell;
		}
		else
		{
			layout = R.layout.article_list_minimal_colormode_cell;
		}
		
		LayoutInflater.from(context).inflate(layout, this, true);	
	}

	/**
	 * Must run before either instantiate method, because both rely on the views and on the
	 * showInfos and section values stored here.
	 */
	public void initUI(Context context, boolean showInfos, boolean showSummary, boolean showThumb,
			Typeface titleTypeface, int titleSize, int titleColor, boolean isUppercase,
			Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
			int backgroundColor, int cesureOffset, int borderColor, final SettingsConstants.SeparatorType separator,
			final int separatorColor, final String sectionId, final int listBackgroundColorWithOpacity)
	{
		setBackgroundColor(backgroundColor);
		mSectionId = sectionId;

		mTitle = (MeasurableTextView) findViewById(R.id.minimal_title);
		mSubtitle = (MeasurableTextView) findViewById(R.id.minimal_subtitle);
		mIcon = (ImageView) findViewById(R.id.minimal_background);
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;

		// The image is only made visible here and never hidden, so without showThumb its
		// visibility is whatever the layout declares.
		if(showThumb) {
			mIcon.setVisibility(View.VISIBLE);
		}
		
		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);
		
		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);
		
		// Kept for instantiatePictureModeCell, which paints it into the placeholder bitmap.
		mListBackgroundColor = listBackgroundColorWithOpacity;
	}

	public void instantiatePictureModeCell(GBVideo video, Bitmap defaultIcon,
			boolean isUppercase, int textBoxColor, int textBoxColorSubtitle)
	{
		mTitleFakeView = findViewById(R.id.minimal_title_fake_view);
		mSubtitleFakeView = findViewById(R.id.minimal_subtitle_fake_view);
		
		mTitleFakeView.setBackgroundColor(textBoxColor);
		mSubtitleFakeView.setBackgroundColor(textBoxColorSubtitle);
		
		// Registering here means onMesuredHeight receives each text view's measured height and id,
		// which drives setFakeViewHeight.
		mTitle.setOnMesureListener(this);
		mSubtitle.setOnMesureListener(this);
		
		String text;
		if(isUppercase)
		{
			text = video.getTitle().toUpperCase();
		}
		else
		{
			text = video.getTitle();
		}
		
		Spannable spannableTitle = Spannable.Factory.getInstance().newSpannable(text);
		// The span colours only the area behind the characters, and the title's fake view gets the
		// same colour.
		spannableTitle.setSpan(new BackgroundColorSpan(textBoxColor), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTitle.setText(spannableTitle);
		if(mShowInfos)
		{
			// Newlines become spaces so the subtitle reads as one run under its highlight. If the
			// result is empty, the visibility is left as the layout or an earlier call set it.
			Spannable spannableSubtitle = Spannable.Factory.getInstance().newSpannable(video.formatSubtitle(mSectionId).replace("\n", " "));
			if(spannableSubtitle!=null && spannableSubtitle.length()!=0)
			{
				spannableSubtitle.setSpan(new BackgroundColorSpan(textBoxColorSubtitle), 0, spannableSubtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSubtitle.setText(spannableSubtitle);
				mSubtitle.setVisibility(View.VISIBLE);
				mSubtitleFakeView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mSubtitle.setVisibility(View.INVISIBLE);
			mSubtitleFakeView.setVisibility(View.INVISIBLE);
		}
		
		// A 2 by 2 bitmap filled with the list background colour is passed as the default image
		// for the original thumbnail load.
		Bitmap bmElipse = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Canvas canvasCurve = new Canvas(bmElipse);
		
		Drawable back = new ColorDrawable(mListBackgroundColor);
		back.setBounds(0, 0, 2, 2);
		back.draw(canvasCurve);
		
		DataManager.instance().loadItemImage(video.getOriginalThumbnail(), mIcon, bmElipse);
	}
	

	/**
	 * Needs the colour-mode layout and a prior initUI. When infos are off, the subtitle is removed
	 * with GONE rather than hidden, so it takes no space.
	 */
	public void instantiateColorModeCell(GBVideo video, boolean isUppercase, int backgroundColor)
	{
		String text;
		if(isUppercase)
		{
			text = video.getTitle().toUpperCase();
		}
		else
		{
			text = video.getTitle();
		}
		
		mTitle.setText(text);
		if(mShowInfos)
		{
			mSubtitle.setText(video.formatSubtitle(mSectionId));
			mSubtitle.setVisibility(View.VISIBLE);
		}
		else
		{
			mSubtitle.setVisibility(View.GONE);
		}
		
		setBackgroundColor(backgroundColor);
	}
	
	private void setFakeViewHeight(int id, int height)
	{
		LinearLayout.LayoutParams params;
		// The id decides which fake view to resize, and ids matching neither text view are
		// ignored. The cast requires each fake view's parent to be a LinearLayout.
		if(id == mTitle.getId())
		{
			params = (LinearLayout.LayoutParams) mTitleFakeView.getLayoutParams();
			// setLayoutParams requests a new layout, which can measure the text again and call
			// back here. Skipping an unchanged height stops that cycle from repeating.
			if(params.height != height)
			{
				params.height = height;
				mTitleFakeView.setLayoutParams(params);
			}
		}
		else if(id == mSubtitle.getId())
		{
			params = (LinearLayout.LayoutParams) mSubtitleFakeView.getLayoutParams();
			if(params.height != height)
			{
				params.height = height;
				mSubtitleFakeView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Passes the reported height and text view id straight to setFakeViewHeight.
	 */
	@Override
	public void onMesuredHeight(int height, int id)
	{
		setFakeViewHeight(id, height);
	}
}
