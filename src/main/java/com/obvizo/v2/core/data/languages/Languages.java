/*
 * Supplies the app's user-facing texts from a JSON language document, falling back to a built-in
 * English string whenever the document lacks a key or holds an empty value. The document for the
 * language returned by Settings.getLang is fetched from DataManager on first use and kept in a
 * static field, so all getters share one cached tree until invalidateLanguage clears it. Most
 * getters are one-line lookups through getString with a fixed key and default. A few event getters
 * join several looked-up fragments with spaces, and three methods build or accept the key at run
 * time. Bracketed tokens such as [X] or [DATE] are returned untouched for callers to substitute.
 */
package com.obvizo.v2.core.data.languages;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * All members are static, so callers reach every text through the class itself, as in
 * Languages.getOk().
 */
public class Languages {

	/**
	 * Log tag holding the simple class name "Languages", passed to GBLog.v so that failed lookups
	 * from this class can be picked out of the verbose log.
	 */
	private static final String TAG = Languages.class.getSimpleName();
	
	/**
	 * Cached language tree shared by every getter; null means nothing is loaded, and the next
	 * getCurrentLanguage call fetches it. It is cleared only by invalidateLanguage and is never
	 * refreshed on its own.
	 */
	private static JsonNode inMemoryLanguage = null;
	
	/**
	 * Drops the cached tree so that the next lookup reloads it for whatever Settings.getLang
	 * returns at that moment. Call this after the language setting changes; otherwise every getter
	 * keeps returning the texts of the previously loaded language.
	 */
	public static void invalidateLanguage() {
		inMemoryLanguage = null;
	}
	
	/**
	 * Lazily loads the tree on the first call and returns the cached one afterwards. If
	 * DataManager returns null, the field stays null, so the load is tried again on every later
	 * call, and getString falls back to its defaults in the meantime.
	 */
	public static JsonNode getCurrentLanguage() {
		if (inMemoryLanguage == null) {
			// Settings.getLang is read only here, at load time, so changing the setting alone does
			// not switch the texts until the cache has been cleared.
			inMemoryLanguage = DataManager.instance().getLanguage(Settings.getLang());
		}
		return inMemoryLanguage;
	}

	/**
	 * Reads key from the given node and returns its text, or defaultValue when that text is empty
	 * or the lookup throws. A missing key makes from.get return null, and a null from throws as
	 * well; both cases land in the catch, which logs and returns the default. Example: with
	 * {"GB_TXT_110":"Okay"} the lookup for GB_TXT_110 yields "Okay", while {"GB_TXT_110":""} or no
	 * entry at all yields the default "OK".
	 */
	public static String getString(JsonNode from, String key, String defaultValue) {
		try {
			// asText also converts non-string values: a number 12 becomes "12", while an object or
			// array gives an empty string and so keeps the default.
			String value = from.get(key).asText();
			// Only a non-empty translation replaces the default, so a language file cannot blank
			// out a text. An empty entry behaves like a missing one, except that nothing is logged
			// for it.
			if (value.length() != 0) {
				defaultValue = value;
			}
		} catch (Exception e) {
			// Logging at verbose level with both the key and the default makes missing
			// translations traceable without failing the caller; the exception itself is not
			// included in the message.
			GBLog.v(TAG, "String '" + key + "' impossible to get, default is '" + defaultValue + "'");
		}

		// Reached both after a successful read and after the catch; defaultValue has been
		// overwritten only when a non-empty text was found.
		return defaultValue;
	}
	
	//###### Date ######
	public static String getGB_DATEHOUR(){return getString(getCurrentLanguage(), "GB_DATEHOUR", "hh':'mm' 'a");}
	/**
	 * Locale to pair with the date patterns around it, in language_COUNTRY form. The en_US default
	 * matches the month-first English defaults of the pattern getters, such as MM'/'dd'/'yyyy.
	 */
	public static String getGB_DATELOCALE(){return getString(getCurrentLanguage(), "GB_DATELOCALE", "en_US");}
	/**
	 * The date getters return pattern strings, not formatted dates. In the Java date-pattern
	 * syntax these defaults use, quoted text is literal; for example, the hour default hh':'mm' 'a
	 * renders 15:05 as 03:05 PM.
	 */
	public static String getGB_DATETXT1(){return getString(getCurrentLanguage(), "GB_DATETXT1", "EEEE, MMMM d yyyy");}
	public static String getGB_DATETXT2(){return getString(getCurrentLanguage(), "GB_DATETXT2", "MMMM d yyyy");}
	public static String getGB_DATETXT3(){return getString(getCurrentLanguage(), "GB_DATETXT3", "EEEE, MMMM d");}
	/**
	 * Month comes first, with two-digit month and day: month 3, day 5 gives 03/05 followed by the
	 * four-digit year.
	 */
	public static String getGB_DATETXT4(){return getString(getCurrentLanguage(), "GB_DATETXT4", "MM'/'dd'/'yyyy");}
	public static String getGB_DATETXT5(){return getString(getCurrentLanguage(), "GB_DATETXT5", "MM'/'dd");}
	public static String getGB_DATETXT6(){return getString(getCurrentLanguage(), "GB_DATETXT6", "MM'/'yyyy");}
	/**
	 * Quoting the space, as in MMMM' 'yyyy, keeps it literal; the output is the full month name, a
	 * space and the year.
	 */
	public static String getGB_DATETXT7(){return getString(getCurrentLanguage(), "GB_DATETXT7", "MMMM' 'yyyy");}
	public static String getGB_DATETXT8(){return getString(getCurrentLanguage(), "GB_DATETXT8", "MMMM' 'dd");}
	

