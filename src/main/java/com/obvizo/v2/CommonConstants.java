package com.obvizo.v2;

import com.obvizo.magistrol.R;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants shared by the whole app: names of the shared preferences (and their keys),
 * date formatters, deep linking scheme, minimal list modes...
 */
public class CommonConstants
{
	/* Server identifier of the app (webzine id), from config.xml */
	public static final String APP_ID = GBApplication.getAppResources().getString(R.string.wm_webzine);

	/* Links */
	public static final String DEEP_LINKING_CUSTOM_SCHEME = GBApplication.getAppResources().getString(R.string.deep_link_custom_scheme);
	// App indexing uri of an article: base + sectionId/itemId
	public static final String APP_ARTICLE_INDEXING_BASE = "android-app://com.obvizo.magistrol/magistrol/";
	public static final String APP_ARTICLE_INDEXING_URI = APP_ARTICLE_INDEXING_BASE + "%s/%s";

	/* Shared preferences (names) */
	public static final String STAT_SHARED_PREFERENCES = "GB_STATS";
	public static final String APP_START_SHARED_PREFERENCES = "GB_APP_START";
	public static final String APP_GENERAL_SHARED_PREFERENCES = "GB_GENERAL";
	public static final String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_SOCIAL_NETWORK";

	/* Shared preferences (keys) */
	public static final String CURRENT_PLAYING_SHARED_PREFERENCES = "GB_CURRENT_PLAYING";
	public static final String LOGIN_LAST_VALID_SHARED_PREFERENCES = "GB_LOGIN_LAST_VALID";
	public static final String LOGIN_SECRET_SHARED_PREFERENCES = "GB_LOGIN_SECRET";
	public static final String FACEBOOK_SHARED_PREFERENCES = "GB_FACEBOOK";
	public static final String TWITTER_SHARED_PREFERENCES = "GB_TWITTER";

	/* Number of attempts of a request refused for authentication (401) */
	public static final int NB_AUTHENT_RETRY = 3;

	/* Height of the navbar, in pixels */
	public static final float NAVBAR_HEIGHT = GBApplication.getAppResources().getDimension(R.dimen.navbar_height);

	/* Display of the minimal lists: with the item picture or on a color */
	public enum MinimalMode
	{
		PICTURE, COLOR
	}

	/**
	 * Locale of the app, from the date localisation of the settings (e.g. "en_US").
	 */
	public static Locale getAppLocale()
	{
		String[] locale = Settings.getGbsettingsDatelocalisationLocale().split("[_-]");
		return new Locale(locale[0], locale.length > 1 ? locale[1] : "");
	}

	/**
	 * A date format pattern, giving a SimpleDateFormat per thread (SimpleDateFormat is not thread safe).
	 * Without a given locale, the app locale is used.
	 */
	public static class CommonFormater
	{
		private final ThreadLocal<SimpleDateFormat> mDateFormat;

		public CommonFormater(String pattern)
		{
			this(pattern, null, null);
		}

		public CommonFormater(final String pattern, final Locale locale, final TimeZone timeZone)
		{
			mDateFormat = new ThreadLocal<SimpleDateFormat>()
			{
				@Override
				protected SimpleDateFormat initialValue()
				{
					SimpleDateFormat format = new SimpleDateFormat(pattern, locale != null ? locale : getAppLocale());
					if (timeZone != null)
					{
						format.setTimeZone(timeZone);
					}
					return format;
				}
			};
		}

		public SimpleDateFormat getDateFormat()
		{
			return mDateFormat.get();
		}
	}

	/* Input formatters: dates as the server sends them, most precise first */
	public static final CommonFormater[] FORMATERS = {
		new CommonFormater("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US, null),
		new CommonFormater("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US, null),
		new CommonFormater("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US, null),
		new CommonFormater("yyyy-MM-dd'T'HH:mm:ss", Locale.US, null),
		new CommonFormater("yyyy-MM-dd HH:mm:ss", Locale.US, null),
		new CommonFormater("yyyy-MM-dd", Locale.US, null)
	};
	public static final CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US, TimeZone.getTimeZone("GMT+01:00"));

	/* Output formatters */
	public static final CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE");
	public static final CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd");
	public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH:mm");
	public static final CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h:mm aa");
	public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd/MM/yyyy");
	public static final CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy/MM/dd");
	public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd. MMMM yyyy, HH:mm 'Uhr'");
	// durations: a number of seconds from the epoch, in GMT
	public static final CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss", Locale.US, TimeZone.getTimeZone("GMT"));
	public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss", Locale.US, TimeZone.getTimeZone("GMT"));

	/* Output formatters of the settings date localisation (rebuilt by Utils.reinitFormatters), default patterns of the languages */
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater("hh':'mm' 'a");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonFormater("EEEE, MMMM d yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonFormater("MMMM d yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater("EEEE, MMMM d");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonFormater("MM'/'dd'/'yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonFormater("MM'/'dd");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonFormater("MM'/'yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonFormater("MMMM' 'yyyy");
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater("MMMM' 'dd");

	/**
	 * Date tags of the subtitle templates, each formatted with the current settings formatter of the same name
	 * ([DATE] and [HOUR] of the language templates: the long date and the hour).
	 */
	public enum DateTag
	{
		DATE, HOUR, GB_DATEHOUR, GB_DATETXT1, GB_DATETXT2, GB_DATETXT3, GB_DATETXT4, GB_DATETXT5, GB_DATETXT6, GB_DATETXT7, GB_DATETXT8;

		public final String tag = "[" + name() + "]";
		public final CommonFormater formater = new CommonFormater(null)
		{
			@Override
			public SimpleDateFormat getDateFormat()
			{
				return current().getDateFormat();
			}
		};

		private CommonFormater current()
		{
			switch (this)
			{
			case GB_DATETXT1: return DATE_OUTPUT_FORMATTER_GB_DATETXT1;
			case DATE:
			case GB_DATETXT2: return DATE_OUTPUT_FORMATTER_GB_DATETXT2;
			case GB_DATETXT3: return DATE_OUTPUT_FORMATTER_GB_DATETXT3;
			case GB_DATETXT4: return DATE_OUTPUT_FORMATTER_GB_DATETXT4;
			case GB_DATETXT5: return DATE_OUTPUT_FORMATTER_GB_DATETXT5;
			case GB_DATETXT6: return DATE_OUTPUT_FORMATTER_GB_DATETXT6;
			case GB_DATETXT7: return DATE_OUTPUT_FORMATTER_GB_DATETXT7;
			case GB_DATETXT8: return DATE_OUTPUT_FORMATTER_GB_DATETXT8;
			default: return DATE_OUTPUT_FORMATTER_GB_DATEHOUR;
			}
		}
	}
}
