/*
 * Base activity for screens with a navigation bar above a content area. onCreate lays out the
 * shared frame, reads the section id from the "sectionId" extra, initialises the navbar for it,
 * paints the section's background image or color, and exposes mContent for subclasses to inflate
 * into after calling super.onCreate.
 */
package com.obvizo.v2.core.common.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Base class for activities with a navigation bar.
 *
 */
public class GBNavbarActivity extends FragmentActivity {

	/**
	 * Null when the intent has no extras or no "sectionId"; later section settings lookups receive
	 * it as is.
	 */
	protected String mSectionId;
	protected CommonNavbar mNavBar;
	protected ViewGroup mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_navbar_activity_base);

		Bundle b = getIntent().getExtras();

		if (b != null)
			mSectionId = b.getString("sectionId");

		mNavBar = (CommonNavbar)findViewById(R.id.navbar);         
		mNavBar.initUI(mSectionId, -1);
		ImageView background = (ImageView)findViewById(R.id.main_background);
		// The background is built from the section's image URL and background color settings.
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));		
		background.setImageDrawable(backgroundDrawable);

		mContent = (ViewGroup)findViewById(R.id.main_content);
	}
}