	// Date characters
	public static String getDateHour() { return getString(getCurrentLanguage(), "DATE_HOUR", "hour"); }
	/**
	 * Unit words come in singular and plural pairs (DATE_HOUR and DATE_HOURS, and so on); this
	 * class returns both forms and leaves the choice to the caller.
	 */
	public static String getDateHours() { return getString(getCurrentLanguage(), "DATE_HOURS", "hours"); }
	public static String getDateMin() { return getString(getCurrentLanguage(), "DATE_MIN", "minute"); }
	public static String getDateMins() { return getString(getCurrentLanguage(), "DATE_MINS", "minutes"); }
	public static String getDateSec() { return getString(getCurrentLanguage(), "DATE_SEC", "second"); }
	public static String getDateSecs() { return getString(getCurrentLanguage(), "DATE_SECS", "seconds"); }

	// The comment time ago
	public static String getAgoNow() { return getString(getCurrentLanguage(), "CETAITQUAND_1", "Just now"); }
	/**
	 * Texts with a count keep an [X] token for the number, while the single-unit variants such as
	 * CETAITQUAND_3 carry a fixed "1" in the text. The key numbers do not follow the order of the
	 * getters; CETAITQUAND_11 (days) is listed after the year entries.
	 */
	public static String getAgoSeconds() { return getString(getCurrentLanguage(), "CETAITQUAND_2", "[X] seconds ago"); }
	public static String getAgoOneMinute() { return getString(getCurrentLanguage(), "CETAITQUAND_3", "1 minute ago"); }
	public static String getAgoMinutes() { return getString(getCurrentLanguage(), "CETAITQUAND_4", "[X] minutes ago"); }
	public static String getAgoOneHour() { return getString(getCurrentLanguage(), "CETAITQUAND_5", "About 1 hour ago"); }
	public static String getAgoHours() { return getString(getCurrentLanguage(), "CETAITQUAND_6", "[X] hours ago"); }
	public static String getAgoYesterday() { return getString(getCurrentLanguage(), "CETAITQUAND_7", "Yesterday"); }
	public static String getAgoMonths() { return getString(getCurrentLanguage(), "CETAITQUAND_8", "[X] months ago"); }
	public static String getAgoOneYear() { return getString(getCurrentLanguage(), "CETAITQUAND_9", "More than 1 year ago"); }
	public static String getAgoYears() { return getString(getCurrentLanguage(), "CETAITQUAND_10", "[X] years ago"); }
	public static String getAgoDays() { return getString(getCurrentLanguage(), "CETAITQUAND_11", "[X] days ago"); }
	/**
	 * CETAITQUAND_12 and CETAITQUAND_9 are threshold phrases ("More than ...") with no count
	 * token, unlike their plural neighbours.
	 */
	public static String getAgoOneMonth() { return getString(getCurrentLanguage(), "CETAITQUAND_12", "More than a month ago"); }
	public static String getAgoToday() { return getString(getCurrentLanguage(), "CETAITQUAND_13", "Today"); }
	public static String getAgoTomorrow() { return getString(getCurrentLanguage(), "CETAITQUAND_14", "Tomorrow"); }
	
	
	// ###### Misc ######
	public static String getCancel() { return getString(getCurrentLanguage(), "ANNULER", "Cancel"); }
	public static String getRetour() { return getString(getCurrentLanguage(), "RETOUR", "Back"); }
	public static String getEnvoyer() { return getString(getCurrentLanguage(), "ENVOYER", "Send"); }
	/**
	 * The success text uses the key COMMENTAIRE_23, whereas its failure counterpart
	 * getCommentNotPosted reads GB_SETTINGS_11, so the two are translated under unrelated keys.
	 */
	public static String getCommentPosted() { return getString(getCurrentLanguage(), "COMMENTAIRE_23", "Your comment has been posted"); }
	

	//###### Settings & others ######
	public static String getCredits() { return getString(getCurrentLanguage(), "GB_SETTINGS_1", "Credit"); }
	/**
	 * The GB_SETTINGS keys read here are 1 to 4, 6 to 11 and 17; no other GB_SETTINGS key is
	 * looked up in this class.
	 */
	public static String getContactSupport() { return getString(getCurrentLanguage(), "GB_SETTINGS_2", "Contact support"); }
	public static String getRecommendApp() { return getString(getCurrentLanguage(), "GB_SETTINGS_3", "Recommend the application"); }
	public static String getGeneralInfo() { return getString(getCurrentLanguage(), "GB_SETTINGS_4", "General information"); }
	public static String getOtherTitle() { return getString(getCurrentLanguage(), "GB_SETTINGS_6", "Other"); }
	public static String getSuccessTitle() { return getString(getCurrentLanguage(), "GB_SETTINGS_7", "Success"); }
	public static String getErrorTitle() { return getString(getCurrentLanguage(), "GB_SETTINGS_8", "Error"); }
	public static String getPostTitle() { return getString(getCurrentLanguage(), "GB_SETTINGS_9", "Post"); }
	public static String getUsername() { return getString(getCurrentLanguage(), "GB_SETTINGS_10", "Username"); }
	public static String getCommentNotPosted() { return getString(getCurrentLanguage(), "GB_SETTINGS_11", "Your comment couldn't be posted"); }
	public static String getFirstToComment() { return getString(getCurrentLanguage(), "GB_SETTINGS_17", "Be the first to post a comment"); }
	
	
	//###### Events ######
	public static String getEventDatePattern() {
		// Builds a one-day pattern by joining DATE_PERIOD_5 and DATE_PERIOD_4 with a single space;
		// with both defaults the result is "[DATE] [HEURE] to [HEURE]". Each fragment falls back
		// on its own, so a language file may translate one and leave the other in English.
		StringBuffer buf = new StringBuffer(getString(getCurrentLanguage(), "DATE_PERIOD_5", "[DATE] [HEURE]"));
		buf.append(" ");
		buf.append(getString(getCurrentLanguage(), "DATE_PERIOD_4", "to [HEURE]"));
		return buf.toString();
	}
	
