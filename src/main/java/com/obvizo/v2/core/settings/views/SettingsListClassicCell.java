package com.obvizo.v2.core.settings.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ColorUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Class used as a way to generify the types of cells that we put into a list of
 * the setting part. The interaction is managed in the activity
 * 
 */

public class SettingsListClassicCell extends RelativeLayout {

	/**
	 * Both views come from the inflated layout, so it must contain these ids.
	 */
	private CheckBox mCheckBox;
	private TextView mTextView;

	/**
	 * The layout is inflated with attachToRoot true, so its views become direct children of this
	 * cell.
	 */
	public SettingsListClassicCell(Context context, Activity activity) {
		super(context);

		// Inflate layout
		LayoutInflater.from(context)
				.inflate(
						R.layout.settings_list_classic_extern_services_cell,
						this, true);

		mTextView = (TextView) findViewById(R.id.settings_classic_textview);
		mCheckBox = (CheckBox) findViewById(R.id.settings_classic_checkbox);
	}

	/**
	 * Initialize the customized SettingsListClassicCell UI without the checkbox
	 * items
	 * 
	 * @param buttonTitle
	 *            : The title of the button
	 * @param colorText
	 *            : The color of the text of the UI
	 * @param font
	 *            : The font of the text element
	 * @param fontSize
	 *            : The size of the text of the UI
	 * @param colorPressBackgound
	 *            : The background RGB color of the cell
	 */
	
	@SuppressLint("NewApi")
	public void initUIWithoutCheckBox(String buttonTitle, int colorText, Typeface font,
			int fontSize, int colorPressBackgound, Boolean isRTL) {
		mTextView = initTextViewText(mTextView, buttonTitle,
				colorText, font, fontSize);

		// Creation of our custom LayoutParams
		ViewGroup.LayoutParams paramsService = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// getDimension returns pixels as a float; the cast truncates it, so 48.7px becomes 48.
		this.setMinimumHeight((int) this.getResources().getDimension(R.dimen.settings_list_classic_buttons_height));
		this.setLayoutParams(paramsService);
		
		StateListDrawable states = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches. Not-pressed comes first; the
		// empty set matches anything else, which here means pressed. With the two entries swapped,
		// the empty set would always win and the press color would never change.
		states.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(colorPressBackgound));
		states.addState(new int[]{}, new ColorDrawable(ColorUtils.darken(colorPressBackgound, 0.2f)));
		// setBackground needs API 16; older devices use setBackgroundDrawable. The NewApi
		// suppression depends on this check.
		if (!Utils.hasJellyBean_API16()) {
			this.setBackgroundDrawable(states);
		} else {
			this.setBackground(states);
		}
		
		// Only the RTL case changes gravity; otherwise the gravity from the layout stays.
		if (isRTL){
			this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}

		// CheckBox hidden
		mCheckBox.setVisibility(View.GONE);
	}

	/**
	 * Initialize the customized SettingsListClassicCell UI
	 * 
	 * @param buttonTitle
	 *            : The title of the button
	 * @param colorText
	 *            : The color of the text of the UI
	 * @param font
	 *            : The font of the text element
	 * @param fontSize
	 *            : The size of the text of the UI
	 * @param colorPressBackgound
	 *            : The background RGB color of the cell
	 */
	
	@SuppressLint("NewApi")
	public void initUIForSimpleCheckBoxes(String buttonTitle,
			int colorText, Typeface font, int fontSize,
			int colorPressBackgound) {

		// Set up the TextView
		mTextView = initTextViewText(mTextView, buttonTitle,
				colorText, font, fontSize);

		// Set the right background color
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(colorPressBackgound));
		states.addState(new int[]{}, new ColorDrawable(ColorUtils.darken(colorPressBackgound, 0.2f)));
		if (Utils.hasJellyBean_API16()) {
			this.setBackground(states);
		} else {
			this.setBackgroundDrawable(states);
		}

		// Creation of our custom LayoutParams
		ViewGroup.LayoutParams paramsService = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setMinimumHeight((int) this.getResources().getDimension(R.dimen.settings_list_classic_buttons_height));
		this.setLayoutParams(paramsService);
	}

	/**
	 * Set the text of the TextView (common SettingsListClassicCell part)
	 */

	private TextView initTextViewText(TextView textView, String text,
			int textColor, Typeface font, int textSize) {

		// Margins of the element
		RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		// The cast holds because the TextView's parent is this RelativeLayout. Only the left
		// margin is set.
		paramsText.setMargins(this.getResources().
				getDimensionPixelSize(R.dimen.settings_title_left_padding), 0, 0, 0);
		textView.setGravity(Gravity.LEFT);
		textView.setLayoutParams(paramsText);

		// Text of the element
		textView.setText(text);

		// Text color of the element
		textView.setTextColor(textColor);

		// Text size of the element
		textView.setTextSize(textSize);

		// Font
		textView.setTypeface(font);
		
		// Titles stay on one line; a long title is cut and ends with an ellipsis.
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);

		// Return the current TextView for further usage
		return textView;
	}

	/**
	 * Clicking the row toggles the checkbox. Both the row and the checkbox
	 * register or unregister the device for push and show a toast.
	 */
	public void setOnPressPushButtonListener() {
		// We change the listeners on the row and checkbox (toggling the button
		// and registering)

		this.setOnClickListener(new View.OnClickListener() {

			// The row does not toggle the checkbox for us, so it toggles first and then reads the
			// new state. Becoming checked registers, becoming unchecked unregisters.
			public void onClick(final View buttonView) {

				mCheckBox.toggle();
				if (mCheckBox.isChecked()) {
					StatsManager.getInstance().registerDeviceForPush(false);
				} else {
					StatsManager.getInstance().unregisterDeviceForPush();
				}
				Toast.makeText(buttonView.getContext(),
						Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}

		});

		// A CheckBox flips its own state before onClick runs, so it must not toggle here. Toggling
		// again would undo the user's tap.
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View buttonView) {

				if (mCheckBox.isChecked()) {
					StatsManager.getInstance().registerDeviceForPush(false);
				} else {
					StatsManager.getInstance().unregisterDeviceForPush();
				}
				Toast.makeText(buttonView.getContext(),
						Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * Used to return the checkbox component of the service
	 */
	public CheckBox getServiceCheckBox() {
		// Callers can set the initial state with setChecked without triggering either listener,
		// because setChecked does not call OnClickListener.
		return mCheckBox;
	}
}
