/*
 * Shows the user's chat conversations as a swipeable list and keeps it current through the chat
 * API. onCreateView fills the list at once from the conversation cache and asks for page 1. Each
 * successful response replaces listItems, attaches users from the users cache and asks the server
 * for users it lacks. After a response, a timed refresh is queued on mHandler when push is off, or
 * when no auth token could be obtained. A failed request instead goes through getNewToken, which
 * tries up to three times before it queues that refresh. Row actions (delete, mark read, block,
 * report) arrive from the adapter, stop the timer while their request runs and queue it again
 * afterwards. A receiver that is registered only between onResume and onPause reloads page 1 when
 * a chat push broadcast arrives.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.adapters.MessagesListClassicAdapter;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUserChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the list listener passed to every GBChatApiManager conversation request, as the
 * adapter's row-action listener, and as the touch listener of both the list and the swipe layout.
 */
public class MessagesListClassicFragment extends SimpleNavbarListFragment implements View.OnTouchListener, GBChatApiManager.GBChatListApiListener, MessagesListClassicAdapter.OnMessageClickedListener  {

	private final static String TAG = MessagesListClassicFragment.class.getSimpleName();

	private ListView messagesList;

	private ProgressBar progressBar;

	private View emptyView;
	
	/**
	 * Set by onSwipeStateChange; onTouch returns it, so the list consumes its own touches while a
	 * row is being swiped sideways.
	 */
	private boolean isListItemDragging = false;
	
	/**
	 * Conversations now on screen; replaced whole by each API response or cache reload, and
	 * indexed by the positions the adapter callbacks pass in.
	 */
	private List<GBChatConversation> listItems;
	
	private MessagesListClassicAdapter mAdapter;

	/**
	 * Count of consecutive token attempts in getNewToken; reset to 0 once a token arrives or once
	 * the attempts run out.
	 */
	private int number_tries = 0;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Number of pages loaded so far, starting at 1; onLoadMore raises it and
	 * getAllMessagesInTheScreen uses it to size a single reload that covers every loaded row.
	 */
	private int mCurrentPage = 1;

	/**
	 * Handler built on the thread that creates the fragment; it holds both the marker message 1234
	 * and the delayed mRunnable, so removeNextRefresh clears both at once.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Read once in onCreateView; while true, prepareNextRefresh queues nothing except after a
	 * token failure.
	 */
	private boolean isNotifEnabled = false;

