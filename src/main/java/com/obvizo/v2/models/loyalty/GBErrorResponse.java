/*
 * Carries an error reply from the loyalty API, keeping its err, stat and language_key strings, and
 * resolves a display message from the language key for the current language.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBErrorResponse extends GBBaseModel {

    private static final String TAG = GBErrorResponse.class.getSimpleName();
    
    private String err;
    private String stat;
    private String languageKey;

    public GBErrorResponse(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            err = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "err", null);
            stat = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "stat", null);
            languageKey = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "language_key", null);
        }
    }
    
    public String getLanguageFinalMessage(String defaultMessage) {
        // An empty or missing key skips the lookup and returns defaultMessage. Otherwise
        // defaultMessage is also handed to Languages.getString alongside the key.
        return languageKey != null && !languageKey.isEmpty() ? Languages.getString(Languages.getCurrentLanguage(), languageKey, defaultMessage) : defaultMessage;
    }

}
