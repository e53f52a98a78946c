/*
 * Shows a full-screen prompt for one geopush alert. It draws a blurred background, the app icon,
 * the alert message and two styled buttons, all taken from Settings. Cancel closes the screen.
 * Open reports an "opened" ping, builds a link from the alert's section and item ids, its own url,
 * or the app root, and tries it as an internal deep link before falling back to the internal
 * browser. If deep linking fails, the listener tries the cached item, then the section, then an
 * external view intent. onStart and onStop keep the app-wide foreground counter and stats tracking
 * in step with this screen.
 */
package com.obvizo.v2.core.notifications.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotifViewActivity extends FragmentActivity {

	private static final String TAG = NotifViewActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifview_activity);
		// The launching intent must carry a Geopush under "geopush", because its id is read at
		// once below and again in the open handler.
		final Geopush gp = (Geopush)this.getIntent().getParcelableExtra("geopush");
		RoundedImageView logo = (RoundedImageView)this.findViewById(R.id.logo);
		TextView title = (TextView)this.findViewById(R.id.title);
		TextView subtitle = (TextView)this.findViewById(R.id.subtitle);
		Button cancel_button = (Button)this.findViewById(R.id.cancel_button);
		Button open_button = (Button)this.findViewById(R.id.open_button);
		// The custom background is looked up per alert, so alert id 42 uses the key "alertId42".
		String url = Settings.getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl("alertId" + gp.getId());
		int val = Settings.getGbsettingsNotifviewBackgroundcolor();
		Drawable d = DataManager.getDefaultDrawable(url, val);
		// A bitmap background is blurred with radius 15 before display; any other drawable, such
		// as a plain color, is shown unchanged.
		if(d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable)d).getBitmap();
			Bitmap bmp = Blur.fastblur(this, b, 15);
			((ImageView)this.findViewById(R.id.notifview_background)).setImageBitmap(bmp);
		}
		else
			((ImageView)this.findViewById(R.id.notifview_background)).setImageDrawable(d);

		Bitmap bitmap = DataManager.instance().getBitmapFromResources(R.drawable.icon);
		logo.setImageBitmap(bitmap);
		logo.setImageRadius(0.3F);
		
		title.setTextColor(Settings.getGbsettingsNotifviewTextfontColor());
		title.setText(gp.getMessage());
		// Newer APIs take setBackground, while older ones need the deprecated
		// setBackgroundDrawable. The same pressed-state drawable is built either way.
		if(Utils.hasJellyBean_API17())
			cancel_button.setBackground(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewCancelbuttonbackgroundcolor(), true));
		else
			cancel_button.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewCancelbuttonbackgroundcolor(), true));
		cancel_button.setTextColor(Settings.getGbsettingsNotifviewCancelbuttontextcolor());
		cancel_button.setText(Settings.getGbsettingsNotifviewCancelText());
		if(Utils.hasJellyBean_API17())
			open_button.setBackground(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewOkbuttonbackgroundcolor(), true));
		else
			open_button.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewOkbuttonbackgroundcolor(), true));
		open_button.setTextColor(Settings.getGbsettingsNotifviewOkbuttontextcolor());
		open_button.setText(Settings.getGbsettingsNotifviewOkbuttontext());

		
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotifViewActivity.this.finish();
			}
		});
		open_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ping is sent before any navigation is tried, so it is reported even if no
				// screen can open the link.
				GeopushManager.getInstance().doGeopushPing(String.valueOf(gp.getId()), "opened");
				try {
					final String sectionId = gp.getSectionId();
					final String item = gp.getItemId();

					String url = gp.getUrl();

					if (Utils.isStringValid(sectionId)) {
				        url = "obvizo://section="+sectionId;
			            if(Utils.isStringValid(item)){
						    url +="&item="+item;
			            }
					}
					else if(!Utils.isStringValid(url)){
						 url = "obvizo://root";
					}

					final GBLinksManager.DeepLinkListener deepLinkListener = new GBLinksManager.DeepLinkListener(){

						// This runs only when the link is not handled as a deep link. It checks
						// the cached item first, then the section, then lets the system handle the
						// url; if nothing resolves the url, the prompt is closed.
						@Override
						public void onDeepLinkingFailed(String url) {
							if(Utils.isStringValid(item) && Utils.isStringValid(sectionId)){
								// The cache key is the section's item type string followed by the
								// raw item id.
								final String itemIdInCache = DataManager.getTypeStringOfItemFromCache(sectionId) + item;
								final GBItem itemObject = DataManager.instance().getItemByIdInCache(itemIdInCache);
								if(itemObject != null){
									goToItem(sectionId,itemObject);
									return;
								}
							}
							if (Utils.isStringValid(sectionId)) {
								goToSection(sectionId);
							}else {
								if (!IntentUtils.doActionViewAndGetCanResolveIntent(NotifViewActivity.this, url)) {
									NotifViewActivity.this.finish();
								}
							}

						}
					};

					// The return value says whether the url was taken as an internal link; if it
					// was not, the same url opens in the in-app browser.
					final boolean openDeepLink = GBLinksManager.instance().launchInternalLinkChecking(NotifViewActivity.this, deepLinkListener, url,null, false);
					if(!openDeepLink){
						IntentUtils.openInternalBrowser(null, url, new WeakReference<>(NotifViewActivity.this));

					}

				} catch (UnsupportedEncodingException e) {
					GBLog.e(TAG, "error on getting link from geopush", e);
				}
			}
		});
	}

	/**
	 * Opens the home root on the given section with a right-to-left slide.
	 */
	private void goToSection(String sectionId){
		Intent intent = new Intent(this, HomeRootActivity.class);
		intent.putExtra("sectionId", sectionId);
		startActivity(intent);
		overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}
	/**
	 * The detail screen expects a list and a start index, so the single item is wrapped in a
	 * one-element list at index 0.
	 */
	private void goToItem(String sectionId, GBItem item){
		final ArrayList<GBItem> listItems = new ArrayList<GBItem>();
		listItems.add(item);
		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(this, sectionId, listItems, 0);
		startActivity(intent);
		overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Every onStart must be paired with the decrement in onStop, or the shared counter drifts
		// and tracking never stops.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		// The counter is decremented before it is tested, so a result of 0 means no counted screen
		// is still started and global tracking stops.
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
