/*
 * Builds one row of a list of submission services, such as photo, video or article. The
 * constructor inflates the row layout into the superclass's content group. initUI must then be
 * called: it looks up the row's views, styles them, sets or hides the icon, and picks the title
 * and instructions from the service type and the section's per-service settings. It also stores
 * the section id, service index and type. setUpTheRightOnClickListener reads those three values
 * when it builds the intent that opens the submission detail screen, so it only has useful data
 * after initUI has run.
 */
package com.obvizo.v2.core.submit.list.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The classic layout for the submit cells.
 */
public class SubmitListClassicCell extends CommonCell2 {
	private String	TAG	= getClass().getSimpleName();

	
	/**
	 * View references are assigned in initUI, not in the constructor, so they are null until
	 * initUI runs.
	 */
	private TextView mTitle;
	private TextView mInstructions;
	private ImageView mIcon;
	/**
	 * The section id, service index and service type are set in initUI and read by the click
	 * listener as intent extras.
	 */
	private String mSectionId;
	private int mServiceIndex;
	private String mServiceType;
	
	
	public SubmitListClassicCell(Context context) {
		super(context);
		
		// The third argument true attaches the inflated row to this group, so the findViewById
		// calls in initUI can reach the title, instruction and icon views.
		ViewGroup cell_content = (ViewGroup)findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.submit_list_cell, cell_content, true);		
	}

	
	public void initUI(Typeface titleFont, int titleSize, int titleColor,
			Typeface subtitleFont, int subtitleSize, int subtitleColor, int bgColor, int underlineColor, String serviceType, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId, int serviceIndex, Bitmap iconTexture, int iconTextureColor, boolean isRtl) {
		
		// The underline and separator settings go to the superclass before this row's own styling
		// is applied.
		super.initUI(underlineColor, separatorType, separatorColor);
		
		mTitle = (TextView) findViewById(R.id.submit_action_title);
		mInstructions = (TextView) findViewById(R.id.submit_action_instruction);
		mIcon = (ImageView) findViewById(R.id.submit_icon);

		setBackgroundColor(bgColor);

		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleFont);
		mTitle.setTextSize(titleSize);

		mInstructions.setTextColor(subtitleColor);
		mInstructions.setTypeface(subtitleFont);
		mInstructions.setTextSize(subtitleSize);
		
		
		mSectionId = sectionId;
		mServiceIndex = serviceIndex;
		
		
		//use isRtl to reconfigure the alignement
		if(isRtl){
			mTitle.setGravity(Gravity.RIGHT);
			mInstructions.setGravity(Gravity.RIGHT);
			LinearLayout container = (LinearLayout) findViewById(R.id.submit_text_container);
			container.setGravity(Gravity.RIGHT);
		}

		// The icon image comes from the settings for this section and service index. It is
		// combined with the optional texture and color. If no bitmap is found, the icon view is
		// set to GONE and takes no space in the row.
		final Bitmap baseIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsServicesIconImageurl(sectionId, serviceIndex));
		if(baseIcon != null) {
			mIcon.setImageDrawable(new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(baseIcon, iconTexture, iconTextureColor)));
		}else{
			mIcon.setVisibility(View.GONE);
		}
		
		
		// A missing or invalid type falls back to "article", so the text-submission strings are
		// shown. An unknown type such as "audio" keeps both defaults empty and only logs a
		// warning.
		mServiceType = Utils.isStringValid(serviceType) ? serviceType : "article"; //$NON-NLS-1$
		String newTitle = "";//$NON-NLS-1$
		String newInstructions = "";//$NON-NLS-1$
		if(mServiceType.contentEquals("photo")){//$NON-NLS-1$
			newTitle = Languages.getSubmitPhoto();
			newInstructions = Languages.getUsePhotoInstructions();
		}else if(mServiceType.contentEquals("video")){//$NON-NLS-1$
			newTitle = Languages.getSubmitVideo();
			newInstructions = Languages.getUseVideoInstructions();
		}else if(mServiceType.contentEquals("article")){//$NON-NLS-1$
			newTitle = Languages.getSubmitText();
			newInstructions = Languages.getWriteTextInApp();
		}else{
			GBLog.w(TAG, "can't catch the submission type"); //$NON-NLS-1$
		}
		
		// The strings chosen from the type are passed to the settings lookup along with the
		// section id and service index, and its result is what the row displays.
		mTitle.setText(Settings.getGbsettingsSectionsServicesTitle(sectionId, serviceIndex, newTitle));
		mInstructions.setText(Settings.getGbsettingsSectionsServicesDescription(sectionId, serviceIndex, newInstructions));

		
	}

	/**
	 * Returns null until initUI has run.
	 */
	public String getServiceType(){
		return mServiceType;
	}

	/**
	 * Call only after initUI, because the listener sends mServiceType, mServiceIndex and
	 * mSectionId as extras, and those are set there.
	 */
	public void setUpTheRightOnClickListener() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent i = new Intent(getContext(),  SubmitDetailClassicActivity.class);
				i.putExtra("submitServiceType", mServiceType); //$NON-NLS-1$
				i.putExtra("serviceIndex", mServiceIndex); //$NON-NLS-1$
				i.putExtra("sectionId", mSectionId); //$NON-NLS-1$
				getContext().startActivity(i);
			}
		});
	}
}