	/**
	 * Inserts the DATE_PERIOD_3 fragment between the same two, giving "[DATE] [HEURE] from [HEURE]
	 * to [HEURE]" with the defaults. The three time tokens share the name [HEURE], so only their
	 * order of appearance tells them apart.
	 */
	public static String getEventPeriodePattern() {
		StringBuffer buf = new StringBuffer(getString(getCurrentLanguage(), "DATE_PERIOD_5", "[DATE] [HEURE]"));
		buf.append(" ");
		buf.append(getString(getCurrentLanguage(), "DATE_PERIOD_3", "from [HEURE]"));
		buf.append(" ");
		buf.append(getString(getCurrentLanguage(), "DATE_PERIOD_4", "to [HEURE]"));
		return buf.toString();
	}
	
	/**
	 * Multi-day pattern of four fragments in which DATE_PERIOD_4 is looked up twice. With the
	 * defaults it reads "From [DATE] [HEURE] to [HEURE] to [DATE] [HEURE] to [HEURE]".
	 */
	public static String getEventPeriodesPattern() {
		StringBuffer buf = new StringBuffer(getString(getCurrentLanguage(), "DATE_PERIOD_1", "From [DATE] [HEURE]"));
		buf.append(" ");
		buf.append(getString(getCurrentLanguage(), "DATE_PERIOD_4", "to [HEURE]"));
		buf.append(" ");
		buf.append(getString(getCurrentLanguage(), "DATE_PERIOD_2", "to [DATE] [HEURE]"));
		buf.append(" ");
		buf.append(getString(getCurrentLanguage(), "DATE_PERIOD_4", "to [HEURE]"));
		return buf.toString();
	}
	
	/**
	 * Joins DATE_PERIOD_1 and DATE_PERIOD_2, each followed by a space, so the result ends in a
	 * trailing space: "From [DATE] [HEURE] to [DATE] [HEURE] " with the defaults. Any [HEURE]
	 * tokens come from the fragments' own text, not from this method.
	 */
	public static String getEventPeriodesPatternWithoutHour() {
		StringBuffer buf = new StringBuffer(getString(getCurrentLanguage(), "DATE_PERIOD_1", "From [DATE] [HEURE]"));
		buf.append(" ");
		buf.append(getString(getCurrentLanguage(), "DATE_PERIOD_2", "to [DATE] [HEURE]"));
		buf.append(" ");
		return buf.toString();
	}
	
