package com.obvizo.v2.core.users.profile.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

/**
 * A view class that represents a profile option push notification switcher button
 *
 */
public class GBProfilePushSwitch extends CommonCell2
{
	@SuppressWarnings("unused")
	private static final String TAG = GBProfilePushSwitch.class.getSimpleName();

	/**
	 * Label showing the target section or subsection title
	 */
	protected TextView mLabel;
		
	/**
	 * Switch that enables or disables the push notification
	 */
	protected Switch mSwitch;

	/**
	 * Indicates if the push switcher cell is header on non-header
	 */
	private boolean mIsHeader;

	/**
	 * Target section UID. This might be the profile section UID itself,
	 * or another account linked section
	 */
	private String mTargetSectionUid;
	
	/**
	 * Target subsection UID if there's one.
	 */
	private String mTargetSubsectionUid;

	/**
	 * The push notification ID
	 */
	private String mPushId;

	/**
	 * Default constructor
	 * @param context context
	 */
	public GBProfilePushSwitch(Context context, boolean isHeader, String targetSectionUid, String targetSubsectionUid, String pushId)
	{
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.profile_push_switch, mContent, true);

		mIsHeader = isHeader;
		mTargetSectionUid = targetSectionUid;
		mTargetSubsectionUid = targetSubsectionUid;
		mPushId = pushId;
	}

	/**
	 * Inits the push switcher UI
	 * @param sectionUid section UID
     * @param listener the click listener
	 */
	public void initUI(String sectionUid, OnClickListener listener, boolean showSwitch, boolean isOn, boolean showBottomBorder, boolean isIndentedSeparator, boolean isAccountLinked)
	{

		int backgroundColor = Color.parseColor("#DDDDDD");
		int icon = 0;
		int textColor = Color.BLACK;
		int textSize = Settings.getGbsettingsSectionsInfosfontSize(sectionUid);

		super.initUI(backgroundColor, Settings.getGbsettingsSectionsSeparatortype(sectionUid), icon, sectionUid, -1);

		final Resources res = getResources();
		final int padding = res.getDimensionPixelOffset(R.dimen.common_padding);
		final int paddingLeft;
		
		// A subsection row gets a larger left padding than its section row, which indents it under
		// the section. The other three sides keep common_padding.
		if (mTargetSubsectionUid != null)
		{
			paddingLeft = res.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding);
		}
		else
		{
			paddingLeft = padding;
		}
		setCustomPadding(paddingLeft, padding, padding, padding);

		// Only the bottom border may be shown
		showBorders(false, false, false, showBottomBorder);
		
		if (isIndentedSeparator)
		{
			// Only the bottom border is indented, by 16 dp converted to pixels. The cell content
			// keeps its own padding.
			final int spacing = UiUtils.convertDpToPixel(16f, GBApplication.getAppContext());
			final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mBottomBorder.getLayoutParams();
			params.leftMargin = spacing;	
		}
		
		// mLabel and mSwitch are assigned only here. isChecked, setChecked and toggle dereference
		// mSwitch, so initUI must have run before any of them is called.
		mLabel = (TextView)findViewById(R.id.setting_label);
		mSwitch = (Switch)findViewById(R.id.setting_switch);

		/* Initializing the UI */
		mLabel.setTextColor(textColor);
		mLabel.setTextSize(textSize);
		
		// For account-linked targets the UID string itself becomes the label text, with no
		// Settings title lookup. The subsection UID is used when one is present.
		if (!isAccountLinked)
		{
			if (mTargetSubsectionUid == null)
			{
				mLabel.setText(Settings.getGbsettingsSectionsTitle(mTargetSectionUid));
			}
			else
			{
				mLabel.setText( Settings.getGbsettingsSectionsSubsectionsTitle( mTargetSectionUid , mTargetSubsectionUid ) );
			}
		}
		else
		{
			if (mTargetSubsectionUid == null)
			{
				mLabel.setText(mTargetSectionUid);
			}
			else
			{
				mLabel.setText(mTargetSubsectionUid);
			}						
		}
		
		// Without a switch the row gets no click listener here, and isOn is ignored.
		if (showSwitch)
		{
			setOnClickListener(listener);
			mSwitch.setChecked(isOn);
		}
		else
		{
			mSwitch.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Tells if the switch is checked
	 * @return true or false
	 */
	public boolean isChecked()
	{
		return mSwitch.isChecked();
	}
	
	/**
	 * Sets the checked state
	 * @param checked true or false
	 */
	public void setChecked(boolean checked)
	{
		mSwitch.setChecked(checked);
	}

	/**
	 * Returns the target section UID this button is referring to
	 * @return a string
	 */
	public String getTargetSectionId()
	{
		return mTargetSectionUid;
	}
	
	/**
	 * If there is a subsection, get its UID here
	 * @return a string
	 */
	public String getTargetSubsectionId()
	{
		return mTargetSubsectionUid;
	}

	/**
	 * Returns the push notification ID
	 * @return a string
	 */
	public String getPushId()
	{
		return mPushId;
	}

	/**
	 * Toggles the switch ON/OFF
	 */
	public void toggle()
	{
		mSwitch.toggle();
	}
}
