package com.obvizo.v2;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

/**
 * Shows the messages that Google's push delivery hands to the app. A chat message (its sender in "exp", the message's "id",
 * the conversation's "itemId") is shown by NotificationUtils.generateChatNotification, unless the settings turn chat pushes
 * off. Any other push ("id", "message", "sound", and "section_id" and "item_id" or "url") is shown by
 * NotificationUtils.generateNotification, of type 4 for a validated punch ("notifType" 4), 0 (a plain push) otherwise: a push
 * with a url hands it on as it came, with its section; one without opens its section and item as the push history does.
 */
public class GCMListenerService extends GcmListenerService
{
	@Override
	public void onMessageReceived(String from, Bundle data)
	{
		if (data.containsKey("exp"))
		{
			if (Settings.getGbsettingsChatpushenabled())
			{
				NotificationUtils.generateChatNotification(this, data.getString("message"), data.getString("id"), data.getString("exp"), data.getString("itemId"), data.getString("sound"));
			}
			return;
		}
		String sectionId = data.getString("section_id");
		String itemId = data.getString("item_id");
		String url = data.getString("url");
		if (Utils.isStringValid(sectionId) && !Utils.isStringValid(url))
		{
			url = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId + (Utils.isStringValid(itemId) ? "&item=" + itemId : "");
		}
		NotificationUtils.generateNotification(this, "4".equals(data.getString("notifType")) ? 4 : 0, data.getString("message"), data.getString("id"), data.getString("sound"), url, sectionId, itemId);
	}
}