	//###### Misc ######
	public static String getArticleSubtitle() { return getString(getCurrentLanguage(), "GB_TXT_1","[AUTHOR] on [DATE]"); } //author, date
	/**
	 * The trailing notes list the tokens each text holds. This default puts the HTML line break
	 * <br/> between the date and the views parts, so the text carries markup rather than plain
	 * text.
	 */
	public static String getVideoSubtitle() { return getString(getCurrentLanguage(), "GB_TXT_2","Posted on [DATE]<br/>[VIEWS]"); } //date, views
	public static String getPostedOn() { return getString(getCurrentLanguage(), "GB_TXT_3","Posted on [DATE]"); } //date
	public static String getLikeThis() { return getString(getCurrentLanguage(), "GB_TXT_5","like this."); }
	public static String getSharedLink() { return getString(getCurrentLanguage(), "GB_TXT_6","shared [LINK]"); } //link
	public static String getEventInfostrip() { return getString(getCurrentLanguage(), "GB_TXT_7","Get directions"); }
	public static String getEventSubtitlePattern() { return getString(getCurrentLanguage(), "GB_TXT_8","[ADDRESS] at [HOUR]"); } //address,hour
	/**
	 * The template defaults are HTML fragments whose attribute quotes are escaped for Java. A
	 * translation replaces the whole template, so it has to keep the [TITLE], [DATE], [AUTHOR] and
	 * [CONTENT] tokens, or those values have nowhere to go.
	 */
	public static String getArticleTemplateHTML() { return getString(getCurrentLanguage(), "GB_TXT_10","<h1>[TITLE]</h1><div class=\"date\">Written on [DATE]</div><div class=\"author\">[AUTHOR]</div><hr class=\"sep\"/><div class=\"content\">[CONTENT]</div>"); }
	/**
	 * The video template adds [DURATION], [VIEWS] and [EMBEDHTML]; the last token sits outside any
	 * div, between the separator and the content block.
	 */
	public static String getVideoTemplateHTML() { return getString(getCurrentLanguage(), "GB_TXT_11","<h1>[TITLE]</h1><div class=\"date\">Posted on [DATE]</div><div class=\"author\">[DURATION] | [VIEWS]</div><hr class=\"sep\"/>[EMBEDHTML]<div class=\"content\">[CONTENT]</div>"); }
	/**
	 * Once the tokens are replaced, [CURRENT] 3 and [TOTAL] 12 read "3 / 12".
	 */
	public static String getPhotoDetailTitle() { return getString(getCurrentLanguage(), "GB_TXT_12","[CURRENT] / [TOTAL]"); }
	public static String getSoundTemplateHTML() { return getString(getCurrentLanguage(), "GB_TXT_14","<div class=\"content\">[CONTENT]</div>"); }
	public static String getSoundSubtitle() { return getString(getCurrentLanguage(), "GB_TXT_15","[DATE]"); }
	public static String getEventDescriptionTitle() { return getString(getCurrentLanguage(), "GB_TXT_16","Description"); }
	public static String getEventSubtitlePatternAdressOnly() { return getString(getCurrentLanguage(), "GB_TXT_19","[ADDRESS]"); } //address
	public static String getUsePhotoInstructions() { return getString(getCurrentLanguage(), "GB_TXT_21","Use the camera to take a photo or choose from your library"); }
	public static String getAddDescription() { return getString(getCurrentLanguage(), "GB_TXT_22","Add a description"); }
	public static String getSubmitPhoto() { return getString(getCurrentLanguage(), "GB_TXT_23","Post a picture"); }
	public static String getUseVideoInstructions() { return getString(getCurrentLanguage(), "GB_TXT_24","Use the camera to record a video or choose from your library"); }
	public static String getSubmitVideo() { return getString(getCurrentLanguage(), "GB_TXT_25","Post a video"); }
	public static String getWriteTextInApp() { return getString(getCurrentLanguage(), "GB_TXT_26","Enter your text directly into the application"); }
	public static String getEnterText() { return getString(getCurrentLanguage(), "GB_TXT_27","Enter your text"); }
	public static String getSubmitText() { return getString(getCurrentLanguage(), "GB_TXT_28","Post your text"); }
	public static String getNoFavouriteText() { return getString(getCurrentLanguage(), "GB_TXT_29","You haven't added any content in your favourites"); }
	/**
	 * Plural and singular view counts live under separate keys (GB_TXT_31 and GB_TXT_32); this
	 * class does not choose between them.
	 */
	public static String getVideoViewsCount() { return getString(getCurrentLanguage(), "GB_TXT_31","[X] views"); }
	public static String getVideoViewCount() { return getString(getCurrentLanguage(), "GB_TXT_32","[X] view"); }
	public static String getDefaultLink() { return getString(getCurrentLanguage(), "GB_TXT_33","link"); }
	public static String getCache() { return getString(getCurrentLanguage(), "GB_TXT_34","Cache"); }
	public static String getCleanCache() { return getString(getCurrentLanguage(), "GB_TXT_35","Flush cache"); }
	public static String getForceUpdate() { return getString(getCurrentLanguage(), "GB_TXT_36","Force update"); }
	public static String getYourAppWillUpdate() { return getString(getCurrentLanguage(), "GB_TXT_37","Your app will be updated after its next restart."); }
	public static String getCacheFilesHaveBeenRemoved() { return getString(getCurrentLanguage(), "GB_TXT_38","Cached files have been deleted."); }
	/**
	 * The default uses the single ellipsis character, not three dots.
	 */
	public static String getPullToRefreshLoading() { return getString(getCurrentLanguage(), "GB_TXT_40","Loading…"); }
	public static String getCommentPostTitle() { return getString(getCurrentLanguage(), "GB_TXT_43","Post"); }
	public static String getEmail() { return getString(getCurrentLanguage(), "GB_TXT_45","Mail"); }
	public static String getYourEmailIsInvalid() { return getString(getCurrentLanguage(), "GB_TXT_46","Your mail is invalid"); }
	public static String getPluginChoosePicture() { return getString(getCurrentLanguage(), "GB_TXT_47","Choose a picture"); }
	public static String getPluginChooseVideo() { return getString(getCurrentLanguage(), "GB_TXT_48","Choose a video"); }
	public static String getChooseInLibrary() { return getString(getCurrentLanguage(), "GB_TXT_51","Choose from library"); }
	public static String getAppVersion() { return getString(getCurrentLanguage(), "GB_TXT_52","App Version"); }
	public static String getModel() { return getString(getCurrentLanguage(), "GB_TXT_53","Device"); }
	public static String getWriteDetailsOfIssue() { return getString(getCurrentLanguage(), "GB_TXT_55","Fill in details of your request below."); }
	public static String getShare() { return getString(getCurrentLanguage(), "GB_TXT_56","Share"); }
	/**
	 * Like the view counts, comment counts split into a plural key GB_TXT_65 and a singular key
	 * GB_TXT_66, each with an [X] token.
	 */
	public static String getXComments() { return getString(getCurrentLanguage(), "GB_TXT_65","[X] comments"); }
	public static String getXComment() { return getString(getCurrentLanguage(), "GB_TXT_66","[X] comment"); }
	public static String getSearchPlaceholder() { return getString(getCurrentLanguage(), "GB_TXT_67","Search"); }
	public static String getSearchNoresult() { return getString(getCurrentLanguage(), "GB_TXT_68","No result"); }
	public static String getSelectOrTakeVideo() { return getString(getCurrentLanguage(), "GB_TXT_70","Select or make a video"); }
	public static String getSelectOrTakePhoto() { return getString(getCurrentLanguage(), "GB_TXT_71","Select or take a photo"); }
	public static String getTextSubmited() { return getString(getCurrentLanguage(), "GB_TXT_73","Your text has been sent."); }
	public static String getTextNotSubmited() { return getString(getCurrentLanguage(), "GB_TXT_74","Your text hasn't been sent."); }
	public static String getPhotoSubmited() { return getString(getCurrentLanguage(), "GB_TXT_75","Your photo has been sent."); }
	public static String getPhotoNotSubmited() { return getString(getCurrentLanguage(), "GB_TXT_76","Your photo hasn't been sent."); }
	public static String getVideoSubmited() { return getString(getCurrentLanguage(), "GB_TXT_77","Your video has been sent."); }
	public static String getVideoNotSubmited() { return getString(getCurrentLanguage(), "GB_TXT_78","Your video hasn't been sent."); }
	public static String getAndroidVersion() { return getString(getCurrentLanguage(), "GB_TXT_79","Android version"); }
	public static String getPush() { return getString(getCurrentLanguage(), "GB_TXT_80","Notifications"); }
	public static String getAllowPush() { return getString(getCurrentLanguage(), "GB_TXT_81","Allow notifications"); }
	public static String getAuthor() { return getString(getCurrentLanguage(), "GB_TXT_82","Author"); }
	public static String getPluginAlertSMSTitle() { return getString(getCurrentLanguage(), "GB_TXT_85","SMS this"); }
	public static String getPluginAuthenticateTitle() { return getString(getCurrentLanguage(), "GB_TXT_86","Connect to"); }
	/**
	 * Returns only the bare word, separate from the "to [HEURE]" fragment under DATE_PERIOD_4 that
	 * the event patterns use.
	 */
	public static String getTo() { return getString(getCurrentLanguage(), "GB_TXT_93","to"); }
	public static String getBrowseWebsite() { return getString(getCurrentLanguage(), "GB_TXT_99","Browse website"); }
	public static String getChooseSize() { return getString(getCurrentLanguage(), "GB_TXT_100","Choose a size"); }
	public static String getSmall() { return getString(getCurrentLanguage(), "GB_TXT_101","Small"); }
	public static String getMedium() { return getString(getCurrentLanguage(), "GB_TXT_102","Medium"); }
	public static String getBig() { return getString(getCurrentLanguage(), "GB_TXT_103","Large"); }
	public static String getSuccessfulSend() { return getString(getCurrentLanguage(), "GB_TXT_104","Successful submission"); }
	public static String getFailed() { return getString(getCurrentLanguage(), "GB_TXT_106","Fail"); }
	public static String getSavePictureInGallery () { return getString(getCurrentLanguage(), "GB_TXT_108","Save picture in Gallery ?"); }
	public static String getLike() { return getString(getCurrentLanguage(), "GB_TXT_109","Like"); }
	public static String getOk() { return getString(getCurrentLanguage(), "GB_TXT_110","OK"); }
	public static String getChangeWillTakeEffect() { return getString(getCurrentLanguage(), "GB_TXT_121","This change will take effect after restarting the app"); }
	public static String getTweetsString() { return getString(getCurrentLanguage(), "GB_TXT_122","Tweets"); }
	public static String getFollowers() { return getString(getCurrentLanguage(), "GB_TXT_123","Followers"); }
	public static String getFollowing() { return getString(getCurrentLanguage(), "GB_TXT_124","Following"); }
	public static String getFollow() { return getString(getCurrentLanguage(), "GB_TXT_125","Follow"); }
	public static String getYes() { return getString(getCurrentLanguage(), "GB_TXT_127","Yes"); }
	public static String getNo() { return getString(getCurrentLanguage(), "GB_TXT_128","No"); }
	public static String getEdit() { return getString(getCurrentLanguage(), "GB_TXT_132","Edit"); }
	public static String getFinish() { return getString(getCurrentLanguage(), "GB_TXT_133","Done"); }
	public static String getDownloadInProgress() { return getString(getCurrentLanguage(), "GB_TXT_134","Download in progress"); }
	public static String getDoYouWantToDownloadFile() { return getString(getCurrentLanguage(), "GB_TXT_145","Do you want to download the media ?"); }
	public static String getRemoveFileOrFavorite() { return getString(getCurrentLanguage(), "GB_TXT_146","Delete from bookmarks or just remove the local file ?"); }
	public static String getFileInCache() { return getString(getCurrentLanguage(), "GB_TXT_147","Only local file"); }
	public static String getFavorites() { return getString(getCurrentLanguage(), "GB_TXT_148","Bookmarks"); }
	
