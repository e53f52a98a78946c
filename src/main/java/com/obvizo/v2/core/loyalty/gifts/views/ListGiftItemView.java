/*
 * Draws one row in the list of gifts that can still be redeemed: a title, an optional expiry
 * subtitle, an optional tinted icon and an optional background image. initUI must be called once
 * to inflate the layout, bind the child views and apply the section's reward settings. After that,
 * refreshUIContent can fill the row again for each gift it shows, so every branch resets what a
 * previous gift may have left behind. Tapping the row opens the gift detail screen for the gift
 * stored last. If refreshUIContent runs before initUI, it only logs an error.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.text.SimpleDateFormat;

public class ListGiftItemView extends RelativeLayout implements View.OnClickListener
{
	private static final String				TAG	= ListGiftItemView.class.getSimpleName();

	private String							mSectionId;
	private GBGiftDetail					mCurrentGiftDetails;
	/**
	 * Built once per row from the language's date pattern and reused on every refresh.
	 */
	private SimpleDateFormat				mExpireDateFormat	= new SimpleDateFormat(Languages.getGB_DATETXT2());

	private ImageView						viewIvBackgroundLandscape;
	private ViewGroup						viewOverlayContainer, viewBackgroundContainer;
	private GBTextView						viewTvTitle, viewTvSubTitle;
	private ImageView						viewIvLeftIcon, viewIvBottomDivider;
	/**
	 * Stays false until initUI finishes, and refreshUIContent checks it before touching any child
	 * view.
	 */
	private boolean							mIsInitialized;

	public ListGiftItemView(Context context)
	{
		super(context);
		// The minimum height is set in the constructor, so the row takes up its list height even
		// before it is inflated.
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_list_height_list_item));
		mIsInitialized = false;
	}

	public void initUI(String sectionId)
	{
		mSectionId = sectionId;

		// When inflate is given a non-null root, it attaches the layout to this view, so the
		// findViewById calls below search the new children.
		LayoutInflater.from(getContext()).inflate(R.layout.loyalty_gift_list_item, this);

		viewBackgroundContainer = (ViewGroup)findViewById(R.id.frameLoyaltyGiftsListItemBackgroundContainer);
		viewOverlayContainer = (ViewGroup)findViewById(R.id.frameLoyaltyGiftsListItemOverlayContainer);
		viewTvTitle = (GBTextView)findViewById(R.id.tvLoyaltyGiftsListItemTitle);
		viewTvSubTitle = (GBTextView)findViewById(R.id.tvLoyaltyGiftsListItemSubTitle);
		viewIvLeftIcon = (ImageView)findViewById(R.id.ivLoyaltyGiftsListItemLeftIcon);
		viewIvBottomDivider = (ImageView)findViewById(R.id.ivLoyaltyGiftsListItemBottomDivider);
		viewIvBackgroundLandscape = (ImageView)findViewById(R.id.ivLoyaltyGiftsListItemBackgroundLandscape);

		viewTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsTitlefont(sectionId));
		viewTvSubTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsSubtitlefont(sectionId));

		viewBackgroundContainer.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(sectionId));
		// setAlpha fades the container together with everything inside it.
		viewBackgroundContainer.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(sectionId));

		Drawable drawable = UiUtils.getListSeparator(getContext(), Settings.getGbsettingsSectionsRewardsSeparatortype(mSectionId), Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId));
		viewIvBottomDivider.setImageDrawable(drawable);
		setOnClickListener(this);
		mIsInitialized = true;
	}

	public void refreshUIContent(GBGiftDetail gbGiftDetail)
	{
		// The gift is stored even when the row is not initialized, so a tap can still open its
		// detail.
		mCurrentGiftDetails = gbGiftDetail;
		if(mIsInitialized)
		{
			viewTvTitle.setText(gbGiftDetail.getReward().getReward());
			// A null expiry and an empty expiry are treated the same way: the subtitle is cleared
			// and hidden.
			if(gbGiftDetail.getReward().getWillExpireAt() != null && !gbGiftDetail.getReward().getWillExpireAt().isEmpty())
			{
				String formattedDate = mExpireDateFormat.format(Utils.parseDate(gbGiftDetail.getReward().getWillExpireAt(), CommonConstants.FORMATERS));
				// The "[DATE]" placeholder in the localized text is replaced with the reformatted
				// expiry date.
				String expiresOnDate = Languages.getExpiresOnDate().replace("[DATE]", formattedDate);
				viewTvSubTitle.setText(expiresOnDate);
				viewTvSubTitle.setVisibility(View.VISIBLE);
			}
			else
			{
				viewTvSubTitle.setText("");
				viewTvSubTitle.setVisibility(View.GONE);
			}

			if(gbGiftDetail.getReward().isIconEnabled())
			{
				viewIvLeftIcon.setVisibility(View.GONE);
				DataManager.instance().loadItemImage(gbGiftDetail.getReward().getIconUrl(), viewIvLeftIcon, null);
				// The tint is set again or cleared on every refresh, so a reused row never keeps
				// the previous gift's filter.
				if(!gbGiftDetail.getReward().isIconColored())
					viewIvLeftIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
				else
					viewIvLeftIcon.setColorFilter(null);
			}
			else
			{
				viewIvLeftIcon.setVisibility(View.GONE);
				// The drawable is cleared so a reused row does not show the previous gift's icon.
				viewIvLeftIcon.setImageDrawable(null);
			}

			if(Utils.isStringValid(gbGiftDetail.getReward().getDetailBackgroundImageUrl()))
			{
				// The overlay and image stay hidden while the image loads; the listener shows both
				// together on success and hides them and clears the image on failure.
				viewOverlayContainer.setVisibility(View.GONE);
				viewIvBackgroundLandscape.setVisibility(View.GONE);
				DataManager.instance().loadItemImage(gbGiftDetail.getReward().getDetailBackgroundImageUrl(), viewIvBackgroundLandscape, null, true, true, false, new DataManager.OnLoadItemImageListener()
				{
					@Override
					public void onImageLoadedSuccess()
					{
						viewOverlayContainer.setVisibility(View.VISIBLE);
						viewIvBackgroundLandscape.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageLoadedFailed()
					{
						viewOverlayContainer.setVisibility(View.GONE);
						viewIvBackgroundLandscape.setVisibility(View.GONE);
						viewIvBackgroundLandscape.setImageDrawable(null);
					}
				});
			}
			else
			{
				// With no background URL, the row hides the image and drops any stale drawable
				// from an earlier gift.
				viewOverlayContainer.setVisibility(View.GONE);
				viewIvBackgroundLandscape.setVisibility(View.GONE);
				viewIvBackgroundLandscape.setImageDrawable(null);
			}
		}
		else
		{
			GBLog.e(TAG, "The GiftListItemView was not correctly initialized");
		}
	}

	@Override
	public void onClick(View v)
	{
		// The row registers only itself as a click target, and a tap before any gift has been set
		// does nothing.
		if(v == this && mCurrentGiftDetails != null)
		{
			LoyaltyGiftDetailActivity.startActivityFromList(getContext(), mSectionId, mCurrentGiftDetails.getId());
		}
	}
}
