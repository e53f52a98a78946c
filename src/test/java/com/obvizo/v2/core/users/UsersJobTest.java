package com.obvizo.v2.core.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The members list, a member's public profile and the login, with the platform's user service out of reach.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void membersListShowsTheSampleMembersAndOpensTheirProfile() throws Exception {
		Activity root = app.startApp();
		Activity members = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "10"));
		assertTrue(AppRun.texts(members.getWindow().getDecorView()).containsAll(List.of("Ann", "Paul")));

		// the first row is the blank cell under the navbar: the first member is row 1
		ListView list = (ListView) members.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(ProfilPublicDetailActivity.class.getName(), profile.getComponent().getClassName());
		Activity detail = app.open(profile);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
		List<String> texts = AppRun.texts(page);
		assertTrue(texts.toString(), texts.containsAll(List.of("Ann", "Reader and runner.", "City", "Magistrol")));

		// a signed-out user who wants to write to the member is asked to log in
		detail.findViewById(R.id.button_send_message).performClick();
		Activity login = app.open(shadowOf(detail).getNextStartedActivity());
		assertTrue(login instanceof GBLoginActivity);
		assertTrue(AppRun.texts(login.getWindow().getDecorView()).contains("LOGIN"));
	}

	@Test
	public void profileAsksToLogInAndALoginFailsWithAnErrorWhenTheUserServiceIsOutOfReach() throws Exception {
		Activity root = app.startApp();
		Activity profile = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "22"));
		assertTrue(AppRun.texts(profile.getWindow().getDecorView()).containsAll(List.of("Members area", "LOGIN", "SIGN UP")));

		profile.findViewById(R.id.login_login_button).performClick();
		Activity login = app.open(shadowOf(profile).getNextStartedActivity());
		assertTrue(login instanceof LoginOrSignupActivity);
		((EditText) login.findViewById(R.id.login_username_edit)).setText("ann");
		((EditText) login.findViewById(R.id.login_password_edit)).setText("secret");
		login.findViewById(R.id.login_login_or_register_button).performClick();
		AppRun.idle(3000);

		assertEquals(Languages.getErrorTitle(), ShadowToast.getTextOfLatestToast());
		assertFalse("the form stays for another try", login.isFinishing());
	}
}
