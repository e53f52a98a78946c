/*
 * Displays one sound's cover, title, play and like counts, duration and age, styled with the
 * section's detail settings. The two-argument constructor stores the section id and sound in the
 * arguments bundle. onCreate copies them back into fields through recoverBundle, and onCreateView
 * reads those fields to fill the inflated layout. A single cover URL feeds both a blurred backdrop
 * and a rounded thumbnail.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSoundCloud;

/**
 * <b>SoundCloudDetailFragment</b> Fragment used to display a sound item details
 * 
 * 
 */

public class SoundCloudDetailFragment extends Fragment {

	/**
	 * Filled only by recoverBundle from the fragment arguments, and onCreateView needs both to be
	 * set.
	 */
	private String mSectionId;
	private GBSoundCloud mSound;

	/**
	 * Reads the keys "section_id" and "sound". A null bundle leaves both fields untouched. Despite
	 * the parameter name, every caller here passes the fragment arguments.
	 */
	private void recoverBundle(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			mSectionId = savedInstanceState.getString("section_id");
			mSound = savedInstanceState.getParcelable("sound");
		}
	}

	/**
	 * At construction no arguments have been set yet, so getArguments() returns null and this call
	 * changes nothing. The fields are filled later, in onCreate.
	 */
	public SoundCloudDetailFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Only the arguments bundle is written here, not the fields, so onCreate reads the values the
	 * same way whichever constructor was used.
	 */
	public SoundCloudDetailFragment(String sectionId, GBSoundCloud sound) {

		Bundle b = new Bundle();
		b.putString("section_id", sectionId);
		b.putParcelable("sound", sound);
		this.setArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the fragment lifecycle this runs before onCreateView, so mSound and mSectionId are
		// ready when the view is built.
		recoverBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sound_cloud_detail_classic_fragment, container, false);

		ImageView background = (ImageView) v.findViewById(R.id.souncloud_main_background);
		ImageView coverBackground = (ImageView) v.findViewById(R.id.souncloud_cover_background);
		TextView title = (TextView) v.findViewById(R.id.soundcloud_title);
		RoundedImageView thumbnail = (RoundedImageView) v.findViewById(R.id.soundcloud_thumb);
		View overlayView = v.findViewById(R.id.souncloud_cover_overlay);
		TextView playCount = (TextView) v.findViewById(R.id.soundcloud_play_count);
		TextView separator1 = (TextView) v.findViewById(R.id.soundcloud_separator1);
		TextView likeCount = (TextView) v.findViewById(R.id.soundcloud_like_count);
		TextView separator2 = (TextView) v.findViewById(R.id.soundcloud_separator2);
		TextView duration = (TextView) v.findViewById(R.id.soundcloud_duration);
		TextView separator3 = (TextView) v.findViewById(R.id.soundcloud_separator3);
		TextView ago = (TextView) v.findViewById(R.id.soundcloud_ago);
		ImageView mPlayIcon = (ImageView) v.findViewById(R.id.soundcloud_play_icon);
		ImageView mLikeIcon = (ImageView) v.findViewById(R.id.soundcloud_like_icon);

		// The info texts share the subtitle colour and typeface from the section settings. The
		// title takes its colour, size and typeface from the title-font settings.
		int infosColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		Typeface infosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

		int titleColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		int titleSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));

		// Fixed at 14 rather than read from the settings. setTextSize treats the value as scaled
		// pixels.
		int infosSize = 14;

		separator1.setTextColor(infosColor);
		separator1.setTypeface(infosTypeface);
		separator1.setTextSize(infosSize);

		separator2.setTextColor(infosColor);
		separator2.setTypeface(infosTypeface);
		separator2.setTextSize(infosSize);

		separator3.setTextColor(infosColor);
		separator3.setTypeface(infosTypeface);
		separator3.setTextSize(infosSize);

		playCount.setTextColor(infosColor);
		playCount.setTypeface(infosTypeface);
		playCount.setTextSize(infosSize);

		likeCount.setTextColor(infosColor);
		likeCount.setTypeface(infosTypeface);
		likeCount.setTextSize(infosSize);

		duration.setTextColor(infosColor);
		duration.setTypeface(infosTypeface);
		duration.setTextSize(infosSize);

		ago.setTextColor(infosColor);
		ago.setTypeface(infosTypeface);
		ago.setTextSize(infosSize);

		// mSound is read without a null check, so the arguments must have carried a sound. Counts
		// are shown as plain numbers; for example, 1200 plays are displayed as "1200".
		playCount.setText(String.valueOf(mSound.getPlaybackCount()));
		likeCount.setText(String.valueOf(mSound.getNbFavoritings()));
		duration.setText(Utils.milliSecondsToTimer(mSound.getDuration()));
		ago.setText(mSound.getAgoString());

		// Both icons are tinted with the info colour so they match the counts beside them.
		Bitmap nbLikesDrawable = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_favbutton), infosColor);
		Bitmap nbPlaybacksDrawable = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_playdetail), infosColor);

		mPlayIcon.setImageBitmap(nbPlaybacksDrawable);
		mLikeIcon.setImageBitmap(nbLikesDrawable);

		// Background image
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

		background.setImageDrawable(backgroundDrawable);

		// Blurred cover background under the list
		String blurredCover = mSound.getCover300();
		// blurredCover holds getCover300(), which is the same URL the thumbnail loads below.
		DataManager.instance().loadItemImage(blurredCover, coverBackground, null, false, true, true);

		// Background color on the blurred cover
		overlayView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		// The radius is set on the rounded view before its image is loaded. The bundled default
		// artwork bitmap is passed along with the cover URL.
		thumbnail.setImageRadius(1.0f);
		DataManager.instance().loadItemImage(mSound.getCover300(), thumbnail, DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_default));

		// Title styling is applied before setText, using the values read at the top of the method.
		title.setTextSize(titleSize);
		title.setTypeface(titleTypeface);
		title.setTextColor(titleColor);
		title.setText(mSound.getTitle());

		return v;
	}
}