	/**
	 * Clears the queue before the reload, so the marker message is gone and the response can queue
	 * the next cycle.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			removeNextRefresh();
			getAllMessagesInTheScreen();
		}
	};

	public MessagesListClassicFragment() {
		super();
	}

	public MessagesListClassicFragment(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
		GBLog.d(TAG, "page constructor " + pSubsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Places the chat layout inside the content view built by the parent fragment, so the
		// views below are looked up in that inflated tree.
		inflater.inflate(R.layout.chat_list_fragment, getContentView(), true);

		mUnderNavBarRef = mFirstCell;
		mNavbarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		messagesList = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(messagesList);
		// Bottom padding with clipToPadding off lets rows scroll into the padded strip, so the
		// last row can move clear of the bottom inset.
		messagesList.setPadding(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset));
		messagesList.setClipToPadding(false);
		messagesList.invalidate();
		// Pull-to-refresh stays off; new data comes from the timer, the push broadcast, onStart or
		// load-more.
		mSwipeLayout.setRefreshEnabled(false);
		// Read once here, so a push setting or device token that changes later is not seen until
		// the view is rebuilt.
		isNotifEnabled = isNotificationsEnabled();
		emptyView = v.findViewById(R.id.empty_chat_list);

		((ImageView)emptyView.findViewById(R.id.no_message_icon)).setColorFilter(Settings.getGbsettingsSectionsNamefontColor(mSectionId), PorterDuff.Mode.MULTIPLY);

		TextView noMessageTextView = (TextView)emptyView.findViewById(R.id.no_message_textview);
		noMessageTextView.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
		noMessageTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		noMessageTextView.setText(Languages.getNoMessageYet());

		TextView composeNowTextView = (TextView)emptyView.findViewById(R.id.no_message_compose_textview);
		composeNowTextView.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
		composeNowTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));
		composeNowTextView.setText(Languages.getComposeNow());

		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_chat);
		// The progress bar serves as the empty view at first, so an empty adapter shows a spinner
		// until a response or failure swaps in emptyView.
		messagesList.setEmptyView(progressBar);
		messagesList.setOnTouchListener(this);
		mSwipeLayout.setOnTouchListener(this);
		// The cached conversations give immediate content; getInfoUsers with cacheOnly true then
		// fills their users from the cache without any network call, before page 1 is requested.
		listItems = GBChatApiManager.instance().initConversationsCache();
		mAdapter = new MessagesListClassicAdapter(MessagesListClassicFragment.this, mSectionId, listItems, this);

		getInfoUsers(listItems, true);
		messagesList.setOnScrollListener(this);
		messagesList.setAdapter(mAdapter);
		getMessagesByPage(1);


		ImageButton new_message_button = (ImageButton) v.findViewById(R.id.new_message_button);
		GradientDrawable buttonBack = (GradientDrawable) new_message_button.getBackground();
		buttonBack.setColor(Settings.getGbsettingsSectionsWritingButtonbackgroundcolor(mSectionId));
		UiUtils.setTintDrawable(new_message_button.getDrawable(), Settings.getGbsettingsSectionsWritingIconcolor(mSectionId));
		new_message_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a new list built from the users cache values to the new-message screen.
				ChatNewMessageActivity.startActivity(getActivity(), mSectionId, new ArrayList<GBUserChat>(
						GBChatApiManager.instance().getChatListUsersCache().values()));   
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads every loaded page each time the fragment becomes visible, on top of the page 1
		// request made in onCreateView.
		getAllMessagesInTheScreen();
	}

	/**
	 * Reads the "block_user" id from the shared stats preferences; returns null when no id is
	 * stored.
	 */
	private String getSavedBlockedId(){
		SharedPreferences sharedPref = GBApplication.getAppContext().getSharedPreferences((GBApplication.getSandboxDirPrefix()+CommonConstants.STAT_SHARED_PREFERENCES),Context.MODE_PRIVATE);
		String blockedId = sharedPref.getString("block_user", null);
		return blockedId;
	}

