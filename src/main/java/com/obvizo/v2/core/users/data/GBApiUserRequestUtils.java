package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the form parameter maps for the user server API. Each public method returns a new
 * HashMap. Most start from the common appId/udid/pushToken params and add a JSON-encoded "attribs"
 * string.
 */
public class GBApiUserRequestUtils {

    private static final String TAG = GBApiUserRequestUtils.class.getSimpleName();

    /**
     * Give the common parameters among all requests of the server user api
     *
     * @return A map contained the parameters.
     */
    private static Map<String, String> getUserApiCommonParams() {
        // The appId param
        String appId = Settings.getWebzineid();

        // The UDID & PushToken params
        final SharedPreferences sharedPrefs= GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // getString falls back to "" for a missing key, so "udid" and "pushToken" are always
        // present in the common params, possibly empty.
        String udid = sharedPrefs.getString("UDID", "");
        String pushToken = sharedPrefs.getString("deviceToken", "");

        // Generate the results parameters
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("appId", appId);
        commonParams.put("udid", udid);
        commonParams.put("pushToken", pushToken);

        return commonParams;
    }

    /**
     * Copies each entry as a string field of a new JSON object. A null value becomes JSON null,
     * not an absent key. An empty map gives "{}". HashMap iteration order means field order in the
     * output is not fixed.
     */
    private static ObjectNode generateAttribsJsonWithList(Map<String, String> attribs) {
        ObjectNode o = JsonNodeFactory.instance.objectNode();

        // Browse the element of the list and put it into the object
        for (Map.Entry<String, String> entry : attribs.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            o.put(key, value);
        }

        return o;
    }

    /**
     * Give all the parameters required for the create request
     */
    public static Map<String, String> getHttpParamsForCreate(String login, String password, String name) {
        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Generate the attribs list for the JSON object
        Map<String, String> attribs = new HashMap<>();
        attribs.put("displayName", name);
        // Locale.toString gives forms such as "fr_FR", or just "en" when the default locale has no
        // country.
        attribs.put("lg", Locale.getDefault().toString());

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        // The geoloc key is omitted, not sent empty, when there is no last location.
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the credentials parameters (the type is always intern here)
        params.put("type", "intern");
        // Credentials are login and password joined by a colon, for example "login1:pass1" for
        // login "login1" and password "pass1".
        params.put("credentials", login + ":" + password);

        // Put the generated json string in the attribs parameter
        params.put("attribs", generateAttribsJsonWithList(attribs).toString());
        return params;
    }

    /**
     * Give all the parameters required for the create request
     */
    public static Map<String, String> getHttpParamsForCreateWithAttribs(String login,
                                                                        String password,
                                                                        String name,
                                                                        String description,
                                                                        String location,
                                                                        JsonNode internalAttribs) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Generate the attribs list for the JSON object
        Map<String, String> attribs = new HashMap<>();
        attribs.put("displayName", name);
        attribs.put("lg", Locale.getDefault().toString());

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        // Put description and location (if needed)
        if (description != null) {
            attribs.put("description", description);
        }

        // Only null triggers reverse geocoding. A caller-supplied non-null location is used as is
        // and sent only if Utils.isStringValid accepts it.
        if (location == null) {
            location = getLocationString();
        }
        if (Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the credentials parameters (the type is always intern here)
        params.put("type", "intern");
        params.put("credentials", login + ":" + password);

        // Put the generated json string in the attribs parameter
        ObjectNode attibsNode = generateAttribsJsonWithList(attribs);
        // ObjectNode.set stores a NullNode when internalAttribs is null, so "intern" is always
        // present and may be JSON null.
        attibsNode.set("intern", internalAttribs);
        params.put("attribs", attibsNode.toString());
        return params;
    }


    /**
     * Give the parameters required for a login request
     */
    public static Map<String, String> getHttpParamsForLogin(String login, String password) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Generate the attribs list for the JSON object
        Map<String, String> attribs = new HashMap<>();
        // Login sends no displayName. It always tries reverse geocoding, so it may block on
        // Geocoder.
        attribs.put("lg", Locale.getDefault().toString());

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        // Try to get the location locality,country from geoloc
        String location = getLocationString();
        if (Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the credentials parameters (the type is always intern here)
        params.put("type", "intern");
        params.put("credentials", login + ":" + password);

        // Put the generated json string in the attribs parameter
        params.put("attribs", generateAttribsJsonWithList(attribs).toString());
        return params;
    }

