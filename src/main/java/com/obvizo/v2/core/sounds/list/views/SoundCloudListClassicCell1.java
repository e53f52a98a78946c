/*
 * Builds a list row that shows a SoundCloud page's author, its track count and a second count,
 * each with an icon, plus a thumbnail. Each constructor inflates the same row layout into the
 * cell_content container. initUI then looks up the child views and applies fonts, colors, icons
 * and right-to-left alignment, and refresh fills them from a GBSoundCloudPageinfo. initUI must run
 * before refresh, because refresh writes to the views that initUI looks up.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSoundCloudPageinfo;

/**
 * Cell showing user / page info
 */
public class SoundCloudListClassicCell1 extends CommonCell2
{

    /**
     * These views stay null until initUI looks them up in the inflated layout.
     */
    private TextView	mAuthor;
	private TextView	mNbTracks;
	private TextView	mNbFollowers;
    private TextView     mSeparator;
	private ImageView	mThumbnail;
	private ImageView	mNbTracksIcon;
	private ImageView	mNbFollowersIcon;
	private ImageButton	mFollowBtn;
	
	public SoundCloudListClassicCell1(Context context) {
		super(context);
		
		// cell_content is looked up in the hierarchy that exists once the superclass constructor
		// returns, and the row layout is attached inside it; the other two constructors repeat
		// exactly this.
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_cloud_list_cell1, content, true);
	}	
	
	public SoundCloudListClassicCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    
	    ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_cloud_list_cell1, content, true);
	}	
	
	public SoundCloudListClassicCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
	    LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.sound_cloud_list_cell1, content, true);
	}	

	public void initUI(Typeface titleFace, int titleSize, int titleColor, 
			Typeface infosFace, int infosSize, int infosColor,
			Bitmap nbTracks, Bitmap nbFollowers,
			int backgroundColor, int borderColor,
			SettingsConstants.SeparatorType separator, int separatorColor,
			boolean isRtl
			) {

        // The superclass applies the border and separator styling before this cell styles its own
        // children.
        super.initUI(borderColor, separator, separatorColor);

        addCommonPadding();
		
		mAuthor = (TextView)findViewById(R.id.pageinfos_author);
		mNbTracks = (TextView)findViewById(R.id.pageinfos_nbtracks);
		mNbFollowers = (TextView)findViewById(R.id.pageinfos_followers);
        mSeparator = (TextView)findViewById(R.id.pageinfos_separator);
		mThumbnail = (ImageView)findViewById(R.id.pageinfos_thumbnail);
		mNbTracksIcon = (ImageView)findViewById(R.id.pageinfos_nbtracks_icon);
		mNbFollowersIcon = (ImageView)findViewById(R.id.pageinfos_followers_icon);
		mFollowBtn = (ImageButton)findViewById(R.id.pageinfos_follow_btn);

		// the follow button is kept hidden
		mFollowBtn.setVisibility(View.INVISIBLE);
        
        setBackgroundColor(backgroundColor);

        mAuthor.setTextColor(titleColor);
        mAuthor.setTypeface(titleFace);
        // The author line is drawn larger than the given title size: a titleSize of 20 becomes 26,
        // in the TextView's default scaled-pixel unit.
        mAuthor.setTextSize(1.3f*titleSize);

        mSeparator.setTextColor(infosColor);
        mSeparator.setTypeface(infosFace);
        mSeparator.setTextSize(infosSize);
        
        mNbTracks.setTextColor(infosColor);
        mNbTracks.setTypeface(infosFace);
        mNbTracks.setTextSize(infosSize);
        
        mNbFollowers.setTextColor(infosColor);
        mNbFollowers.setTypeface(infosFace);
        mNbFollowers.setTextSize(infosSize);
		
		mNbTracksIcon.setImageBitmap(nbTracks);
		mNbFollowersIcon.setImageBitmap(nbFollowers);
		
		// Right-to-left moves both the author line and the container of the count texts to the
		// right; when isRtl is false nothing is changed, so the layout's own gravity stays.
		if (isRtl) {
			mAuthor.setGravity(Gravity.RIGHT);
			LinearLayout soundcloudInfosTextContainer = (LinearLayout)findViewById(R.id.soundcloud_infos_text_container);
			soundcloudInfosTextContainer.setGravity(Gravity.RIGHT);
		}
	}
	
	public void refresh(GBSoundCloudPageinfo pageInfo, Bitmap transparentbmp) {
		mAuthor.setText(pageInfo.getTitle());
		mNbTracks.setText(Integer.toString(pageInfo.getNbTracks()));
		// The followers text is filled from the page's like count, written as a plain decimal
		// string (for example, 350 shows as "350").
		mNbFollowers.setText(Integer.toString(pageInfo.getNbLikes()));
		// Thumbnail loading is handed to the shared DataManager instance, together with the target
		// view and transparentbmp.
		DataManager.instance().loadItemImage(pageInfo.getThumbnail(), mThumbnail, transparentbmp);
	}
	
}
