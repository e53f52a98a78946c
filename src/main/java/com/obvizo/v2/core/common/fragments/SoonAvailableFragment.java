/*
 * Shows a placeholder message inside the shared navbar frame for a section that has no content
 * yet, styled with the section's menu font, size and colour. The text size is twice the menu font
 * size, so 14 becomes 28 scaled pixels.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class SoonAvailableFragment extends SimpleNavbarFragment {

	public SoonAvailableFragment() {
		super();
	}

	public SoonAvailableFragment(String pSectionId) {
		// Passes -1 as the subsection index, so no subsection is opened.
		super(pSectionId,-1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is attached to the parent's content container, so findViewById on the
        // returned root below finds its text view.
        inflater.inflate(R.layout.soon_available_fragment, getContentView(), true);

        TextView soonAvailable=(TextView) v.findViewById(R.id.soon_available);
        Typeface mTitleTypeface     	= DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(mSectionId));
        int mTitleSize 				= Settings.getGbsettingsSectionsMenuTextfontSize(mSectionId);
        int mTitleColor 			= Settings.getGbsettingsSectionsMenuTextfontColor(mSectionId);    
        soonAvailable.setTypeface(mTitleTypeface);
        soonAvailable.setTextSize(mTitleSize * 2);
        soonAvailable.setTextColor(mTitleColor);
		return v;
    }
}
