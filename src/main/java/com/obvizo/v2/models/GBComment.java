/*
 * Comment item parsed from JSON: GBItem reads the shared fields, and this class adds the optional
 * content text, null when absent, and reports its type as COMMENT.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

public class GBComment extends GBItem {

    private String content;

    public GBComment(JSONObject o) {
        super(o);

        content = o.optString("content", null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GBItem.GBItemType getItemType() {
        return GBItemType.COMMENT;
    }

    /* Getters */

    public String getContent() {
        return content;
    }
}
