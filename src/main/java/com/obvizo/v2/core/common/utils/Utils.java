/*
 * Static helpers used across the app: reading streams, checking API levels, parsing and formatting
 * dates with the shared formatters in CommonConstants, building timer and distance strings and CSS
 * snippets, validating input, showing dialogs, resolving intents, copying to the clipboard and
 * reading preference flags. Several methods depend on the application context from GBApplication
 * and on Settings values. reinitFormatters overwrites the static output formatters in
 * CommonConstants, so date output follows the settings as of its last call.
 */
package com.obvizo.v2.core.common.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class Utils
{
	static final String TAG = Utils.class.getSimpleName();
	
	/**
	 * Loading a text from InputStream. Useful to load files from assets or local storage.
	 * @param is
	 * @return The file content as string
	 */
	public static String getTextFromStream(InputStream is)
	{
		// Returns null if reading fails, so callers must check. The stream is not closed here, so
		// closing it stays with the caller.
		String str = null;
		try
		{
			StringWriter writer = new StringWriter();
			// Bytes are always decoded as UTF-8, whatever encoding the source uses.
			IOUtils.copy(is, writer, Charset.forName("UTF-8"));
			str = writer.toString();
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Can't read text from stream", e);
		}

		return str;
	}

	public static byte[] getBinaryFromStream(InputStream is)
	{
		// Returns null if reading fails.
		byte[] bytes = null;

		try
		{
			bytes = IOUtils.toByteArray(is);
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Can't read bytes from stream", e);
		}
		return bytes;
	}

	/**
	 * Each of these checks is true when the device's SDK level is at least the named release.
	 */
	public static boolean hasJellyBean_API16()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasJellyBean_API17()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean hasKitkat_API19()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	public static boolean hasLollipop_API21()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasMarshmallow_API23()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}


	/**
	 * Tries the formats in order and the first one that parses wins. DateFormat.parse only needs a
	 * matching prefix, so an earlier, shorter pattern can win on a longer string. Returns null if
	 * none parse; a null string or formatter counts as a failed attempt via the caught
	 * NullPointerException.
	 */
	public static Date parseDate(String dateString, CommonConstants.CommonFormater[] formats)
	{
		Date date = null;
		
		for(CommonConstants.CommonFormater dateFormat  : formats) {
			try
			{
				date = dateFormat.getDateFormat().parse(dateString);
				break;
			} catch (ParseException|NullPointerException e)
			{
				// try the next format
			}
		}

		return date;
	}

	public static String getDayOfMonth(Date dateString)
	{
		// Uses the locale from the date settings. Pattern "d" gives the day without a leading
		// zero, so the 5th gives "5". Returns null if formatting fails, for example on a null
		// date.
		SimpleDateFormat format = new SimpleDateFormat("d", new Locale(Settings.getGbsettingsDatelocalisationLocale()));
		String date = null;

		try
		{
			date = format.format(dateString);
		}
		catch (Exception e)
		{
			// date stays null
		}
		return date;
	}

	public static String getSuffixDateStringForUs(int date)
	{
		String dateSuffix;
		// Only the listed days get st, nd or rd, so 11, 12 and 13 fall through to "th", while 22
		// gives "nd".
		if (date == 1 || date == 21 || date == 31)
		{
			dateSuffix = "st";
		}
		else if (date == 2 || date == 22)
		{
			dateSuffix = "nd";
		}
		else if (date == 3 || date == 23)
		{
			dateSuffix = "rd";
		}
		else
		{
			dateSuffix = "th";
		}
		return dateSuffix;
	}

	public static String milliSecondsToTimer(long milliseconds)
	{
		String timerString = "";
		// Example: 3,725,000 ms gives 1 hour, a remainder of 125,000 ms, 2 minutes and 5 seconds,
		// so "01:02:05". Under an hour, 65,000 ms gives "01:05". Locale.ENGLISH keeps ASCII
		// digits.
		int hours = (int) (milliseconds / (3600 * 1000));
		int minutes = (int) (milliseconds % (3600 * 1000)) / (60 * 1000);
		int seconds = (int) (milliseconds % (3600 * 1000) % (60 * 1000) / 1000);

		if (hours > 0)
		{
			timerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		else
		{
			timerString = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
		}

		return timerString;
	}

	public static String secondsToTimer(long seconds)
	{
		return milliSecondsToTimer(seconds * 1000);
	}

	public static String fontFaceCss(String fontname, String filename)
	{
		String filenameforcss = "file://" + filename;
		String fontface = "@font-face { font-family: '" + fontname + "'; src: url('" + filenameforcss + "'); }";
		return fontface;
	}
	
	public static String fontCss(String fontname, float size, int intColor, String align)
	{
		String csscolor = UiUtils.colorForCss(intColor);
		// The size is written from the float with no unit, such as 14.0.
		String css = "font-family:'" + fontname + "';font-size:" + size + ";color:" + csscolor + ";text-align:" + align + ";";
		return css;
	}

	public static String fontCss(String fontname, float size, int intColor)
	{
		String csscolor = UiUtils.colorForCss(intColor);
		String css = "font-family:'" + fontname + "';font-size:" + size + ";color:" + csscolor + ";";
		return css;
	}
	
	public static String getValidSectionProperty(String property, String defaultStringValueToParse)
	{
		// Returns the default string unchanged when the property is null or empty; nothing is
		// parsed.
		if (property == null || property.length() == 0)
		{
			return defaultStringValueToParse;
		}
		else
		{
			return property;
			
		}
	}
	
	public static boolean isStringValid(String string)
	{
		return (string != null && string.length() > 0);
	}

  public static boolean isStringNonNull(String string)
  {
    // The text "null" in any case, such as "NULL", is treated as invalid.
    return isStringValid(string) && !string.equalsIgnoreCase("null");
  }

	public static boolean areStringValid(String... strings) {
		// True when no strings are passed; stops at the first invalid one.
		boolean valid = true;
		for (String aString : strings) {
			if(!isStringValid(aString)) {
				valid = false;
				break;
			}
		}

	    return valid;
	}

	public static void stopMusicService()
	{
		Context context = GBApplication.getAppContext();
		// Sends a stop command to MusicService through startService, using the action and extra
		// that the service reads.
		Intent intent = new Intent(context, MusicService.class);
		intent.setAction("ACTION_CMD");
		intent.putExtra("CMD_NAME", "CMD_STOP");
		context.startService(intent);
	}
	
	public static String findParamInUrl(String url, String patternString, String defaultOutput)
	{
		// The pattern must contain a capturing group or group(1) throws. Only the first match is
		// used.
		Pattern p = Pattern.compile(patternString);
		Matcher m = p.matcher(url);

		if (m.find())
		{
			return m.group(1);
		}
		return defaultOutput;
	}
	
	public static String getAppUrlInStore()
	{
		// If the mobile URL is set and does not contain the base URL followed by "/", the download
		// path is appended to it. Otherwise the base URL is used, so "BASE/app" gives
		// "BASE/apiv3/download".
		String appUrlinStore = Settings.getMobileUrl();
		
		if (appUrlinStore != null && appUrlinStore.length() != 0)
		{
			if(!appUrlinStore.contains(GBApplication.getAppBaseUrl()+"/")){
				appUrlinStore = appUrlinStore + "/apiv3/download";
			} else {
				appUrlinStore = GBApplication.getAppBaseUrl() + "/apiv3/download";
			}
		}
		else
		{
			appUrlinStore = GBApplication.getAppBaseUrl() + "/apiv3/download";
		}
		
		return appUrlinStore;
	}

    //Check if a pdf link is embedded with google docs
    public static boolean isPDFEmbedded(String url)
    {
        // Only these four exact prefixes count; a null url throws.
        return  url.startsWith("http://docs.google.com/gview?embedded=true&url=")
                || url.startsWith("https://docs.google.com/gview?embedded=true&url=")
                || url.startsWith("http://drive.google.com/viewerng/viewer?embedded=true&url=")
                || url.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=");
    }	

	public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener cancelclickListener, DialogInterface.OnClickListener okclickListener,  String buttonOK, DialogInterface.OnClickListener neutralclickListener, String buttonNeutral)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(title);
		alert.setMessage(message);


		// The cancel button is always shown with the localized label; the OK and neutral buttons
		// appear only when their labels are non-null.
		alert.setNegativeButton(Languages.getCancel(), cancelclickListener);
		if (buttonNeutral != null) {
			alert.setNeutralButton(buttonNeutral, neutralclickListener);
		}

		if (buttonOK != null) {
			alert.setPositiveButton(buttonOK, okclickListener);
		}


		alert.show();
	}
	public static boolean canResolveIntent(Context c, Intent intent)
	{
		// False for a null context; otherwise true when at least one activity can handle the
		// intent.
		if (c != null)
		{
			final PackageManager mgr = c.getPackageManager();
			List<ResolveInfo> list = mgr.queryIntentActivities(intent, 0);

			return list != null && !list.isEmpty();
		}
		return false;
	}

	public static boolean canResolveIntent(Intent intent)
	{
		// Uses the application context, so no caller context is needed.
		Context c = GBApplication.getAppContext();

		final PackageManager mgr = c.getPackageManager();
		return intent.resolveActivity(mgr) != null;
	}
	

	/**
	 * Convert Km into miles
	 * @param kilometers amount we want to convert
	 * @return amount in miles
	 */
	public static float convertKmIntoMiles(float kilometers) {
		// For example, 10 km gives about 6.21 miles.
		return kilometers * 0.621371192f; //1km = 0.621371192 miles
	}
	
	public static boolean useMilesByDefault(){
		// Any default language code containing "en" selects miles, whatever the country.
		return Locale.getDefault().getLanguage().contains("en");
	}

    /**
     * Will return the favorite_distance_unit_is_miles shared preference from the user
     * @return the preference value
     */
	public static boolean useMilesFromPreferences() {
        Context appContext = GBApplication.getAppContext();

        //We will get the shared preference flag to know if we use, by default, miles or kilometers
        SharedPreferences preferences = appContext.getSharedPreferences(GBApplication.getSandboxDirPrefix() +
                CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getBoolean("favorite_distance_unit_is_miles", useMilesByDefault());
    }
	
	/**
	* Testing if a word is valid against a given regex. 
	* @param wordToTest
	* @param regex
	* @return true if valid, false if invalid.
	*
	*/
	
	public static boolean isRegexValid(String wordToTest, String regex){
    	// matches() needs the whole word to fit the regex, ignoring case.
    	Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(wordToTest);
        
        return m.matches();
	}
	
	/***********************/
	/* FORMATTERS          */
	/***********************/
	
	/**
	 * Rebuilds the output date formatters from the current settings.
	 */
	public static void reinitFormatters(){
		// The hour format is used as is. In the text formats, every 'c' becomes 'E', including any
		// inside quoted literal text.
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));	
	}

	/**
	 * Test si une chaine est un email.
	 * @param email
	 * @return true si l'email est correct sinon false.
	 */
	public static boolean isEmail(String email){
		CharSequence inputStr = email;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}

	/**
	 * Test si une chaine est un numéro de téléphone.
	 * @param phone
	 * @return true si le téléphone est correct sinon false.
	 */
	public static Boolean isPhone(String phone){
		try{
			// After spaces, dots and hyphens are removed, the rest must parse as a double, so "+33
			// 1" passes and parentheses fail. A null phone throws NullPointerException.
			String newPhone = phone.replace(" ","").replace(".","").replace("-","");
			Double.parseDouble(newPhone);
		} catch (NumberFormatException e) {
			return false;
		}
		// Length is checked on the original string, separators included, and must exceed 5.
		return (phone.length() > 5) ? true : false;
	}

	public static void setAlphaForAllApi (View v, float _alpha) {

		// Clamps alpha to the range 0 to 1; a null view is ignored.
		if(_alpha > 1.0) _alpha = 1.0f;
		if(_alpha < 0.0) _alpha = 0.0f;

		if(v != null)v.setAlpha(_alpha);
	}

	public static boolean wasAppUpdated(Context context) {
		boolean justUpdated = false;
		try {
			// Stores the current version code on every call, so only the first call after an
			// update returns true. On a fresh install the stored default 0 counts as older
			// whenever the version code is positive.
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			final int versionCode = packInfo.versionCode;
			SharedPreferences prefs = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			int savedVersionCode = prefs.getInt("GB_VERSION_CODE", 0);

			prefs.edit().putInt("GB_VERSION_CODE", versionCode).apply();

			if(savedVersionCode < versionCode) {
				justUpdated = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return justUpdated;
	}

	//return a string date with the format specified as a date formater parameter.
	public static String getFormattedDate(CommonConstants.CommonFormater dateFormater, String pDateString){
		// Parses with every formatter in FORMATERS, then formats with the given one. Returns "" if
		// either step fails.
		Date dateparse = Utils.parseDate(pDateString, CommonConstants.FORMATERS);
		String dateformatted = "";

		if(dateparse==null){
			GBLog.e(TAG,"Date object doesn't exist");
		} else {
			try {
				dateformatted = dateFormater.getDateFormat().format(dateparse);
			}catch (Exception e) {
				GBLog.e(TAG, "Date impossible to format", e);
			}
		}
		return dateformatted;
	}

	public static String getFinalColorString(String strColor) {
		if(strColor!=null){
			if(!strColor.isEmpty()){
				// Expands shorthand colors, so "#abc" becomes "#aabbcc". Other lengths and null
				// are returned unchanged.
				if(strColor.startsWith("#") && strColor.length()==4){
					char[] c = strColor.toCharArray();
					strColor = "#" + c[1] + c[1] + c[2] + c[2] + c[3] + c[3];
				}
			}
		}
		return strColor;
	}

	public static String getLTRBlockquoteFormat(){
		return "padding-left: 20px; padding-right: 8px; border-left-width: 5px;";
	}

	public static String getRTLBlockquoteFormat(){
		return "padding-left: 8px; padding-right: 20px; border-right-width: 5px;";
	}

	public static File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName /* prefix */, ".jpg" /* suffix */, storageDir /* directory */);
		return image;
	}

	/**
	 * Get a string distance from a distance in meter.
	 * @param metersDistance
	 * @return String containing the distance
	 */
	public static String getDistanceString(int metersDistance) {

		String stringDistance = "";
		// Zero or negative distances give "". The 100 threshold is checked in kilometres in both
		// branches. Example: 2,500 m gives "2.5km", or 1.553 miles shown as "1.6 miles". 850 m
		// gives "850m" and 150,000 m gives "150km". DecimalFormat uses the default locale, so the
		// separator may be a comma.
		float kilometersDistance = metersDistance / 1000f;

		if (metersDistance > 0) {
			if(Utils.useMilesFromPreferences()){

				float miles = Utils.convertKmIntoMiles(kilometersDistance);

				if(kilometersDistance < 100) {
					stringDistance = new DecimalFormat("###.#").format(miles) + " miles";
				}else{
					stringDistance = (int)miles + " miles";
				}
			}else{
				if (kilometersDistance < 1) {
					if (metersDistance < 10) {
						// metersDistance is an int here, so "#.#" prints it with no decimals, the
						// same as the plain branch.
						stringDistance = new DecimalFormat("#.#").format(metersDistance) + "m";
					} else {
						stringDistance = metersDistance + "m";
					}
				} else if (kilometersDistance < 100) {
					stringDistance = new DecimalFormat("###.#").format(kilometersDistance) + "km";
				} else {
					stringDistance = (int)kilometersDistance + "km";
				}
			}
		}

		return stringDistance;
	}

	/**
	 * Copy the given text to the clipboard
	 *
	 * @param context
	 * @param textToCopy
	 */
	public static void copyTextToClipboard(Context context, String textToCopy) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is also used as the clip's label.
			ClipData clip = ClipData.newPlainText(textToCopy, textToCopy);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(textToCopy);
		}
	}

	/**
	 * Gets the articles ContentTemplateType by default for a section
	 * @param sectionID The sectionID of the article
	 * @return the ContentTemplateType by default
	 */
	public static SettingsConstants.ContentTemplateType getArticleContentTypeByDefault( String sectionID ){

		SettingsConstants.TemplateType section_template = Settings.getGbsettingsSectionsDetailTemplate(sectionID);
		SettingsConstants.ContentTemplateType result;

		// Maps the section's detail template to a content template, and any other template gives
		// CLASSIC. A null template makes the enum switch throw NullPointerException.
		switch (section_template) {
			case ARTICLE_DETAIL_CLASSIC:
				result = SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
				break;
			case ARTICLE_DETAIL_TOOLBARUP:
				result = SettingsConstants.ContentTemplateType.BANNER;
				break;
			case ARTICLE_DETAIL_TOOLBAR_ANDROID:
				result = SettingsConstants.ContentTemplateType.CLASSIC;
				break;
			case ARTICLE_DETAIL_TOOLBAR_SWIPE:
				result = SettingsConstants.ContentTemplateType.BANNER_INFOS;
				break;
			default:
				result = SettingsConstants.ContentTemplateType.CLASSIC;
				break;
		}

		return result;
	}
}
