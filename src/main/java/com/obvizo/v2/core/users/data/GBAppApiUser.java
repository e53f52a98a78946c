/*
 * Holds one shared profile for the signed-in user and fills it either from the server's JSON user
 * object or from a cached copy of this same class that was read back through Serializable. Both
 * refreshUserFromJson and restoreFromCache call resetUser first, so most values missing from the
 * new source go back to their defaults instead of keeping the previous user's data. Callers get
 * the object through instance() and check isValid() to see whether a user id was loaded. They then
 * read profile strings, or look up per-section authorizations, social account URLs and intern
 * attributes by key.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the user authentication data manager
 * It must implement serializable for cache backup purpose
 */
public class GBAppApiUser implements Serializable {

	/**
	 * Log tag used when the authorization block of the user JSON fails to parse.
	 */
	private static final String TAG = GBAppApiUser.class.getSimpleName();

	// Instance
	private static GBAppApiUser mInstance = null;



	// These informations are for authentication with backoffice server

	/**
	 * The gb user id
	 */
	private String mGBUserId = null;

	/**
	 * The authkey, an email or an username to authenticate the user.
	 */
	private String mLogin = null;

	/** The user password. */
	private String mPassword = null;




	/////////SINGLESIGNON////////////////

	/** Whether the user has a password. */
	private boolean mHasPassword = false;

	/** The Url of the profile with all users datas */
	private String mProfileUrl = null;

	/** The user name. */
	private String mUsername = null;

	/** The user first name. */
	private String mName = null;

	/** The user profile photo url. */
	private String mPhotoUrl = null;

	/** The user profile photo cover url. */
	private String mProfileCoverUrl = null;

	/** The user social accounts. */
	private Map<String, String> mAccountsMap = null;

	/** The user intern attribs. */
	private Map<String, String> mInternAttribs = null;

	/** The authorizations for section. */
	private Map<String, String> mAuthorizations = null;

	/** The user gender. */
	private String mGender = null;

	/** The user birthdate. */
	private String mBirthdate = null;

	/** The user language. */
	private String mLanguage = null;

	/** The user localisation. */
	private String mLocalization = null;

	/** The user email. */
	private String mEmail = null;

	/** number of social networks used for the authentication. */
	private int mNbConnections = -1;

	/** Display name */
	private String mDisplayName = null;

	/** Description */
	private String mDescription = null;

	/** Location */
	private String mLocation = null;

	/** Whether other users may contact this user ("0" means not allowed) */
	private String mAllowUser = "1";



	//////////////////////////////////////////////////
	////////////// CONSTRUCTOR //////////////////////
	////////////////////////////////////////////////

	/**
	 * Singleton pattern initialization
	 */
	private GBAppApiUser() {
	}

	/**
	 * Gets the instance of the singleton
	 */
	public static synchronized GBAppApiUser instance() {
		// The method is synchronized, so two threads making the first call at the same time still
		// share one instance; every later call returns that same object.
		if(mInstance == null)
			mInstance = new GBAppApiUser();
		return mInstance;
	}

	//////////////////////////////////////////////////
	////////////// BACK-OFFICE USER /////////////////
	////////////////////////////////////////////////

	/**
	 * Reset the user
	 */
	public void resetUser() {
		// Clears the fields to null, except for the connection count, which goes to -1, and the
		// contact flag, which goes to "1" so that getAllowUser reports true; mHasPassword keeps
		// its current value.
		this.mGBUserId = null;
		this.mLogin = null;
		this.mPassword = null;
		this.mProfileUrl = null;
		this.mUsername = null;
		this.mName = null;
		this.mPhotoUrl = null;
		this.mProfileCoverUrl = null;
		this.mAccountsMap = null;
		this.mGender = null;
		this.mBirthdate = null;
		this.mLanguage = null;
		this.mLocalization = null;
		this.mEmail = null;
		this.mNbConnections = -1;
		this.mDisplayName = null;
		this.mDescription = null;
		this.mLocation = null;
		this.mInternAttribs = null;
		this.mAuthorizations = null;
		this.mAllowUser = "1";
	}

