/*
 * Builds and posts Android system notifications for two kinds of push: general alerts and chat
 * messages. A general alert opens the splashscreen with the push's url, section, id and type as
 * extras. Its notification id is either a rolling counter kept in shared preferences, which keeps
 * each push, or the type itself, which replaces the previous one. A chat message opens the chat
 * detail for the sender, whose details come from the chat user cache, and its extras are then
 * re-sent as a broadcast. Both paths map the push's sound code to a bundled raw track or the
 * default notification sound, and set auto-cancel, vibration and lights.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBUserChat;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class NotificationUtils {

	private static final String TAG = NotificationUtils.class.getName();

	/**
	 * Builds and shows a push notification that opens the splashscreen.
	 */
	public static void generateNotification(Context context, int notificationType, String message,
											String idNotif, String sound, String url, String sectionId,
											String itemId) {

		GBLog.important(TAG, "generating notification with this data: "+message+" SOUND "+sound+ " URL "+url+" SECTION_ID "+sectionId+" ITEM_ID "+itemId);

		// Building the intent
		Intent notificationIntent = new Intent(context, SplashscreenActivity.class);
		if(Utils.isStringValid(url)) {
			notificationIntent.putExtra("url", url);
		}
		if(Utils.isStringValid(sectionId)) {
			notificationIntent.putExtra("sectionId", sectionId);
		}
		// The id and type are always added, even when the id is null, while url and section id are
		// added only when valid.
		notificationIntent.putExtra("notif_id", idNotif);
		notificationIntent.putExtra("notifType", notificationType);		

		// Building the notification settings
		int idNotification = notificationType;
		int flagsPendingIntent = 0;
		if(Settings.getGbsettingsKeeppushhistory()) {
			SharedPreferences prefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
			// The counter starts from a default of 100, so the first push gets 101 and later ones
			// increase by one. It resets to 100 on reaching Integer.MAX_VALUE.
			int idNoti = prefs.getInt("notificationId", 100)+1;
			if (idNoti == Integer.MAX_VALUE) {
				idNoti = 100;
			}
			idNotification = idNoti;
			prefs.edit().putInt("notificationId", idNoti).apply();
		} else {
			idNotification = notificationType;
			// With history off, every push of one type shares an id. FLAG_UPDATE_CURRENT makes the
			// reused pending intent take the new extras instead of keeping the old ones.
			flagsPendingIntent = PendingIntent.FLAG_UPDATE_CURRENT;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_push)
				.setTicker(message).setWhen(System.currentTimeMillis())
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, idNotification, notificationIntent, flagsPendingIntent))
				.setColor(Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color)));

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(mBuilder).bigText(message);
		Notification notification = style.build();

		// Manage the sound
		if(Utils.isStringValid(sound)) {
			int soundId = getSoundId(sound);
			// A code with no matching track gets the default notification sound; an empty or
			// invalid code leaves the sound unset.
			if(soundId == -1) {
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			} else {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
			}
		}

		// Auto-cancel, vibration and lights
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		GBLog.i(TAG, notification.toString());

		// The defaults are assigned rather than OR-ed, and DEFAULT_SOUND is left out, so the sound
		// set above is the one played.
		notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

		// Sending the notification
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(idNotification, notification);
	}

	/**
	 * Builds and shows a chat message notification, then broadcasts it to load the new message.
	 */
	public static void generateChatNotification(Context context, String message, String idMsg, String idOtherUser, String idConversation, String sound) {

		GBLog.important(TAG, "CHAT notification with this data: "+message+" SOUND "+sound+" msg_id "+idMsg);

		// Building the intent
		Intent intent = new Intent(context, ChatDetailActivity.class);
		intent.putExtra("sectionId", Settings.getChatSectionId());
		// The result may be null; then the intent carries only the section id and the title stays
		// the app name.
		GBUserChat gbUserChat = getUserFromCache(idOtherUser);
		String msgTitle = context.getString(R.string.app_name);
		if(gbUserChat!=null){
			intent.putExtra("userId", gbUserChat.getUserId());
			intent.putExtra("userName", gbUserChat.getName());
			intent.putExtra("userPic", gbUserChat.getUrlPhoto());
			intent.putExtra("newMessage", false);
			intent.putExtra("isNotification", true);
			intent.putExtra("exp", idOtherUser);
			// CLEAR_TOP reuses an open chat detail screen instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			msgTitle=gbUserChat.getName();

		}

		// Building the notification settings
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_push)
				.setTicker(message).setWhen(System.currentTimeMillis())
				.setContentTitle(msgTitle)
				.setContentText(message).setColor(Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color)))
				.setCategory(NotificationCompat.CATEGORY_MESSAGE)
				.setPriority(Notification.PRIORITY_MAX);

		// The fallback id is random in 0 to 99. A numeric sender id replaces it, so messages from
		// one sender update a single notification.
		int id_notif = (int) (Math.random()*100);
		if(NumberUtils.isNumber(idOtherUser)){
			id_notif = Integer.parseInt(idOtherUser);
		}

		// FLAG_UPDATE_CURRENT with the sender-based request code makes a repeat notification
		// refresh the extras of the existing pending intent.
		PendingIntent pIntent = PendingIntent.getActivity(context, id_notif, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pIntent);

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder).bigText(message).setBigContentTitle(msgTitle);
		Notification notification = style.build();


		// Manage the sound
		if(Utils.isStringValid(sound)) {
			int soundId = getSoundId(sound);
			if(soundId == -1) {
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			} else {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
			}
		}

		// Auto-cancel, vibration and lights
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		GBLog.i(TAG, notification.toString());		
		notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

		// Sending the notification
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(id_notif, notification);

		/*call broadcast to load new msg*/
		final Intent intent_broadcast = new Intent("gb_chat_notification_broadcast");
		// The broadcast carries the same extras as the tap intent, so a receiver gets the sender
		// details whenever the cache supplied them.
		intent_broadcast.putExtras(intent.getExtras());
		context.sendBroadcast(intent_broadcast);
	}

	/** 
	 * Meth who get the infos of the user getting a msg asynchronously and/or getting the cache.
	 * @param idOtherUser
	 */
	public static GBUserChat getUserFromCache(String idOtherUser){
		// A fetch is requested when the cache is empty or lacks the sender. The cache is then read
		// again, and the sender is returned only if it is present by that time; otherwise the
		// result is null.
		Map<String,GBUserChat> users_cache = GBChatApiManager.instance().getChatListUsersCache();
		GBUserChat sender = null;
		if(!users_cache.isEmpty()){
			/*msg sender is not in the cache for now*/
			if(!users_cache.containsKey(idOtherUser)){
				getUserNotification(idOtherUser);
			}
		}else{
			getUserNotification(idOtherUser);
		}

		users_cache = GBChatApiManager.instance().getChatListUsersCache();
		if(users_cache!=null && users_cache.containsKey(idOtherUser)){
			sender = users_cache.get(idOtherUser);
		}

		return sender;
	}

	private static int getUserNotification(String idOtherUser){
		// The listener callbacks do nothing. The call only starts the fetch, and the manager's int
		// result is passed straight through.
		return GBChatApiManager.instance().getInfoChatUsersListAsync(idOtherUser,new GBChatApiManager.GBChatListApiListener() {

			@Override
			public void onUserListDownload(Map<String, GBUserChat> usersMap) {
			}

			@Override
			public void onRequestSuccess(List<GBChatConversation> conversationsList) {
			}

			@Override
			public void onRequestFailed() {
			}
		});
	}

	/**
	 * return the sound ID sent by the push, -1 if not found.
	 * @param sound
	 * @return
	 */
	private static int getSoundId(String sound) {
		// Only exact codes "01" to "16" and "museum" match, so "3" or "1" returns -1.
		if(sound != null) {
			if(sound.contentEquals("01")) {
				return R.raw.track01;
			} else if(sound.contentEquals("02")) {
				return R.raw.track02;
			} else if(sound.contentEquals("03")) {
				return R.raw.track03;
			} else if(sound.contentEquals("04")) {
				return R.raw.track04;
			}else if(sound.contentEquals("05")) {
				return R.raw.track05;
			}else if(sound.contentEquals("06")) {
				return R.raw.track06;
			}else if(sound.contentEquals("07")) {
				return R.raw.track07;
			}else if(sound.contentEquals("08")) {
				return R.raw.track08;
			}else if(sound.contentEquals("09")) {
				return R.raw.track09;
			}else if(sound.contentEquals("10")) {
				return R.raw.track10;
			}else if(sound.contentEquals("11")) {
				return R.raw.track11;
			}else if(sound.contentEquals("12")) {
				return R.raw.track12;
			}else if(sound.contentEquals("13")) {
				return R.raw.track13;
			}else if(sound.contentEquals("14")) {
				return R.raw.track14;
			}else if(sound.contentEquals("15")) {
				return R.raw.track15;
			}else if(sound.contentEquals("16")) {
				return R.raw.track16;
			} else
			if (sound.equals("museum")) {
				return R.raw.museum;
			}
		}
		return -1;
	}
}
