/*
 * Lets the user pick a chat recipient and then write the first message to them. The screen has two
 * modes, and `user_tosend` decides which one is showing. While it is null, a search box and a user
 * list are visible. Typing in the box asks the chat API for matching users, and the results come
 * back through `onUserListDownload`. Once a user is picked, the list is hidden and that user's
 * one-to-one history loads into the message list. A missing chat token makes the screen request a
 * new one, at most three times, and a successful request reloads the first page. Sending hands the
 * text and recipient to `ChatDetailActivity` and closes this screen.
 */
package com.obvizo.v2.core.chat.search.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.chat.search.adapters.MessagesUsersListAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUserChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatNewMessageActivity extends GBNavbarActivity
						implements GBChatApiManager.GBChatApiSimpleListener, GBChatApiManager.GBChatListApiListener, GBChatApiManager.GBChatOne2OneApiListener
{	
	private EditText searchText;
	private MessagesUsersListAdapter adapter;
	private ListView usersListView;
	/**
	 * Users currently shown in the picker. Starts as the blocked-filtered intent list and is
	 * replaced by a new list on each search result.
	 */
	ArrayList<GBUserChat> usersList = new ArrayList<GBUserChat>();
	/**
	 * List restored when the search box is emptied. After `onCreate` it is the same object as
	 * `usersList`, because `remove_blocked` returns the list it was given; the two split apart
	 * only when a search result assigns a new `usersList`.
	 */
	ArrayList<GBUserChat>originalUsersList = new ArrayList<GBUserChat>();
	
	private TextView buttonSend;
	private EditText chatText;
    private String msg_txt;
    /**
     * Null while the user is still picking; set by `chooseUser` and cleared by `cancelUser`.
     */
    private GBUserChat user_tosend = null;
    private LinearLayout chose_user_layout;
    private TextView nameHolder;
    private ListView messagesListView;
    private View postBar;
    private String firstPage;
    int textlength = 0;
    /**
     * Token regeneration attempts since the last successful token request. `getNewToken` stops
     * once it reaches 3.
     */
    private int number_tries = 0;
   
    private ChatDetailAdapter message_adapter;
    private List<GBChatMessage> messages = new ArrayList<GBChatMessage>();
    /**
     * IDs compared against `GBUserChat.getUserId()` to drop users from every list the picker
     * shows.
     */
    private List<String> blocked_users = new ArrayList<String>();
   
    /**
     * The users list is optional. When it is null no extra is written, and `onCreate` falls back
     * to an empty list. The slide-in transition here is mirrored by the slide-out in `finish()`.
     */
    public static void startActivity(Activity from, String sectionId, ArrayList<GBUserChat> users){
		Intent intent = new Intent(from, ChatNewMessageActivity.class);
		intent.putExtra("sectionId", sectionId);
		if(users != null )
			intent.putParcelableArrayListExtra("user_list", users);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		// Must be loaded before the call to `remove_blocked` below, which reads it.
		blocked_users = GBChatApiManager.instance().getBlockedUsers();

		Bundle bundle = this.getIntent().getExtras();
		
		// Assumes the activity was started through `startActivity`, so the extras bundle exists
		// and holds `sectionId`.
		mSectionId = bundle.getString("sectionId");
		usersList = bundle.getParcelableArrayList("user_list");
		if(usersList == null)
			usersList = new ArrayList<GBUserChat>();
		originalUsersList = remove_blocked(usersList);
		
		View layout = this.getLayoutInflater().inflate(R.layout.chat_new_message_activity, mContent, true);
		
		int navbarHeight = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
		// Top padding equal to the navbar height keeps the inflated content from sitting under the
		// navbar.
		layout.setPadding(0, navbarHeight, 0, 0);
		
		//NAVBAR
		String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
		int backgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
		backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
		DataManager.getDefaultDrawable(backUrl, backgroundColor);
		
		CommonNavbarButton back = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavBar.addLeftButton(back, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		String title = Languages.getNewMessage();
		mNavBar.setTitle(title, back.getWidth());

		messagesListView = (ListView) findViewById(R.id.chat_list_messages);
		
		usersListView = (ListView)findViewById(R.id.chat_list_new_users);
		
		messagesListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
		
		usersListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));
	
		
		postBar = findViewById(R.id.post_message_layout);
		backgroundColor = Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId);
		backgroundOpacity = Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId);
		backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
		postBar.setBackgroundColor(backgroundColor);
		// The post bar stays hidden until a recipient is chosen.
		postBar.setVisibility(View.GONE);
		
		searchText = (EditText)findViewById(R.id.editText_search_user) ;
		searchText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
		searchText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
		searchText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		searchText.requestFocus();
		
		int radius = UiUtils.convertDpToPixel(3, this);
		
		chatText = (EditText) findViewById(R.id.message_edittext);
		chatText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
		chatText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarTextfontSize(mSectionId));
		chatText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
		chatText.setHintTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
		
		// `setBackground` exists only from API 16; older devices use the deprecated
		// `setBackgroundDrawable` with the same drawable.
		if(Utils.hasJellyBean_API16())
			chatText.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), radius));
		else
			chatText.setBackgroundDrawable(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), radius));
		
		chatText.setHint(Languages.getYourMessage());
		
		TextView toTextView = (TextView) findViewById(R.id.text_to);
		toTextView.setTextSize(13);
		toTextView.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		toTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
		toTextView.setText(Languages.getTo() + ":");
		
		// Enter sends the message. Only `ACTION_DOWN` is handled, so one key press sends once.
		// Returning true consumes the key, so no newline is inserted.
		chatText.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the event is a key-down event on the "enter" button
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
		          sendChatMessage();
		          return true;
		        }
		        return false;
		    }
		});

		nameHolder = (TextView) findViewById(R.id.name_holder);
		nameHolder.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
		if(Utils.hasJellyBean_API16())
			nameHolder.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId), radius));
		else
			nameHolder.setBackgroundDrawable(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId), radius));

		chose_user_layout = (LinearLayout) findViewById(R.id.layout_chose_user);
		Button crossButton = (Button) chose_user_layout.findViewById(R.id.cross_button);
		crossButton.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
		if(Utils.hasJellyBean_API16())
			crossButton.setBackground(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId)));
		else
			crossButton.setBackgroundDrawable(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId)));
		
		buttonSend = (TextView)findViewById(R.id.send_message_button);
		buttonSend.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
		buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
		buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		buttonSend.setText(Languages.getEnvoyer());

		buttonSend.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				sendChatMessage();
			}
		});	
		
		LinearLayout layout_to = (LinearLayout) findViewById(R.id.lay_send_message_to);
		
		layout_to.setMinimumHeight(chose_user_layout.getHeight());
		
		layout_to.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));
		
		if(!blocked_users.isEmpty())
			usersList = remove_blocked(usersList);
			
		adapter = new MessagesUsersListAdapter(mSectionId, usersList);
		usersListView.setAdapter(adapter);
		usersListView.setDividerHeight(0);
		usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{	
				// The position is resolved through the adapter, so it maps onto whichever list is
				// currently displayed, including search results.
				chooseUser(adapter.getUser(position));
			}
		
		});	

		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text starts an asynchronous server search that answers in
				// `onUserListDownload`. Empty text restores `originalUsersList` without making any
				// request.
				textlength = searchText.getText().length();

				if(textlength > 0 && !searchText.getText().equals("")){
					GBChatApiManager.instance().searchChatUsersListAsync(searchText.getText().toString(), ChatNewMessageActivity.this);
				}else{
					adapter.updateListItems(originalUsersList);
				}
			}
		});
	// Starts the screen in picking mode. `cancelUser` takes a View so it matches a click-handler
	// signature; here no view is involved, so null is passed.
	cancelUser(null);	
	}
	
	/**
	 * Removes blocked users from the given list in place and returns that same list. Going through
	 * the iterator lets elements be removed mid-walk without a concurrent modification error.
	 * Example: users A, B and C with B's ID blocked leave A and C. An empty list, or an empty
	 * blocked list, is returned untouched.
	 */
	private ArrayList<GBUserChat> remove_blocked(ArrayList<GBUserChat> usersList2) {
		
		if(blocked_users.isEmpty() || usersList2.isEmpty())
			return usersList2;
		
		Iterator<GBUserChat> iterator = usersList2.iterator();
		while (iterator.hasNext()) {
			GBUserChat user = iterator.next();
		    if (blocked_users.contains(user.getUserId())) {
		        iterator.remove();
		    }
		}
		return usersList2;
	}

	/**
	 * Does nothing unless the text passes `Utils.isStringValid`. `super.finish()` skips this
	 * class's `finish` override, so its left-to-right slide is not applied when moving on to the
	 * detail screen.
	 */
	private void sendChatMessage(){	
			msg_txt = chatText.getText().toString();
			if(Utils.isStringValid(msg_txt)) {
				ChatDetailActivity.startActivity(this, mSectionId, msg_txt, user_tosend);
				super.finish();
			}		
	}	
	
	/**
	 * Needs `user_tosend` to be non-null; the no-argument overload checks this before calling.
	 * Without a token it asks for a new one instead, and the success callback reloads the first
	 * page. The current `messages` list is passed along with the request.
	 */
	private void getOne2OneMessages(String url){
		String token = GBChatApiManager.instance().getChatToken();
		if(token != null)
			GBChatApiManager.instance().getOneToOneMessageAsync(url,user_tosend.getUserId(), this, false, messages);
		else{
			getNewToken();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}
	
	@Override
	public void onRequestSuccess() {
		// Resetting the counter gives later token failures three fresh attempts.
		number_tries = 0;
		getOne2OneMessages();
		
	}

	@Override
	public void onRequestSuccess(List<GBChatMessage> new_messages, String next_page, String number_items, boolean haveMessageBeenUpdated) {
		// The adapter merges the new page with the existing items and returns the resulting list.
		// The view then scrolls to its last row.
		this.messages = message_adapter.updateListItems(new_messages, haveMessageBeenUpdated);
		messagesListView.setSelection(message_adapter.getCount() - 1);		
	}
	@Override
	public void onRequestSuccess(List<GBChatConversation> conversations) {
		
	}

	@Override
	public void onRequestFailed(List<GBChatMessage> new_messages, boolean haveListBeenUpdated) {
		// With no token, a new one is requested. Otherwise the messages delivered with the failure
		// are still passed to the adapter.
		String token = GBChatApiManager.instance().getChatToken();
		if(token == null){
			getNewToken();
		}
		else
			this.messages = message_adapter.updateListItems(new_messages, haveListBeenUpdated);		
	}

	@Override
	public void onRequestFailed() {
		// Reacts only when the token is missing. Repeated failures are bounded by `number_tries`
		// in `getNewToken`.
		String token = GBChatApiManager.instance().getChatToken();
		if(token == null)
			getNewToken();		
	}

	
	@Override
	public void onUserListDownload(Map<String, GBUserChat> messages) {
		// A fresh list is built, so `originalUsersList` is left intact for when the search is
		// cleared. Map keys are ignored, and the order follows the map's iteration order.
		usersList = new ArrayList<GBUserChat>();
		for (Map.Entry<String, GBUserChat> entry : messages.entrySet()) {
			usersList.add(entry.getValue());
		}
		usersList = remove_blocked(usersList);
		adapter.updateListItems(usersList);
	}
	
	public void getNewToken(){
		// Works only for a logged-in user, with at most 3 requests between successes. Otherwise
		// nothing happens.
		if(GBApiUserManager.instance().isLoggedIn() && number_tries < 3){
			number_tries++;
			GBChatApiManager.instance().generateAuthTokenAsync(this);
		}
	}

	private void chooseUser(GBUserChat user) {
		user_tosend = user;
		chatText.requestFocus();
		
		// The initial messages for this user come from the chat manager and may be null. When
		// present, they are sorted by their natural order and then reversed, so the order is
		// inverted before display.
		this.messages = GBChatApiManager.instance().processMessagesInitialization(user.getUserId());
		
		if(this.messages != null){
			Collections.sort(this.messages);
			Collections.reverse(this.messages);
		}
		
		
		message_adapter = new ChatDetailAdapter(mSectionId, this.messages, user.getUrlPhoto(), null); 
		messagesListView.setAdapter(message_adapter);
		
		// Switches to conversation mode: the picker is hidden, and the post bar, recipient chip
		// and message list are shown.
		searchText.setVisibility(View.GONE);
		usersListView.setVisibility(View.GONE);
		
		postBar.setVisibility(View.VISIBLE);
		chose_user_layout.setVisibility(View.VISIBLE);
		messagesListView.setVisibility(View.VISIBLE);
		
		messagesListView.setSelection(message_adapter.getCount() - 1);
		nameHolder.setText(user.getName());
		
		// After the local messages are shown, the first page is fetched from the server.
		getOne2OneMessages();
	}
	
	/**
	 * Does nothing when no recipient is set. A token success that arrives after `cancelUser`
	 * therefore fetches nothing.
	 */
	public void getOne2OneMessages(){
		if(	user_tosend != null){
			firstPage = GBChatApiRequestUtils.getOneToOneFirstPageUrl(user_tosend.getUserId());
			getOne2OneMessages(firstPage);
		}		
	}
	
	/**
	 * Returns to picking mode: it clears the recipient and the draft text, shows the picker again
	 * and hides the conversation views.
	 */
	public void cancelUser(View v) {
		user_tosend = null;
		chatText.setText("");
		searchText.setVisibility(View.VISIBLE);
		usersListView.setVisibility(View.VISIBLE);
		
		postBar.setVisibility(View.GONE);
		
		// Resets any horizontal offset of the recipient chip before it is hidden, so it reappears
		// in place.
		chose_user_layout.animate().translationX(0f);
		chose_user_layout.setVisibility(View.GONE);
		messagesListView.setVisibility(View.GONE);
		nameHolder.setText("");
		// Moves focus onto the name holder, away from the hidden message field.
		nameHolder.requestFocus();		
	}
}
