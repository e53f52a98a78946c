/*
 * Handles the tap on a push notification and routes it to the right screen. It reads the url,
 * section id and type from the intent, and first offers the url to the deep-link manager with
 * itself as the failure listener. If the url is not internal, or deep linking fails later,
 * manageClassicPush takes over. With a section id and a url, it fetches items asynchronously and
 * opens the first in the detail view, falling back to the section's navigation screen. Otherwise
 * it handles a loyalty item link, then the in-app browser, then the splashscreen. The section id
 * and type stored as fields are what the async callbacks read.
 */
package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NotificationActivity extends Activity implements IDataManager.ItemsListener, GBLinksManager.DeepLinkListener {
	public static final String TAG = NotificationActivity.class.getSimpleName();

	private String mSectionId;
	/**
	 * Refilled on each item callback and passed to the detail screen.
	 */
	private ArrayList<GBItem> mItemsList;
	/**
	 * The value is -1 when the intent has no "notifType".
	 */
	private int mNotifType;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.mItemsList = new ArrayList<GBItem>();

		// The intent must carry extras, because the url is read from this bundle directly.
		Bundle bundle = this.getIntent().getExtras();
		this.setContentView(R.layout.notification_activity);

		String url = bundle.getString("url");
		mSectionId = this.getIntent().getStringExtra("sectionId");
		mNotifType = this.getIntent().getIntExtra("notifType", -1);

		boolean isIntenalLink = false;
		try {
			// If the check throws, the flag stays false and the classic path below is used.
			isIntenalLink = GBLinksManager.instance().launchInternalLinkChecking(this, this, url,null, false);
		} catch (UnsupportedEncodingException e) {
			GBLog.d(TAG, " problem on opening internal push");
		}
		if(!isIntenalLink) manageClassicPush(url);

	}

	private void manageClassicPush(String url){
		// Legit data in the notification -> we get the items from datamanager
		if (mSectionId != null && url != null) {
			// The url is the item source and results arrive later through itemsRetrieved or
			// itemsNotRetrieved. The screen is not finished here.
			DataManager.instance().getItems(this, url, mSectionId, -1, null, false, false, false, false);
		}
		else {
			/*if the data are not valid in the notif*/
			if(!openScreenBySectionType(url)){
				/** We open a browser */
				if (url != null) {
					Intent intent = new Intent(this, CustomBrowserActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("isNotification", true);
					startActivity(intent);
				} else {
					GBLog.important(TAG, "Should not happened... NotificationActivity with url ==null");
					/* if the data are not good in push we launch splash instead */
					Intent intent = new Intent(this, SplashscreenActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	private boolean openScreenBySectionType(String url) {
		if(url!=null && (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || url.startsWith("obvizo://")))
		{
			String idSection = GBLinksManager.instance().getSectionTypeUrl(url);
			if(idSection!=null){
				switch (idSection) {
					case "loyalty" : {
						// This captures the item query parameter, so "...?x=1&item=55" yields
						// "55". Without it, the method returns false and the browser path is used.
						String id = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);
						if(id!=null){
							LoyaltyGiftDetailActivity.startActivity(this, Settings.getLoyaltyCardPunchSectionId(), id, true);
							this.finish();
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		GBLog.d(TAG, "item retrieved");
		mItemsList.clear();
		mItemsList.addAll(container.items);

		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(this, mSectionId, mItemsList, 0);
		// A null intent or an empty result is treated the same as a failed fetch.
		if(intent != null && mItemsList.size() > 0) {
			intent.putExtra("isNotification", true);
			intent.putExtra("sectionId", mSectionId);
			this.startActivity(intent);
		} else {
			itemsNotRetrieved();
		}
	}

	@Override
	public void itemsNotRetrieved() {
		GBLog.important(TAG, "item for notification not retrieved");
		// The section's navigation screen opens, carrying the notification flag and type.
		Intent intent = new Intent(NavigationAndDetailsFactory.getNavigationIntent(this, mSectionId));
		intent.putExtra("isNotification", true);
		intent.putExtra("notifType", mNotifType);
		this.startActivity(intent);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		manageClassicPush(url);
	}
}
