/*
 * Models one user, built either from a server JSON object or from a Parcel, and expands bracketed
 * template tags with the user's fields. The JSON constructor reads top-level fields directly and
 * hands the nested "attribs" object to retrieveAttribs. That method sets the display fields and
 * geolocation, then fills the social-account map and the intern-attribute map. writeToParcel and
 * getFromParcel read and write the same fields in the same order after the parent's data, so a
 * field added to one must be added at the same position in the other. getDistanceString and
 * replaceTagsInString turn the stored values into display text.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBUser extends GBItem {
    private static final String TAG = GBUser.class.getSimpleName();

    private String gender;
    private String udid;
    private String email;
    private List<String> groups;
    private String login;
    private String displayName;
    private String description;
    private int age;
    private String urlPhoto;
    private String name;
    private String lg;
    /**
     * Both coordinates stay 0 unless attribs holds a "geoloc" string with exactly two parseable
     * parts.
     */
    private float latitude = 0;
    private float longitude = 0;
    private String location = "";
    private boolean hasPasswd;
    /**
     * Kilometres, judging by the units getDistanceString appends; that method shows nothing for
     * any value that is not above 0.
     */
    private double distance = -1.0;
    private int nbComments;
    private int nbShare;
    private int nbFacebook;
    private int nbTwitter;
    private String etat;
    private String urlProfil;
    private String platform;
    /**
     * Service name to profile URL, read from attribs.socialAccountsUrl; getSocialService walks its
     * keys by position.
     */
    private HashMap<String, String> mAccountsMap;
    private boolean allowContact;

    /**
     * Key of each entry under attribs.intern mapped to that entry's "value" string.
     */
    private HashMap<String, String> mInternAttribs;

    public GBUser() {
    }

    /**
     * Only the parent constructor runs here; the user-specific fields are read in getFromParcel,
     * not in this body.
     */
    private GBUser(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
        public GBUser createFromParcel(Parcel in) {
            return new GBUser(in);
        }

        public GBUser[] newArray(int size) {
            return new GBUser[size];
        }
    };

    public GBUser(JSONObject json) {
        super(json);

        // The raw id is kept apart from the prefixed one: userId "42" gives unformattedId "42" and
        // id "user42". A missing userId gives "" and "user".
        unformattedId = json.optString("userId");
        id = "user" + json.optString("userId");
        type = "user";
        // Unlike the other strings, which default to "", date is null when the key is absent.
        date = json.optString("date", null);
        age = json.optInt("age");
        JSONObject attribs = json.optJSONObject("attribs");
        if (attribs != null) {
            retrieveAttribs(attribs);
        } else {
            // Without attribs both maps are still created empty, so getSocialAccountCount and
            // writeToParcel can iterate them. displayName, lg and description stay null, and
            // location keeps its "" default.
            mAccountsMap = new HashMap<String, String>();
            mInternAttribs = new HashMap<String, String>();
        }
        if (attribs != null) {
            description = attribs.optString("description");
        }
        email = json.optString("email");
        etat = json.optString("etat");
        gender = json.optString("gender");
        hasPasswd = json.optBoolean("hasPasswd");
        login = json.optString("login");
        name = json.optString("name");
        nbComments = json.optInt("nbComments");
        nbFacebook = json.optInt("nbFacebook");
        nbShare = json.optInt("nbShare");
        nbTwitter = json.optInt("nbTwitter");
        platform = json.optString("platform");
        udid = json.optString("udid");
        urlPhoto = json.optString("urlPhoto");
        urlProfil = json.optString("urlProfil");
        // optDouble yields NaN when the key is missing or not numeric. NaN survives the float cast
        // and fails the distance > 0 test, so getDistanceString returns "".
        distance = (float) json.optDouble("distance");

        // groups is never null after this constructor; entries rejected by Utils.isStringValid are
        // dropped.
        groups = new ArrayList<String>();
        JSONArray aGroups = json.optJSONArray("groups");
        if (aGroups != null) {
            int len = aGroups.length();
            for (int i = 0; i < len; i++) {
                String grp = aGroups.optString(i);
                if (Utils.isStringValid(grp)) {
                    groups.add(grp);
                }
            }
        }


    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);

        // Must mirror writeToParcel field for field; reading one field out of order shifts every
        // later value.
        age = in.readInt();
        displayName = in.readString();
        description = in.readString();
        email = in.readString();
        etat = in.readString();
        gender = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false.
        hasPasswd = in.readByte() == 1;
        lg = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        location = in.readString();
        login = in.readString();
        name = in.readString();
        nbComments = in.readInt();
        nbFacebook = in.readInt();
        nbShare = in.readInt();
        nbTwitter = in.readInt();
        platform = in.readString();
        udid = in.readString();
        urlPhoto = in.readString();
        urlProfil = in.readString();
        distance = in.readDouble();

        // Groups are length-prefixed: a count, then that many strings.
        int size = in.readInt();
        groups = new ArrayList<String>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                groups.add(in.readString());
            }
        }

        // Each map is a count followed by alternating key and value strings. HashMap order does
        // not matter because the map is rebuilt here.
        mAccountsMap = new HashMap<String, String>();
        int sizeMap = in.readInt();
        for (int i = 0; i < sizeMap; i++) {
            String key = in.readString();
            String value = in.readString();

            mAccountsMap.put(key, value);
        }

        int sizeIntern = in.readInt();
        mInternAttribs = new HashMap<String, String>();
        for (int i = 0; i < sizeIntern; i++) {
            String key = in.readString();
            String value = in.readString();

            mInternAttribs.put(key, value);
        }

        // Written last, so it must stay the final read.
        allowContact = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(age);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(email);
        dest.writeString(etat);
        dest.writeString(gender);
        dest.writeByte((byte)(hasPasswd ? 1 : 0));
        dest.writeString(lg);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(location);
        dest.writeString(login);
        dest.writeString(name);
        dest.writeInt(nbComments);
        dest.writeInt(nbFacebook);
        dest.writeInt(nbShare);
        dest.writeInt(nbTwitter);
        dest.writeString(platform);
        dest.writeString(udid);
        dest.writeString(urlPhoto);
        dest.writeString(urlProfil);
        dest.writeDouble(distance);

        int size = groups.size();
        dest.writeInt(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dest.writeString(groups.get(i));
            }
        }
        // Entry order from the HashMap is arbitrary; the reader only relies on the count matching
        // the number of pairs.
        dest.writeInt(mAccountsMap.size());
        for (Map.Entry<String, String> entry : mAccountsMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(mInternAttribs.size());
        for (Map.Entry<String, String> entry : mInternAttribs.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByte((byte)(allowContact ? 1 : 0));
    }

    private void retrieveSocialAccounts(JSONObject attribs) {
        JSONObject mSocialAccountsJson = attribs.optJSONObject("socialAccountsUrl");
        // The map is replaced on every call, so an attribs object without socialAccountsUrl leaves
        // it empty rather than null.
        mAccountsMap = new HashMap<String, String>();
        if (mSocialAccountsJson != null) {
            Iterator<String> iter = mSocialAccountsJson.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                String value = mSocialAccountsJson.optString(key);
                mAccountsMap.put(key, value);
            }
        }
    }

    private void retrieveAttribs(JSONObject attribs) {
        displayName = attribs.optString("displayName");
        lg = attribs.optString("lg");
        location = attribs.optString("location", "");
        // Defaults to true when the key is absent. Only the exact string "1" gives true: a numeric
        // 1 is read as "1" and gives true, while "0" or "true" give false.
        allowContact = attribs.optString("allowContact","1").equals("1");

        // Expected as "lat,lng": for example "48.85,2.35" sets latitude 48.85 and longitude 2.35.
        // Any other number of parts leaves both at 0. A parse failure is logged; if only the
        // second part fails, latitude is already set and longitude stays 0.
        String geoloc = attribs.optString("geoloc");
        if (Utils.isStringValid(geoloc)) {
            String[] coordinates = geoloc.split(",");

            if (coordinates.length == 2) {
                try {
                    latitude = Float.valueOf(coordinates[0]);
                    longitude = Float.valueOf(coordinates[1]);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
        retrieveSocialAccounts(attribs);
        retrieveInternAttribs(attribs);
    }

    /**
     * Distances of 0 or less, and NaN, give "". With miles on, below 100 miles one decimal is kept
     * ("12.3 miles") and above that the value is truncated. In km, 0.0054 gives "5.4m", 0.25 gives
     * "250m", 3.456 gives "3.5km" and 150.7 gives "150km".
     */
    public String getDistanceString() {
        if (distance > 0) {
            //Use miles if available.
            if (Utils.useMilesFromPreferences()) {
                float milesDistance = Utils.convertKmIntoMiles((float) distance);
                if (milesDistance < 100)
                    return new DecimalFormat("###.#").format(milesDistance) + " miles";

                return ((int) milesDistance + " miles");
            } else {
                if (distance < 1) {
                    double meter = distance * 1000;
                    if (meter < 10)
                        return new DecimalFormat("#.#").format(meter) + "m";
                    else
                        return ((int) meter + "m");
                } else {
                    if (distance < 100)
                        return new DecimalFormat("###.#").format(distance) + "km";

                    return ((int) distance + "km");
                }
            }

        }

        return "";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.USER;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getLg() {
        return lg;
    }

    public String getLocation() {
        return location;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public int getSocialAccountCount() {
        return mAccountsMap.size();
    }

    public boolean isAllowContact() {
        return allowContact;
    }

    /**
     * attribs.intern must be an object of objects; entries without a "value" key are skipped. A
     * non-object entry throws JSONException, which ends the loop and keeps the entries read so
     * far.
     */
    private void retrieveInternAttribs(JSONObject attribs) {
        try {
            mInternAttribs = new HashMap<String, String>();
            if (attribs.has("intern")) {
                JSONObject internAttribsJson = attribs.getJSONObject("intern");
                Iterator<String> iter = internAttribsJson.keys();

                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject attribJson = internAttribsJson.getJSONObject(key);
                    if (attribJson.has("value")) {
                        mInternAttribs.put(key, attribJson.optString("value", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an unknown id and for a user whose map was never built.
     */
    public String getInternAttribWithId(String fieldId) {
        if (mInternAttribs != null) {
            return mInternAttribs.get(fieldId);
        }
        return null;
    }

    /**
     * Returns the key at position index in the map's iteration order, or null when index is
     * negative or at least getSocialAccountCount(). The order is arbitrary but does not change
     * while the map is unchanged. Indexes 0 to count-1 can therefore be paired with
     * getSocialServiceURL.
     */
    public String getSocialService(int index) {
        int i = 0;
        Set<String> keys = mAccountsMap.keySet();
        for(String key : keys) {
            if (i == index) {
                return key;
            }
            i++;
        }
        return null;
    }

    public String getSocialServiceURL(String key) {
        return mAccountsMap.get(key);
    }

    public String formatSubtitle(String idSection) {
        // Looks up the format for this section through Settings, passing "[LOCATION]" as the
        // second argument, then expands its tags.
        return replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(idSection, "[LOCATION]"));
    }

    @Override
    public String replaceTagsInString(String pInput) {
        // Tags are replaced one after another. String.replace throws on a null replacement, for
        // example description when attribs was absent. The catch then returns the text with only
        // the earlier tags replaced.
        String output = pInput;

        try {
            output = output.replace("[COMMENTS]", getCommentsTagValue());
            output = output.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            output = output.replace("[LOCATION]", getLocation());
            output = output.replace("[LOGIN]", getLogin());
            output = output.replace("[MAIL]", getEmail());
            output = output.replace("[DISPLAYNAME]", getDisplayName());
            output = output.replace("[NAME]", getName());
            output = output.replace("[DESCRIPTION]", getDescription());
            output = output.replace("[LANG]", getLg());

        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }

        return output;
    }

    private String getCommentsTagValue() {
        // Singular text only for exactly 1; 0 and every other count take the plural. Its [X] is
        // replaced by the number, so 3 gives the plural string containing "3".
        return ((nbComments == 1 ? Languages.getXComment() : Languages.getXComments()).replace("[X]", String.valueOf(nbComments)));
    }
}