    /**
     * Give the parameters required for an availability check request
     */
    public static Map<String, String> getHttpParamsForIsAvailable(String login) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the email
        params.put("email", login);

        return params;
    }

    /**
     * Retrieve the geoloc string from the location manager and return it
     */
    private static String getGeolocalizationString() {
        Location lastLoc = GBGeolocManager.getInstance().getLastLocation();
        if (lastLoc != null) {
            // Uses Java double formatting, for example 48.8566 and 2.3522 give "48.8566,2.3522".
            return lastLoc.getLatitude() + "," + lastLoc.getLongitude();
        }

        // Null means no last location is known, and every caller then leaves "geoloc" out.
        return null;
    }

    /**
     * Retrieve the city and the country
     */
    private static String getLocationString() {
        Location lastLoc = GBGeolocManager.getInstance().getLastLocation();
        if (lastLoc != null) {
            // Geocoder.getFromLocation is synchronous and may do network I/O, so every builder
            // that reaches this blocks its calling thread.
            Geocoder gc = new Geocoder(GBApplication.getAppContext());
            try {
                List<Address> addressList = gc.getFromLocation(lastLoc.getLatitude(), lastLoc.getLongitude(), 1);
                if (addressList.size() > 0 && addressList.get(0) != null) {
                    Address addr = addressList.get(0);
                    // Produces "locality,country", for example "Lyon,France", from the first and
                    // only address requested.
                    return addr.getLocality() + "," + addr.getCountryName();
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Error while using geocoding", e);
            }
        }

        return null;
    }

    /**
     * Give the parameters required for a facebook login request
     */
    public static Map<String, String> getHttpParamsForFacebookLogin(FacebookManager.GBUserFacebookProfile gbUserFacebookProfile) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the credentials parameters
        params.put("type", "facebook");
        // Social credentials carry an empty password part, for example id "123" gives
        // "facebook_123:".
        params.put("credentials", "facebook_" + gbUserFacebookProfile.getId() + ":");

        // Generate the attribs list for the JSON object
        ObjectNode attribs = JsonNodeFactory.instance.objectNode();

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        // Unlike the Twitter builder, these values are put unchecked, so a null profile field is
        // sent as JSON null.
        Map<String, String> attribsFacebook = new HashMap<>();
        attribsFacebook.put("identifier", gbUserFacebookProfile.getId());
        attribsFacebook.put("name", gbUserFacebookProfile.getName());
        // All three picture keys take the same getPicturBigUrl value.
        attribsFacebook.put("profilePictureUrl", gbUserFacebookProfile.getPicturBigUrl());
        attribsFacebook.put("profilePictureUrlBig", gbUserFacebookProfile.getPicturBigUrl());
        attribsFacebook.put("profilePictureUrlOriginal", gbUserFacebookProfile.getPicturBigUrl());
        attribsFacebook.put("gender", gbUserFacebookProfile.getGender());
        attribsFacebook.put("birthdate", gbUserFacebookProfile.getBirthday());
        attribsFacebook.put("language", gbUserFacebookProfile.getLanguage());
        attribsFacebook.put("localization", gbUserFacebookProfile.getLanguage());
        // The connection count is sent as its decimal string form.
        attribsFacebook.put("nbConnections", String.valueOf(gbUserFacebookProfile.getNbConnections()));
        attribsFacebook.put("mail", gbUserFacebookProfile.getEmail());

        attribs.set("facebook", generateAttribsJsonWithList(attribsFacebook));

        // socialAccountsUrl
        attribsFacebook.clear();
        attribsFacebook.put("facebook", gbUserFacebookProfile.getProfileUrl());

        attribs.set("socialAccountsUrl", generateAttribsJsonWithList(attribsFacebook));

        // Put the attribs string into the result parameters
        params.put("attribs", attribs.toString());

        return params;
    }

    /**
     * Give the parameters required for a Twitter login request
     */
    public static Map<String, String> getHttpParamsForTwitterLogin(TwitterSharer.TwitterPerson twitterPerson) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the credentials parameters
        params.put("type", "twitter");
        // Built from the id even when the id fails the validity check below, so a null id gives
        // "twitter_null:".
        params.put("credentials", "twitter_" + twitterPerson.getId() + ":");

        // Generate the attribs list for the JSON object
        ObjectNode attribs = JsonNodeFactory.instance.objectNode();

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }


        Map<String, String> attribsTwitter = new HashMap<>();

        // Each Twitter field is sent only if Utils.isStringValid accepts it, so rejected fields
        // are absent rather than null.
        if (Utils.isStringValid(twitterPerson.getId())) {
            attribsTwitter.put("identifier", twitterPerson.getId());
        }
        if (Utils.isStringValid(twitterPerson.getScreenName())) {
            attribsTwitter.put("username", twitterPerson.getScreenName());
        }
        if (Utils.isStringValid(twitterPerson.getName())) {
            attribsTwitter.put("name", twitterPerson.getName());
        }
        if (Utils.isStringValid(twitterPerson.getProfileImageURL())) {
            attribsTwitter.put("profilePictureUrl", twitterPerson.getProfileImageURL());
        }
        if (Utils.isStringValid(twitterPerson.getBiggerProfileImageURL())) {
            attribsTwitter.put("profilePictureUrlBig", twitterPerson.getBiggerProfileImageURL());
        }
        if (Utils.isStringValid(twitterPerson.getOriginalProfileImageURL())) {
            attribsTwitter.put("profilePictureUrlOriginal", twitterPerson.getOriginalProfileImageURL());
        }
        if (Utils.isStringValid(twitterPerson.getLocation())) {
            attribsTwitter.put("localization", twitterPerson.getLocation());
        }
        if (Utils.isStringValid(twitterPerson.getFollowersCount())) {
            attribsTwitter.put("nbConnections", twitterPerson.getFollowersCount());
        }

        attribs.set("twitter", generateAttribsJsonWithList(attribsTwitter));


        // socialAccountsUrl
        attribsTwitter.clear();
        if (Utils.isStringValid(twitterPerson.getScreenName())) {
            // The profile URL is derived from the screen name on twitter.com.
            attribsTwitter.put("twitter", "http://twitter.com/" + twitterPerson.getScreenName());
        }

        // With no valid screen name, "socialAccountsUrl" is sent as an empty object "{}".
        attribs.set("socialAccountsUrl", generateAttribsJsonWithList(attribsTwitter));

        // Put the attribs string into the result parameters
        params.put("attribs", attribs.toString());

        return params;
    }

    /**
     * Give the parameters required for a updateuser request
     */
    public static Map<String, String> getHttpParamsForUpdateuser(String userId,
                                                                 String displayName,
                                                                 String description,
                                                                 String location,
                                                                 JsonNode internalAttribs, JsonNode socialAccounts, boolean doGeocoding) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId param
        params.put("userId", userId);

        // Generate the attribs list for the JSON object
        ObjectNode attribs = JsonNodeFactory.instance.objectNode();
        // displayName and description are left out when null, while "intern" and
        // "socialAccountsUrl" below are always set, as JSON null when their argument is null.
        if (displayName != null) {
            attribs.put("displayName", displayName);
        }
        if (description != null) {
            attribs.put("description", description);
        }
        attribs.put("lg", Locale.getDefault().toString());

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        // With doGeocoding false and no location given, no "location" key is sent.
        if (location == null && doGeocoding) {
            location = getLocationString();
        }
        if (Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        // A null JsonNode here is stored as JSON null by ObjectNode.set.
        attribs.set("intern", internalAttribs);

        // meta socialAccountsUrl
        attribs.set("socialAccountsUrl", socialAccounts);

        params.put("attribs", attribs.toString());
        return params;
    }

    /**
     * Give parameters for the second step of the social login account when there are mandatory
     * fields.
     */
    public static Map<String, String> getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(String credentials,
                                                                                                String description,
                                                                                                String location,
                                                                                                JsonNode internalAttribs) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the credentials param
        params.put("credentials", credentials);

        // Generate the attribs list for the JSON object
        ObjectNode attribs = JsonNodeFactory.instance.objectNode();
        // This second step sends no "type" key. The credentials string is passed through exactly
        // as the caller built it.
        if (description != null) {
            attribs.put("description", description);
        }
        attribs.put("lg", Locale.getDefault().toString());

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        if (location == null) {
            location = getLocationString();
        }
        if (Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        // Same rule as the other builders: a null internalAttribs is sent as "intern": null.
        attribs.set("intern", internalAttribs);

        params.put("attribs", attribs.toString());
        return params;
    }

    /**
     * Give the parameters required for a allowcontact/update request
     */
    public static Map<String, String> getHttpParamsForAllowcontactUpdate(String userId,
                                                                         String allowContact) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId param
        params.put("userId", userId);

        // Generate the attribs list for the JSON object
        ObjectNode attribs = JsonNodeFactory.instance.objectNode();
        // With allowContact null, "attribs" is the empty object "{}".
        if (allowContact != null) {
            attribs.put("allowContact", allowContact);
        }

        params.put("attribs", attribs.toString());
        return params;
    }

    /**
     * Give the parameters required for a forgotpassword request
     */
    public static Map<String, String> getHttpParamsForForgotpassword(String login) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the login param
        params.put("login", login);

        return params;
    }

    /**
     * Give the parameters required for a logout request
     */
    public static Map<String, String> getHttpParamsForLogout(String userId) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId param
        params.put("userId", userId);

        return params;
    }

    /**
     * Give the parameters required for a delete request
     */
    public static Map<String, String> getHttpParamsForDelete(String userId) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId param
        params.put("userId", userId);

        return params;
    }

    /**
     * Give the parameters required for a updatephoto request
     */
    public static Map<String, String> getHttpParamsForUpdatephoto(String userId, String photoPath) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Put the userId and appId param
        params.put("userId", userId);
        // This request does not use getUserApiCommonParams. It carries only userId, appId and
        // data, with no udid or pushToken.
        params.put("appId", Settings.getWebzineid());

        // Bitmap decoding, compression and encoding all run inside this try. If any step throws,
        // the error is logged and the map is returned without a "data" key.
        try {
            // First decode the file
            Bitmap bm = BitmapFactory.decodeFile(photoPath);

            // Then compress it as JPEG and convert it to bytes
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100. Base64.DEFAULT wraps the output with line breaks, so "data" is
            // a multi-line string.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            // Then base64 encode is and put in data key
            params.put("data", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while creating image for update photo", e);
        }

        return params;
    }

    /**
     * Give the parameters required for a updatelogin request
     */
    public static Map<String, String> getHttpParamsForUpdatelogin(String userId, String login) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId and login param
        params.put("userId", userId);
        params.put("login", login);

        return params;
    }

    /**
     * Give the parameters required for a updatepassword request
     */
    public static Map<String, String> getHttpParamsForUpdatepassword(String userId,
                                                                     String oldPassword,
                                                                     String newPassword,
                                                                     boolean hasPassword) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId and password params
        params.put("userId", userId);
        // "oldPassword" is sent only when hasPassword is true. Otherwise only "newPassword" goes
        // out.
        if (hasPassword) {
            params.put("oldPassword", oldPassword);
        }
        params.put("newPassword", newPassword);

        return params;
    }

    /**
     * Give the parameters required for a getuser request
     */
    public static Map<String, String> getHttpParamsForGetuser(String userId) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId param
        params.put("userId", userId);

        return params;
    }

    /**
     * Give the parameters required to update the geoloc
     */
    public static Map<String, String> getHttpParamsForUpdateGeoloc(String userId) {

        // Generate the results parameters
        Map<String, String> params = new HashMap<>();

        // Add all the param from the common parameters
        params.putAll(getUserApiCommonParams());

        // Put the userId param
        params.put("userId", userId);

        // Generate the attribs list for the JSON object
        ObjectNode attribs = JsonNodeFactory.instance.objectNode();

        // Try to get the geoloc string
        String geoloc = getGeolocalizationString();
        // Without a known last location this sends "attribs" as "{}".
        if (Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        params.put("attribs", attribs.toString());

        return params;
    }
}
