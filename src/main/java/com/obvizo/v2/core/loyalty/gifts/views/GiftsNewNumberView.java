/*
 * Shows a round badge with the number of new gifts and keeps that number in step with
 * LoyaltyManager's cached rewards count. initUI applies the section's bullet colors, an oval
 * background, a fixed square size and a starting number. While the view is attached, a local
 * broadcast receiver listens for the punch-cache-changed action and rereads the cached count.
 * Attaching registers the receiver and refreshes the count, and detaching unregisters it, so no
 * receiver outlives the view's time on screen.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;

public class GiftsNewNumberView extends GBTextView
{
	/**
	 * Non-null only between onAttachedToWindow and onDetachedFromWindow.
	 */
	private BroadcastReceiver	mBroadcastReceiver;
	private String				mSectionID;
	private int					mTextColor, mBackgroundColor, mBorderColor;

	public GiftsNewNumberView(Context context)
	{
		super(context);
	}

	private void registerBroadcastReceiver()
	{
		mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// An intent with no action is ignored, so the action comparison below never runs
				// on null.
				if(intent.getAction() == null)
					return;

				if(intent.getAction().equalsIgnoreCase(LoyaltyManager.BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION))
				{
					// The new count comes from LoyaltyManager's cache, not from the intent's
					// extras.
					setNumberGiftsBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LoyaltyManager.BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unregisterBroadcastReceiver()
	{
		// Because of this guard, a second detach, or a detach with no registered receiver, does
		// nothing.
		if(mBroadcastReceiver != null)
		{
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	private void setNumberGiftsBullet(int number)
	{
		// For example, 5 shows "5", 150 shows "99", and 0 or any negative number hides the badge
		// completely.
		if(number < 100 && number > 0)
		{
			setText(String.valueOf(number));
			setVisibility(View.VISIBLE);
		}
		else if(number >= 100)
		{
			// The bullet shows at most two digits
			setText("99");
			setVisibility(View.VISIBLE);
		}
		else
		{
			setVisibility(View.GONE);
		}
	}

	public void initUI(String sectionId, int numGifts)
	{
		mSectionID = sectionId;
		mTextColor = Settings.getGbsettingsSectionsNavBarCommentsBulletIconColor(sectionId);
		mBackgroundColor = Settings.getGbsettingsSectionsNavBarCommentsBulletBackgroundColor(mSectionID);
		mBorderColor = Settings.getGbsettingsSectionsNavBarCommentsBulletBackgroundColor(mSectionID);

		// SDK_INT > 15 means API 16 or later, the first level where setBackground is available.
		if(Build.VERSION.SDK_INT > 15)
			setBackground(drawBackgroundCircle());
		else
			setBackgroundDrawable(drawBackgroundCircle());

		// This number is shown only until the view is attached, because onAttachedToWindow
		// replaces it with the cached count.
		setNumberGiftsBullet(numGifts);
		setTextColor(mTextColor);
		// The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
		// second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_text_size));

		// Min and max are set to the same dimension in both directions, which pins the view to a
		// square so the oval background draws as a circle.
		setMinHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		setMinWidth(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		setMaxHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		setMaxWidth(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		setGravity(Gravity.CENTER);
	}

	private Drawable drawBackgroundCircle()
	{
		Drawable circleDrawable = UiUtils.createOvalBackground(GBApplication.getAppContext(), mBackgroundColor, mBorderColor);
		return circleDrawable;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		registerBroadcastReceiver();
		// Reading the cache on attach picks up any change that was broadcast while the view had no
		// receiver.
		setNumberGiftsBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		unregisterBroadcastReceiver();
	}
}
