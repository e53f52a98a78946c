/*
 * Runs the native, banner and splash ads managers against a strategy of six networks and expects
 * none of them to deliver an ad. The listener and splash-listener tests check that the list and
 * splash flows end in their failure callbacks and never insert or show an ad view. Settings are
 * injected by reflection, and the main looper is pumped by hand so that the answers the networks
 * post get delivered.
 */
package com.obvizo.v2.data.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every network of the ads strategy answers "no ad": each is tried in turn, then the failure is reported. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest {

	private static final String STRATEGY = "{\"gbsettings\":{\"ads\":{\"strategy\":["
			+ "{\"type\":\"smaato\",\"publisherId\":\"1\",\"listAdSpaceId\":\"2\",\"splashscreenAdSpaceId\":\"3\"},"
			+ "{\"type\":\"smart\",\"listFormatId\":\"1\",\"listPageId\":\"2\",\"listSiteId\":\"3\","
			+ "\"splashscreenFormatId\":\"1\",\"splashscreenPageId\":\"2\",\"splashscreenSiteId\":\"3\"},"
			+ "{\"type\":\"adtech\",\"listNetworkId\":\"1\",\"listPlacementName\":\"list\",\"splashscreenNetworkId\":\"1\",\"splashscreenPlacementName\":\"splash\"},"
			+ "{\"type\":\"swelen\",\"listSlotId\":\"list\",\"splashscreenSlotId\":\"splash\"},"
			+ "{\"type\":\"mobfox\"},"
			+ "{\"type\":\"fbnativead\",\"placementId\":\"native\",\"index\":1}]}}}";

	private Activity mActivity;

	@Before
	public void setUp() throws Exception {
		JsonNode settings = new ObjectMapper().readTree(STRATEGY);
		// Writes Settings' private static cache directly, so the strategy is read from this JSON
		// without going through DataManager or invalidation.
		setStatic(Settings.class, "inMemorySettings", settings);
		// Clears the strategy that AdsStrategy holds statically, so that a strategy built in an
		// earlier test is not carried over.
		setStatic(AdsStrategy.class, "mSingleStrategy", null);
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void listKeepsItsItemsWhenNoNetworkHasAnAd() throws Exception {
		final List<Object> items = new ArrayList<Object>(Arrays.asList("a", "b", "c"));
		// A one-element array lets the anonymous listener flip the flag, since captured locals
		// must be effectively final.
		final boolean[] failed = {false};
		AdsManagerListener listener = new AdsManagerListener() {
			@Override
			public void onAdExists(View pView) {
				items.add(0, pView);
			}

			@Override
			public void onAdExists(GBNativeAd ad) {
				// as the list fragments do
				items.add(Math.min(ad.getIndex(), items.size()), ad);
			}

			@Override
			public void onAdFailed() {
				failed[0] = true;
			}
		};

		// The native and banner managers share one listener, and the assertions need neither of
		// them to add anything to items and at least one to report failure.
		new FacebookNativeAdsManager(mActivity, listener);
		new AdsBannerManager(mActivity, listener, false, "section");
		waitFor(failed);

		assertTrue(failed[0]);
		assertEquals(Arrays.asList("a", "b", "c"), items);
	}

	@Test
	public void splashFailsWhenNoNetworkHasAnAd() throws Exception {
		final boolean[] failed = {false};
		final List<View> shown = new ArrayList<View>();
		new AdsSplashManager(mActivity, new AdsManagerListener.AdsSplashManagerListener() {
			@Override
			public void onSplashExists(View pView, boolean neddCloseButton, boolean needTimer, AbstractAdHandler handler) {
				shown.add(pView);
			}

			@Override
			public void onSplashFailed() {
				failed[0] = true;
			}

			@Override
			public void onClosedAd() {
			}
		});
		waitFor(failed);

		assertTrue(failed[0]);
		assertTrue(shown.isEmpty());
	}

	/** Runs the main looper (the networks answer there) while the handlers work in the background. */
	private static void waitFor(boolean[] flag) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about five seconds, and ends early once the failure flag
		// is set.
		for (int i = 0; i < 500 && !flag[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Twenty more rounds, about 200 ms, so that any callback arriving after the failure still
		// lands before the assertions run.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// This is needed because the fields are private, and the null receiver in set works
		// because they are static.
		field.setAccessible(true);
		field.set(null, value);
	}
}
