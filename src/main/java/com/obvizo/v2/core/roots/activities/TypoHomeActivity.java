/*
 * Shows the root targets as a plain vertical list over a themed page background, and opens the
 * matching section when a row is tapped. The adapter and the click handler share the same targets
 * array, so a row's position indexes straight into it. A "sectionId" intent extra opens that
 * section directly after setup.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.adapters.TypoCellAdapter;
import com.obvizo.v2.data.Settings;

public class TypoHomeActivity extends HomeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.typo_home_activity, mMainContainer, true);

		ImageView background = (ImageView)findViewById(R.id.main_background);
		Drawable backgroundDrawable =  DataManager.getDefaultDrawable(Settings.getGbsettingsRootTypoPagebackgroundimageImageurl(), Settings.getGbsettingsRootTypoPagebackgroundcolor());

		background.setImageDrawable(backgroundDrawable);
		
		ListView listView = (ListView)findViewById(R.id.typo_listview);
		final String[] targets= Settings.getGbsettingsRootTargets();
		TypoCellAdapter adapter = new TypoCellAdapter(targets);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
			{
				// The position lines up with the targets array because the adapter is built from
				// that same array.
				goToSection(targets[position]);	
			}

		});
		
		// Dividers are removed, and a fully transparent selector means a tapped row shows no
		// highlight.
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(new ColorDrawable(0x00000000));
		
		String notificationIdToGo = getIntent().getStringExtra("sectionId");
		// A section id from the launching intent is opened after the list is set up.
		if (notificationIdToGo != null) {
			goToSection(notificationIdToGo);
		}
	}

}
