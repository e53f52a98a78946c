package com.obvizo.v2.core.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.v2.AppRun;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The chat section, with the platform's user and messaging services out of reach.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	@Rule
	public AppRun app = new AppRun();

	@After
	public void signOut() throws Exception {
		forgetUser();
	}

	@Test
	public void chatAsksASignedOutUserToLogIn() throws Exception {
		Activity root = app.startApp();
		Activity chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).containsAll(List.of("Members area", "LOGIN")));
	}

	@Test
	public void aMemberSignedInEarlierIsSignedOutWhenTheUserServiceCannotConfirmThem() throws Exception {
		// a member signed in on an earlier launch: the app finds the member in its cache, then asks the user service
		forgetUser();
		GBAppApiUser.instance().refreshUserFromJson(new JSONObject("{\"userId\": \"1\", \"login\": \"ann\"}"));
		new DiskCache(GBApplication.getSandboxDirPrefix() + "social").saveObject(GBAppApiUser.instance(), "userInfos.serial");
		forgetUser();

		Activity root = app.startApp();
		assertFalse(GBApiUserManager.instance().isLoggedIn());
		assertNull("the member is gone from the cache", new DiskCache(GBApplication.getSandboxDirPrefix() + "social").getObject("userInfos.serial"));
		Activity chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).containsAll(List.of("Members area", "LOGIN")));
	}

	private static void forgetUser() throws Exception {
		for (Class<?> c : new Class<?>[]{GBApiUserManager.class, GBAppApiUser.class, GBChatApiManager.class}) {
			Field instance = c.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