	/**
	 * Key numbers in this part are not contiguous or sorted; for example, GB_TXT_284 and
	 * GB_TXT_214 appear among higher and lower neighbours, so search by key rather than by
	 * position.
	 */
	public static String getLogout() { return getString(getCurrentLanguage(), "GB_TXT_153","Log Out"); }
	public static String getPopupAskLaterText() { return getString(getCurrentLanguage(), "GB_TXT_156","Later"); }
	public static String getPopupLikeText() { return getString(getCurrentLanguage(), "GB_TXT_158","Do you like this App?"); }
	public static String getPopupRateText() { return getString(getCurrentLanguage(), "GB_TXT_159","Would you like to help us rating this app on the store?"); }
	/**
	 * The default spans three lines joined by \n characters, one line for each of [DATE], [AUTHOR]
	 * and [TITLE].
	 */
	public static String getArticleInfosContentType() { return getString(getCurrentLanguage(), "GB_TXT_160","Written on [DATE]\n[AUTHOR]\n[TITLE]"); }
	
	public static String getSendMail() { return getString(getCurrentLanguage(), "GB_TXT_163", "Send mail");}
	public static String getDistances() { return getString(getCurrentLanguage(), "GB_TXT_164", "Distances");}
	public static String getInMiles() { return getString(getCurrentLanguage(), "GB_TXT_165", "In miles");}
	public static String getInKilometers() { return getString(getCurrentLanguage(), "GB_TXT_166", "In kilometers");}
	public static String getAddress() { return getString(getCurrentLanguage(), "GB_TXT_167", "Address");}
	public static String getAddressLine2() { return getString(getCurrentLanguage(), "GB_TXT_168", "Address line 2");}
	public static String getStateOrRegion() { return getString(getCurrentLanguage(), "GB_TXT_169", "State / Region");}
	public static String getPostalOrZipCode() { return getString(getCurrentLanguage(), "GB_TXT_170", "Postal / Zip Code");}
	public static String getCity() { return getString(getCurrentLanguage(), "GB_TXT_171", "City");}
	
