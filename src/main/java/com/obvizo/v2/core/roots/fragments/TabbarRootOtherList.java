/*
 * Builds the list tab that shows the sections reachable from the root, inflated into the content
 * area of a navbar fragment. Tapping a row maps its position onto the root target array and asks
 * the host RootActivity to open that target. The backdrop comes from settings: the classic tab bar
 * type always gets plain white, and other types get a configured image or color.
 */
package com.obvizo.v2.core.roots.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.adapters.OtherSectionsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TabbarRootOtherList extends SimpleNavbarFragment {

	private ListView itemsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.tabbar_root_other_list, getContentView(), true);

		// The targets are read once when the view is built, so clicks use this array even if
		// settings change later.
		final String[] targets = Settings.getGbsettingsRootTargets();

		// Top padding equal to the navbar height keeps the list from starting underneath the
		// navbar.
		getContentView().setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
		itemsList = (ListView) view.findViewById(R.id.other_list);
		itemsList.setAdapter(new OtherSectionsAdapter(getActivity()));
		itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Row 0 resolves to targets[4] and row 1 to targets[5]. The host activity must be a
			// RootActivity, or the cast throws.
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos, long id)
			{
				// List positions are offset from the section targets
				int realPos = pos + 5 - 1;
				((RootActivity)getActivity()).showSectionOrCategories(targets[realPos]);
			}
		});

		ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);

		// The classic tab bar ignores any configured background image or color.
		if (Settings.getGbsettingsRootType() == SettingsConstants.RootType.TABBAR_CLASSIC) {
			background.setImageDrawable(null);
			background.setBackgroundColor(Color.WHITE);
		}
		else {
			String bgUrl = Settings.getGbsettingsRootOtherBackgroundimageImageurlIfAny();
			int bgColor = Settings.getGbsettingsRootOtherBackgroundColorIfAny();
			// A color of 0 is treated as unset and falls back to white.
			if (bgColor == 0)
				bgColor = Color.WHITE;

			background.setImageDrawable(DataManager.getDefaultDrawable(bgUrl, bgColor));
		}

		itemsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		return view;
	}

}