	/**
	 * Refresh the user from a json
	 * @param user
	 */
	public void refreshUserFromJson(JSONObject user) {
		// Resetting first means a key absent from this JSON leaves its field at the reset default
		// rather than the previous user's value.
		resetUser();

		if(user.has("userId"))
			this.mGBUserId = user.optString("userId",null);
		// If "hasPasswd" is absent, mHasPassword keeps whatever it held before, since resetUser
		// does not touch it.
		if(user.has("hasPasswd"))
			this.mHasPassword = user.optBoolean("hasPasswd",false);  
		if(user.has("login"))
			this.mLogin = user.optString("login",null);
		if(user.has("lg"))
			this.mLanguage = user.optString("lg",null);
		if(user.has("urlProfil"))
			this.mProfileUrl = user.optString("urlProfil",null);
		if(user.has("urlPhoto"))
			this.mPhotoUrl = user.optString("urlPhoto",null);
		if(user.has("email"))
			this.mEmail = user.optString("email",null);
		// The top-level "location" fills mLocalization, while "attribs.location" below fills the
		// separate mLocation field.
		if(user.has("location"))
			this.mLocalization = user.optString("location",null);

		// Inside "attribs", missing text fields default to "" instead of null, and allowContact
		// defaults to "1".
		if(user.has("attribs")) {
			try {
				// If "attribs" is not an object, getJSONObject throws before any attribs field is
				// set, and the catch leaves all of them at their reset values.
				JSONObject jsonAtribs = user.getJSONObject("attribs");

				this.mDisplayName = jsonAtribs.optString("displayName","");
				this.mDescription = jsonAtribs.optString("description","");
				this.mLocation = jsonAtribs.optString("location","");
				this.mAllowUser = jsonAtribs.optString("allowContact","1");

				// Each helper catches its own JSONException, so a malformed social block does not
				// stop the intern attributes from being read.
				retrieveSocialAccounts(jsonAtribs);
				retrieveInternAttribs(jsonAtribs);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(user.has("authorization")){
			try {
				JSONObject jsonAuthorizations = user.getJSONObject("authorization");
				// The map is assigned before the loop, so if reading a value throws, the entries
				// added so far remain in place.
				mAuthorizations = new HashMap<String, String>();
				Iterator<String> it = jsonAuthorizations.keys();
				while (it.hasNext()) {
					String key = it.next();
					mAuthorizations.put(key, jsonAuthorizations.getString(key));
				}
			}catch (JSONException e) {
				GBLog.e(TAG,e.getMessage(),e);
			}
		}
	}

	/**
	 * Builds a map from each key of "socialAccountsUrl" to its string value, which
	 * getAccountUrlWithSocialService reads; the map stays null when the key is absent.
	 */
	private void retrieveSocialAccounts(JSONObject jsonAtribs) {
		try {
			if(jsonAtribs.has("socialAccountsUrl")) {
				JSONObject jsonAccounts = jsonAtribs.getJSONObject("socialAccountsUrl");
				mAccountsMap = new HashMap<String, String>();
				Iterator<String> it = jsonAccounts.keys();
				while (it.hasNext()) {
					String key = it.next();
					mAccountsMap.put(key, jsonAccounts.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "intern" holds one object per field id, and only the "value" entry of each is kept. For
	 * example {"a":{"value":"x"},"b":{}} gives {a=x}. A key whose value is not an object throws
	 * and ends the loop, keeping the entries read before it.
	 */
	private void retrieveInternAttribs(JSONObject jsonAtribs) {
		try {
			if(jsonAtribs.has("intern")) {
				JSONObject jsonInternal = jsonAtribs.getJSONObject("intern");
				mInternAttribs = new HashMap<String, String>();
				Iterator<String> it = jsonInternal.keys();
				while (it.hasNext()) {
					String key = it.next();
					JSONObject jFields = jsonInternal.getJSONObject(key);

					if(jFields.has("value"))
						mInternAttribs.put(key, jFields.optString("value",""));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restore from a cache stored user
	 * @param user
	 */
	public void restoreFromCache(GBAppApiUser user) {
		// Copies each value through the setters; the maps are assigned by reference, so this
		// instance shares them with the cached object.
		resetUser();
		this.setGBUserId(user.getGBUserId());
		this.setLogin(user.getLogin());
		this.setPassword(user.getPassword());
		this.setProfileUrl(user.getProfileUrl());
		this.setUsername(user.getUsername());
		this.setName(user.getName());
		this.setHasPassword(user.hasPassword());
		this.setProfilePictureUrl(user.getProfilePictureUrl());
		this.setProfileCoverUrl(user.getProfileCoverUrl());
		this.setAccountsMap(user.getAccountsMap());
		this.setGender(user.getGender());
		this.setBirthdate(user.getBirthdate());
		this.setLanguage(user.getLanguage());
		this.setLocalization(user.getLocalization());
		this.setEmail(user.getEmail());
		this.setNbConnections(user.getNbConnections());
		this.setDisplayName(user.getDisplayName());
		// Copies the raw string instead of the derived boolean, so a null or any non-"0" value is
		// kept exactly as it was.
		this.setAllowUser(user.getAllowUserString());
		this.setDescription(user.getDescription());
		this.setLocation(user.getLocation());
		this.setInternAttribs(user.getInternAttribs());
		this.setAuthorizations(user.getAuthorizations());
	}

	/**
	 * Whether or not the user is logged, and initialized from a json received when authenticate
	 */
	public boolean isValid() {
		// Validity depends only on the user id, so a JSON without "userId" leaves the user invalid
		// even if other fields were filled.
		return this.mGBUserId != null;
	}

	public String getPassword() {
		return mPassword;
	}

	private void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public String getProfileUrl() {
		return mProfileUrl;
	}

	private void setProfileUrl(String mProfileUrl) {
		this.mProfileUrl = mProfileUrl;
	}

	public String getUsername() {
		return mUsername;
	}

	private void setUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getName() {
		return mName;
	}

	private void setName(String mName) {
		this.mName = mName;
	}

	public String getProfilePictureUrl() {
		return mPhotoUrl;
	}

	public void setProfilePictureUrl(String mProfilePictureUrl) {
		this.mPhotoUrl = mProfilePictureUrl;
	}

	public String getProfileCoverUrl() {
		return mProfileCoverUrl;
	}


	private void setProfileCoverUrl(String mProfileCoverUrl) {
		this.mProfileCoverUrl = mProfileCoverUrl;
	}

	private Map<String, String> getAccountsMap() {
		return mAccountsMap;
	}

	/**
	 * Returns null for a null service name, when no social accounts were loaded, or when the
	 * service has no entry.
	 */
	public String getAccountUrlWithSocialService(String socialService) {
		if(socialService != null && mAccountsMap != null)
			return mAccountsMap.get(socialService);
		else return null;
	} 

	private void setAccountsMap(Map<String, String> mAccountsMap) {
		this.mAccountsMap = mAccountsMap;
	}

	public String getGender() {
		return mGender;
	}

	private void setGender(String mGender) {
		this.mGender = mGender;
	}

	public String getBirthdate() {
		return mBirthdate;
	}

	private void setBirthdate(String mBirthdate) {
		this.mBirthdate = mBirthdate;
	}

	public String getLanguage() {
		return mLanguage;
	}

	private void setLanguage(String mLanguage) {
		this.mLanguage = mLanguage;
	}

	public String getLocalization() {
		return mLocalization;
	}

	private void setLocalization(String mLocalization) {
		this.mLocalization = mLocalization;
	}

	public String getEmail() {
		return mEmail;
	}

	private void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public int getNbConnections() {
		return mNbConnections;
	}

	private void setNbConnections(int nbConnections) {
		this.mNbConnections = nbConnections;
	}

	public String getLogin() {
		return mLogin;
	}

	private void setLogin(String login) {
		this.mLogin = login;
	}

	public String getGBUserId() {
		return mGBUserId;
	}

	private void setGBUserId(String mGBUserId) {
		this.mGBUserId = mGBUserId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	private void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	public String getDescription() {
		return mDescription;
	}

	private void setDescription(String description) {
		this.mDescription = description;
	}

	public Map<String, String> getInternAttribs() {
		return mInternAttribs;
	}

	private void setInternAttribs(Map<String, String> internAttribs) {
		this.mInternAttribs = internAttribs;
	}

	/**
	 * Returns null when no intern block was loaded or the field id has no stored value.
	 */
	public String getInternAttribWithId(String fieldID) {
		if(mInternAttribs != null)
			return mInternAttribs.get(fieldID);
		return null;
	}

	public String getLocation() {
		return mLocation;
	}

	private void setLocation(String location) {
		this.mLocation = location;
	}

	public boolean hasPassword() {
		return mHasPassword;
	}

	private void setHasPassword(boolean mHasPassword) {
		this.mHasPassword = mHasPassword;
	}

	private Map<String, String> getAuthorizations() {
		return mAuthorizations;
	}

	private void setAuthorizations(Map<String, String> mAuthorizations) {
		this.mAuthorizations = mAuthorizations;
	}

	/**
	 * Access is allowed by default: only an explicit "0" for the section denies it. With
	 * {"news":"0","shop":"1"}, "news" gives false, "shop" gives true, and any other id, or a null
	 * map, gives true.
	 */
	public boolean hasAuthorizationForSection(String sectionID){
		if(mAuthorizations != null){
			String authorization = mAuthorizations.get(sectionID);
			if(Utils.isStringValid(authorization) && authorization.contentEquals("0")) return false;
		}
		return true;
	}

	public boolean getAllowUser() {
		// True unless the stored string passes Utils.isStringValid and equals "0", so null and the
		// default "1" both mean contact is allowed.
		return !Utils.isStringValid(mAllowUser) || !mAllowUser.contentEquals("0");
	}

	private String getAllowUserString() {
		return mAllowUser;
	}

	public void setAllowUser(String allowUser) {
		this.mAllowUser = allowUser;
	}
}
