/*
 * Turns either a Facebook profile or a Twitter user into one shared social profile record, whose
 * public fields map to JSON names through Jackson annotations. Each constructor copies what its
 * service supplies, writes empty strings where that service has no value, registers with
 * StatsManager and then starts a background download of a profile image. The decoded image lands
 * in mProfilePicture only when the AsyncTask finishes, so code reading it right after construction
 * can still see null.
 */
package com.obvizo.v2.core.data.stats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

public class GBSocialUser implements Serializable {

	public static String SERVICE_TYPE_FACEBOOK = "facebook";
	public static String SERVICE_TYPE_TWITTER = "twitter";

	/**
	 * Written from a background thread by DownloadAsyncTask; stays null until the download
	 * finishes, and stays null if it fails.
	 */
	public Bitmap mProfilePicture;

	@JsonProperty("id")
	public String mUserId;
	@JsonProperty("serviceType")
	public String mSocialServiceType;
	@JsonProperty("username")
	public String mUsername;
	@JsonProperty("name")
	public String mName;
	@JsonProperty("profileUrl")
	public String mProfileUrl;
	@JsonProperty("profilePictureUrl")
	public String mProfilePictureUrl;
	public String mProfilePictureUrlBig;
	public String mProfilePictureUrlOriginal;
	@JsonProperty("gender")
	public String mGender;
	public String mEmail;
	@JsonProperty("birthdate")
	public String mBirthdate;
	@JsonProperty("language")
	public String mLanguage;
	@JsonProperty("location")
	public String mLocalization;
	@JsonProperty("nbConnections")
	public int mNbConnections;

	public GBSocialUser(FacebookManager.GBUserFacebookProfile fbProfile) {
		this.mSocialServiceType = SERVICE_TYPE_FACEBOOK;
		this.mUserId = fbProfile.getId();

		this.mProfileUrl = fbProfile.getProfileUrl();

		this.mUsername = "";
		this.mName = fbProfile.getName();

		this.mProfilePictureUrl = "";
		this.mProfilePictureUrlBig = fbProfile.getPicturBigUrl();
		this.mProfilePictureUrlOriginal = "";

		this.mGender = fbProfile.getGender();
		this.mEmail = fbProfile.getEmail();
		this.mBirthdate = fbProfile.getBirthday();
		this.mLanguage = fbProfile.getLanguage();
		this.mLocalization = fbProfile.getLocation();
		
		// The big picture URL is fetched here, the same value stored in mProfilePictureUrlBig.
		downloadAndSetBitmap(fbProfile.getPicturBigUrl());

		mSocialServiceType = SERVICE_TYPE_FACEBOOK;
		StatsManager.getInstance().setGotFbSocialUser(true);
	}

	public GBSocialUser(TwitterSharer.TwitterPerson twitterUser) {
		// A null Twitter user leaves every field at its default, with no registration and no
		// download.
		if (twitterUser != null) {
			this.mSocialServiceType = SERVICE_TYPE_TWITTER;
			this.mUserId = twitterUser.getId();

			this.mUsername = twitterUser.getScreenName();
			// Built from the screen name rather than read from the Twitter object.
			this.mProfileUrl = "https://twitter.com/" + mUsername;
			this.mName = twitterUser.getName();

			this.mProfilePictureUrl = twitterUser.getProfileImageURL();
			this.mProfilePictureUrlBig = twitterUser.getBiggerProfileImageURL();
			this.mProfilePictureUrlOriginal = twitterUser.getOriginalProfileImageURL();

			this.mGender = "";
			this.mBirthdate = "";
			this.mEmail = "";

			this.mLanguage = twitterUser.getLang();
			this.mLocalization = twitterUser.getLocation();
			// The follower count arrives as a string, and a non-numeric value throws
			// NumberFormatException out of the constructor before registration and download.
			this.mNbConnections = Integer.parseInt(twitterUser.getFollowersCount());

			StatsManager.setSocialUserWithServiceName(SERVICE_TYPE_TWITTER, this);
			// Unlike the Facebook path, this fetches the standard-size image URL, not the bigger
			// one.
			downloadAndSetBitmap(mProfilePictureUrl);
		}
	}

	private void downloadAndSetBitmap(String pictureBigUrl) {
		DownloadAsyncTask downloadingBitmap = new DownloadAsyncTask();
		downloadingBitmap.execute(pictureBigUrl);
	}

	private class DownloadAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				URL urlImage = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) urlImage.openConnection();
				InputStream inputStream = connection.getInputStream();
				mProfilePicture = BitmapFactory.decodeStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}


	}

	public interface OnCreateSocialUserListener {
		public void onFinishSocialUser();
	}
}
