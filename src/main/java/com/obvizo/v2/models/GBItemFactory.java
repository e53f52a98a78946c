/*
 * Turns a feed JSON object into the matching GBItem subclass by its "type" string, consulting
 * "subtype" for sound and live entries. Unknown types, and live entries whose subtype is not
 * "liveplus", yield null, so callers must check the result.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GBItemFactory {
    private static final String TAG = GBItemFactory.class.getSimpleName();

    /**
     * A missing "type" or "subtype" becomes an empty string, which matches no branch; an absent
     * type therefore logs a warning and returns null.
     */
    public static GBItem createItem(JSONObject o) throws JSONException {
        GBItem item = null;
        String type = o.optString("type", "");
        String subtype = o.optString("subtype", "");

        if (type.equals("article")) {
            item = new GBArticle(o);
        } else if (type.equals("photo")) {
            item = new GBPhoto(o);
        } else if (type.equals("video")) {
            item = new GBVideo(o);
        } else if (type.equals("link")) {
            item = new GBLink(o);
        } else if (type.equals("status")) {
            item = new GBStatus(o);
        } else if (type.equals("twitter")) {
            item = new GBTwitter(o);
        } else if (type.equals("event")) {
            item = new GBEvent(o);
        } else if (type.equals("sound")) {
            if (subtype.equals("soundcloud"))
                item = new GBSoundCloud(o);
            else
                item = new GBSound(o);
        } else if (type.equals("comment")) {
            item = new GBComment(o);
        } else if (type.equals("live")) {
            // Any other live subtype leaves item null without the warning that unknown types get.
            if (subtype.equals("liveplus"))
                item = new GBLivePlus(o);
        } else if (type.equals("maps")) {
            item = new GBMaps(o);
        } else {
            GBLog.w(TAG, "Item type not handled (" + type + ")");
        }

        if (item != null)
            GBLog.d(TAG, item.toString());

        return item;
    }

    /**
     * Builds a GBUser from whatever object is passed in; type is fixed to "user", so the warning
     * branch is not taken.
     */
    public static GBItem createUserItem(JSONObject o) throws JSONException {
        GBItem item = null;
        String type = "user";

        if (type.equals("user")) {
            item = new GBUser(o);
        } else {
            GBLog.w(TAG, "Item type not handled (" + type + ")");
        }

        if (item != null)
            GBLog.d(TAG, item.toString());

        return item;
    }
}
