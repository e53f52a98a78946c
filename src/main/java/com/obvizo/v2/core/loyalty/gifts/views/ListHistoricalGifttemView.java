/*
 * Draws one row in the history of redeemed gifts, showing the gift title and a localized "redeemed
 * on" date. initUI inflates the layout, binds the child views and applies the section's history
 * settings: background color and opacity, fonts, icon tint and separator. refreshUIContent then
 * fills in the text for one gift. The icon tint is fixed once in initUI, and calling
 * refreshUIContent before initUI stores the gift without changing any view.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.text.SimpleDateFormat;

public class ListHistoricalGifttemView extends RelativeLayout
{
	private static final String	TAG	= ListHistoricalGifttemView.class.getSimpleName();

	private String				mSectionId;
	private GBGiftDetail		mGiftDetail;
	private SimpleDateFormat	mDateFormat;
	private boolean				mIsInitialized;

	private ViewGroup			viewBackgroundContainer;
	private GBTextView			viewTvTitle, viewTvSubTitle;
	private ImageView			viewIvLeftIcon, viewIvBottomDivider;

	public ListHistoricalGifttemView(Context context)
	{
		super(context);
		// The row height is fixed before inflation, and the date format is built once from the
		// language's pattern for reuse on every refresh.
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_historical_gifts_list_item_height));
		mDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());
	}

	public void initUI(String sectionId)
	{
		mSectionId = sectionId;
		LayoutInflater.from(getContext()).inflate(R.layout.loyalty_historical_gift_list_item, this);

		viewBackgroundContainer = (ViewGroup)findViewById(R.id.frameLoyaltyHistoricalGiftBackgroundContainer);
		viewIvLeftIcon = (ImageView)findViewById(R.id.ivLoyaltyHistoricalGiftItemIcon);
		viewIvBottomDivider = (ImageView)findViewById(R.id.ivLoyaltyHistoricalGiftBottomSeparator);
		viewTvTitle = (GBTextView)findViewById(R.id.tvLoyaltyHistoricalGiftItemTitle);
		viewTvSubTitle = (GBTextView)findViewById(R.id.tvLoyaltyHistoricalGiftItemSubTitle);

		viewBackgroundContainer.setBackgroundColor(Settings.getGbsettingsSectionsRewardsHistoryListbackgroundcolor(mSectionId));
		viewBackgroundContainer.setAlpha(Settings.getGbsettingsSectionsRewardsHistoryListbackgroundopacity(mSectionId));

		viewTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId));
		viewTvSubTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsHistorySubtitlefont(mSectionId));

		// The tint is applied once here, because refreshUIContent never changes the icon.
		viewIvLeftIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

		Drawable drawable = UiUtils.getListSeparator(getContext(), Settings.getGbsettingsSectionsRewardsHistorySeparatortype(mSectionId), Settings.getGbsettingsSectionsRewardsHistorySeparatorcolor(mSectionId));
		viewIvBottomDivider.setImageDrawable(drawable);

		mIsInitialized = true;
	}

	public void refreshUIContent(GBGiftDetail gbGiftDetail)
	{
		mGiftDetail = gbGiftDetail;
		// If the row was never initialized, the gift is kept but nothing is drawn and nothing is
		// logged.
		if(mIsInitialized)
		{
			viewTvTitle.setText(mGiftDetail.getReward().getReward());

			// The redeemed date is parsed with the shared formatters, reformatted with the row's
			// pattern, and substituted for "[DATE]" in the localized text.
			String redeemedOnStr = Languages.getRedeemedOnDate().replace("[DATE]", mDateFormat.format(Utils.parseDate(gbGiftDetail.getRedeemedOn(), CommonConstants.FORMATERS)));
			viewTvSubTitle.setText(redeemedOnStr);
		}
	}
}
