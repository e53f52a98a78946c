/*
 * Holds a Twitter profile page's header data parsed from JSON on top of GBPageinfos. The counts
 * are stored as strings and formatted with the app locale each time they are read.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;

import java.text.NumberFormat;

import org.json.JSONObject;

public class GBTwitterPageInfos extends GBPageinfos {

	private static final String TAG = GBTwitterPageInfos.class.getSimpleName();
	
	private String bannerImage;
	private String bio;
	private String fullname;
	private String nbFollowers;
	private String nbFollowings;
	private String nbTweets;
	private String screenName;
	private String thumbnail;
	private String thumbnailLarge;
	private String id;

	public GBTwitterPageInfos (JSONObject o) {
		super(o);

		try
		{
			bannerImage		= o.optString( "bannerImage", null );
			bio				= o.optString( "bio", null );
			fullname		= o.optString( "fullname", null );
			// The counts are turned into decimal strings, so a missing key becomes "0".
			nbFollowers		= String.valueOf( o.optInt( "nbFollowers" ) );
			nbFollowings	= String.valueOf( o.optInt( "nbFollowings" ) );
			nbTweets		= String.valueOf( o.optInt( "nbTweets" ) );
			screenName		= o.optString( "screen_name", null );
			thumbnail		= o.optString( "thumbnail", null );
			thumbnailLarge	= o.optString( "thumbnailLarge", null );
			id				= o.optString( "id", null );
		}
		catch (Exception e)
		{
			// If parsing throws, the fields set so far keep their values and the rest stay null.
			GBLog.e(TAG, "Error while parsing JSON", e );
		}
	}
	
	public String getBannerImage()
	{
		return bannerImage;
	}
	
	public String getBio()
	{
		return bio;
	}

	public String getFullName()
	{
		return fullname;
	}

	/**
	 * Parses the stored string and formats it for the app locale, for example "12345" becomes
	 * "12,345" in an English locale. If parsing fails, such as on a null left by a failed
	 * constructor, the error is logged and the unformatted value, possibly null, is returned.
	 */
	public String getNbFollowers()
	{
		// apply correct local number format
		String localForamttedNbFollowers = nbFollowers;
		try {
			 localForamttedNbFollowers = NumberFormat.getInstance(CommonConstants.getAppLocale()).format(Integer.parseInt(nbFollowers));
		} catch (Exception ex) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", ex);
		}
		return localForamttedNbFollowers;
	}

	public String getNbFollowing()
	{
		// apply correct local number format
		String localForamttedNbFollowing = nbFollowings;
		try {

			// Same parse-and-format path as the follower count, returning the raw string on
			// failure.
			localForamttedNbFollowing = NumberFormat.getInstance(CommonConstants.getAppLocale()).format(Integer.parseInt(nbFollowings));
		} catch (Exception ex) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", ex);
		}
		return localForamttedNbFollowing;
	}

	public String getNbTweets()
	{
		// apply correct local number format
		String localForamttedNbTweets = nbTweets;
		try {

			// Same locale formatting, so "0" stays "0" and a null value comes back as null.
			localForamttedNbTweets = NumberFormat.getInstance(CommonConstants.getAppLocale()).format(Integer.parseInt(nbTweets));
		} catch (Exception ex) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", ex);
		}
		return localForamttedNbTweets;
	}

	public String getScreenName()
	{
		return screenName;
	}

	public String getLargethumbnail()
	{
		return thumbnailLarge;
	}
	
	public String getUserId()
	{
		// Returns the JSON "id" as a string, or null if it is missing.
		return id;
	}
	
}
