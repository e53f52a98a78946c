package com.obvizo.v2.core.couponing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The coupons section (14 in the sample settings). Its coupons come from the platform's fixed couponing service
 * (api.couponing-platform.example in the code), which can't be had: the screens show their empty states.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponingJobTest {

	@Rule
	public AppRun app = new AppRun();

	private static List<String> texts(Activity activity) {
		return AppRun.texts(activity.getWindow().getDecorView());
	}

	@Test
	public void theCouponScreensShowTheirEmptyStatesWhenTheServiceCantBeReached() throws Exception {
		Activity root = app.startApp();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity list = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "14"));
		// the device finds its position
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8566);
		here.setLongitude(2.3522);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AppRun.idle(3000);
		View screen = list.getWindow().getDecorView();
		assertTrue(texts(list).containsAll(List.of("No coupons available", "Come back later")));
		assertFalse("the list stops loading", ServiceScreens.find(screen, SwipeRefreshLayout.class).get(0).isRefreshing());

		// the saved coupons need a signed-in user: the login comes first
		List<CommonNavbarButton> buttons = ServiceScreens.find(screen, CommonNavbarButton.class);
		buttons.get(buttons.size() - 1).performClick();
		assertEquals(GBLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		CouponingFavoritesSavedActivity.startActivity(list, "14");
		assertTrue(texts(app.open(shadowOf(list).getNextStartedActivity())).contains(Languages.getNoCouponSaved()));
		CouponingHistoricalActivity.startActivity(list, "14");
		assertTrue(texts(app.open(shadowOf(list).getNextStartedActivity())).contains(Languages.getNoCouponRedeemed()));
		CouponingDetailsActivity.startActivityFromFavoriteCoupons(list, "14", "1");
		Activity detail = app.open(shadowOf(list).getNextStartedActivity());
		AppRun.idle(2000);
		assertTrue(texts(detail).toString(), texts(detail).contains(Languages.getNoCouponSaved()));
	}

	@Test
	public void asksForTheLocationBeforeLookingForCoupons() throws Exception {
		Activity root = app.startApp();
		Activity list = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "14"));
		assertEquals("Please grant the location permission for a better experience", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(list).contains("No coupons available"));
	}
}
