/*
 * Read-only profile field for a public profile. It inflates the view layout and styles the title
 * and value with the section fonts loaded by the base class. The title and separator colour come
 * from the profile section given by Settings.getProfileSectionId(). initFieldWithData shows the
 * value, converting a dropdown index into the choice text. setFieldClickable then makes the row
 * dial a phone number or start an email when the shown text is one of those.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon
{
	private final static String TAG = GBPublicProfileFieldBasic.class.getSimpleName();
	
	private TextView mEndtitle;
	private TextView mInfoTextView;
	
	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public GBPublicProfileFieldBasic(Context context) 
	{
		super(context);
	}
	
	@Override
	public void initField(String sectionId,int fieldIndex)
	{
		super.initField(sectionId, fieldIndex);
		 
		LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic, this, true);
		
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
			  
		mEndtitle.setTextColor(mFieldEntitledColor);
		mEndtitle.setTextSize(mFieldEntitledSize);
		mEndtitle.setTypeface(mFieldEntitledTypeface);
		// Reads the name from the profile section id rather than the sectionId parameter, then
		// falls back to getSpecificName when the name is not valid.
		String name = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), fieldIndex); 
		if (!Utils.isStringValid(name))
			name = getSpecificName();
		mEndtitle.setText(name);
		mInfoTextView.setTextColor(mFieldInfosColor);
		mInfoTextView.setTextSize(mFieldInfosSize);
		mInfoTextView.setTypeface(mFieldInfosTypeface);
		this.setGravity(RelativeLayout.CENTER_VERTICAL);			
		
		findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
	}
	
	@Override
	public void initFieldWithData(String data)
	{
		if(mInfoTextView != null)
		{
			// Dropdown data is taken as an index straight into the configured choices, with no
			// blank entry before it.
			if(mFieldType == SettingsConstants.ProfileFieldType.DROPDOWN)
			{
				// Dropdown data is the index of the selected choice
				int index = 0;
				
				try {
					// With choices [A, B, C], "1" shows "B". "5" returns at the bounds check and
					// "x" is logged and returns; in both cases the earlier text is left as it was.
					index = Integer.parseInt(data);
					if (index >= Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex).length) {
						return;
					}
				} catch (Exception e) {
					GBLog.e(TAG, e.toString());
					return;
				}
				
				String  adr = Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex)[index];
							
				mInfoTextView.setText(adr);
			}
			else
			{
				mInfoTextView.setText(data);
			}
		}
	}
	
	/**
	 * Same fallback labels as the editable basic field: NAME and DESCRIPTION use Languages titles,
	 * LOCATION uses the literal "Location", and anything else gets "".
	 */
	public String getSpecificName () {
		String name = "";
		switch (mFieldType) {
		case NAME:
			name = Languages.getName();
			break;
		case DESCRIPTION:
			name = Languages.getEventDescriptionTitle();
			break;
		case LOCATION:
			name = "Location";
			break;
		default:
			break;
		}
		return name;
	}
	
	/**
	 * Decides from the text shown at the time of the call, so it must run after initFieldWithData.
	 * Phone is checked before email, and any other text leaves the row without a click listener.
	 */
	@Override
	public void setFieldClickable (String id) 
	{
		if (Utils.isPhone(mInfoTextView.getText().toString())) 
		{
			setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// Reads the text again at click time, so a later change to the value is what
					// gets dialled.
					IntentUtils.dialNumber(getContext(), mInfoTextView.getText().toString());
				}
			});
		}
		else if (Utils.isEmail(mInfoTextView.getText().toString()))
		{
			setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
				 IntentUtils.sendMail(getContext(), "", "", mInfoTextView.getText().toString());					
				}
			});	
		}
	}
}