	public static String getLogin() { return getString(getCurrentLanguage(), "GB_TXT_173", "Login");}
	public static String getSignup() { return getString(getCurrentLanguage(), "GB_TXT_174", "Sign up");}
	public static String getPassword() { return getString(getCurrentLanguage(), "GB_TXT_176", "Password");}
	public static String getConnect() { return getString(getCurrentLanguage(), "GB_TXT_177", "Connect");}
	public static String getForgotPassword() { return getString(getCurrentLanguage(), "GB_TXT_178", "Forgot password ?");}
	public static String getOr() { return getString(getCurrentLanguage(), "GB_TXT_179", "or");}
	public static String getRegister() { return getString(getCurrentLanguage(), "GB_TXT_180", "Register");}
	public static String getName() { return getString(getCurrentLanguage(), "GB_TXT_181", "Name");}
	public static String getNotYetRegistred() { return getString(getCurrentLanguage(), "GB_TXT_182", "Not yet registred ?");}
	public static String getAgreeWithTermsOfSerfice() { return getString(getCurrentLanguage(), "GB_TXT_184", "By using your app you agree with the terms of services");}
	public static String getPleaseEnterEmail() { return getString(getCurrentLanguage(), "GB_TXT_185", "Please enter your email address and we’ll send you a reset link");}
	public static String getMyAccount() { return getString(getCurrentLanguage(), "GB_TXT_187", "My account");}
	public static String getEditYourProfile() { return getString(getCurrentLanguage(), "GB_TXT_188", "Edit your profile");}
	public static String getChangeYourPhoto() { return getString(getCurrentLanguage(), "GB_TXT_189", "Change your photo");}
	public static String getSave() { return getString(getCurrentLanguage(), "GB_TXT_190", "Save");}
	public static String getProfileInfos() { return getString(getCurrentLanguage(), "GB_TXT_191", "Your profile infos");}
	public static String getSettings() { return getString(getCurrentLanguage(), "GB_TXT_192", "Settings");}
	public static String getDeleteAccount() { return getString(getCurrentLanguage(), "GB_TXT_193", "Delete my account");}
	public static String getProfile() { return getString(getCurrentLanguage(), "GB_TXT_194", "Profile");}
	public static String getSkip() { return getString(getCurrentLanguage(), "GB_TXT_195", "Skip");}
	public static String getModify() { return getString(getCurrentLanguage(), "GB_TXT_196", "Modify");}
	public static String getOldPassword() { return getString(getCurrentLanguage(), "GB_TXT_198", "Old Password");}
	public static String getConfirm() { return getString(getCurrentLanguage(), "GB_TXT_199", "Confirm");}
	public static String getAccountWillBeDeleted() { return getString(getCurrentLanguage(), "GB_TXT_201", "Your account will be permanently removed, are you sure you want to continue?");}
	public static String getNewPassword() { return getString(getCurrentLanguage(), "GB_TXT_202", "New Password");}
	public static String getEmailWithPasswordWillBeSent() { return getString(getCurrentLanguage(), "GB_TXT_203", "An email containing a password reset link has been sent");}
	public static String getUnauthorized() { return getString(getCurrentLanguage(), "GB_TXT_205", "Unauthorized");}
	public static String getYouAreNotAuthorizedToAccess() { return getString(getCurrentLanguage(), "GB_TXT_206", "You are not authorized to access this part of the application.");}
	public static String getUserNameOrEmail() { return getString(getCurrentLanguage(), "GB_TXT_207", "Email or Username");}
	public static String getQRCodeNoCamera() { return getString(getCurrentLanguage(), "GB_TXT_208", "Sorry, your device does not have a camera.");}
	public static String getQRCodeNoCameraAuthorization() { return getString(getCurrentLanguage(), "GB_TXT_209", "You forbade the camera use. Go to your apps settings to be able to scan QR Codes.");}
	/**
	 * The [URL] token is embedded in a confirmation question; the returned text still holds the
	 * token.
	 */
	public static String getQRCodeConfirmOpenURL() { return getString(getCurrentLanguage(), "GB_TXT_210", "Are you sure you want to open url : [URL] ?");}
	public static String getQRCodeScan() { return getString(getCurrentLanguage(), "GB_TXT_211", "Scan your QRCode");}
	public static String getBuyTicket() { return getString(getCurrentLanguage(), "GB_TXT_212", "Buy Ticket");}
	public static String getScanQrcode() { return getString(getCurrentLanguage(), "GB_TXT_234", "Scan QRcode");}
	public static String getCheckin() { return getString(getCurrentLanguage(), "GB_TXT_235", "Check-in");}
	public static String getYoureChekdedin() { return getString(getCurrentLanguage(), "GB_TXT_236", "You’re checked in");}
	public static String getScanSuccessful() { return getString(getCurrentLanguage(), "GB_TXT_237", "Scan successful");}
	public static String getAreYourSureReward() { return getString(getCurrentLanguage(), "GB_TXT_239", "Are you sure you want to redeem this reward?");}
	public static String getRewardRedeemed() { return getString(getCurrentLanguage(), "GB_TXT_240", "Reward redeemed");}
	public static String getRedeemedOnDate() { return getString(getCurrentLanguage(), "GB_TXT_268", "Redeemed on [DATE]");}
	public static String getExpiresOnDate() { return getString(getCurrentLanguage(), "GB_TXT_271", "Expires on [DATE]");}
	public static String getClubCardTotalPunches() { return getString(getCurrentLanguage(), "GB_TXT_273", "Total punches : [TOTAL]");}
	/**
	 * GB_TXT_274 and GB_TXT_275 both carry [PUNCHES] and [STATE], so both need the punch count and
	 * the state name when they are filled.
	 */
	public static String getClubCardPunchesBeforeBecomeMember274() { return getString(getCurrentLanguage(), "GB_TXT_274", "[PUNCHES] punches before becoming a [STATE] member");}
	public static String getClubCardYouMustHavePunchesToBecomeMember() { return getString(getCurrentLanguage(), "GB_TXT_275", "You must have [PUNCHES] punches to become a [STATE] member");}
	public static String getClubCardStateMember() { return getString(getCurrentLanguage(), "GB_TXT_284", "[STATE] MEMBER");}
	public static String getNoQrCodeFound() { return getString(getCurrentLanguage(), "GB_TXT_277", "No QR Code found");}
	public static String getQRCodeIsInvalid() { return getString(getCurrentLanguage(), "GB_TXT_278", "The QR Code is invalid");}
	public static String getTooManyPunchesAttemps() { return getString(getCurrentLanguage(), "GB_TXT_279", "Too many punches attempts. Please try again later");}
	public static String getSorryYourPositionNotRetrieved() { return getString(getCurrentLanguage(), "GB_TXT_281", "Sorry, your position could not be retrieved");}
	public static String getAddYourPhoto() { return getString(getCurrentLanguage(), "GB_TXT_214", "Add your photo");}
	/**
	 * getMyaccount (GB_TXT_215) and getMyAccount (GB_TXT_187) share the default "My account" but
	 * read different keys, so a language file can translate them differently.
	 */
	public static String getMyaccount() { return getString(getCurrentLanguage(), "GB_TXT_215", "My account");}
	public static String getMyinfos() { return getString(getCurrentLanguage(), "GB_TXT_216", "My infos");}
	public static String getPushNotifications() { return getString(getCurrentLanguage(), "GB_TXT_217", "Push Notifications");}
	public static String getYourMessage() { return getString(getCurrentLanguage(), "GB_TXT_221", "Your message");}
	public static String getSendAMessage() { return getString(getCurrentLanguage(), "GB_TXT_222", "Send a message");}
	public static String getNewMessage() { return getString(getCurrentLanguage(), "GB_TXT_223", "New message");}
	public static String getBlockUser() { return getString(getCurrentLanguage(), "GB_TXT_224", "Block User");}
	public static String getMarkAsReadMessage() { return getString(getCurrentLanguage(), "GB_TXT_225", "Mark as read");}
	public static String getDeleteMessage() { return getString(getCurrentLanguage(), "GB_TXT_226", "Delete message");}
	public static String getUnblockUser() { return getString(getCurrentLanguage(), "GB_TXT_227", "Unblock User");}
	public static String getAllowUsersToContactMe() { return getString(getCurrentLanguage(), "GB_TXT_228", "Allow user to contact me");}
	public static String getContactRules() { return getString(getCurrentLanguage(), "GB_TXT_229", "Contact rules");}
	public static String getMyMessages() { return getString(getCurrentLanguage(), "GB_TXT_230", "My messages");}
	public static String getMyGifts() { return getString(getCurrentLanguage(), "GB_TXT_231", "My Gifts");}
	public static String getChoosePushNotifications() { return getString(getCurrentLanguage(), "GB_TXT_233", "Choose here push notifications topic you want to receive:");}
	public static String getRedeem() { return getString(getCurrentLanguage(), "GB_TXT_241", "Redeem");}
	public static String getPleaseGrantLocationPermission() { return getString(getCurrentLanguage(), "GB_TXT_248", "Please grant the location permission for a better experience");}
	public static String getStoragePermissionMustBeGranted() { return getString(getCurrentLanguage(), "GB_TXT_249", "Storage permission must be granted to perform this action");}
	public static String getSomethingWrongHappened() { return getString(getCurrentLanguage(), "GB_TXT_250", "Something wrong happened");}
	public static String getPunches() { return getString(getCurrentLanguage(), "GB_TXT_253", "Punches");}
	public static String getClubCard() { return getString(getCurrentLanguage(), "GB_TXT_254", "Club card");}
	public static String getNoMessageYet() { return getString(getCurrentLanguage(), "GB_TXT_258", "No message yet");}
	public static String getComposeNow() { return getString(getCurrentLanguage(), "GB_TXT_259", "Compose now");}
	public static String getSendAgain() { return getString(getCurrentLanguage(), "GB_TXT_260", "Do you want to send again this message?");}
	public static String getPleaseLogin() { return getString(getCurrentLanguage(), "GB_TXT_261", "Please Log In to send a message");}
	public static String getNoPunchCardAvailable() { return getString(getCurrentLanguage(), "GB_TXT_251", "No punch card available");}
	public static String getPunchesCantBeValidated() { return getString(getCurrentLanguage(), "GB_TXT_262", "Punch can’t be validated, please try again later.");}
	public static String getNotRightNow() { return getString(getCurrentLanguage(), "GB_TXT_263", "Not right now");}
	public static String getNothingToRedeem() { return getString(getCurrentLanguage(), "GB_TXT_265", "Nothing to redeem");}
	/**
	 * getNoGiftsComeBackLater and getComeBackLater read the same key, GB_TXT_269, with the same
	 * default, so for a given loaded language they return identical text.
	 */
	public static String getNoGiftsComeBackLater() { return getString(getCurrentLanguage(), "GB_TXT_269", "Come back later");}
	public static String getNoGiftsRedeemed() { return getString(getCurrentLanguage(), "GB_TXT_266", "No gifts redeemed");}
	public static String getNoRedeemedForTheMoment() { return getString(getCurrentLanguage(), "GB_TXT_270", "No gifts for the moment");}
	/**
	 * With [PUNCHES] replaced by 4, the default reads "4 punches until".
	 */
	public static String getPunchesUntilTemplate() { return getString(getCurrentLanguage(), "GB_TXT_255", "[PUNCHES] punches until");}
	/**
	 * Progress as a fraction: [PROGRESS] 6 and [TOTAL] 10 give "6/10".
	 */
	public static String getPunchesProgressionTemplate() { return getString(getCurrentLanguage(), "GB_TXT_256", "[PROGRESS]/[TOTAL]");}
	public static String getYouMustAcceptTermsToSignup() { return getString(getCurrentLanguage(), "GB_TXT_264", "To sign up you must accept the Terms of Service");}
	public static String getHistorical() { return getString(getCurrentLanguage(), "GB_TXT_267", "Historical");}
	public static String getComeBackLater() { return getString(getCurrentLanguage(), "GB_TXT_269", "Come back later");}
	public static String getActivateGeolocation() { return getString(getCurrentLanguage(), "GB_TXT_272", "Activate the geolocation to perform this action");}
	public static String getReportConvAbuse() { return getString(getCurrentLanguage(), "GB_TXT_282", "Are you sure to report this conversation as an abuse?");}
	public static String getSpamReport() { return getString(getCurrentLanguage(), "GB_TXT_283", "Spam report");}
	public static String getSavedCoupons() { return getString(getCurrentLanguage(), "GB_TXT_285", "Saved Coupons");}
	public static String getNoCouponSaved() { return getString(getCurrentLanguage(), "GB_TXT_286", "No coupon saved");}
	public static String getNoCouponRedeemed() { return getString(getCurrentLanguage(), "GB_TXT_287", "No coupon redeemed");}
	public static String getRedeemNow() { return getString(getCurrentLanguage(), "GB_TXT_288", "Redeems Now [TITLE]");}
	public static String getTheCouponHadBeenRedeemed() { return getString(getCurrentLanguage(), "GB_TXT_289", "The coupon [TITLE] had been redeemed");}
	/**
	 * GB_TXT_290 and getCouponValidDate's GB_TXT_300 have identical defaults but separate keys, as
	 * do the Historical (GB_TXT_267, GB_TXT_301) and Saved Coupons (GB_TXT_285, GB_TXT_302) pairs.
	 */
	public static String getValidFromToDate() { return getString(getCurrentLanguage(), "GB_TXT_290", "Valid from [DATE_START] to [DATE_END]");}
	public static String getOffersAvailable() { return getString(getCurrentLanguage(), "GB_TXT_291", "[NUM_OFFERS_TOTAL] offers available");}
	public static String getNoCouponsAvailable() { return getString(getCurrentLanguage(), "GB_TXT_292", "No coupons available");}
	public static String getSpacesNotAllowed() { return getString(getCurrentLanguage(), "GB_TXT_293", "Spaces are not allowed in password.");}
	public static String getEnterCurrentPass() { return getString(getCurrentLanguage(), "GB_TXT_294", "Please enter your current password");}
	public static String getEnterAndConfirmNewPass() { return getString(getCurrentLanguage(), "GB_TXT_295", "Please enter and confirm your new password");}
	public static String getPassNotTheSame() { return getString(getCurrentLanguage(), "GB_TXT_296", "The new and confirmation password are not the same");}
	public static String getCodeAddedToClipboard() { return getString(getCurrentLanguage(), "GB_TXT_297", "Code added to ClipBoard");}
	public static String getValidFromDate() { return getString(getCurrentLanguage(), "GB_TXT_299", "Valid From [DATE_START]");}
	public static String getCouponValidDate() { return getString(getCurrentLanguage(), "GB_TXT_300", "Valid from [DATE_START] to [DATE_END]");}
	public static String getHistoricalCoupons() { return getString(getCurrentLanguage(), "GB_TXT_301", "Historical");}
	public static String getSavedCouponsProfile() { return getString(getCurrentLanguage(), "GB_TXT_302", "Saved Coupons");}
	