	/**
	 * Writing null through putString removes the "block_user" key; commit writes synchronously, so
	 * a later getSavedBlockedId returns null.
	 */
	public void deleteSavedBlockedId() {
		SharedPreferences sp = GBApplication.getAppContext().getSharedPreferences((GBApplication.getSandboxDirPrefix()+CommonConstants.STAT_SHARED_PREFERENCES),Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("block_user", null);
		e.commit();
	}

	@Override
	public void onStop() {
		// Stops the timed refresh so it does not fire while the fragment is stopped.
		removeNextRefresh();
		super.onStop();
	}


	@Override
	public void onDestroyView() {
		GBLog.d(TAG, "destroying view " + mSubsectionIndex);
		super.onDestroyView();
	}

	@Override
	public void itemsNotRetrieved() {}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {}


	/*
	 * API CHAT METHODS
	 */

	/** METHOD: getMessagesByPage(int page_number)
	 * 
	 * Goal -> Get messages by the actual page
	 * 
	 */

	private void getMessagesByPage(int page_number){
		final String token = GBChatApiManager.instance().getChatToken();
		if(token != null) {         
			// Fetches a single page of 40 conversations; with no token, getNewToken(true) fetches
			// a new one and then asks for mCurrentPage again.
			GBChatApiManager.instance().getOpenChatListAsync(page_number, 40, this, page_number  == 1);
		} else {
			getNewToken(true);
		}
	}

	/** METHOD: getAllMessagesInTheScreen()
	 * 
	 * Goal -> Get all messages in the screen (with pagination)
	 * 
	 */

	private void getAllMessagesInTheScreen(){
		final String token = GBChatApiManager.instance().getChatToken();
		if(token != null) {         
			// Reloads from page 1 with a count that spans every loaded page: with mCurrentPage 3
			// it asks for 120 items, so the list keeps its length after a refresh.
			GBChatApiManager.instance().getOpenChatListAsync(1, mCurrentPage * 40, this, true);
		} else {
			getNewToken(false);
		}
	}


	/** METHOD: getInfosFromUsers(List<String> user_ids_list)
	 * 
	 * Goal -> Returns a string with users ids separated by a "/"
	 * 
	 */	
	private String getInfosFromUsers(List<String> user_ids_list){
		// For ids "12" and "34" this returns "12/34", the form sent to getInfoChatUsersListAsync.
		return TextUtils.join("/", user_ids_list);

	}

	/** METHOD: getInfoUsers(List<GBChatConversation> conversations, boolean cacheOnly)
	 * 
	 * Goal -> Fill the conversations with the users found in the users cache
	 *         and, unless cacheOnly, request the infos of the missing users
	 */

	private void getInfoUsers(List<GBChatConversation> conversations, boolean cacheOnly){
		Map<String, GBUserChat> users_cache = GBChatApiManager.instance().getChatListUsersCache();
		List<String> id_others = new ArrayList<String>();

		for(GBChatConversation conversation : conversations) {
			// Only conversations whose other-user id is numeric and that have no user attached yet
			// are looked up; the rest are left as they are.
			if(StringUtils.isNumeric(conversation.getOtherUserId()) && conversation.getOtherUser() == null) {
				if(users_cache.containsKey(conversation.getOtherUserId())) {
					conversation.setUser(users_cache.get(conversation.getOtherUserId()));
				} else {
					id_others.add(conversation.getOtherUserId());
				}
			} 
		}

		// Ids missing from the cache are fetched in one request; the answer comes back through
		// onUserListDownload.
		if(!cacheOnly && id_others.size() > 0) { 
			GBChatApiManager.instance().getInfoChatUsersListAsync(getInfosFromUsers(id_others), this);
		}
		
		// The list and adapter are replaced only for a non-empty result, so an empty list here
		// leaves the screen unchanged.
		if (conversations != null && conversations.size() >  0){
			GBLog.e("update_conversations", "1  update conversations :   "+conversations.toString());
			listItems = conversations;
			mAdapter.updateListItems(listItems);	           
		}
	}


	/** METHOD: onRequestSuccess(List<GBChatConversation> messages)
	 * 
	 * Goal -> Callback to parse the messages to the view
	 * 
	 */

	@Override
	public void onRequestSuccess(List<GBChatConversation> messages) {
		// A load-more response that has the same size as the current list adds no rows: with 40
		// rows before and 40 returned, load-more is switched off.
		if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);

			if (messages.size() == listItems.size()) {
				mSwipeLayout.setLoadMoreEnabled(false);
			}
		}

		listItems = messages;

		// An empty result shows the "no message" view in place of the spinner; a non-empty result
		// also requests any users it lacks.
		if (messages != null && !messages.isEmpty()){
			getInfoUsers(messages, false);
		} else {
			mAdapter.updateListItems(messages);
			progressBar.setVisibility(View.GONE);
			messagesList.setEmptyView(emptyView);
		}

