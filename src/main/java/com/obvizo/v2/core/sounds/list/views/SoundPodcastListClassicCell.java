/*
 * Builds a list row for one sound item: a title, an optional subtitle, a thumbnail on the left or
 * right in square or wide size, and a marker when that item is the one playing. Constructors
 * inflate the row layout into cell_content. initUI resolves and styles the views, sizes or hides
 * the thumbnail, and stores the flag and section index that refresh reads later. refresh fills the
 * row from a GBSound and the media controller's state, and needs initUI to have run first.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;

/**
 * Cell showing a sound item
 */
public class SoundPodcastListClassicCell extends CommonCell2
{
	
	/**
	 * These protected and public fields are open to subclasses and other code, and all of them are
	 * null until initUI assigns them.
	 */
	protected TextView	mTitle;
	protected TextView	mSubtitle;
	protected boolean mShowInfos;
	public ImageView	mIcon;
    public ViewGroup mIconContainer;
	protected int mCesureOffset;
	
    private ImageView    mIsPlayingIcon;

	/**
	 * The section index stored in initUI and passed to formatSubtitle on every refresh.
	 */
	private String mSectionIndex;
	
	public SoundPodcastListClassicCell(Context context) {
		super(context);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_podcast_list_cell, content, true);
	}	
	
	public SoundPodcastListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    
	    ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_podcast_list_cell, content, true);
	}	
	
	public SoundPodcastListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_podcast_list_cell, content, true);
	}	
	
	public void initUI(boolean showInfos, boolean showThumb,
			Typeface titleFace, int titleSize, int titleColor, 
			Typeface infosFace, int infosSize, int infosColor,
			int backgroundColor,
			SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition position, int cesure,
			int borderColor,
			SettingsConstants.SeparatorType separator, int separatorColor,
			String indexSection,
			int isPlayingIconBackgroundColor, int isPlayingIconColor,
            boolean isRtl)
	{
		
		// The background color and section index are handed to the superclass initUI; this method
		// sets no background of its own.
		super.initUI(borderColor, separator, separatorColor, indexSection, backgroundColor);
		
		mSectionIndex = indexSection;
		
		mTitle = (TextView)findViewById(R.id.sound_title);
		mSubtitle = (TextView)findViewById(R.id.sound_infos);

        if (isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Any position other than LEFT selects the right-hand icon and its container. The two
        // always come from the same side, because showThumb hides the container, not the icon.
        if (position == SettingsConstants.ThumbPosition.LEFT) {
			mIcon = (ImageView)findViewById(R.id.sound_icon_left);
            mIconContainer = (ViewGroup)findViewById(R.id.sound_icon_left_container);
		}
		else {
			mIcon = (ImageView)findViewById(R.id.sound_icon_right);
            mIconContainer = (ViewGroup)findViewById(R.id.sound_icon_right_container);
		}
		mIcon.setVisibility(View.VISIBLE);
		
		mIsPlayingIcon = (ImageView)findViewById(R.id.sound_is_playing_icon);
        
        Drawable bg = getResources().getDrawable(R.drawable.is_playing_bg);
        bg.setColorFilter(isPlayingIconBackgroundColor, PorterDuff.Mode.MULTIPLY);
        mIsPlayingIcon.setBackgroundDrawable(bg);
        
        bg = getResources().getDrawable(R.drawable.is_playing);
        bg.setColorFilter(isPlayingIconColor, PorterDuff.Mode.MULTIPLY);
        mIsPlayingIcon.setImageDrawable(bg);
        
		mShowInfos = showInfos;
		mCesureOffset = cesure;
		
		// For SQUARE and WIDE, width and height are read in pixels from dimension resources; any
		// other format keeps the icon size the layout gives. The params are set back on the icon
		// so the new size takes effect.
		ViewGroup.LayoutParams params = mIcon.getLayoutParams();
		if (showThumb) {
			switch (thumbFormat) {
				case SQUARE :
					params.width = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_square_w);
					params.height = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_square_h);
					break;
				case WIDE :
					params.width = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_rectangle_w);
					params.height = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_rectangle_h);
					break;
				default:
					break;
			}
			
			
			mIcon.setLayoutParams(params);
			mIconContainer.setVisibility(View.VISIBLE);
		}
		else {
            // With thumbnails off, the whole container is GONE and gives up its space.
            mIconContainer.setVisibility(View.GONE);
		}

		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleFace);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(infosColor);
        mSubtitle.setTypeface(infosFace);
        mSubtitle.setTextSize(infosSize);
	}	

	public void refresh (final MediaControllerCompat mediaController, GBItem item, Bitmap transparentbmp) {
		// The cast requires item to be a GBSound; any other type throws ClassCastException here.
		GBSound sound = (GBSound) item;
		
		mTitle.setText(sound.getTitle());
		
		if (mShowInfos) {
			// The subtitle is built by the sound itself from the section index stored in initUI.
			mSubtitle.setText(sound.formatSubtitle(mSectionIndex) );
			mSubtitle.setVisibility(VISIBLE);
		}
		else {
			mSubtitle.setVisibility(GONE);
		}
			
		// The image load runs on every refresh, whether or not the icon container is shown.
		DataManager.instance().loadItemImage(sound.getOriginalThumbnail(), mIcon, transparentbmp);
		
		// INVISIBLE keeps the marker's space, so the row layout stays fixed whether or not this
		// item is playing.
		mIsPlayingIcon.setVisibility(isSongCurrentlyPlayed(sound, mediaController) ? View.VISIBLE : View.INVISIBLE);
	}


    /**
     * Returns true only for a present controller in STATE_PLAYING with metadata whose media id
     * equals item.getId(). Short-circuiting keeps each later call off a null, and item.getId()
     * must not be null once those checks pass.
     */
    private boolean isSongCurrentlyPlayed(GBSound item, final MediaControllerCompat mediaController) {
        return (mediaController != null
                && mediaController.getPlaybackState() != null
                && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
                && mediaController.getMetadata() != null
                && item.getId().equals(mediaController.getMetadata().getDescription().getMediaId()));
    }
}
