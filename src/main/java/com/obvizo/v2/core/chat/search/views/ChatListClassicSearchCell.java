package com.obvizo.v2.core.chat.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBUserChat;

/**
 *
 * Simple view for displaying a chat user in the user search list.
 *
 */
public class ChatListClassicSearchCell extends CommonCell2 {

	public RoundedImageView mIcon;
	protected TextView mName;
	SettingsConstants.TemplateType templateType;

	public ChatListClassicSearchCell(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The row layout goes into mContent from CommonCell2, so initUI can find user_name and
		// user_icon_round.
		inflater.inflate(R.layout.chat_user_list_cell, mContent, true);
	}

	public ChatListClassicSearchCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.chat_user_list_cell, mContent, true);

	}

	public ChatListClassicSearchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.chat_user_list_cell, mContent, true);

	}

	/**
	 * This must run once before refresh, because mName and mIcon are bound only here. tempType
	 * must not be null, since a switch on a null enum throws NullPointerException.
	 */
	public void initUI(Typeface nameTypeface, int nameSize, int nameColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, SettingsConstants.TemplateType tempType) {
		super.initUI(borderColor, dividerType, dividerColor, sectionId, backgroundColor);
		mName = (TextView) findViewById(R.id.user_name);
		mIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
		templateType = tempType;

		switch (templateType) {
			case CHAT_LIST_SQUARE:
				// The square template uses radius 0. The other templates that show a picture use
				// 1f.
				mIcon.setImageRadius(0);
				break;
			case CHAT_LIST_NO_PIC:
				// A GONE icon also makes refresh skip loading the image.
				mIcon.setVisibility(GONE);
				break;
			case CHAT_LIST_ROUNDED:
				mIcon.setImageRadius(1f);
				setRoundedImageDimensions();
				break;
			// circle pic as default
			default:
				mIcon.setImageRadius(1f);
				break;
		}

		mName.setTextColor(nameColor);
		mName.setTypeface(nameTypeface);
		mName.setTextSize(nameSize);
	}

	/**
	 * Set the inner items to match the rounded image cell design in list.
	 */
	private void setRoundedImageDimensions() {

		// 	this is a bit different, we want different padding at the left to set the rounded image right next to its parent
		int start = getResources().getDimensionPixelSize(R.dimen.common_padding);
		// Only the left padding is set; the other sides are zeroed.
		setCustomPadding(start, 0, 0, 0);

		// we also want to change rounded image size according to parent's height
		int newRoundedIconSize = getResources().getDimensionPixelSize(R.dimen.chat_list_cell_rounded_icon_size);

		// This cast requires the icon's parent in chat_user_list_cell to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();

		layoutParams.height = newRoundedIconSize;
		layoutParams.width = newRoundedIconSize;

		mIcon.setLayoutParams(layoutParams);
	}

	public void refresh(GBUserChat user, Bitmap defaultIcon) {
		// A null user leaves whatever the recycled cell showed before.
		if (user != null) {

			mName.setText(user.getName());

			// avoid loading img if not used
			if (mIcon.getVisibility() == VISIBLE) {
				DataManager.instance().loadItemImage(user.getUrlPhoto(), mIcon, defaultIcon);
			}
		}
	}



}