		// Passing false queues the next timed refresh only when push notifications are off.
		prepareNextRefresh(false);
	}
	
	@Override
	public void onRequestFailed() {
		// Clears the timer first; getNewToken queues it again once its attempts run out.
		removeNextRefresh();

		if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
			// During load-more the retry asks again for mCurrentPage alone; otherwise it reloads
			// all loaded pages.
			getNewToken(true); 
		} else {
			getNewToken(false);
		}
	}

	@Override
	public void onUserListDownload(Map<String, GBUserChat> other_users) {
		// Ignores other_users and rebuilds listItems from the conversation cache, then points the
		// empty view at emptyView.
		listItems = GBChatApiManager.instance().initConversationsCache();
		mAdapter.updateListItems(listItems);
		messagesList.setEmptyView(emptyView);
	}

	/** METHOD: getNewToken()
	 * 
	 * Goal -> Get a new auth-token if it's needed
	 * 
	 */

	public void getNewToken(final boolean usePagination) {
		// Allows three attempts in a row: a failed attempt calls this method again, and the fourth
		// call takes the else branch. The same path is taken at once when the user is not logged
		// in.
		if (GBApiUserManager.instance().isLoggedIn() && number_tries < 3) {
			number_tries ++;
			GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {
				
				@Override
				public void onRequestSuccess() {
					String token = GBChatApiManager.instance().getChatToken();
					
					// A successful token resets the counter, so a later failure has three fresh
					// attempts.
					number_tries = 0;
					
					if(token != null) {
						if (usePagination) {
							getMessagesByPage(mCurrentPage);
						} else 
							getAllMessagesInTheScreen();
					}
				}
				
				@Override
				public void onRequestFailed() {
					getNewToken(usePagination);
				}
			});
		} else {
			// When no token can be had, the empty view is shown and a refresh is queued with
			// afterTokenFailure true, so it is queued even when push is on.
			number_tries = 0;
			if (messagesList != null) {
				messagesList.setEmptyView(emptyView);
			}

			prepareNextRefresh(true);
		}
	}


	//=================================================================================================//
	//
	//   ########   ######## ########  ########  ########  ######  ##     ##
	//   ##     ## ##       ##     ## ##     ## ##       ##    ## ##     ##
	//   ##     ## ##       ##     ## ##     ## ##       ##       ##     ##
	//   ########  ######   ########  ########  ######    ######  ##     ##   
	//   ##   ##   ##       ##   ##   ##   ##   ##             ## ##     ##
	//   ##    ##  ##       ##    ##  ##    ##  ##       ##    ## ##     ##
	//   ##     ## ######## ##     ## ##     ## ########  ######   #######
	//
	//=================================================================================================//

	/** METHOD:prepareNextRefresh()
	 * 
	 * Goal -> Queue the next refresh when push notifications are disabled
	 *         or when no auth-token could be obtained
	 * 
	 */

	private void prepareNextRefresh(boolean afterTokenFailure) {
		// A refresh is queued when push is off or a token failed; if marker message 1234 is still
		// in the queue, no second runnable is added. The delay comes from the section settings.
		if ((afterTokenFailure || !isNotifEnabled) && !mHandler.hasMessages(1234)) {
			mHandler.sendEmptyMessage(1234);
			mHandler.postDelayed(mRunnable,Settings.getGbsettingsSectionsOpenChatListRefreshDelay(mSectionId));

		}
	}

	/** METHOD: removeNextRefresh()
	 * 
	 * Goal -> Handler to remove next refresh
	 * 
	 */

	private void removeNextRefresh() {
		// A null token removes every callback and message on mHandler, both the marker and the
		// pending mRunnable.
		mHandler.removeCallbacksAndMessages(null);
	}

	/** METHOD: isNotificationsEnabled()
	 * 
	 * Goal -> Check if push notifications are enabled
	 */

	private boolean isNotificationsEnabled ()
	{
		SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(
				(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES), Context.MODE_PRIVATE);
		String deviceToken = prefs.getString("deviceToken", "");

		// Push counts as enabled only when the chat push setting is on and a device token is
		// stored; a missing token reads as "" and so counts as off.
		return (Settings.getGbsettingsChatpushenabled()  && !deviceToken.contentEquals(""));
	}

	//=================================================================================================//
	//
	//   ##     ##    ###    ##    ## ########  ##       ######## ########   ######
	//   ##     ##   ## ##   ###   ## ##     ## ##       ##       ##     ## ##    ##
	//   ##     ##  ##   ##  ####  ## ##     ## ##       ##       ##     ## ##
	//   ######### ##     ## ## ## ## ##     ## ##       ######   ########   ######
	//   ##     ## ######### ##  #### ##     ## ##       ##       ##   ##         ##
	//   ##     ## ##     ## ##   ### ##     ## ##       ##       ##    ##  ##    ##
	//   ##     ## ##     ## ##    ## ########  ######## ######## ##     ##  ######
	//
	//=================================================================================================//

	/** METHOD: onMessageClicked(int position)
	 *  
	 * Goal -> Goes to chat activity with selected user
	 *
	 */	

	@Override
	public void onMessageClicked(int position) {
		// Negative positions are ignored.
		if(position >= 0) {		
			final GBChatConversation conversationClicked = listItems.get(position);

			// Blacklisted conversations do not open.
			if (!conversationClicked.isBlacklisted()) {

				// An unread conversation is marked read and the adapter refreshed before the
				// detail screen opens, so the row is shown as read on return.
				if (!listItems.get(position).isLastMessageRead()) {
					GBChatApiManager.instance().processMessageRead(listItems.get(position));
					mAdapter.updateListItems(listItems);
				}

				ChatDetailActivity.startActivity(getActivity(),mSectionId,conversationClicked);
			}


		}
	}

	/** METHOD: onDeleteClicked(int position, View viewToDelete)
	 *  
	 * Goal -> Deletes the conversation with selected user
	 * 
	 * View viewToDelete (view to delete in the listview)
	 *  
	 * int position (position in the listview)
	 * 
	 */

	@Override
	public void onDeleteClicked(final int position, final View viewToDelete) {
		// The timer is stopped so no reload replaces listItems while the delete request runs; both
		// callbacks queue it again.
		removeNextRefresh();

		String userId = listItems.get(position).getOtherUserId();
		if(Utils.isStringValid(userId)) {
			GBChatApiManager.instance().deleteConversation(userId, new GBChatApiManager.GBChatApiSimpleListener() {

				@Override
				public void onRequestSuccess() {
					// On success the row fades out and is then taken out of the adapter by
					// animateDeletion and animateOtherViews.
					animateDeletion(viewToDelete, position);
					messagesList.setEmptyView(emptyView);
					prepareNextRefresh(false);
				}

				@Override
				public void onRequestFailed() {
					Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
					messagesList.setEmptyView(emptyView);
					prepareNextRefresh(false);
				}

			});
		}

	}


	@Override
	public void onMarkAsRead(int position) {



		// Marks the row read locally, then fetches the first page of that one-to-one chat; both
		// callbacks are empty, so its result is not used here.
		final String otherUserId = listItems.get(position).getOtherUserId();

		if (!listItems.get(position).isLastMessageRead()) {
			GBChatApiManager.instance().processMessageRead(listItems.get(position));
			mAdapter.updateListItems(listItems);
		}

		GBChatApiManager.instance().getOneToOneMessageAsync(GBChatApiRequestUtils.getOneToOneFirstPageUrl(otherUserId), otherUserId,
				new GBChatApiManager.GBChatOne2OneApiListener() {

			@Override
			public void onRequestSuccess(List<GBChatMessage> messages, String next_page, String number_items, boolean haveMessageBeenUpdated) { }

			@Override
			public void onRequestFailed(List<GBChatMessage> messages, boolean haveMessageBeenUpdated) { }
		}, false, new ArrayList<>());
	}	

	/**
	 * Set while a block request runs; position_to_block stores the row to remove once the request
	 * succeeds, and goes back to -1 afterwards.
	 */
	boolean is_block_user = false;
	int position_to_block = -1;

	/** METHOD: onBlockUserClicked(final int position)
	 *  
	 * Goal -> Call block user request
	 *         on success -> removes item from listview
	 * 
	 * int position (position in the listview)
	 * 
	 */

	@Override
	public void onBlockUserClicked(final int position) {
		removeNextRefresh();

		final String userId = listItems.get(position).getOtherUserId();
		GBLog.d(TAG, "onBlockUserClicked user: " + userId);
		if(Utils.isStringValid(userId) && getActivity() != null) {
			is_block_user = true;
			position_to_block = position;
			GBChatApiManager.instance().blockUserAsync(userId, new GBChatApiManager.GBChatApiSimpleListener() {

				@Override
				public void onRequestSuccess() {
					// processBlockedUser returns the list to show next, which then replaces
					// listItems and the adapter's data.
					listItems = GBChatApiManager.instance().processBlockedUser(position_to_block, listItems);
					mAdapter.updateListItems(listItems);
					GBLog.d(TAG, " onBlockUserClicked sucesso ");
					is_block_user = false;
					position_to_block = -1;
                    prepareNextRefresh(false);
				}

				@Override
				public void onRequestFailed() {
					GBLog.d(TAG, " onBlockUserClicked fail ");
					// A failed block goes through the token path, which on success reloads all
					// loaded pages.
					getNewToken(false);
				}
			});
		}

	}


	/**
	 * Counts report attempts; it is reset on success and whenever onReportUser takes its else
	 * branch.
	 */
	int number_tries_report = 0;

	/** METHOD: onReportUser(int position)
	 * 
	 * Goal -> call report user request
	 * 
	 * int position (position in the listview)
	 * 
	 */

	public void onReportUser(final int position) {
		removeNextRefresh();

		final String userId = listItems.get(position).getOtherUserId();
		// Since the check is <= 3, four requests can be sent for counts 0, 1, 2 and 3 before the
		// else branch resets the count.
		if(Utils.isStringValid(userId) && getActivity() != null && number_tries_report <= 3) {
			number_tries_report++;  
			GBChatApiManager.instance().reportUser(userId, new GBChatApiManager.GBChatApiSimpleListener() {

				@Override
				public void onRequestSuccess() {
					number_tries_report = 0;
					// A successful report goes on to block the same user at the same position.
					onBlockUserClicked(position);
				}

				@Override
				public void onRequestFailed() {
				   // A failed report calls this method again, and the error toast is shown after
				   // each failure.
				   onReportUser(position);
				   Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();	
				}
			});
		} else {
			number_tries_report = 0;
			prepareNextRefresh(false);
		}
	}
	/** METHOD: onSwipeStateChange(boolean isDragging)
	 * 
	 * Goal -> Manager to ensure there are no confusions in SwipeRefreshLayout and the swipe from ListView
	 * 
	 * if isDraging true? -> means we won't interfere with the listview 
	 * 
	 */
	@Override
	public void onSwipeStateChange(boolean isDragging) {
		// Shares the dragging state with the adapter and with onTouch.
		isListItemDragging = isDragging;
		mAdapter.setIsListItemDragging(isListItemDragging);

		// While a row is dragged, the swipe layout may not take the gesture, so the sideways swipe
		// is not read as a pull.
		mSwipeLayout.requestDisallowInterceptTouchEvent(isListItemDragging);
	}

	//=================================================================================================//
	//
	//   ########  ######## ##       ######## ######## ####  #######  ##    ##
	//   ##     ## ##       ##          ##       ##     ##  ##     ## ###   ##
	//   ##     ## ##       ##          ##       ##     ##  ##     ## ####  ##
	//   ##     ## ######   ##          ##       ##     ##  ##     ## ## ## ##
	//   ##     ## ##       ##          ##       ##     ##  ##     ## ##  ####
	//   ##     ## ##       ##          ##       ##     ##  ##     ## ##   ###
	//   ########  ######## ########    ##       ##    ####  #######  ##    ##
	//
	//=================================================================================================//

	/** METHOD: animateDeletion(final View v, final int positionIndexInContent)
	 * 
	 * Goal -> Fades out the deleted view, then animates the other views
	 * 
	 * View v (view to delete)
	 * int positionIndexInContent (position in the list we want to delete)
	 * 
	 */

	private void animateDeletion(final View v, final int positionIndexInContent) {


		// The list is disabled until the slide animation ends, so no row can be tapped or swiped
		// halfway through.
		messagesList.setEnabled(false);
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(150);

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The other rows are moved only after the 150 ms fade has finished.
				animateOtherViews(messagesList, v, positionIndexInContent);
			}
		});
		v.startAnimation(anim);}

	/** METHOD: animateOtherViews(final ListView listview, View viewToRemove, int positionIndexInContent)
	 * 
	 * Goal -> Removes the item from the adapter and slides the remaining views into place
	 * 
	 * ListView listview (list containing the views)
	 * View viewToRemove (view to delete)
	 * int positionIndexInContent (position in the list we want to delete)
	 * 
	 */	

	private void animateOtherViews(final ListView listview, View viewToRemove, int positionIndexInContent) {
		// Records the top of each visible row except the one being removed, keyed by adapter item
		// id, so rows can be matched after the layout changes.
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		Map<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
		for (int i = 0; i < listview.getChildCount(); ++i) {
			View child = listview.getChildAt(i);
			int position = firstVisiblePosition + i;
			long itemId = mAdapter.getItemId(position);
			if (child != viewToRemove) 
				mItemIdTopMap.put(itemId, child.getTop());
		}

		// This listener runs on the first draw after removeItem, when the rows already sit at
		// their new places, and it removes itself so it runs only once.
		final ViewTreeObserver observer = listview.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = mAdapter.getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					// A row with no recorded top has just scrolled into view: it starts one row
					// height plus divider below, or above when it is the first child. With height
					// 100, divider 2 and i 3, it starts 102 px lower.
					if (startTop == null) {
						int childHeight = child.getHeight() + listview.getDividerHeight();
						startTop = top + (i > 0 ? childHeight : -childHeight);
					}
					// Delta is the offset from the old spot, so the row starts there in
					// translation and slides to zero.
					int delta = startTop - top;
					if (delta != 0) {
						// Only the first row that moves gets the action that enables the list
						// again, so it is enabled once.
						final Runnable endAction = firstAnimation ? (new Runnable() {

							@Override public void run() {
								messagesList.setEnabled(true);}}) : null;

								firstAnimation = false;
								moveView(child, 0, 0, delta, 0, endAction);
					}
				}

				mItemIdTopMap.clear();
				// If no row moved, no animation will enable the list, so it is enabled here.
				if (firstAnimation) {
					messagesList.setEnabled(true);
				}
				return true;
			}

		});

		// Runs right after the listener is added and before the next draw, so onPreDraw sees the
		// layout without the removed row.
		listItems = mAdapter.removeItem(positionIndexInContent);

	}

	@SuppressLint("NewApi")
	private void moveView(View view, float startX, float endX, float startY, float endY, Runnable endAction) {
		view.animate().setDuration(150);
		if (startX != endX) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
			anim.setDuration(150);
			anim.start();
			setAnimatorEndAction(anim, endAction);
			endAction = null;
		}

		if (startY != endY) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
			anim.setDuration(150);
			anim.start();
			setAnimatorEndAction(anim, endAction);
		}
	}

	private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
		if (endAction != null) {
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animator) {
					endAction.run();
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		// Stops the timer, then fetches the next page; onRequestSuccess queues the timer again.
		removeNextRefresh();
		mCurrentPage++;
		getMessagesByPage(mCurrentPage);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the event: the list drops touches while a row is being dragged,
		// and the swipe layout never consumes its touches here.
		return (v == messagesList ? isListItemDragging : false);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so pushes are heard only while the fragment
		// is in the foreground.
		getActivity().registerReceiver(mMessageReceiver, new IntentFilter("gb_chat_notification_broadcast"));

		// A blocked id saved in the preferences is removed first, then every row with that
		// other-user id is reported, which also blocks it once the report succeeds.
		String user_blocked = getSavedBlockedId();
		if(user_blocked != null && mAdapter != null){
			deleteSavedBlockedId();
			int pos = 0;
			for(GBChatConversation chatConv : mAdapter.getItems() ){
				if(chatConv.getOtherUserId().equals(user_blocked)){
					onReportUser(pos);
				}
				pos++;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Each chat push broadcast reloads only page 1, without the rows added by load-more.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// New Push Notification received ! RELOAD CHAT CONVERSATIONS LIST
			getMessagesByPage(1);
		}
	};  

}
