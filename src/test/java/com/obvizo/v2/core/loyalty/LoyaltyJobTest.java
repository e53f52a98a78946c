package com.obvizo.v2.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.models.loyalty.GBPunchCard;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The loyalty section (15 in the sample settings). The punch card and the gifts belong to a signed-in user of the platform's
 * fixed user and loyalty services (api.loyalty.example in the code), which can't be had: the section asks the user to sign
 * in, and its screens show their error and empty states.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyJobTest {

	@Rule
	public AppRun app = new AppRun();

	private static List<String> texts(Activity activity) {
		return AppRun.texts(activity.getWindow().getDecorView());
	}

	@Test
	public void theSectionAsksToSignIn() throws Exception {
		Activity root = app.startApp();
		Activity section = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "15"));
		assertTrue(texts(section).toString(), texts(section).containsAll(List.of("Members area", "LOGIN")));
	}

	@Test
	public void theGiftScreensShowTheirErrorAndEmptyStates() throws Exception {
		Activity root = app.startApp();
		LoyaltyGiftListActivity.startActivity(root);
		Activity gifts = app.open(shadowOf(root).getNextStartedActivity());
		assertEquals(Languages.getSomethingWrongHappened(), ShadowToast.getTextOfLatestToast());
		assertTrue(texts(gifts).containsAll(List.of(Languages.getNothingToRedeem(), Languages.getNoGiftsComeBackLater())));

		List<CommonNavbarButton> buttons = ServiceScreens.find(gifts.getWindow().getDecorView(), CommonNavbarButton.class);
		buttons.get(buttons.size() - 1).performClick();
		Activity historical = app.open(shadowOf(gifts).getNextStartedActivity());
		assertTrue(texts(historical).toString(), texts(historical).contains(Languages.getNoGiftsRedeemed()));

		ShadowToast.reset();
		LoyaltyGiftDetailActivity.startActivity(root, "15", "1", false);
		app.open(shadowOf(root).getNextStartedActivity());
		assertEquals(Languages.getSomethingWrongHappened(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theQRCodeReaderSaysWhenThereIsNoCamera() throws Exception {
		Activity root = app.startApp();
		LoyaltyQRCodeReaderActivity.startActivity(root, "15", new GBPunchCard(new JSONObject("{\"punches_limit\": 5, \"punches\": 2, \"reward\": {}}")));
		Activity reader = app.open(shadowOf(root).getNextStartedActivity());
		assertTrue(texts(reader).contains(Languages.getQRCodeNoCamera()));

		reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
		assertEquals(Languages.getNoQrCodeFound(), ShadowToast.getTextOfLatestToast());
	}
}
