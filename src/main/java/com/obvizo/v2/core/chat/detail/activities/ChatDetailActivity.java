/*
 * Shows a one-to-one chat with one other user: it loads pages of messages from the chat API, sends
 * new ones and refreshes the conversation. The launchers put the other user's id, name and picture
 * into the intent. onCreate reads them, builds the navbar, message list and post bar, and then
 * cancelNotif fetches the newest page and clears that user's notification. Sending, fetching and
 * read-marking all need a chat token; when none is held, getNewToken asks for one, and the
 * no-argument onRequestSuccess resumes the pending action chosen by the isLoadmore and is_new_msg
 * flags. Message pages arrive in onRequestSuccess(List...), which updates the shared
 * gbChatMessages list through the adapter. Timed polling runs only between onStart and onStop when
 * push is unavailable, and a receiver registered in onResume refreshes the chat when a matching
 * notification arrives.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUser;
import com.obvizo.v2.models.GBUserChat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The no-argument callbacks resume work after a token request such as
 * generateAuthTokenAsync(this); the callbacks that take a list receive pages of messages, or the
 * list after a failed request.
 */
public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiManager.GBChatApiSimpleListener, GBChatApiManager.GBChatOne2OneApiListener {

    private ListView messagesList;
    private TextView buttonSend;
    private EditText chatText;

    /**
     * msg_txt keeps the last text handed to sendChatMessage, so onRequestSuccess can send it again
     * once a token arrives; token is only written in onRequestFailed.
     */
    private String other_user_id, other_user_name, other_user_urlpic, token, msg_txt;
    /**
     * nextPage is the older-page URL given by the API, and firstPage is the newest-page URL built
     * once in initializeRunnable.
     */
    protected String nextPage = null;
    protected String firstPage = null;
    /**
     * asked_token stops onRequestFailed from asking for a token twice; is_new_msg marks a send
     * that still waits for a token.
     */
    private boolean asked_token, is_new_msg;
    /**
     * isLoadmore is true from loadMoreMsg until the older page arrives, and it decides which
     * branch the result callbacks take.
     */
    boolean isLoadmore = false;
    ScheduledFuture mScheduledFuture;
    int number_items;
    /**
     * These values are captured in loadMoreMsg so the scroll position can be restored after older
     * messages are inserted above.
     */
    private int firstVisibleItem, oldCount, pos;
    private View selected_item;

    /**
     * A single-thread scheduler runs the polling task off the UI thread, one fetch at a time.
     */
    ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    private ChatDetailAdapter mAdapter;
    private Runnable mRunnable;
    private List<GBChatMessage> gbChatMessages = null;
    /**
     * stop_action is set when the screen is closing; it blocks new polling, token requests and
     * resumed work.
     */
    private Boolean stop_action = false;
    /**
     * number_tries counts token requests in a row and is reset on success; getNewToken allows them
     * while it is at most 3, so up to four requests.
     */
    private int number_tries = 0;
    /**
     * Page size: it goes into the first-page URL, and a page shorter than this means no older
     * messages remain.
     */
    private int num_items = 40;
    /**
     * Both are shared with MessagesScrollListener: hasMoreMessages gates paging, and loading is
     * true while an older page is being fetched.
     */
    private boolean hasMoreMessages = true;
    private boolean loading = true;


    //
    // Static methods
    //

    public static void startActivity(Activity from, String sectionId, GBChatConversation conversation) {
        // getOtherUser may return null; the intent then carries only the section id, and onCreate
        // finds no userId.
        GBUserChat gbUserChat = conversation.getOtherUser();
        Intent intent = new Intent(from, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        if (gbUserChat != null) {
            intent.putExtra("userId", gbUserChat.getUserId());
            intent.putExtra("userName", gbUserChat.getName());
            intent.putExtra("userPic", gbUserChat.getUrlPhoto());
            // false, so onCreate opens the conversation without sending anything.
            intent.putExtra("newMessage", false);
        }

        from.startActivity(intent);
        from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    /**
     * Opens the chat and sends newMessageText at once; when otherUser is null, nothing is started.
     */
    public static void startActivity(Activity from, String sectionId, String newMessageText, GBUserChat otherUser) {
        Intent intent = new Intent(from, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        if (otherUser != null) {
            intent.putExtra("userId", otherUser.getUserId());
            intent.putExtra("userName", otherUser.getName());
            intent.putExtra("userPic", otherUser.getUrlPhoto());
            intent.putExtra("newMessage", true);
            intent.putExtra("textNewMessage", newMessageText);
            // The no-animation flag together with overridePendingTransition(0, 0) makes the screen
            // appear with no transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            from.startActivity(intent);
            from.overridePendingTransition(0, 0);
        }
    }

    /**
     * Start an activity for a new chat.
     *
     * @param from The activity to start from.
     * @param gbUser The user to open chat with.
     */
    public static void startActivity(Activity from, String sectionId, GBUser gbUser) {
        // Sets no newMessage extra, so onCreate's default of false applies; the id comes from
        // getUnformattedId.
        Intent intent = new Intent(from, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        if (gbUser != null) {
            intent.putExtra("userId", gbUser.getUnformattedId());
            intent.putExtra("userName", gbUser.getName());
            intent.putExtra("userPic", gbUser.getUrlPhoto());
        }

        from.startActivity(intent);
        from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }


    //
    // Overrides from Activity
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extracts the passed user id and url pic and calls the chat api to retrieve conversation.
        Bundle bundle = getIntent().getExtras();
        // mSectionId keys every Settings lookup below, so it must be set before any styling.
        mSectionId = bundle.getString("sectionId");
        other_user_id = bundle.getString("userId");
        other_user_name = bundle.getString("userName");
        other_user_urlpic = bundle.getString("userPic");
        is_new_msg = bundle.getBoolean("newMessage", false);

        // Without a user id there is no conversation to show, so closing is requested.
        if (other_user_id == null) {
            onBackPressed();
        }

        // Get message list if pre-existing.
        gbChatMessages = GBChatApiManager.instance().processMessagesInitialization(other_user_id);

        // Interface
        View layout = getLayoutInflater().inflate(R.layout.chat_detail_list_activity, mContent, true);
        // The list is padded down by the navbar height so its first rows start below the bar.
        int height = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
        layout.setPadding(0, height, 0, 0);


        // ***** TOP bar *****

        String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
        int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
        float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
        buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);
        DataManager.getDefaultDrawable(backUrl, buttonBackgroundColor);

        // - Back button
        CommonNavbarButton b = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // - Report Spam button
        mNavBar.addRightButton(CommonNavbarButton.createSpamButton(this, mSectionId,
                Settings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), buttonBackgroundColor),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is shown first because an AlertDialog builds its views when
                        // it is shown; the lookups below would find nothing before that.
                        Dialog reportSpamDialog = createSpamReportDialog();
                        reportSpamDialog.show();

                        TextView messageView = (TextView) reportSpamDialog.findViewById(android.R.id.message);
                        messageView.setGravity(Gravity.CENTER);

                        // The platform title view is looked up by resource name, which can resolve
                        // to nothing, so titleView is checked for null.
                        final int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
                        TextView titleView = (TextView) reportSpamDialog.findViewById(alertTitleId);
                        if (titleView != null) {
                            titleView.setGravity(Gravity.CENTER);
                        }
                    }
                });


        // - Title
        mNavBar.setTitle(other_user_name, 0);


    /***********************************************************************************************
     *                                     Body                                                    *
     ***********************************************************************************************/

        final int size = 0;
        final int padding_top = 0;
        final int padding_left = 0;
        final int padding_bottom = 0;

        messagesList = (ListView) findViewById(R.id.chat_list_detail);
        // All four paddings are zero, so this clears any padding set by the layout.
        messagesList.setPadding(size, padding_top, padding_left, padding_bottom);
        final int clist = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        final float clist_op = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        messagesList.setBackgroundColor(UiUtils.addOpacity(clist, clist_op));
        // The scroll listener asks for older pages when the user nears the top of the list.
        messagesList.setOnScrollListener(new MessagesScrollListener());

        // ***** Post bar *****

        View postBar = findViewById(R.id.post_message_layout);
        final int ccomments = Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId);
        final float ccomments_op = Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId);
        final int ccomments_rgb = UiUtils.addOpacity(ccomments, ccomments_op);
        postBar.setBackgroundColor(ccomments_rgb);

        // Edit field
        chatText = (EditText) findViewById(R.id.message_edittext);
        chatText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
        chatText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarTextfontSize(mSectionId));
        chatText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
        chatText.setHintTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));

        chatText.setOnKeyListener(new View.OnKeyListener() {

            // Returning true consumes Enter, so no newline is added; unlike the send button, this
            // path does not check the text with isStringValid.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // send the message

                    is_new_msg = true;
                    // The text is kept in msg_txt so that, if no token is held yet,
                    // onRequestSuccess can send it later.
                    msg_txt = chatText.getText().toString();
                    chatText.setText("");
                    sendChatMessage(msg_txt);
                    return true;
                }
                return false;
            }
        });

        final int radius = UiUtils.convertDpToPixel(3, this);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable with
        // the same rounded rectangle.
        if (Utils.hasJellyBean_API16()) {
            chatText.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), radius));
        } else {
            chatText.setBackgroundDrawable(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), radius));
        }
        chatText.setHint(Languages.getYourMessage());

        // Button send
        buttonSend = (TextView) findViewById(R.id.send_message_button);
        buttonSend.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        buttonSend.setText(Languages.getEnvoyer());
        buttonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                msg_txt = chatText.getText().toString();

                // Only text that passes isStringValid is sent and cleared; otherwise the field is
                // left as it is.
                if (Utils.isStringValid(msg_txt)) {
                    is_new_msg = true;
                    chatText.setText("");
                    sendChatMessage(msg_txt);
                }
            }
        });


    /*
        Message adapter
     */

        mAdapter = new ChatDetailAdapter(mSectionId, gbChatMessages, other_user_urlpic, new GBChatApiManager.GBChatOne2OneResendMessageClickListener() {
            @Override
            public void onErrorMessageClicked(GBChatMessage errorMessageClicked) {

                createShowResendMessage(errorMessageClicked).show();
            }
        });

        messagesList.setAdapter(mAdapter);

        // cancelNotif also builds the polling runnable and starts the first fetch of the newest
        // page.
        cancelNotif(this); // Cancel possible pending notification relative to the user conversation.

        // When launched with a draft, it is sent right away; without a token, is_new_msg stays
        // true and the send is retried in onRequestSuccess.
        if (is_new_msg) {
            chatText.requestFocus();
            msg_txt = bundle.getString("textNewMessage");
            sendChatMessage(msg_txt);
        }
        stop_action = false;
        // Scrolls to the last, newest row; with an empty adapter this selects -1.
        messagesList.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * Only OK reports the user; Cancel just closes the dialog.
     */
    public Dialog createSpamReportDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Languages.getSpamReport())
                .setMessage(Languages.getReportConvAbuse())
                .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        reportUser();
                    }
                })
                .setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User dismisses alert dialog
                    }
                });

        return builder.create();
    }

    /**
     * Stores the other user's id under block_user in the stats preferences, replacing any earlier
     * value, then closes the screen; commit writes it synchronously.
     */
    private void reportUser() {

        final SharedPreferences.Editor e = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        e.putString("block_user", other_user_id);
        e.commit();

        onBackPressed();
    }

    /**
     * With a token, it clears is_new_msg, appends the message in waiting state to the shared list,
     * redraws, and posts it in the background. Without a token, it only asks for one, so
     * is_new_msg keeps the send pending.
     */
    private void sendChatMessage(final String msg) {

        String token = GBChatApiManager.instance().getChatToken();
        if (token != null) {

            is_new_msg = false;
            GBChatMessage messageToSend = new GBChatMessage(msg, System.currentTimeMillis(), false, other_user_id);
            messageToSend.setMessageInWaitingState();
            messageToSend.setCurrentTimestampMoreAnOur();
            gbChatMessages.add(messageToSend);
            mAdapter.notifyDataSetChanged();
            GBChatApiManager.instance().putOneToOneMessageAsync(messageToSend, this, gbChatMessages);
        } else {
            getNewToken();
        }
    }

    /**
     * The manager updates the shared list itself, and the listener only redraws the adapter.
     */
    private void resendChatMessage(GBChatMessage errorMessage) {

        GBChatApiManager.instance().processResendMessage(errorMessage, this, gbChatMessages, new GBChatApiManager.GBChatOne2OneResendMessageListUpdatedListener() {
            @Override
            public void onMessageListUpdated(List<GBChatMessage> messageList) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts only when push is unavailable, no task is scheduled and the screen isn't closing. The
     * first run is immediate, then one every refresh delay; with 5000 ms, fetches happen at 0, 5
     * s, 10 s, and so on.
     */
    public void startConversationAutoRefresh() {

        if (!isNotificationsEnabled() && mScheduledFuture == null && !stop_action) {

            initializeRunnable();
            mScheduledFuture = mScheduler.scheduleAtFixedRate

                    (mRunnable, 0, Settings.getGbsettingsSectionsDetailRefreshDelay(mSectionId), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Push counts as available only if chat push is enabled in Settings and a non-empty
     * deviceToken is stored.
     */
    private boolean isNotificationsEnabled() {

        SharedPreferences settings = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        String deviceToken = settings.getString("deviceToken", "");

        return (Settings.getGbsettingsChatpushenabled() && !deviceToken.contentEquals(""));
    }

    public void stopConversationAutoRefresh() {

        if (mScheduledFuture != null) {

            // cancel(true) also interrupts a fetch in progress; clearing the field lets
            // startConversationAutoRefresh schedule again.
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
    }

    public void initializeRunnable() {

        // The URL is built once from the chat API base, webzine id, own id, other id, page 1 and
        // num_items, so with 40 it ends in "/1/40/". Polling therefore always fetches the newest
        // page.
        if (firstPage == null) {

            firstPage = GBApplication.getChatApiUrl() + "/" + "oneToOne/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/" + other_user_id + "/" + 1 + "/" + num_items + "/";
        }

        mRunnable = new Runnable() {
            public void run() {

                getOne2OneMessages(firstPage);
            }
        };
    }

    /**
     * isLoadmore tells the manager whether this is an older page; the result comes back through
     * onRequestSuccess(List...) or onRequestFailed(List...).
     */
    private void getOne2OneMessages(String url) {

        String token = GBChatApiManager.instance().getChatToken();
        if (token != null) {

            GBChatApiManager.instance().getOneToOneMessageAsync(url, other_user_id, this, isLoadmore, gbChatMessages);
        } else {

            getNewToken();
        }
    }

    @Override
    public void onBackPressed() {

        // activityClosing runs before super.onBackPressed so read-marking and the return
        // navigation are started while the activity is still open.
        activityClosing();
        isLoadmore = false;
        // Setting stop_action here stops pending token callbacks from resuming work after the
        // screen closes.
        stop_action = true;
        super.onBackPressed();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {

        super.finish();
    }

    /**
     * Marks the conversation read and, if the screen was opened from a notification, opens the
     * section's navigation screen with CLEAR_TOP.
     */
    private void activityClosing() {
        processMessageReadFromDetail(other_user_id);

        if (getIntent().getBooleanExtra("isNotification", false)) {

            // The flag is cleared so a second call does not navigate again.
            getIntent().putExtra("isNotification", false);

            String sectionToGo = getIntent().getStringExtra("sectionId");
            Intent intent = null;
            if (sectionToGo == null) {
                // There was no section for this message, do nothing
            } else {
                intent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionToGo);
            }

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestSuccess() {

        // A token request succeeded: the counters reset, and unless the screen is closing, the
        // first pending action in this order resumes: older page, pending send, polling, or a
        // single fetch when push is available.
        number_tries = 0;
        asked_token = false;

        if (!stop_action) {

            if (isLoadmore) {
                loadMoreMsg();

            } else if (is_new_msg) {

                if (msg_txt != null) {
                    sendChatMessage(msg_txt);
                }

            } else if (!isNotificationsEnabled()){

                // startConversationAutoRefresh applies its own guards, so it does nothing if a
                // task is already scheduled.
                startConversationAutoRefresh();

            } else {

                // With push available there is no polling, so the newest page is fetched once.
                initializeRunnable();
                getOne2OneMessages(firstPage);
            }
        }
    }

    @Override
    public void onRequestFailed() {

    }

    /***********************************************************************************************************************************************
     *                                                                  GB One2One Chat API
     ***********************************************************************************************************************************************/

    @Override
    public void onRequestSuccess(List<GBChatMessage> messagesToDisplay, String next_page, String number_items, boolean haveMessagesBeenUpdated) {

        // Paging stops when a page is shorter than num_items, for example 25 of 40, or when an
        // older-page request changed nothing. Nothing in this class sets hasMoreMessages back to
        // true.
        if (messagesToDisplay == null || messagesToDisplay.isEmpty() || messagesToDisplay.size() < num_items) {

            hasMoreMessages = false;
        } else if (isLoadmore && !haveMessagesBeenUpdated) {

            hasMoreMessages = false;
        }

        if (gbChatMessages != null && messagesToDisplay != null) {

            mAdapter.updateListItems(messagesToDisplay, haveMessagesBeenUpdated);

            if (isLoadmore) {
                loading = false;
                isLoadmore = false;
                // Older rows were inserted above, so the old first row has moved down by the
                // number added. For example, with firstVisibleItem 2 and 40 rows growing to 80,
                // row 43 is selected, pos pixels from the top.
                messagesList.setSelectionFromTop((firstVisibleItem + mAdapter.getCount() - oldCount) + 1, pos);
                nextPage = next_page;
                // Polling, paused by loadMoreMsg, resumes now that the older page has arrived.
                startConversationAutoRefresh();
            } else {
                messagesList.setSelection(mAdapter.getCount() - 1);
            }

        } else if (messagesToDisplay != null) {
            // If the shared list was never set up, it is fetched again from the manager before the
            // adapter is updated.
            gbChatMessages = GBChatApiManager.instance().processMessagesInitialization(other_user_id);
            mAdapter.updateListItems(messagesToDisplay, haveMessagesBeenUpdated);
            messagesList.setSelection(mAdapter.getCount() - 1);
        }

        // nextPage is taken from the first result only here; after that it advances only in the
        // load-more branch.
        if (nextPage == null) {

            nextPage = next_page;
        }

        // number_items arrives as a string; Integer.parseInt throws if it is null or not a plain
        // integer.
        this.number_items = Integer.parseInt(number_items);
    }

    @Override
    public void onRequestFailed(List<GBChatMessage> messages, boolean haveMessagesBeenUpdated) {

        // A failure may come from a missing token, so a new one is requested unless a request is
        // already pending; the returned list is still shown.
        token = GBChatApiManager.instance().getChatToken();

        if (token == null) {

            if (!asked_token) {
                getNewToken();
            }
        }

        mAdapter.updateListItems(messages, haveMessagesBeenUpdated);
    }

    @Override
    public void onStart() {
        // Polling follows visibility: it starts here and stops in onStop; the application counter
        // tracks visible screens for stats.
        super.onStart();
        startConversationAutoRefresh();
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {

        // A counter of zero means no screen of the app is visible, so stats tracking stops.
        GBApplication.decrementCounter();

        if (GBApplication.getCounterStateForBackground() == 0) {

            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();

        // Polling stops after super.onStop, so no fetch is scheduled while the screen is hidden.
        stopConversationAutoRefresh();
    }

    /**
     * Generates a new auth token for the chat api.
     */
    public void getNewToken() {

        // Tokens are requested only while logged in, while number_tries is at most 3 and while the
        // screen is not closing; asked_token marks the request as in flight.
        if (GBApiUserManager.instance().isLoggedIn() && number_tries <= 3 && !stop_action) {
            number_tries++;
            GBChatApiManager.instance().generateAuthTokenAsync(this);
            asked_token = true;
        }
    }

    /**
     * Loads older messages when the top of the list comes within visibleThreshold rows of the
     * first item.
     */
    public class MessagesScrollListener implements AbsListView.OnScrollListener {
        private int visibleThreshold = 5;
        private int previousTotalItemCount = 0;
        private int startingPageIndex = 0;
        private int scrollDirection = 1;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The list shrank, so the baseline count resets; an empty list is treated as loading
            // until rows appear.
            if (totalItemCount < previousTotalItemCount) {
                previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    loading = true;
                }
            }

            // The count grew past the baseline, so the pending load has arrived and a new load may
            // start.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
            // For example, after growing from 40 to 80 rows, loading is false; if firstVisibleItem
            // is 5 or less and more messages exist, the next older page is requested.
            if (!loading && hasMoreMessages
                    && firstVisibleItem <= visibleThreshold) {
                loadMoreMsg();
                loading = true;
            }
        }
    }

    /**
     * Pauses polling so a newest-page result can't be handled as the older page, captures the
     * scroll state, and then fetches nextPage, or firstPage if nextPage is null; if both are null,
     * nothing is fetched.
     */
    public void loadMoreMsg() {

        isLoadmore = true;
        stopConversationAutoRefresh();

        firstVisibleItem = messagesList.getFirstVisiblePosition();
        oldCount = mAdapter.getCount();

        selected_item = messagesList.getChildAt(0);
        // pos is the pixel bottom of the top visible row, or 0 when no row is laid out.
        pos = (selected_item == null ? 0 : selected_item.getBottom());

        if (nextPage != null) {
            getOne2OneMessages(nextPage);
        } else if (firstPage != null) {
            getOne2OneMessages(firstPage);
        }
    }

    /**
     * Returns the builder rather than a dialog; the caller calls show() on it.
     */
    private AlertDialog.Builder createShowResendMessage(final GBChatMessage message) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(Languages.getSendAgain()).setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                resendChatMessage(message);
            }
        });
        adb.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        return adb;
    }

    @Override
    public void onResume() {
        StatsManager.getInstance().trackPageView("ChatConversation");
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();
        // The receiver is registered only while the screen is resumed; onPause unregisters it,
        // keeping the two calls paired.
        registerReceiver(mMessageReceiver, new IntentFilter("gb_chat_notification_broadcast"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * Refetches the newest page, then cancels the notification whose id is the other user's id as
     * an integer; for example, "1234" cancels notification 1234.
     */
    private void cancelNotif(Context context) {

        initializeRunnable();
        getOne2OneMessages(firstPage);

        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Do nothing if the format of the other id is not valid.
        if (NumberUtils.isNumber(other_user_id)) {
            notifManager.cancel(Integer.parseInt(other_user_id));
        }
    }

    // Refreshes the conversation when a chat notification from the current interlocutor arrives.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The "exp" extra carries the sender's id; only a notification from the user in this
            // chat triggers a refresh.
            String idOtherIntent = intent.getStringExtra("exp");

            // Do nothing if the format of the other id is not valid.
            if (NumberUtils.isNumber(idOtherIntent)) {

                if (other_user_id.equals(idOtherIntent)) {

                    cancelNotif(context);
                }
            }
        }
    };

    /**
     * Fetches page 1 of the open conversations, at 40 per page, and marks as read the one whose
     * other user matches; a conversation beyond that page is not found. The list is copied before
     * it is iterated.
     */
    public void processMessageReadFromDetail(final String gbUserChatId) {

        String token = GBChatApiManager.instance().getChatToken();

        if (token != null) {

            GBChatApiManager.instance().getOpenChatListAsync(1, 40, new GBChatApiManager.GBChatListApiListener() {
                @Override
                public void onRequestSuccess(List<GBChatConversation> conversations) {
                    if (conversations != null) {

                        List<GBChatConversation> conversationsList = new ArrayList<>(conversations);

                        for (GBChatConversation conversation: conversationsList) {

                            if (conversation.getOtherUserId().equals(gbUserChatId)) {

                                GBChatApiManager.instance().processMessageRead(conversation);
                            }
                        }
                    }
                }

                @Override
                public void onRequestFailed() {

                }

                @Override
                public void onUserListDownload(Map<String, GBUserChat> messages) {

                }
            }, true);

        } else {

            // Without a token, only a token request is made here; read-marking is not retried from
            // onRequestSuccess.
            getNewToken();
        }
    }
}
