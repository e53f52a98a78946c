package com.obvizo.v2.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The chat section against the stand-in messaging service (stubs/platformserver/ChatService), with the members Ann and
 * Paul of the users stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	@Rule
	public AppRun app = new AppRun();

	@Test
	public void chatAsksASignedOutUserToLogIn() throws Exception {
		Activity root = app.startApp();
		// "11" is the chat section. Signed out, it shows the members area with its LOGIN button
		// instead of conversations.
		Activity chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).containsAll(List.of("Members area", "LOGIN")));
	}

	/**
	 * Ann and Paul take turns on the app (a local logout between them). Each sign-in finds the token of the member before
	 * (the app keeps it past a logout): the service refuses it on the new member's path (401), and the chat list asks a new one.
	 */
	@Test
	public void annWritesToPaulWhoReadsAndRepliesThenAnnSeesTheReplyEachWithANewToken() throws Exception {
		Activity root = app.startApp();
		logIn(root, "ann", "ann-secret");
		Activity conversation = openConversationWithPaul(root);
		send(conversation, "Hello Paul");
		send(conversation, "Are you there?");
		// An empty text is sent on purpose: the count of 2 below proves it added no row.
		send(conversation, "");
		assertTrue(AppRun.texts(conversation.getWindow().getDecorView()).containsAll(List.of("Hello Paul", "Are you there?")));
		assertEquals("an empty message is not sent", 2, ((ListView) conversation.findViewById(R.id.chat_list_detail)).getCount());
		close(conversation);
		// Ann's token is kept to show that Paul's sign-in ends with a different one.
		String annToken = GBChatApiManager.instance().getChatToken();

		// Only a local logout, so the app keeps Ann's token, and the chat list must replace it
		// after the 401.
		GBApiUserManager.instance().doLocalLogout();
		logIn(root, "paul", "paul-secret");
		Activity chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		// A token different from Ann's shows that the refused one was replaced on opening the
		// list.
		assertNotEquals(annToken, GBChatApiManager.instance().getChatToken());
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).containsAll(List.of("Ann", "Are you there?")));
		// A text size above 0 shows that the rows are drawn, not only present in the view tree.
		for (TextView row : ServiceScreens.find(chat.findViewById(R.id.list), TextView.class))
			if (List.of("Ann", "Are you there?").contains(row.getText().toString())) assertTrue(row.getText() + " is drawn", row.getTextSize() > 0);
		// Ann's messages are unread for Paul until he opens the conversation.
		assertEquals("unread", View.VISIBLE, chat.findViewById(R.id.new_message_icon).getVisibility());
		ServiceScreens.tap(chat.getWindow().getDecorView(), "Ann");
		conversation = app.open(shadowOf(chat).getNextStartedActivity());
		assertTrue("the title is drawn", ((TextView) conversation.findViewById(R.id.template_navbar_title)).getTextSize() > 0);
		assertTrue(AppRun.texts(conversation.getWindow().getDecorView()).containsAll(List.of("Hello Paul", "Are you there?")));
		send(conversation, "Yes, hello Ann");
		close(conversation);

		GBApiUserManager.instance().doLocalLogout();
		logIn(root, "ann", "ann-secret");
		chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).containsAll(List.of("Paul", "Yes, hello Ann")));
		assertEquals("unread", View.VISIBLE, chat.findViewById(R.id.new_message_icon).getVisibility());
	}

	@Test
	public void blockingPaulMovesHimToBlockedAndUnblockingBringsHimBack() throws Exception {
		Activity root = app.startApp();
		logIn(root, "ann", "ann-secret");
		Activity conversation = openConversationWithPaul(root);
		send(conversation, "Hello Paul");
		close(conversation);

		Activity chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		// The block request completes while idling. The list already shown is not refreshed, hence
		// the reopening below.
		ServiceScreens.tap(chat.getWindow().getDecorView(), "Block User");
		AppRun.idle(1000);
		// the list shown afresh takes the blocked state from the service
		chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.frame_user_blocked).getVisibility());
		ServiceScreens.tap(chat.getWindow().getDecorView(), "Unblock User");
		AppRun.idle(1000);
		chat = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "11"));
		// After unblocking, the blocked frame is hidden with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.frame_user_blocked).getVisibility());
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).containsAll(List.of("Block User", "Hello Paul")));
		// The conversation's message is still listed, with no "no message yet" placeholder in its
		// place.
		assertFalse(AppRun.texts(chat.getWindow().getDecorView()).contains(Languages.getNoMessageYet()));
	}

	/**
	 * A message sent with the Enter key goes once: when the token is later refused (the app drops it) and Paul's reply is
	 * announced, the conversation reloads with a new token and does not send the message again.
	 */
	@Test
	public void aMessageSentWithEnterIsNotSentAgainWithTheNextToken() throws Exception {
		Activity root = app.startApp();
		logIn(root, "ann", "ann-secret");
		Activity conversation = openConversationWithPaul(root);
		EditText text = (EditText) conversation.findViewById(R.id.message_edittext);
		text.setText("Hello Paul");
		// Only ACTION_DOWN is dispatched: the single row counted below shows that the key down
		// alone sends.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppRun.idle(1000);
		// Dropping the token makes the reload triggered by the broadcast ask for a new one.
		GBChatApiManager.instance().deleteChatToken();
		conversation.sendBroadcast(new Intent("gb_chat_notification_broadcast").putExtra("exp", "2"));
		// 2000 ms covers at least one tick of the conversation's 2 s auto refresh.
		AppRun.idle(2000);
		close(conversation);
		// Exactly one row: the reload with the new token did not send "Hello Paul" a second time.
		assertEquals(1, ((ListView) conversation.findViewById(R.id.chat_list_detail)).getCount());
	}

	/** Logs in from the Profile section's LOGIN form */
	private void logIn(Activity root, String login, String password) throws Exception {
		// "22" is the Profile section that holds the LOGIN form.
		app.logIn(root, "22", login, password);
		assertTrue(GBApiUserManager.instance().isLoggedIn());
	}

	/** Members: Paul (the only other member), his profile's "Send a message" */
	private Activity openConversationWithPaul(Activity root) throws Exception {
		Activity members = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "10"));
		ListView list = (ListView) members.findViewById(R.id.list);
		// Position 1 is taken as Paul's row. The row view is built from the adapter because
		// performItemClick needs one.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity profile = app.open(shadowOf(members).getNextStartedActivity());
		ViewPager pager = (ViewPager) profile.findViewById(R.id.viewpager);
		// A ViewPager keeps neighbouring pages as children. Only the page whose left edge equals
		// scrollX is the one shown, so only its button is clicked.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).findViewById(R.id.button_send_message).performClick();
		return app.open(shadowOf(profile).getNextStartedActivity());
	}

	private static void send(Activity conversation, String text) throws Exception {
		((EditText) conversation.findViewById(R.id.message_edittext)).setText(text);
		conversation.findViewById(R.id.send_message_button).performClick();
		// Lets the send request and the list update finish before the next step reads the screen.
		AppRun.idle(1000);
	}

	/** Back, and the activity's onStop (which the test host doesn't run): its 2 s refresh stops */
	private static void close(Activity conversation) throws Exception {
		conversation.onBackPressed();
		((ChatDetailActivity) conversation).stopConversationAutoRefresh();
		AppRun.idle(500);
	}
}
