/*
 * Builds a list row for one SoundCloud track. The row shows a title, an optional info line (play
 * count, like count, duration and age), an optional cover on the left or right, and a marker while
 * that track is playing. Constructors inflate the row layout into cell_content. initUI resolves
 * and styles the views and stores the show flags, and refresh fills the views from an item and the
 * media controller's state. refresh relies on initUI having run first; for a GBSoundCloud item it
 * sets the visibility of each toggled view explicitly, so a reused row carries nothing over from
 * its last item.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSoundCloud;

/**
 * Cell showing a SoundCloud track
 */
public class SoundCloudListClassicCell2 extends CommonCell2
{
    /**
     * All view fields stay null until initUI runs; mIcon points at whichever of the two cover
     * views thumbPos selects.
     */
    private TextView	mTitle;
    private LinearLayout mInfosContainer;
    private TextView	mPlayCount;
    private TextView	mLikeCount;
    private TextView	mDuration;
	private TextView	mAgo;
	
	
	private ImageView	mIcon;
	private ImageView	mIsPlayingIcon;
	
	private ImageView   mPlayIcon;
	private ImageView   mLikeIcon;
	private TextView    mSeparator1;
    private TextView     mSeparator2;
    private TextView     mSeparator3;

	
	/**
	 * Flags copied in initUI that decide, on every refresh, whether the info line and the cover
	 * are shown.
	 */
	private boolean mShowInfos, mShowThumb;
	private String mSectionId;

	
	public SoundCloudListClassicCell2(Context context) {
		super(context);
		
		// cell_content is looked up after the superclass constructor returns and the track row
		// layout is attached inside it; the other constructors do the same.
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_cloud_list_cell2, content, true);
	}	
	
	public SoundCloudListClassicCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    
	    ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_cloud_list_cell2, content, true);
	}	
	
	public SoundCloudListClassicCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_cloud_list_cell2, content, true);
	}	
	
	public void initUI(Typeface titleFace, int titleSize, int titleColor, 
			Typeface infosFace, int infosSize, int infosColor,
			Bitmap playcount, Bitmap likecount, 
			boolean showInfos, boolean showThumb,
			int backgroundColor,
			SettingsConstants.ThumbPosition thumbPos,
			int borderColor,
			SettingsConstants.SeparatorType separator, int separatorColor,
			int iconBgColor, int iconColor,
			boolean isRtl,
			String sectionId
			) {
		
        super.initUI(borderColor, separator, separatorColor);
		mSectionId = sectionId;
		
		mShowInfos = showInfos;
		mShowThumb= showThumb;
		
		mTitle = (TextView)findViewById(R.id.soundcloud_title);
        mInfosContainer = (LinearLayout)findViewById(R.id.soundcloud_infos);
		mPlayCount = (TextView)findViewById(R.id.soundcloud_play_count);
        mSeparator1 = (TextView)findViewById(R.id.soundcloud_separator1);
		mLikeCount = (TextView)findViewById(R.id.soundcloud_like_count);
        mSeparator2 = (TextView)findViewById(R.id.soundcloud_separator2);
		mDuration = (TextView)findViewById(R.id.soundcloud_duration);
        mSeparator3 = (TextView)findViewById(R.id.soundcloud_separator3);
		mAgo = (TextView)findViewById(R.id.soundcloud_ago);
		
		mIsPlayingIcon = (ImageView)findViewById(R.id.sound_is_playing_icon);
		// Only the chosen cover view is made visible here. Any value other than LEFT picks the
		// right-hand view, and the unchosen view keeps whatever visibility the layout gives it.
		if (thumbPos == SettingsConstants.ThumbPosition.LEFT) {
			mIcon = (ImageView)findViewById(R.id.soundcloud_icon_left);
		}
		else {
			mIcon = (ImageView)findViewById(R.id.soundcloud_icon_right);
		}
		mIcon.setVisibility(View.VISIBLE);
		
		mPlayIcon    = (ImageView)findViewById(R.id.soundcloud_play_icon);
		mLikeIcon    = (ImageView)findViewById(R.id.soundcloud_like_icon);
        
        // Both layers of the playing marker are tinted with MULTIPLY, which scales each color
        // channel of the drawable by the given color. A white pixel therefore becomes exactly that
        // color, and transparent pixels stay transparent.
        Drawable bg = getResources().getDrawable(R.drawable.is_playing_bg);
        bg.setColorFilter(iconBgColor, PorterDuff.Mode.MULTIPLY);
        mIsPlayingIcon.setBackgroundDrawable(bg);
        
        bg = getResources().getDrawable(R.drawable.is_playing);
        bg.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        mIsPlayingIcon.setImageDrawable(bg);
        
        setBackgroundColor(backgroundColor);

		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleFace);
		mTitle.setTextSize(titleSize);

        mSeparator1.setTextColor(infosColor);
        mSeparator1.setTypeface(infosFace);
        mSeparator1.setTextSize(infosSize);

        mSeparator2.setTextColor(infosColor);
        mSeparator2.setTypeface(infosFace);
        mSeparator2.setTextSize(infosSize);

        mSeparator3.setTextColor(infosColor);
        mSeparator3.setTypeface(infosFace);
        mSeparator3.setTextSize(infosSize);

        mPlayCount.setTextColor(infosColor);
        mPlayCount.setTypeface(infosFace);
        mPlayCount.setTextSize(infosSize);

        mLikeCount.setTextColor(infosColor);
        mLikeCount.setTypeface(infosFace);
        mLikeCount.setTextSize(infosSize);

        mDuration.setTextColor(infosColor);
        mDuration.setTypeface(infosFace);
        mDuration.setTextSize(infosSize);

        mAgo.setTextColor(infosColor);
        mAgo.setTypeface(infosFace);
        mAgo.setTextSize(infosSize);
		
		mPlayIcon.setImageBitmap(playcount);
		mLikeIcon.setImageBitmap(likecount);
		
		// In right-to-left mode the info row moves right but stays vertically centered, while the
		// title only moves right.
		if (isRtl) {
            mInfosContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mTitle.setGravity(Gravity.RIGHT);
		}
	}
	
    public void refresh(final MediaControllerCompat mediaController, GBItem item, Bitmap transparentbmp) {

		// Items that are not GBSoundCloud are ignored, so the row keeps showing whatever it held
		// before.
		if (item instanceof GBSoundCloud) {
			GBSoundCloud sound = (GBSoundCloud)item;
			
			mTitle.setText(sound.getTitle());
			
			// With infos on, the counts are written as plain decimal strings (a playback count of
			// 1200 shows as "1200"), and the duration goes through Utils.milliSecondsToTimer.
			if (mShowInfos) {
				mPlayCount.setText(String.valueOf(sound.getPlaybackCount()));
				mLikeCount.setText(String.valueOf(sound.getNbFavoritings()));
				mDuration.setText(Utils.milliSecondsToTimer(sound.getDuration()));
				mAgo.setText(sound.getAgoString());
				mInfosContainer.setVisibility(VISIBLE);
			}
			else {
				// GONE, unlike INVISIBLE, gives up the info line's space in the layout.
				mInfosContainer.setVisibility(GONE);
			}
			
			if (mShowThumb) {
				// The 300-size cover is requested only when thumbnails are shown, so hidden covers
				// start no image load.
				DataManager.instance().loadItemImage(sound.getCover300(), mIcon, transparentbmp);
				mIcon.setVisibility(VISIBLE);
			}
			else {
				mIcon.setVisibility(GONE);
			}
			
			// INVISIBLE keeps the marker's space, so a row's layout is the same whether or not its
			// track is playing.
			mIsPlayingIcon.setVisibility(isSongCurrentlyPlayed(sound, mediaController) ? View.VISIBLE : View.INVISIBLE);
		}
	}

    /**
     * Returns true only if a controller exists, its state is STATE_PLAYING (a paused track gives
     * false), it has metadata, and that metadata's media id equals this track's id. The && chain
     * stops at the first failed check, so later calls never run on a null. sound.getId() is
     * dereferenced once those checks pass, so it must not be null then.
     */
    private boolean isSongCurrentlyPlayed(GBSoundCloud sound, final MediaControllerCompat mediaController) {
        return (mediaController != null
                && mediaController.getPlaybackState() != null
                && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
                && mediaController.getMetadata() != null
                && sound.getId().equals(mediaController.getMetadata().getDescription().getMediaId()));
    }

}