	/**
	 * Builds the key by appending profileType to "GB_TXT_PROFILE_"; for example, "EMAIL" gives
	 * GB_TXT_PROFILE_EMAIL. Every type shares the default "Enter your username" when its key is
	 * missing, and a null type is concatenated as the text "null".
	 */
	public static String getProfileAccountWithType(String profileType){
		return getString(getCurrentLanguage(), "GB_TXT_PROFILE_"+profileType, "Enter your username");
	}
	/**
	 * The key is "GB_TXT_USERS_" plus tabType, and the default is empty. Because getString
	 * replaces the default only with non-empty text, the result is "" whenever the key is missing
	 * or empty, so callers can test for an empty string to spot an absent label.
	 */
	public static String getTabText(String tabType){
		return getString(getCurrentLanguage(), "GB_TXT_USERS_"+tabType, "");
	}
	/**
	 * General lookup for keys without a dedicated getter; it goes through the same cached tree and
	 * the same empty-or-missing fallback as every other getter.
	 */
	public static String getLanguageByKey(String key,String defaultText){
		return getString(getCurrentLanguage(), key, defaultText);
	}
	public static String getNextStep() { return getString(getCurrentLanguage(), "GB_TXT_213", "Next Step"); }


	/**
	 * The key CODE_COMMENT does not follow the GB_TXT_ numbering, so it has to be added to
	 * language files under that exact name.
	 */
	public static String getCommentsTitle() {
		return getString(getCurrentLanguage(),"CODE_COMMENT","Comments");
	}
}
