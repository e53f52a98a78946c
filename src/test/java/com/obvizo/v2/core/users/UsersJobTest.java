/*
 * Robolectric tests of the members list, a member's profile and the Profile section's account
 * jobs, run against the "users" service of app.platform(). newProcess clears two static singletons
 * before each test, so no sign-in carries over from one test to the next. openProfile keeps the
 * Profile activity's controller so that backTo can pause and resume it and read what it shows.
 * fill opens the login or sign-up form from the Profile, openSettings opens its settings, and
 * confirm accepts a settings action. The tests chain these: fill, then backTo, to read the result;
 * openSettings, then confirm, to log out or delete.
 */
package com.obvizo.v2.core.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The members list, a member's public profile, and the Profile section's jobs (sign up, log in and out, edit the profile,
 * change the password, forgotten password, delete the account) against the stand-in user service.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Before
	public void newProcess() throws Exception {
		// Each class's static mInstance field is set to null through reflection, so the next
		// instance() call builds a fresh object. If a field is renamed, getDeclaredField throws
		// NoSuchFieldException. The theEditedNameAndDescriptionAreThereAfterARestart test also
		// calls this in mid-test to act out a restart.
		for (Class<?> c : new Class<?>[]{GBApiUserManager.class, GBAppApiUser.class}) {
			Field instance = c.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Test
	public void membersListShowsTheSampleMembersAndOpensTheirProfile() throws Exception {
		Activity root = app.startApp();
		// Section 10 is the members list.
		Activity members = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "10"));
		assertTrue(AppRun.texts(members.getWindow().getDecorView()).containsAll(List.of("Ann", "Paul")));

		// the first row is the blank cell under the navbar: the first member is row 1
		ListView list = (ListView) members.findViewById(R.id.list);
		// getView(1, null, list) builds a fresh row for position 1 instead of reading a child of
		// the list, which may not be laid out yet.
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
		// The login screen is recognised by its "LOGIN" text.
		assertTrue(AppRun.texts(login.getWindow().getDecorView()).contains("LOGIN"));
	}

	@Test
	public void signUpLogOutAndLogInAgain() throws Exception {
		Activity root = app.startApp();
		ActivityController<? extends Activity> profile = openProfile(root);
		// A form that finishes means the sign-up was accepted. The profile then shows the name
		// that fill always types.
		assertTrue(fill(profile, "SIGN UP", "lea@example.org", "lea-secret").isFinishing());
		assertTrue(backTo(profile).contains("Lea"));

		confirm(openSettings(profile), "Log Out");
		assertTrue(backTo(profile).containsAll(List.of("LOGIN", "SIGN UP")));
		// The new account joins the sample members in the list.
		assertTrue(members(root).containsAll(List.of("Ann", "Paul", "Lea")));

		// the address is taken now
		assertFalse(fill(profile, "SIGN UP", "lea@example.org", "lea-secret").isFinishing());
		assertEquals("This email is already used", ShadowToast.getTextOfLatestToast());

		assertTrue(fill(profile, "LOGIN", "lea@example.org", "lea-secret").isFinishing());
		assertTrue(backTo(profile).contains("Lea"));
	}

	/** Log out while the user service is out of reach: the settings show the error and stay, the member stays signed in */
	@Test
	public void aLogOutThatDoesNotReachTheServiceKeepsTheMemberSignedIn() throws Exception {
		ActivityController<? extends Activity> profile = openProfile(app.startApp());
		fill(profile, "LOGIN", "ann", "ann-secret");
		Activity settings = openSettings(profile);
		// The service is stopped only after login and opening settings, so just the log-out
		// request fails.
		app.platform().get("users").stop();
		ServiceScreens.tap(settings.getWindow().getDecorView(), "Log Out");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(2000);
		// A failed log-out leaves the settings open, and the profile still shows the signed-in
		// name.
		assertFalse(settings.isFinishing());
		assertTrue(backTo(profile).contains("Ann"));
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndKeepsTheFormThenAResetLinkIsSent() throws Exception {
		Activity form = fill(openProfile(app.startApp()), "LOGIN", "ann", "wrong");
		assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
		assertFalse("the form stays for another try", form.isFinishing());
		// The failed attempt leaves the user manager signed out.
		assertFalse(GBApiUserManager.instance().isLoggedIn());

		ServiceScreens.tap(form.getWindow().getDecorView(), Languages.getForgotPassword());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's first EditText, in view tree order, is the login field.
		ServiceScreens.find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("ann");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(2000);
		assertEquals(Languages.getEmailWithPasswordWillBeSent(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theEditedNameAndDescriptionAreThereAfterARestart() throws Exception {
		ActivityController<? extends Activity> profile = openProfile(app.startApp());
		fill(profile, "LOGIN", "ann", "ann-secret");
		backTo(profile);
		ServiceScreens.tap(profile.get().getWindow().getDecorView(), Languages.getEditYourProfile());
		Activity edit = app.open(shadowOf(profile.get()).getNextStartedActivity());
		// The name and description fields are taken by their order in the view tree: 0 and 1.
		List<EditText> fields = ServiceScreens.find(edit.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("Annie");
		fields.get(1).setText("Runs at dawn.");
		ServiceScreens.tap(edit.getWindow().getDecorView(), Languages.getSave());
		AppRun.idle(2000);
		assertTrue(edit.isFinishing());

		// a new start of the app: the cached user, confirmed by the user service
		newProcess();
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Settings.invalidateSettings();
		List<String> texts = AppRun.texts(openProfile(app.startApp()).get().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("Annie", "Runs at dawn.")));
	}

	@Test
	public void aChangedPasswordLogsIn() throws Exception {
		ActivityController<? extends Activity> profile = openProfile(app.startApp());
		fill(profile, "LOGIN", "paul", "paul-secret");
		Activity settings = openSettings(profile);
		ServiceScreens.tap(settings.getWindow().getDecorView(), Languages.getModify());
		// idle(0) runs the pending main-thread work, so the password dialog exists before the
		// latest dialog is read.
		AppRun.idle(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.old_password_edit)).setText("paul-secret");
		((EditText) dialog.findViewById(R.id.new_password_edit)).setText("paul-new");
		((EditText) dialog.findViewById(R.id.confirm_new_password_edit)).setText("paul-new");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(2000);
		// The settings close only when the password change is accepted.
		assertTrue(settings.isFinishing());

		confirm(openSettings(profile), "Log Out");
		// After the change the old password is refused and the new one logs in.
		assertFalse(fill(profile, "LOGIN", "paul", "paul-secret").isFinishing());
		assertTrue(fill(profile, "LOGIN", "paul", "paul-new").isFinishing());
	}

	@Test
	public void aDeletedAccountCannotLogInAndItsConversationsDoNotReachTheNextMember() throws Exception {
		Activity root = app.startApp();
		ActivityController<? extends Activity> profile = openProfile(root);
		fill(profile, "LOGIN", "paul", "paul-secret");
		// Paul writes to Ann from her profile (the members list's row 1)
		Activity members = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "10"));
		ListView list = (ListView) members.findViewById(R.id.list);
		// Row 1 of the members list, as in membersListShowsTheSampleMembersAndOpensTheirProfile.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity detail = app.open(shadowOf(members).getNextStartedActivity());
		detail.findViewById(R.id.button_send_message).performClick();
		Activity conversation = app.open(shadowOf(detail).getNextStartedActivity());
		((EditText) conversation.findViewById(R.id.message_edittext)).setText("Hello Ann");
		conversation.findViewById(R.id.send_message_button).performClick();
		// After this wait the conversation's auto refresh is stopped, so it does not keep working
		// through the later waits of this test.
		AppRun.idle(1000);
		((ChatDetailActivity) conversation).stopConversationAutoRefresh();

		confirm(openSettings(profile), Languages.getDeleteAccount());
		assertTrue(backTo(profile).containsAll(List.of("LOGIN", "SIGN UP")));
		// Deleting the account also takes the member off the list.
		assertFalse(members(root).contains("Paul"));

		assertFalse(fill(profile, "LOGIN", "paul", "paul-secret").isFinishing());
		assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());

		// the next member to sign up has an empty chat
		fill(profile, "SIGN UP", "lea@example.org", "lea-secret");
		// Section 11, opened by the new member, must show the empty-chat text and not the deleted
		// account's message.
		List<String> chat = AppRun.texts(app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11")).getWindow().getDecorView());
		assertTrue(chat.toString(), chat.contains(Languages.getNoMessageYet()) && !chat.contains("Hello Ann"));
	}

	/** The texts that the members list (section 10) shows */
	private List<String> members(Activity root) throws Exception {
		// Each call opens a new members activity, so the list reflects the current accounts.
		return AppRun.texts(app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "10")).getWindow().getDecorView());
	}

	/** The Profile section as the app opens it; its controller brings it back to the front */
	private ActivityController<? extends Activity> openProfile(Activity root) throws Exception {
		Intent intent = NavigationAndDetailsFactory.getNavigationIntent(root, "22");
		// The activity is built with Robolectric.buildActivity for the intent's class rather than
		// with app.open, so the test keeps its controller. setup() takes the activity through
		// create, start and resume.
		ActivityController<? extends Activity> profile = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		AppRun.idle(2000);
		return profile;
	}

	/** The section comes back to the front (the form or settings over it closed): the texts it shows */
	private static List<String> backTo(ActivityController<? extends Activity> profile) throws Exception {
		// The pause and resume act out the Profile coming back to the front after the form or
		// settings over it closed, so it refreshes what it shows.
		profile.pause().resume();
		AppRun.idle(1000);
		return AppRun.texts(profile.get().getWindow().getDecorView());
	}

	/** Taps LOGIN or SIGN UP and sends the form (its name field shows on sign up only) */
	private Activity fill(ActivityController<? extends Activity> profile, String button, String login, String password) throws Exception {
		// The Profile is brought to the front first, so the LOGIN or SIGN UP text is tapped on its
		// current state.
		backTo(profile);
		ServiceScreens.tap(profile.get().getWindow().getDecorView(), button);
		Activity form = app.open(shadowOf(profile.get()).getNextStartedActivity());
		((EditText) form.findViewById(R.id.login_name_edit)).setText("Lea");
		((EditText) form.findViewById(R.id.login_username_edit)).setText(login);
		((EditText) form.findViewById(R.id.login_password_edit)).setText(password);
		// The caller reads success from the form: it finishes when the request is accepted and
		// stays open when it is refused.
		form.findViewById(R.id.login_login_or_register_button).performClick();
		AppRun.idle(2000);
		return form;
	}

	/** The profile's settings, from the gear at the right of its navbar */
	private Activity openSettings(ActivityController<? extends Activity> profile) throws Exception {
		backTo(profile);
		List<CommonNavbarButton> buttons = ServiceScreens.find(profile.get().getWindow().getDecorView(), CommonNavbarButton.class);
		// The last navbar button found in the view tree is taken as the gear.
		buttons.get(buttons.size() - 1).performClick();
		return app.open(shadowOf(profile.get()).getNextStartedActivity());
	}

	/** Taps the settings' text and answers yes */
	private static void confirm(Activity settings, String text) throws Exception {
		ServiceScreens.tap(settings.getWindow().getDecorView(), text);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(2000);
		// The action counts as done only if the settings close after the yes.
		assertTrue(settings.isFinishing());
	}
}
