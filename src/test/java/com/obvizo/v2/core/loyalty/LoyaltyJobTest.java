/*
 * Drives the loyalty section under Robolectric: a member signs in from its login screen, the
 * section is opened again, and the tests read the card's filled punch circles, the overlay
 * dialog's texts and the latest toast. The actions covered are check-ins by location, QR code
 * scans, redeeming gifts, the club card's tier texts and geofence visits. Helpers search the
 * window's decor view for views by type and tap by the labels in Languages. After each action they
 * wait with AppRun.idle or the main looper, so posted work, overlays and redraws are done before
 * the asserts. Location or camera permissions are granted in the tests that need them.
 */
package com.obvizo.v2.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.android.gms.location.LocationServices;
import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import platformserver.LoyaltyService;

/**
 * The loyalty section (15 in the sample settings) of a member signed in, against the stand-in loyalty service
 * (stubs/platformserver/loyalty.json: a card of 6 punches, checked in at the café, gives "A free coffee"; Ann starts with
 * 4 punches, 10 in all and a coffee to redeem, Paul with 5, one short of the lowest club card tier, Silver; passing by the
 * café gives "A cookie").
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyJobTest {

	@Rule
	public AppRun app = new AppRun();

	/**
	 * The decor view covers the whole window, navbar included, so the lookups by type or label
	 * find every button.
	 */
	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Texts of the most recent dialog, which is how the success overlays are read.
	 */
	private static List<String> overlay() {
		return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Signs the member in from the loyalty section's login screen, and opens the section again */
	private Activity openSectionSignedIn(Activity root, String login, String password) throws Exception {
		// The screen returned by logIn must be finishing, so the sign-in went through. The section
		// is then opened again to show the signed-in card.
		assertTrue(app.logIn(root, "15", login, password).isFinishing());
		return app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "15"));
	}

	/** The punches that the card shows: its numbers, and the gift of the last one, in a filled circle */
	private static int punched(Activity section) {
		int punched = 0;
		// A punch counts as filled when its background is a GradientDrawable with a non-zero
		// default colour; empty circles have colour 0. With four punches on the card this returns
		// 4.
		for (View punch : ServiceScreens.find(section.findViewById(R.id.viewpager), View.class))
			if (punch.getBackground() instanceof GradientDrawable && ((GradientDrawable) punch.getBackground()).getColor().getDefaultColor() != 0) punched++;
		return punched;
	}

	/** Taps the navbar's gifts button, and shows the gifts list */
	private Activity openGifts(Activity section) throws Exception {
		List<CommonNavbarButton> buttons = ServiceScreens.find(screen(section), CommonNavbarButton.class);
		// The gifts button is taken to be the last navbar button in view order.
		buttons.get(buttons.size() - 1).performClick();
		return app.open(shadowOf(section).getNextStartedActivity());
	}

	/** Taps the gift's "Redeem" and confirms */
	private static void redeem(Activity gift) throws Exception {
		ServiceScreens.tap(screen(gift), Languages.getRedeem());
		ServiceScreens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Languages.getYes());
		// Waits for the answer to the confirmed redeem before the caller reads the overlay or
		// toast.
		AppRun.idle(2000);
	}

	/** Taps "Check in", and the device finds itself at the café */
	private static void checkInAtTheCafe(Activity section) throws Exception {
		ServiceScreens.tap(screen(section), Languages.getCheckin());
		Location cafe = new Location(LocationManager.GPS_PROVIDER);
		cafe.setLatitude(48.8567);
		cafe.setLongitude(2.3523);
		cafe.setTime(System.currentTimeMillis());
		// Runs the work posted by the tap before the location is simulated, so the section is
		// already waiting for a fix when it arrives.
		ShadowLooper.idleMainLooper();
		shadowOf((LocationManager) section.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(cafe);
		AppRun.idle(2000);
	}

	@Test
	public void theCardShowsItsPunchesAndACheckInAtThePlacePunchesIt() throws Exception {
		// Granted before the app starts, so the check-in can ask for the location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity section = openSectionSignedIn(app.startApp(), "ann", "ann-secret");
		assertEquals(4, punched(section));

		checkInAtTheCafe(section);
		assertEquals(List.of(Languages.getYoureChekdedin()), overlay());
		// Waiting lets the overlay go and the card redraw: 4 punches plus this check-in give 5.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(5, punched(section));

		// the app keeps its own delay between check-ins
		ServiceScreens.tap(screen(section), Languages.getCheckin());
		// A second check-in right after the first is refused by the app with a toast, and the
		// count stays at 5.
		AppRun.idle(1000);
		assertEquals(Languages.getTooManyPunchesAttemps(), ShadowToast.getTextOfLatestToast());
		assertEquals(5, punched(section));
	}

	@Test
	public void leavingTheSectionRightAfterACheckInClosesItQuietly() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity root = app.startApp();
		assertTrue(app.logIn(root, "15", "ann", "ann-secret").isFinishing());
		Intent intent = NavigationAndDetailsFactory.getNavigationIntent(root, "15");
		// Built from the intent's class through a controller, so the test can pause, stop and
		// destroy the section itself; setup runs it through to resumed.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		AppRun.idle(2000);
		checkInAtTheCafe(controller.get());
		assertEquals(List.of(Languages.getYoureChekdedin()), overlay());

		// the user goes back before the card is redrawn
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// Tears the section down, then runs the delayed redraw work. The test fails only if that
		// work throws after destroy.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	@Test
	public void theQrCodeOfThePlaceFillsTheCardWhoseGiftIsRedeemedOnce() throws Exception {
		((LoyaltyService) app.platform().get("loyalty")).setValidationProcess("QRCODE_VALIDATION");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity section = openSectionSignedIn(app.startApp(), "paul", "paul-secret");
		assertEquals(5, punched(section));

		ServiceScreens.tap(screen(section), Languages.getScanQrcode());
		Activity reader = app.open(shadowOf(section).getNextStartedActivity());
		QRCodeReaderView camera = ServiceScreens.find(screen(reader), QRCodeReaderView.class).get(0);
		// A URL with another path is refused with a toast and the reader stays open; the café's
		// URL is then accepted.
		camera.read("https://magistrol.example/elsewhere");
		reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
		assertEquals(Languages.getQRCodeIsInvalid(), ShadowToast.getTextOfLatestToast());
		camera.read("https://magistrol.example/loyalty/cafe");
		reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
		AppRun.idle(2000);
		// An accepted scan closes the reader and shows the success overlay on the section.
		assertTrue(reader.isFinishing());
		assertEquals(List.of(Languages.getScanSuccessful()), overlay());

		// the full card gives its gift, which opens once the overlay is gone
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// 5 punches plus the scan fill the card of 6. Its gift screen is started only after the
		// overlay has gone.
		assertEquals(6, punched(section));
		Activity gift = app.open(shadowOf(section).getNextStartedActivity());
		assertTrue(AppRun.texts(screen(gift)).contains("A free coffee"));
		// Declining leaves the gift unredeemed, so it is still listed under gifts.
		ServiceScreens.tap(screen(gift), Languages.getNotRightNow());

		Activity gifts = openGifts(section);
		ServiceScreens.tap(screen(gifts), "A free coffee");
		gift = app.open(shadowOf(gifts).getNextStartedActivity());
		redeem(gift);
		assertEquals(List.of(Languages.getRewardRedeemed()), overlay());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Once the overlay has gone, the redeemed gift's screen closes.
		assertTrue(gift.isFinishing());
	}

	@Test
	public void aGiftRedeemedOnAnotherScreenIsRefused() throws Exception {
		Activity gifts = openGifts(openSectionSignedIn(app.startApp(), "ann", "ann-secret"));
		// a quick double tap opens the gift twice
		ServiceScreens.tap(screen(gifts), "A free coffee");
		// Both taps queue a start, and the two gift screens are opened in the order they were
		// started.
		ServiceScreens.tap(screen(gifts), "A free coffee");
		Activity first = app.open(shadowOf(gifts).getNextStartedActivity());
		Activity second = app.open(shadowOf(gifts).getNextStartedActivity());
		redeem(first);
		assertEquals(List.of(Languages.getRewardRedeemed()), overlay());

		redeem(second);
		// The gift is already redeemed, so the second redeem is refused with a toast and the
		// screen still shows its Redeem button.
		assertEquals(Languages.getSomethingWrongHappened(), ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(screen(second)).contains(Languages.getRedeem()));
	}

	@Test
	public void theStartSignedInFetchesTheRewardsAndTheClubCardShowsTheMembersCard() throws Exception {
		openSectionSignedIn(app.startApp(), "ann", "ann-secret");
		// A second start with the member still signed in: the geo-target reward is read from
		// LoyaltyManager without opening the section.
		Activity root = app.startApp();
		assertEquals("A cookie", LoyaltyManager.instance().getAppGeoTargetReward().getReward());

		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "15"));
		ServiceScreens.tap(screen(section), Languages.getClubCard().toUpperCase());
		AppRun.idle(2000);
		// With 10 punches the member is Silver; needing 8 more puts Gold at 18.
		assertTrue(AppRun.texts(screen(section)).containsAll(List.of("Silver MEMBER", "8 punches before becoming a Gold member", "10% off every order")));
	}

	@Test
	public void aMemberBelowTheLowestTierIsToldThePunchesHeStillNeeds() throws Exception {
		Activity section = openSectionSignedIn(app.startApp(), "paul", "paul-secret");
		ServiceScreens.tap(screen(section), Languages.getClubCard().toUpperCase());
		AppRun.idle(2000);
		TextView noCard = (TextView) section.findViewById(R.id.tvLoyaltyClubCardNoCardText);
		assertTrue(noCard.isShown());
		// With 5 punches and Silver at 6, the member still needs 6 − 5 = 1 punch.
		assertEquals("You must have 1 punches to become a Silver member", noCard.getText().toString());
	}

	@Test
	public void enteringTheCafesAreaGivesItsGiftOnceWhileItIsNotRedeemed() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		openSectionSignedIn(app.startApp(), "paul", "paul-secret");
		Activity root = app.startApp();

		Location away = new Location(LocationManager.GPS_PROVIDER);
		Location cafe = new Location(LocationManager.GPS_PROVIDER);
		cafe.setLatitude(48.8570);
		cafe.setLongitude(2.3530);
		// two visits; the device (kept by the location stand-in from test to test) is left away
		for (Location place : List.of(away, cafe, away, cafe, away)) {
			LocationServices.GeofencingApi.moveDevice(RuntimeEnvironment.getApplication(), place);
			AppRun.runStartedServices();
		}
		Activity gifts = openGifts(app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "15")));
		assertEquals(1, Collections.frequency(AppRun.texts(screen(gifts)), "A cookie"));
	}
}
