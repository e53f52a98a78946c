package com.obvizo.v2.core.chat.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUserChat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBChatApiManager {
    private final static String TAG = GBChatApiManager.class.getSimpleName();
    private static GBChatApiManager mInstance = null;
    private DiskCache mChatCache = null;
    private String token, next_page, page_count;
    private List<GBChatConversation> mConversationsList = new ArrayList<>();
    private List<String> userBlockedList = new ArrayList<>();
    Map<String, GBUserChat> userChatList = new HashMap<String, GBUserChat>();

    private GBChatApiManager() {
        mChatCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "chat");
    }

    public static synchronized GBChatApiManager instance() {
        if (mInstance == null) {
            mInstance = new GBChatApiManager();
        }
        return mInstance;
    }

    public void flushChatCache() {
        mChatCache.emptyCache();
    }

    public String getChatToken() {
        SharedPreferences stat_share_py = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        token = stat_share_py.getString("X-User-Token", null);
        return token;
    }

    public String generateAuthTokenAsync(final GBChatApiSimpleListener apiChatListener) {
        if (getChatToken() == null) {
            AsyncTask<String, Void, String> authTokenTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected String doInBackground(String... params) {
                    String RequestError = null;
                    HttpResult r;
                    try {

                        r = GBNetworkManager.instance().post(GBApplication.getChatApiUrl() + "/" + "authToken/" + Settings.getWebzineid() + "/", GBChatApiRequestUtils.getChatApiAuthParams());

                        if (!r.is2XX()) {
                            GBLog.w("CHAT", "Impossible to connect to chat");
                            if (r.getHTTPCode() == 401) {
                                GBLog.d(TAG, "ERRO/ 401");
                                deleteChatToken();
                            }
                            return getErrorString();
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                        return getErrorString();
                    }
                    try {
                        JSONObject o;
                        try {
                            o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                        } catch (Exception parseException) {
                            o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                        }

                        final String stat = o.getString("stat");
                        if ("ok".contentEquals(stat)) {
                            refreshChatTokenWithJson(o.getJSONObject("item"));
                        } else {
                            return createLocalizedErrorMessage(getErrorJson(o));
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        return getErrorString();
                    }
                    return RequestError;
                }

                @Override
                protected void onPostExecute(final String errorMessage) {
                    if (!Utils.isStringValid(errorMessage)) {
                        apiChatListener.onRequestSuccess();
                    } else {
                        apiChatListener.onRequestFailed();
                    }
                }
            };
            authTokenTask.execute();
        }
        return this.token;

    }

    public void refreshChatTokenWithJson(final JSONObject tokenjson) throws JSONException {
        SharedPreferences stat_share_py = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = stat_share_py.edit();
        e.putString("X-User-Token", tokenjson.getString("value"));
        e.commit();
        this.token = tokenjson.getString("value");
    }

    public void deleteChatToken() {
        SharedPreferences stat_share_py = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = stat_share_py.edit();
        e.putString("X-User-Token", null);
        e.commit();
    }
//******************************************
// Chat Conversation List Management
//******************************************

    public void getOpenChatListAsync(final int page, final int count, final GBChatListApiListener apiChatListener, final boolean saveCorrespondancyList) {
        AsyncTask<String, Void, String> openChatTask = new AsyncTask<String, Void, String>() {
            private List<GBChatConversation> mNewConversations;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {
                String RequestError = null;
                HttpResult r;
                try {

                    r = GBNetworkManager.instance().get(GBApplication.getChatApiUrl() + "/" + "openChatList/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/" + page + "/" + count
                            + "/", null, GBChatApiRequestUtils.getChatApiHeader(), 15000);

                    if (!r.is2XX()) {
                        GBLog.w(TAG, "Impossible to connect to chat   http code: " + r.getHTTPCode());
                        if (r.getHTTPCode() == 401) {
                            GBLog.d(TAG, "ERRO/ 401");
                            deleteChatToken();
                        }
                        return getErrorString();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                try {
                    JSONObject o;
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception parseException) {
                        o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                    }

                    GBLog.d(TAG, o.toString());
                    final String stat = o.getString("stat");
                    if ("ok".contentEquals(stat)) {

                        List<String> userBlockedList = getBlockedList(o.getJSONArray("blacklist"));
                        mNewConversations = getChatListConversations(o.getJSONArray("items"), userBlockedList);
                        // the screen keeps the list it was given: update a copy here
                        mConversationsList = new ArrayList<>(mConversationsList);
                        sortConversationsOnOpenChatList(mNewConversations);
                        if (saveCorrespondancyList) {
                            String correspondancyListName = getCorrespondancyFilenameForOpenChatList();
                            List<String> correspondancyList = new ArrayList<>();
                            for (GBChatConversation conversation : mConversationsList) {
                                correspondancyList.add(conversation.getOtherUserId());
                            }
                            mChatCache.saveObject(correspondancyList, correspondancyListName, false);
                        }
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(o));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
                return RequestError;
            }

            @Override
            protected void onPostExecute(final String errorMessage) {
                if (!Utils.isStringValid(errorMessage)) {
                    apiChatListener.onRequestSuccess(mConversationsList);
                } else {
                    apiChatListener.onRequestFailed();
                }
            }
        };
        openChatTask.execute();
    }

    private void sortConversationsOnOpenChatList(List<GBChatConversation> newConversations) {
        if (newConversations != null && !newConversations.isEmpty()) {
            if (!mConversationsList.isEmpty()) {
                for (GBChatConversation newConversation : newConversations) {
                    boolean exists = false;
                    for (Iterator<GBChatConversation> i = mConversationsList.iterator(); i.hasNext(); ) {
                        GBChatConversation conversation = i.next();
                        if (conversation.getLastMessage().getMsgID() == newConversation.getLastMessage().getMsgID()) {
                            conversation.refreshLastReadByUserId(newConversation.getLastMessage().getMsgID());
                            conversation.setBlacklisted(newConversation.isBlacklisted());
                            if (conversation.getOtherUser() == null && newConversation.getOtherUser() != null) {
                                conversation.setUser(newConversation.getOtherUser());
                            }
                            exists = true;
                        } else if (newConversation.getId() == conversation.getId()) {
                            i.remove();
                        }
                    }
                    if (!exists) {
                        mConversationsList.add(newConversation);
                        saveConversationToCache(newConversation);
                    }
                }
            } else {
                mConversationsList = newConversations;
                saveConversationsOpenChatToCache(newConversations);
            }
            Collections.sort(mConversationsList);
        }
    }

    private List<String> getBlockedList(final JSONArray jsonArray) {
        List<String> user_blocked_list = new ArrayList<String>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                user_blocked_list.add(jsonArray.optString(i, ""));
            }
        }

        return user_blocked_list;
    }

    private List<GBChatConversation> getChatListConversations(final JSONArray jsonArray, List<String> usersBlockedList) {
        List<GBChatConversation> conversations = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject message_js = jsonArray.getJSONObject(i);
                String conversationId = message_js.keys().next();
                JSONObject conversationObject = message_js.getJSONObject(conversationId);
                GBChatConversation conversation = new GBChatConversation(conversationObject);
                String otherUserId = conversation.getOtherUserId();
                if (StringUtils.isNumeric(otherUserId) && conversation.getLastMessage() != null) {
                    conversation.setBlacklisted(usersBlockedList.contains(otherUserId));
                    conversations.add(conversation);
                }
            }
        } catch (JSONException e) {
            GBLog.e(TAG, "problem on getting items message", e); //$NON-NLS-1$
        }
        return conversations;

    }

    public void deleteConversation(final String userId, final GBChatApiSimpleListener apiChatListener) {
        postOpenChatListAsync(userId, apiChatListener);
    }

    private void postOpenChatListAsync(final String userId, final GBChatApiSimpleListener apiChatListener) {
        AsyncTask<String, Void, String> openChatTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String RequestError = null;
                HttpResult r;
                try {

                    r = GBNetworkManager.instance().post(GBApplication.getChatApiUrl() + "/" + "openChatList/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/",
                            GBChatApiRequestUtils.getPostOpenChatListApiParams(params[0]), GBChatApiRequestUtils.getChatApiHeader(), 15000);


                    if (!r.is2XX()) {
                        GBLog.w(TAG, "Impossible to connect to chat   http code: " + r.getHTTPCode());
                        if (r.getHTTPCode() == 401) {
                            GBLog.d(TAG, "ERROR/ 401");
                            deleteChatToken();
                        }
                        return getErrorString();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                try {
                    JSONObject o;
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception parseException) {
                        o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                    }

                    GBLog.d(TAG, o.toString());
                    final String stat = o.getString("stat");
                    if ("ok".contentEquals(stat)) {
                        removeConversationFromCache(params[0]);
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(o));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
                return RequestError;
            }

            @Override
            protected void onPostExecute(final String errorMessage) {
                if (!Utils.isStringValid(errorMessage)) {
                    apiChatListener.onRequestSuccess();
                } else {
                    apiChatListener.onRequestFailed();
                }
            }
        };
        openChatTask.execute(userId);
    }

    /**
     * Synchronous call to build the map to match user information with conversations
     */
    public int getInfoChatUsersListAsync(final String ids_users, GBChatListApiListener apiChatListener) {

        try {
            AsyncTask<String, Void, String> infoUsersTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected String doInBackground(String... params) {
                    String RequestError = null;
                    HttpResult r;
                    try {

                        r = GBNetworkManager.instance().get(GBApplication.getChatApiUrl() + "/userListProxy/" + params[0] + "/", null);

                        if (!r.is2XX()) {
                            GBLog.w(TAG, "Impossible to connect to chat");
                            return getErrorString();
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                        return getErrorString();
                    }
                    try {
                        JSONObject o;
                        try {
                            o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                        } catch (Exception parseException) {
                            o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                        }
                        GBLog.d(TAG, o.toString());
                        final String stat = o.getString("stat");
                        if ("ok".contentEquals(stat)) {
                            getChatListUsers(o.getJSONObject("items"));
                        } else {
                            return createLocalizedErrorMessage(getErrorJson(o));
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        return getErrorString();
                    }
                    return RequestError;
                }

                @Override
                protected void onPostExecute(final String errorMessage) {
                    if (!Utils.isStringValid(errorMessage)) {
                        apiChatListener.onUserListDownload(userChatList);
                    } else {
                        apiChatListener.onRequestFailed();
                    }
                }
            };
            infoUsersTask.execute(ids_users).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return -1;
    }

    private void getChatListUsers(JSONObject jsonObject) throws JSONException {
        userChatList = new HashMap<String, GBUserChat>();
        Iterator<String> it_st = jsonObject.keys();
        while (it_st.hasNext()) {
            String id = it_st.next();
            GBUserChat user = new GBUserChat(jsonObject.getJSONObject(id));
            userChatList.put(id, user);
        }
        saveUsersChatToCache(new ArrayList<GBUserChat>(userChatList.values()));
        addUsersChatToConversationsCache(userChatList);
    }

    private void addUsersChatToConversationsCache(Map<String, GBUserChat> userChatList) {
        List<GBChatConversation> conversations = initConversationsCache();
        if (conversations != null && userChatList != null) {
            for (GBChatConversation conversation : conversations) {
                String other_id = conversation.getOtherUserId();
                GBUserChat user = null;
                if (userChatList.containsKey(other_id)) {
                    user = userChatList.get(other_id);
                }
                if (user != null && conversation.getOtherUser() == null) {
                    conversation.setUser(user);
                }
            }
        }
        saveConversationsOpenChatToCache(conversations);
    }

    /**
     * Builds the user map from a search result, keeping users who accept messages and leaving out the current user
     *
     * @param jsonArray users returned by the search
     * @throws JSONException
     */
    private void getChatListUsers(JSONArray jsonArray) throws JSONException {
        userChatList = new HashMap<String, GBUserChat>();
        String currentUserId = GBAppApiUser.instance().getGBUserId();
        if (Utils.isStringValid(currentUserId)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObj = jsonArray.getJSONObject(i);
                GBUserChat user = new GBUserChat(jsonObj);
                if (user.isAllows_message() && !currentUserId.equalsIgnoreCase(user.getUserId())) {
                    userChatList.put(user.getUserId(), user);
                }
            }
        }
    }

    /**
     * Gets user list from cache
     *
     * @return user chat list
     */
    public Map<String, GBUserChat> getChatListUsersCache() {
        List<GBUserChat> users = getUsersChatListFromCache();
        if (users != null) {
            userChatList = new HashMap<String, GBUserChat>();
            String currentUserId = getCurrentUserId();
            if (Utils.isStringValid(currentUserId)) {
                for (GBUserChat user : users) {
                    if (StringUtils.isNumeric(user.getUserId()) &&
                            !currentUserId.equalsIgnoreCase(user.getUserId())) {
                        userChatList.put(user.getUserId(), user);
                    }
                }
            }
        }
        return userChatList;
    }

    public String getCurrentUserId() {
        return GBApiUserManager.instance().isLoggedIn() ? GBAppApiUser.instance().getGBUserId() : null;
    }

    /**
     * Get messages corresponding to url
     */
    public void getOneToOneMessageAsync(final String url, final String id_user_to, final GBChatOne2OneApiListener apiChatListener,
                                        final boolean isLoadMore, final List<GBChatMessage> currentMessages) {
        AsyncTask<String, Void, String> oneToOneMessageTask = new AsyncTask<String, Void, String>() {
            private boolean mHaveMessageBeenUpdated = false;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String RequestError = null;
                HttpResult r;
                try {

                    r = GBNetworkManager.instance().get(params[0], null, GBChatApiRequestUtils.getChatApiHeader(), 15000);

                    if (!r.is2XX()) {
                        GBLog.w(TAG, "Impossible to connect to chat");
                        if (r.getHTTPCode() == 401) {
                            GBLog.d(TAG, "ERRO/ 401");
                            deleteChatToken();
                        }
                        return getErrorString();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                try {
                    JSONObject o;
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception parseException) {
                        o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                    }

                    GBLog.d(TAG, o.toString());
                    final String stat = o.getString("stat");
                    if ("ok".contentEquals(stat)) {
                        Map<String, List<String>> headers = r.getHeaders();
                        mHaveMessageBeenUpdated = processRequestAndUpdateCurrentMessages(o.getJSONArray("messages"), params[1], headers, isLoadMore, currentMessages);
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(o));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                return RequestError;
            }

            @Override
            protected void onPostExecute(final String errorMessage) {
                if (!Utils.isStringValid(errorMessage)) {
                    apiChatListener.onRequestSuccess(currentMessages, next_page, page_count, mHaveMessageBeenUpdated);
                } else {
                    apiChatListener.onRequestFailed(currentMessages, mHaveMessageBeenUpdated);
                }
            }
        };
        oneToOneMessageTask.execute(url, id_user_to);
    }

    private boolean processRequestAndUpdateCurrentMessages(JSONArray jsonArray, String other_id, Map<String, List<String>> headers, boolean isLoadMore, List<GBChatMessage> currentMessages) throws JSONException {
        final List<GBChatMessage> messagesList = new ArrayList<>();
        GBLog.d(TAG, jsonArray.toString());
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject message_js = jsonArray.getJSONObject(i);
                GBChatMessage mGBmessage = new GBChatMessage(message_js, other_id);
                messagesList.add(mGBmessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        next_page = headers.get("X-Next-Page").get(0);
        page_count = headers.get("X-Total-Count").get(0);

        return isLoadMore ? processOneToOneLoadMore(currentMessages, messagesList) : processOneToOneListRefresh(other_id, messagesList, currentMessages);
    }

    private boolean processMessageSentAndUpdateCurrentMessages(JSONArray jsonArray, String other_id, Map<String, List<String>> headers, List<GBChatMessage> currentMessages, GBChatMessage messageSent) throws JSONException {
        GBLog.d(TAG, jsonArray.toString());
        currentMessages.remove(messageSent);

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject message_js = jsonArray.getJSONObject(i);
                GBChatMessage message = new GBChatMessage(message_js, other_id);
                if (!currentMessages.contains(message)) {
                    currentMessages.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(currentMessages, Collections.reverseOrder());

        next_page = headers.get("X-Next-Page").get(0);
        page_count = headers.get("X-Total-Count").get(0);

        return true;
    }

    public void processResendMessage(GBChatMessage oldErrorMessage, GBChatOne2OneApiListener apiChatListener, List<GBChatMessage> currentMessages, GBChatOne2OneResendMessageListUpdatedListener listener) {
        processErrorMessageSentAgain(oldErrorMessage, currentMessages);
        listener.onMessageListUpdated(currentMessages);
        putOneToOneMessageAsync(oldErrorMessage, apiChatListener, currentMessages);
    }

    public void putOneToOneMessageAsync(final GBChatMessage messageToSend, final GBChatOne2OneApiListener apiChatListener, final List<GBChatMessage> currentMessages) {
        AsyncTask<Void, Void, String> putOneToOneMessageTask = new AsyncTask<Void, Void, String>() {
            private boolean mHaveListBeenUpdated = false;
            private JSONArray mMessages;
            private Map<String, List<String>> mHeaders;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                String RequestError = null;
                HttpResult r;
                try {
                    r = GBNetworkManager.instance().post(GBApplication.getChatApiUrl() + "/" + "oneToOne/" + Settings.getWebzineid()
                                    + "/" + GBAppApiUser.instance().getGBUserId() + "/" + messageToSend.getOtherUserId() + "/",
                            GBChatApiRequestUtils.postChatMessageParams(messageToSend.getMessage()), GBChatApiRequestUtils.getChatApiHeader(), 15000);
                    if (!r.is2XX()) {
                        GBLog.w(TAG, "Impossible to connect to chat");
                        if (r.getHTTPCode() == 401) {
                            GBLog.d(TAG, "ERRO/ 401");
                            deleteChatToken();
                        }
                        processErrorMessage(messageToSend);
                        mHaveListBeenUpdated = true;
                        return getErrorString();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    processErrorMessage(messageToSend);
                    mHaveListBeenUpdated = true;
                    return getErrorString();
                }
                try {
                    JSONObject o;
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception parseException) {
                        o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                    }

                    GBLog.d(TAG, o.toString());
                    final String stat = o.getString("stat");
                    if ("ok".contentEquals(stat)) {
                        // the list is the one the conversation shows: it changes on the main thread (onPostExecute)
                        mHeaders = r.getHeaders();
                        mMessages = o.getJSONArray("messages");
                    } else {
                        processErrorMessage(messageToSend);
                        mHaveListBeenUpdated = true;
                        return createLocalizedErrorMessage(getErrorJson(o));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    processErrorMessage(messageToSend);
                    mHaveListBeenUpdated = true;
                    return getErrorString();
                }
                return RequestError;
            }

            @Override
            protected void onPostExecute(final String errorMessage) {
                if (mMessages != null) {
                    try {
                        mHaveListBeenUpdated = processMessageSentAndUpdateCurrentMessages(mMessages, messageToSend.getOtherUserId(), mHeaders, currentMessages, messageToSend);
                    } catch (JSONException e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    }
                }
                if (!Utils.isStringValid(errorMessage)) {
                    apiChatListener.onRequestSuccess(currentMessages, next_page, page_count, mHaveListBeenUpdated);
                } else {
                    apiChatListener.onRequestFailed(currentMessages, mHaveListBeenUpdated);
                }
            }
        };
        putOneToOneMessageTask.execute();
    }

    private String getLocalizedMessage(final String languageToken, final String defaultText) {
        return Languages.getLanguageByKey(languageToken, (!Utils.isStringValid(defaultText)) ? getErrorString() : defaultText);
    }

    private String createLocalizedErrorMessage(JSONObject errorObject) {
        String localizedMessage;
        if (errorObject != null) {
            GBLog.e(TAG, "hidden message: " + errorObject.optString("hiddenMessage", "no hidden mmessage"));
            localizedMessage = getLocalizedMessage(errorObject.optString("jsonCode"), errorObject.optString("defaultMessage"));
        } else {
            localizedMessage = getErrorString();
        }

        return localizedMessage;
    }

    private String getErrorString() {
        return Languages.getErrorTitle();
    }

    private JSONObject getErrorJson(final JSONObject apiResponse) {
        try {
            if (apiResponse.has("error")) {
                return apiResponse.getJSONObject("error");
            }
        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public void searchChatUsersListAsync(final String search_string, final GBChatListApiListener apiChatListener) {
        AsyncTask<String, Void, String> openChatTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String RequestError = null;
                HttpResult r;
                try {
                    final String encodedKeywords = URLEncoder.encode(params[0], "utf-8");
                    r = GBNetworkManager.instance().get(GBApplication.getUsersApiUrl() + "/userapi/" + "app/searchUsers/" + Settings.getWebzineid() + "/,/1/100/?keywords=" + encodedKeywords,
                            null);
                    if (!r.is2XX()) {

                        return getErrorString();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                try {
                    JSONObject o;
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception parseException) {
                        o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                    }

                    GBLog.d(TAG, o.toString());
                    final String stat = o.getString("stat");
                    if ("ok".contentEquals(stat)) {
                        getChatListUsers(o.getJSONArray("users"));
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(o));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
                return RequestError;
            }

            @Override
            protected void onPostExecute(final String errorMessage) {
                if (!Utils.isStringValid(errorMessage)) {
                    apiChatListener.onUserListDownload(userChatList);
                } else {
                    apiChatListener.onRequestFailed();
                }
            }
        };
        openChatTask.execute(search_string);
    }

    public void blockUserAsync(final String id_user, final GBChatApiSimpleListener apiChatListener) {
        AsyncTask<String, Void, String> blockTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String RequestError = null;
                HttpResult r;
                try {

                    r = GBNetworkManager.instance().post(GBApplication.getChatApiUrl() + "/" + "blacklist/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/",
                            GBChatApiRequestUtils.postBlacklistParam(params[0]), GBChatApiRequestUtils.getChatApiHeader(), 15000);
                    if (!r.is2XX()) {
                        GBLog.w(TAG, "Impossible to connect to chat   http code: " + r.getHTTPCode());
                        if (r.getHTTPCode() == 401) {
                            GBLog.d(TAG, "ERRO/ 401");
                            deleteChatToken();
                        }
                        return getErrorString();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                try {
                    JSONObject o;
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception parseException) {
                        o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                    }

                    GBLog.d(TAG, o.toString());
                    final String stat = o.getString("stat");
                    if (!"ok".contentEquals(stat)) {
                        return createLocalizedErrorMessage(getErrorJson(o));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
                return RequestError;
            }

            @Override
            protected void onPostExecute(final String errorMessage) {
                if (!Utils.isStringValid(errorMessage)) {
                    apiChatListener.onRequestSuccess();
                } else {
                    apiChatListener.onRequestFailed();
                }
            }
        };
        blockTask.execute(id_user);
    }

    public List<String> getBlockedUsers() {
        try {
            AsyncTask<String, Void, String> infoUsersTask = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected String doInBackground(String... params) {
                    String RequestError = null;
                    HttpResult r;
                    try {

                        r = GBNetworkManager.instance().get(GBApplication.getChatApiUrl() + "/" + "blacklist/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/", null,
                                GBChatApiRequestUtils.getChatApiHeader(), 15000);

                        if (!r.is2XX()) {
                            GBLog.w(TAG, "Impossible to connect to chat   http code: " + r.getHTTPCode());
                            if (r.getHTTPCode() == 401) {
                                GBLog.d(TAG, "ERRO/ 401");
                                deleteChatToken();
                            }
                            return getErrorString();
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                        return getErrorString();
                    }
                    try {
                        JSONObject o;
                        try {
                            o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                        } catch (Exception parseException) {
                            o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                        }
                        GBLog.d(TAG, o.toString());
                        final String stat = o.getString("stat");
                        if ("ok".contentEquals(stat)) {
                            userBlockedList = getBlockedList(o.getJSONArray("blacklist"));
                        } else {
                            return createLocalizedErrorMessage(getErrorJson(o));
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        return getErrorString();
                    }
                    return RequestError;
                }

                @Override
                protected void onPostExecute(final String errorMessage) {
                }
            };
            infoUsersTask.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return userBlockedList;
    }

    private String getCorrespondancyFilenameForOpenChatList() {
        String name = "openChatList.correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + name);
        return name;
    }

    private void saveUsersChatToCache(List<GBUserChat> users) {
        List<GBUserChat> users_old = getUsersChatListFromCache();
        if (users_old != null) {
            users_old.addAll(users);
        } else {
            users_old = new ArrayList<GBUserChat>(users);
        }
        mChatCache.saveObject(users_old, "userschat");
    }

    @SuppressWarnings("unchecked")
    private List<GBUserChat> getUsersChatListFromCache() {
        List<GBUserChat> object = null;
        try {
            object = (List<GBUserChat>) mChatCache.getObject("userschat");
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get users");
        }
        return object;
    }

    private void saveConversationsOpenChatToCache(List<GBChatConversation> allConversations) {
        if (allConversations != null) {
            for (GBChatConversation conversation : allConversations) {
                saveConversationToCache(conversation);
            }
        }
    }

    private void saveConversationToCache(GBChatConversation conversation) {
        if (conversation != null) {
            mChatCache.saveObject(conversation, conversation.getOtherUserId() + ".conversation");
        }
    }

    private void removeConversationFromCache(String userId) {
        if (Utils.isStringValid(userId)) {
            mChatCache.deleteFile(userId + ".conversation", true);
        }
    }

    private GBChatConversation getConversationByOtherUserIdFromCache(final String otherUserId) {
        return (GBChatConversation) mChatCache.getObject(otherUserId + ".conversation");
    }

    private List<GBChatConversation> getConversationsByOtherUsersIdFromCache(List<String> otherUsersId) {
        List<GBChatConversation> list = null;
        if (otherUsersId != null && !otherUsersId.isEmpty()) {
            list = new ArrayList<>(otherUsersId.size());
            for (String id : otherUsersId) {
                list.add(getConversationByOtherUserIdFromCache(id));
            }
            list.removeAll(Collections.singleton(null));
        }
        return list;
    }

    private String getMessagesListFilename(final String otherUserId) {
        return "/" + otherUserId + "/" + "messages";
    }

    @SuppressWarnings("unchecked")
    private List<GBChatMessage> getMessagesFromCache(final String otherUserId) {
        if (!mChatCache.getFile(getMessagesListFilename(otherUserId), false, false).exists()) {
            return new ArrayList<GBChatMessage>();
        } else {
            return (List<GBChatMessage>) mChatCache.getObject(getMessagesListFilename(otherUserId), false);
        }
    }

    private void saveMessagesToCache(String otherUser, List<GBChatMessage> allMessages) {
        if (allMessages != null) {
            mChatCache.saveObject(allMessages, getMessagesListFilename(otherUser), false);
        }
    }

    public List<GBChatMessage> processMessagesInitialization(final String otherUserId) {
        List<GBChatMessage> messagesList = getMessagesFromCache(otherUserId);
        mergeCacheListWithCachedErrorMessage(otherUserId, messagesList);
        return messagesList;
    }


    private void mergeCacheListWithCachedErrorMessage(String otherUserId, List<GBChatMessage> cachedMessage) {
        List<GBChatMessage> errorMessages = getErrorMessagesFromCache(otherUserId);
        if (!errorMessages.isEmpty()) {
            cachedMessage.addAll(errorMessages);
            Collections.sort(cachedMessage);
            if (cachedMessage.size() > 40) {
                for (int i = cachedMessage.size() - 1; i >= 40; i--) {
                    GBChatMessage messageToRemove = cachedMessage.get(i);
                    if (messageToRemove.isMessageInError()) {
                        removeErrorMessageFromCache(otherUserId, messageToRemove.getTimestamp());
                    }
                    cachedMessage.remove(i);
                }
            }
        }
    }


    private void processErrorMessage(GBChatMessage messageInError) {
        messageInError.setMessageInError();
        messageInError.setCurrentTimestamp();
        addErrorMessageToCache(messageInError.getOtherUserId(), messageInError);
    }

    private void processErrorMessageSentAgain(GBChatMessage errorMessage, List<GBChatMessage> currentMessages) {
        currentMessages.remove(errorMessage);
        removeErrorMessageFromCache(errorMessage.getOtherUserId(), errorMessage.getTimestamp());
        errorMessage.setMessageInWaitingState();
        errorMessage.setCurrentTimestampMoreAnOur();
        currentMessages.add(errorMessage);
    }


    private String getErrorMessageFilename(final String otherUserId) {
        return "/" + otherUserId + "/" + "list_messages_error";
    }

    @SuppressWarnings("unchecked")
    private List<GBChatMessage> getErrorMessagesFromCache(final String otherUserId) {
        if (!mChatCache.getFile(getErrorMessageFilename(otherUserId), false, false).exists()) {
            return new ArrayList<GBChatMessage>();
        } else {
            return (List<GBChatMessage>) mChatCache.getObject(getErrorMessageFilename(otherUserId), false);
        }
    }

    private void addErrorMessageToCache(String otherUserId, GBChatMessage errorMessage) {
        List<GBChatMessage> errorMessagesList = getErrorMessagesFromCache(otherUserId);

        if (errorMessagesList == null) {
            errorMessagesList = new ArrayList<GBChatMessage>();
        }
        errorMessagesList.add(errorMessage);

        saveErrorMessageListToCache(otherUserId, errorMessagesList);
    }

    private void removeErrorMessageFromCache(final String otherUserId, final long oldDate) {
        List<GBChatMessage> errorMessages = null;
        errorMessages = getErrorMessagesFromCache(otherUserId);
        int indexOfMessageToDelete = 0;
        if (errorMessages != null && !errorMessages.isEmpty()) {
            for (GBChatMessage errorMessage : errorMessages) {
                if (errorMessage.getTimestamp() == oldDate) {
                    break;
                }
                indexOfMessageToDelete++;
            }
            try {
                errorMessages.remove(indexOfMessageToDelete);
                saveErrorMessageListToCache(otherUserId, errorMessages);
            } catch (Exception e) {
                GBLog.e(TAG, "Can't remove error message from cache", e);
            }
        }
    }

    private void saveErrorMessageListToCache(String otherUserId, List<GBChatMessage> errorMessages) {
        mChatCache.saveObject(errorMessages, getErrorMessageFilename(otherUserId), false);
    }

    public List<GBChatConversation> initConversationsCache() {
        String correspondancyListName = getCorrespondancyFilenameForOpenChatList();
        List<GBChatConversation> list = null;
        if (mChatCache.getFile(correspondancyListName, false, false).exists()) {
            @SuppressWarnings("unchecked") List<String> correspondancyList = (List<String>) mChatCache.getObject(correspondancyListName, false);
            list = getConversationsByOtherUsersIdFromCache(correspondancyList);
        }
        mConversationsList = (list == null) ? new ArrayList<GBChatConversation>() : list;
        GBLog.e("update_conversations", "conversations:   " + mConversationsList.toString());
        return mConversationsList;
    }

    /**
     * Process if refreshedMessages should be merged with currentMessages
     *
     * @param refreshedMessages new messages after refresh
     * @param currentMessages   A reference to the current message list. This one will be updated. The current message list cannot be null but can be empty. If it's empty, it means it's the first initialization. We display only the
     *                          refresh messages.
     * @return true if messages are merged (need to update view) or false if diff between new and current
     */
    private boolean processOneToOneListRefresh(String otherUser, List<GBChatMessage> refreshedMessages, List<GBChatMessage> currentMessages) {
        boolean shouldUpdateUI = false;
        if (currentMessages != null) {
            if (refreshedMessages != null && !refreshedMessages.isEmpty()) {
                if (!currentMessages.isEmpty()) {
                    long newMessagesMoreRecentDate = refreshedMessages.get(0).getTimestamp();
                    long currentMessagesMoreRecentDate = -1L;
                    for (int i = currentMessages.size() - 1; i >= 0; i--) {
                        final GBChatMessage message = currentMessages.get(i);
                        if (!message.isMessageInError()) {
                            currentMessagesMoreRecentDate = message.getTimestamp();
                            break;
                        }
                    }
                    // new messages needs an update?
                    if (newMessagesMoreRecentDate > currentMessagesMoreRecentDate) {
                        // update messages cache with new messages
                        updateOneToOneCache(otherUser, refreshedMessages);
                        // update current messages in memory
                        for (GBChatMessage refreshedMessage : refreshedMessages) {
                            if (!currentMessages.contains(refreshedMessage)) {
                                currentMessages.add(refreshedMessage);
                            } else {
                                break;
                            }
                        }
                        Collections.sort(currentMessages, Collections.reverseOrder());
                        shouldUpdateUI = true;
                    }
                } else {
                    currentMessages.addAll(refreshedMessages);
                    saveMessagesToCache(otherUser, currentMessages);
                    Collections.reverse(currentMessages);
                    shouldUpdateUI = true;
                }
            }
        } else {
            throw new NullPointerException("currentMessages list can't be null");
        }
        return shouldUpdateUI;
    }

    private void updateOneToOneCache(String otherUser, List<GBChatMessage> refreshedMessages) {
        List<GBChatMessage> messagesToCache = new ArrayList<>();
        int size = refreshedMessages.size();
        for (int i = 0; i < size && i < 40; i++) {
            messagesToCache.add(refreshedMessages.get(i));
        }
        saveMessagesToCache(otherUser, messagesToCache);
    }

    /**
     * Process if olderMessages should be merge with currentMessages
     *
     * @param currentMessages A reference to the current message list. This one will be updated. The current message list cannot be null but can be empty. If it's empty, it means it's the first initialization. We display only the
     *                        refresh messages.
     * @param olderMessages   Older messages loaded from the next page
     * @return true if messages are merged (need to update view) or false if diff between new and current
     */
    private boolean processOneToOneLoadMore(List<GBChatMessage> currentMessages, List<GBChatMessage> olderMessages) {
        boolean shouldUpdateUI = false;
        if (currentMessages != null) {
            if (olderMessages != null && !olderMessages.isEmpty()) {
                if (!currentMessages.isEmpty()) {
                    List<GBChatMessage> oldMessagesDiff = new ArrayList<>();
                    int olderCurrentMessage = -1;
                    for (GBChatMessage message : currentMessages) {
                        if (!message.isMessageInError()) {
                            olderCurrentMessage = message.getMsgID();
                            break;
                        }
                    }
                    for (GBChatMessage oldMessage : olderMessages) {
                        if (oldMessage.getMsgID() < olderCurrentMessage) {
                            oldMessagesDiff.add(oldMessage);
                        } else {
                            break;
                        }
                    }
                    if (!oldMessagesDiff.isEmpty()) {
                        Collections.reverse(oldMessagesDiff);
                        currentMessages.addAll(0, oldMessagesDiff);
                        shouldUpdateUI = true;
                    }
                } else {
                    currentMessages.addAll(olderMessages);
                    shouldUpdateUI = true;
                }
            }
        } else {
            throw new NullPointerException("currentMessages list can't be null");
        }
        return shouldUpdateUI;
    }

    /**
     * Marks the conversation as read and saves it to the cache
     *
     * @param conversation to add to cache
     */
    public void processMessageRead(GBChatConversation conversation) {
        conversation.setAsRead();
        saveConversationToCache(conversation);
    }

    /**
     * Toggles the blocked state of a conversation, and returns the updated list of all conversations
     *
     * @param position        of GBChatConversation in the list
     * @param newConversatList of all GBChatConversations
     * @return Updated list of all conversations
     */
    public List<GBChatConversation> processBlockedUser(int position, List<GBChatConversation> newConversatList) {
        if (newConversatList.size() > position) {
            GBChatConversation conversation = newConversatList.get(position);
            if (conversation.isBlacklisted()) {
                conversation.setBlacklisted(false);
            } else {
                conversation.setBlacklisted(true);
            }
            saveConversationToCache(conversation);
        }
        sortConversationsOnOpenChatList(newConversatList);
        return mConversationsList;
    }

    public void reportUser(final String other_user_id, final GBChatApiSimpleListener apiChatListener) {
        GBLog.d(TAG, "report user ");

        AsyncTask<String, Void, String> blockTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                String RequestError = null;
                HttpResult r;
                try {

                    r = GBNetworkManager.instance().post(GBApplication.getChatApiUrl() + "/" + "spamList/" + Settings.getWebzineid() + "/" + other_user_id + "/", null,
                            GBChatApiRequestUtils.getChatApiHeader(), 15000);
                    if (!r.is2XX()) {
                        GBLog.w(TAG, "Impossible to connect to chat   http code: " + r.getHTTPCode());
                        if (r.getHTTPCode() == 401) {
                            GBLog.d(TAG, "ERRO/ 401");
                        }
                        return getErrorString();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
                }
                try {
                    JSONObject o;
                    try {
                        o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
                    } catch (Exception parseException) {
                        o = new JSONObject("{\"stat\" : \"ko\"}"); //$NON-NLS-1$
                    }

                    GBLog.d(TAG, o.toString());
                    final String stat = o.getString("stat");
                    if (!"ok".contentEquals(stat)) {
                        return createLocalizedErrorMessage(getErrorJson(o));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
                return RequestError;
            }

            @Override
            protected void onPostExecute(final String errorMessage) {
                if (!Utils.isStringValid(errorMessage)) {
                    apiChatListener.onRequestSuccess();
                } else {
                    apiChatListener.onRequestFailed();
                }
            }
        };
        blockTask.execute();


    }

    /* Interfaces / Listeners */

    public interface GBChatApiSimpleListener {
        public void onRequestSuccess();

        public void onRequestFailed();
    }

    public interface GBChatListApiListener {
        public void onRequestSuccess(List<GBChatConversation> mNewConversationList);

        public void onRequestFailed();

        public void onUserListDownload(Map<String, GBUserChat> newConversationsList);
    }

    public interface GBChatOne2OneApiListener {
        public void onRequestSuccess(List<GBChatMessage> newMessagesList, String next_page, String page_count, boolean haveListBeenUpdated);

        public void onRequestFailed(List<GBChatMessage> newMessagesList, boolean haveListBeenUpdated);
    }

    public interface GBChatOne2OneResendMessageClickListener {
        public void onErrorMessageClicked(GBChatMessage error_message);
    }

    public interface GBChatOne2OneResendMessageListUpdatedListener {
        public void onMessageListUpdated(List<GBChatMessage> newMessagesList);
    }
}
