/*
 * Shows one push notification as a list cell. Each constructor inflates the
 * profile_pushs_list_classic_cell layout into the mContent container inherited from CommonCell2.
 * initUI then applies the section styling and finds the message and date text views, and refresh
 * fills them from a GBPush. initUI must run before refresh, because mMessage and mDate stay null
 * until initUI has looked them up.
 */
package com.obvizo.v2.core.users.push.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.users.list.views.UsersListClassicCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPush;

public class ProfilePushsListClassicCell extends CommonCell2
{
	private static final String TAG = UsersListClassicCell.class.getSimpleName();

	private String mSectionId;
	
	protected TextView mMessage;
	protected TextView mDate;

	public ProfilePushsListClassicCell(Context context)
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot set to true, the inflated views are added under mContent, so the
		// findViewById calls in initUI can find push_message and push_date.
		inflater.inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public ProfilePushsListClassicCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public ProfilePushsListClassicCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public void initUI(Typeface typefaceTitle, int textSizeTitle, int textColorTitle, Typeface typefaceSubTitle, int textSizeSubTitle, int textColorSubTitle, int backgroundColor, int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId)
	{
		// The parent call applies the border, divider, section and background first; only the two
		// text views are styled here.
		super.initUI(borderColor, dividerType, dividerColor, sectionId, backgroundColor);
		this.mSectionId = sectionId;
		// Message
		mMessage = (TextView) findViewById(R.id.push_message);
		// Date
		mDate = (TextView) findViewById(R.id.push_date);
		
		// Init des differents tv
		mMessage.setTextColor(textColorTitle);
		mMessage.setTypeface(typefaceTitle);
		mMessage.setTextSize(textSizeTitle);
		// Date
		mDate.setTextColor(textColorSubTitle);
		mDate.setTypeface(typefaceSubTitle);
		// The date size is fixed at 13 for every section.
		mDate.setTextSize(13);
	}
	
	public void refresh(GBPush push)
	{
		// Init du titre
		mMessage.setText(push.getMessage());
		// The date text is formatted with the application context, so it does not depend on the
		// context this cell was built with.
		mDate.setText(push.getFormattedDate(GBApplication.getAppContext()));
	}
}
