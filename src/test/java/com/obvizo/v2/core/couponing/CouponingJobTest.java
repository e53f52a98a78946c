package com.obvizo.v2.core.couponing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.couponing.details.adapters.CouponingDetailsPagerAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import platformserver.CouponingService;

/**
 * The coupons section (14 in the sample settings), against the couponing stand-in (stubs/platformserver/CouponingService
 * and its coupons.json: "10% off every book" is a code coupon, "A coffee on the house" one to redeem once per user,
 * "The last concert seat" one to redeem once in all).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponingJobTest {

	@Rule
	public AppRun app = new AppRun();

	/** The user signs out: the signed-in user and the coupons' caches live in the app's singletons, which outlive a test */
	private static List<String> texts(Activity activity) {
		return AppRun.texts(activity.getWindow().getDecorView());
	}

	/** The page of the coupon that the detail shows */
	private static View page(Activity detail) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		return ((CouponingDetailsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** The coupon overlay last shown (the app's progress dialogs may come after it) */
	private static View dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// This walks back from the last shown dialog to the newest overlay. If no overlay was
		// shown, i reaches -1 and get throws, which fails the calling test.
		for (int i = shown.size() - 1; ; i--)
			if (shown.get(i) instanceof BaseLoyaltyOverlayDialog) return shown.get(i).getWindow().getDecorView();
	}

	/** The navbar button at the right end: the saved coupons in the list, the history in the saved coupons, the favourite toggle in a detail */
	private static CommonNavbarButton rightButton(Activity activity) {
		List<CommonNavbarButton> buttons = ServiceScreens.find(activity.getWindow().getDecorView(), CommonNavbarButton.class);
		// This relies on the right-end button being the last one that find returns.
		return buttons.get(buttons.size() - 1);
	}

	/** Starts the app and signs Ann in from the profile section */
	private Activity startSignedIn() throws Exception {
		Activity root = app.startApp();
		app.logIn(root, "22", "ann", "ann-secret");
		return root;
	}

	/** The device finds its position, which the coupon screens ask for */
	private static Activity located(Activity activity) throws Exception {
		// A fixed position gives fixed distances: 434, 1157 and 2163 m become 0.3, 0.7 and 1.3
		// miles (for example 1157 / 1609 ≈ 0.72).
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8566);
		here.setLongitude(2.3522);
		// The current time makes the fix recent rather than dated at 0.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Leaves two seconds for the screen to take the position.
		AppRun.idle(2000);
		return activity;
	}

	/** Opens the coupons section, the user having granted the location permission; a garbage collection runs while it waits for the position */
	private Activity openCoupons(Activity root) throws Exception {
		// The permissions must be granted before the section opens. Without them,
		// asksForTheLocationBeforeLookingForCoupons shows a toast and no coupons.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity list = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "14"));
		System.gc();
		return located(list);
	}

	/** Taps the text (or the right navbar button) and shows the activity it opens */
	private Activity open(Activity from, String text) throws Exception {
		// A null text means the right navbar button.
		if (text == null) rightButton(from).performClick();
		else ServiceScreens.tap(from.getWindow().getDecorView(), text);
		// Every activity opened this way gets the position too, as the coupon screens ask for it.
		return located(app.open(shadowOf(from).getNextStartedActivity()));
	}

	@Test
	public void signedOutTheListShowsTheCouponsAndOneOpensItsDetail() throws Exception {
		Activity list = openCoupons(app.startApp());
		// the coupons are 434 m, 1157 m and 2163 m from the device (the locale, English, gives miles)
		assertTrue(texts(list).toString(), texts(list).containsAll(List.of("10% off every book", "A coffee on the house", "The last concert seat", "0.3 miles", "0.7 miles", "1.3 miles")));

		Activity detail = open(list, "A coffee on the house");
		List<String> coupon = AppRun.texts(page(detail));
		assertEquals(List.of("A coffee on the house", "Café du Marché", "3 place du Marché, Paris",
				"Redeem the coupon at the counter, in front of the waiter: one coffee on the house."), coupon.subList(0, 4));
		// The fifth text ends with the number of uses left, and the sixth is the button.
		assertTrue(coupon.toString(), coupon.get(4).endsWith("\n1 offers available") && coupon.get(5).equals("Redeem"));
		// redeeming needs a signed-in user
		ServiceScreens.tap(page(detail), "Redeem");
		// Signed out, Redeem starts the login screen instead of asking for confirmation.
		assertEquals(GBLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void asksForTheLocationBeforeLookingForCoupons() throws Exception {
		Activity list = app.open(NavigationAndDetailsFactory.getNavigationIntent(app.startApp(), "14"));
		assertEquals("Please grant the location permission for a better experience", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(list).contains("No coupons available"));
	}

	@Test
	public void aCodeCouponShowsAndCopiesItsCode() throws Exception {
		// startSignedIn signs in through section "22" before the coupons open.
		Activity detail = open(openCoupons(startSignedIn()), "10% off every book");
		ServiceScreens.tap(page(detail), "BOOKS10");
		assertEquals("BOOKS10", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(List.of(Languages.getCodeAddedToClipboard()), AppRun.texts(dialog()));
	}

	@Test
	public void aRedeemCouponIsRedeemedAfterTheConfirmationAndShowsInTheHistory() throws Exception {
		Activity list = openCoupons(startSignedIn());
		Activity detail = open(list, "A coffee on the house");
		ServiceScreens.tap(page(detail), "Redeem");
		assertEquals(List.of("Redeems Now", "A coffee on the house", "No", "Yes"), AppRun.texts(dialog()));
		ServiceScreens.tap(dialog(), "Yes");
		// Leaves time for the redeem request and its result overlay.
		AppRun.idle(1000);
		assertEquals(List.of("The coupon", "A coffee on the house", "had been redeemed"), AppRun.texts(dialog()));
		// The detail finishes only after the result has stayed up; five seconds of main looper
		// time covers that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue("the result closes the detail", detail.isFinishing());

		// The first null opens the saved coupons from the list, the second the history from there.
		Activity history = open(open(list, null), null);
		// Today's date in the default locale, so this matches only when the redeem and the check
		// fall on the same day.
		assertEquals(List.of("A coffee on the house", "Café du Marché", "Redeemed on " + new SimpleDateFormat("dd MMMM yyyy").format(new Date()), "Back"), texts(history));
	}

	@Test
	public void aCouponIsAddedToAndTakenOutOfTheFavourites() throws Exception {
		Activity list = openCoupons(startSignedIn());
		Activity detail = open(list, "10% off every book");
		// An alpha of 0.5 marks a coupon that is not a favourite and 1 one that is. The delta of 0
		// demands exact values.
		assertEquals("not a favourite yet", 0.5f, rightButton(detail).getAlpha(), 0);
		rightButton(detail).performClick();
		// Leaves time for the favourite request to come back.
		AppRun.idle(2000);
		assertEquals(1f, rightButton(detail).getAlpha(), 0);

		Activity saved = open(list, null);
		assertTrue(texts(saved).contains("10% off every book"));
		Activity savedDetail = open(saved, "10% off every book");
		rightButton(savedDetail).performClick();
		AppRun.idle(2000);
		assertEquals(0.5f, rightButton(savedDetail).getAlpha(), 0);
		assertTrue(texts(open(list, null)).contains(Languages.getNoCouponSaved()));
	}

	@Test
	public void aRedeemIsRefusedOnceTheUsesAreSpent() throws Exception {
		Activity detail = open(openCoupons(startSignedIn()), "The last concert seat");
		// meanwhile Paul takes the last seat on his phone
		assertTrue(((CouponingService) app.platform().get("couponing")).redeem("2", "3"));
		ServiceScreens.tap(page(detail), "Redeem");
		ServiceScreens.tap(dialog(), "Yes");
		AppRun.idle(1000);
		assertEquals(Languages.getSomethingWrongHappened(), ShadowToast.getTextOfLatestToast());
		// A refused redeem leaves the detail open, unlike a successful one.
		assertFalse(detail.isFinishing());
	}
}
