/*
 * A list cell that shows a page's link text and like count, and a button that opens the page's
 * like URL. Each constructor inflates the same layout into the superclass's cell_content
 * container. initUI looks up and styles the views, so it must run before refresh, which fills them
 * from a GBFacebookPageinfo. When clicked, profile-scheme URLs go to an external app first and
 * fall back to the web. Every other URL opens in CustomBrowserActivity.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;

public class FacebookListCoverPageInfosCell2 extends CommonSpacedCell {

	private static final String TAG = FacebookListCoverPageInfosCell2.class.getSimpleName();

	private TextView mPageLink;
	private TextView mNbLikes;
	private Button mLikeButton;
	private TextView mLikeString;

	/**
	 * The like count is drawn at this multiple of the details text size, so a details size of 10
	 * gives 18 for the count.
	 */
	private static float TEXT_MULTIPLIER = 1.8f;
	
	public FacebookListCoverPageInfosCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// cell_content must already exist when the superclass constructor returns; otherwise the
		// cast view is null and inflate would attach nowhere.
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell2, vg, true);
		
	}

	public FacebookListCoverPageInfosCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell2, vg, true);
	}

	public FacebookListCoverPageInfosCell2(Context context) {
		super(context);
		
		ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell2, vg, true);
	}
	
    public void initUI(Bitmap defaultLogo, Typeface titleTypeface, int titleTextSize, int titleTextColor, Typeface subtitleTypeface, int subtitleTextSize, int subtitleTextColor, Typeface detailsTypeface, int detailsTextSize, int detailsTextColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, int margin, String sectionId, boolean isRtl) {
    	// The superclass takes these values in a different order than this method's parameters, so
    	// keep the argument order as written when editing.
    	super.initUI(borderColor, separatorType, separatorColor, backgroundColor, margin);

    	GBLog.i(TAG,"init");

    	// These lookups set the fields that refresh dereferences, which is why refresh before
    	// initUI would fail with a null view.
    	mPageLink = (TextView)findViewById(R.id.facebook_pageinfos_link);
    	mNbLikes = (TextView)findViewById(R.id.facebook_pageinfos_nblikes);
    	mLikeString = (TextView)findViewById(R.id.facebook_pageinfos_likestring);
    	mLikeButton = (Button)findViewById(R.id.facebook_pageinfos_like);
    	
		mPageLink.setTextColor(subtitleTextColor);
		mPageLink.setTypeface(subtitleTypeface);
		mPageLink.setTextSize(subtitleTextSize);
		
		// Only the link text is flipped for right-to-left. With no else branch, non-RTL cells keep
		// the layout's own gravity.
		if (isRtl) {
			mPageLink.setGravity(Gravity.RIGHT);
		}
		
		mNbLikes.setTextColor(detailsTextColor);
		mNbLikes.setTypeface(detailsTypeface);
		// setTextSize(float) is in scaled pixels, so the product is treated as sp, like the other
		// sizes here.
		mNbLikes.setTextSize(detailsTextSize * TEXT_MULTIPLIER);
		
		mLikeString.setTextColor(detailsTextColor);
		mLikeString.setTypeface(detailsTypeface);
		mLikeString.setTextSize(detailsTextSize);
		mLikeString.setText(Languages.getLikeThis());

    }       

    /**
     * Only infos is read here. It must be non-null, because its getters are called without a
     * check.
     */
    public void refresh(final GBFacebookPageinfo infos, String logoUrl, String coverUrl) {
    	GBLog.i(TAG,"refresh");

    	mPageLink.setText(infos.getContent());
    	mNbLikes.setText(String.valueOf(infos.getNbLikes()));
    	
    	final String likeUrl = infos.getUrlScheme();
    	// For a null or empty URL this branch is skipped, so the button keeps whatever visibility,
    	// text and listener it already had.
    	if (likeUrl != null && likeUrl.length() > 0) {
    		mLikeButton.setText(Languages.getLike());
    		mLikeButton.setVisibility(View.VISIBLE);
    		mLikeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (likeUrl.startsWith("fb://profile")) {
						try {
							// First try to open the URL in the facebook app
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(likeUrl.replace("fb://profile", "fb://page")));
							v.getContext().startActivity(browserIntent);
						} catch (ActivityNotFoundException e) {
							// The facebook app is not present, launch the webpage
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(likeUrl.replace("fb://profile", "https://www.facebook.com")));
							v.getContext().startActivity(browserIntent);
						}
					}
					else {
						// Non-profile URLs open in the in-app browser activity, which receives the
						// address under the "url" extra key.
						Intent browserIntent = new Intent(v.getContext(), CustomBrowserActivity.class);
						browserIntent.putExtra("url", likeUrl);
						v.getContext().startActivity(browserIntent);
					}
    			}
    			
    		});
    	}
        
    }

}
