/*
 * Facebook page details parsed from JSON, on top of the fields GBPageinfos reads. The text fields
 * default to null and the like count to 0 when a key is missing. A failure while reading is logged
 * and leaves the remaining fields at those defaults.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

public class GBFacebookPageinfo extends GBPageinfos {

    private static final String TAG = GBFacebookPageinfo.class.getSimpleName();
    private String content;
    private String cover;
    private String founded;
    private int nbLikes;
    private String thumbnail;
    private String tokenMessage;
    private String tokenToken;
    private String urlScheme;
    protected String categories;

    public GBFacebookPageinfo(JSONObject o) {
        super(o);
        // The catch keeps a parsing error from escaping the constructor, so a partly read page is
        // still built.
        try {
            content = o.optString("content", null);
            cover = o.optString("cover", null);
            founded = o.optString("founded", null);
            nbLikes = o.optInt("nbLikes");
            thumbnail = o.optString("thumbnail", null);
            tokenMessage = o.optString("tokenMessage", null);
            tokenToken = o.optString("tokenToken", null);
            urlScheme = o.optString("urlScheme", null);
            categories = o.optString("categories", null);
        } catch (Exception e) {
            GBLog.e(TAG, "Error while parsing JSON", e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public int getNbLikes() {
        return nbLikes;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public String getCategories() {
        return categories;
    }

}
