package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.articles.ArticleJobTest;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.languages.Languages;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import platformserver.PushService;

/**
 * The pushes that Google's push delivery (its stand-in) hands to the app's receiver, GCMListenerService: a notification of
 * the push stand-in, and a chat message of the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMListenerJobTest {

	@Rule
	public AppRun app = new AppRun();

	private final Application device = RuntimeEnvironment.getApplication();

	/** Google delivers the message to this install, whose receiver the device runs */
	private void deliver(Map<String, String> message) throws Exception {
		Bundle data = new Bundle();
		// Only string values are sent, as in a push message's data.
		message.forEach(data::putString);
		// The sender id must be this app's gcm_sender_id, or the receiver ignores the message. The
		// listener's work is done by started services, which are run just after.
		GcmListenerService.deliver(device, device.getString(R.string.gcm_sender_id), data);
		AppRun.runStartedServices();
	}

	/** The notification shown */
	private Notification shown() {
		// get(0) throws if no notification was shown, which fails the test.
		return shadowOf((NotificationManager) device.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
	}

	/** Taps the notification: the activity it starts is shown */
	private Activity tap(Notification notification) throws Exception {
		// Sending the content intent starts an activity on the application, which is taken from
		// the application's queue.
		notification.contentIntent.send();
		return app.open(shadowOf(device).getNextStartedActivity());
	}

	@Test
	public void aPushShowsItsTextAndTappingItPingsOpenedAndOpensItsArticle() throws Exception {
		app.startApp();
		deliver(Map.of("id", "32", "message", "Market day moves to the square", "section_id", "1", "item_id", "2"));
		Notification push = shown();
		assertEquals("Market day moves to the square", push.extras.getString(Notification.EXTRA_TEXT));

		Activity splash = tap(push);
		// The notification opens the splash, the splash opens the notification activity, and that
		// activity starts the article.
		Activity notification = app.open(shadowOf(splash).getNextStartedActivity());
		Intent article = shadowOf(notification).getNextStartedActivity();
		assertEquals(ArticleDetailClassicActivity.class.getName(), article.getComponent().getClassName());
		assertTrue(ArticleJobTest.webViewHtml(app.open(article)).contains("<h1>Market day moves to the square</h1>"));
		// Exactly one ping is expected, with exactly these parameters. A second ping or an extra
		// parameter fails the equality.
		assertEquals(List.of(Map.of("webzine_id", "0", "platform", "android", "notification_id", "32", "call", "ping")),
				((PushService) app.platform().get("push")).getPings());
	}

	/** The platform's push for Ann's validated punch (type 4) brings the punch card's url: tapped, the card shows its overlay */
	@Test
	public void aValidatedPunchsPushOpensThePunchCardWithItsOverlay() throws Exception {
		Activity root = app.startApp();
		app.logIn(root, "15", "ann", "ann-secret");
		// The url is the loyalty API's punch card details path; tapping the notification leads to
		// that card.
		deliver(Map.of("id", "33", "message", "You're checked in", "notifType", "4", "section_id", "15",
				"url", GBApplication.getLoyaltyApiUrl() + "/loyaltyapi/punch_card/details/"));

		Activity notification = app.open(shadowOf(tap(shown())).getNextStartedActivity());
		Activity section = app.open(shadowOf(notification).getNextStartedActivity());
		assertTrue(section.findViewById(R.id.viewpager).isShown());
		// The dialog must show only the check-in text.
		assertEquals(List.of(Languages.getYoureChekdedin()), AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	/** Paul writes to Ann from his phone: the chat stand-in gives him a token for his login, and takes his message */
	private static void paulWritesToAnn(String text) throws Exception {
		// The credentials are the login, a colon and the RSA-encrypted password. If encryption
		// fails, encryptRSA gives null and the text ends in "null".
		String token = new JSONObject(Utils.getTextFromStream(GBNetworkManager.instance().post(GBApplication.getChatApiUrl() + "/authToken/0/",
				Map.of("credentials", "paul:" + CryptoHelper.encryptRSA("paul-secret"))).getDownloadStream())).getJSONObject("item").getString("value");
		// The token from authToken goes in the X-User-Token header.
		GBNetworkManager.instance().post(GBApplication.getChatApiUrl() + "/oneToOne/0/2/1/", Map.of("message", text), Map.of("X-User-Token", token), -1);
	}

	/** With chat pushes on and this install's token, the open conversation doesn't poll: the push's broadcast loads it */
	@Test
	public void paulsMessageShowsANotificationThatOpensTheConversationAndShowsInTheOpenConversation() throws Exception {
		Activity root = app.startApp();
		app.logIn(root, "22", "ann", "ann-secret");
		paulWritesToAnn("Hello Ann");
		// The push comes after the post, so the chat service already holds the message that the
		// app loads.
		deliver(Map.of("exp", "2", "message", "Hello Ann"));
		Notification message = shown();
		assertEquals("Paul", message.extras.getString(Notification.EXTRA_TITLE));

		Activity conversation = tap(message);
		assertEquals(ChatDetailActivity.class, conversation.getClass());
		assertTrue(AppRun.texts(conversation.getWindow().getDecorView()).contains("Hello Ann"));
		paulWritesToAnn("Are you there?");
		// The conversation stays open. The second message must reach that same activity through
		// the push alone.
		deliver(Map.of("exp", "2", "message", "Are you there?"));
		assertTrue(AppRun.texts(conversation.getWindow().getDecorView()).contains("Are you there?"));
	}
}
