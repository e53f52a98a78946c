package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;
import java.util.Locale;

public class Settings
{
	private static final String TAG = Settings.class.getSimpleName();
	
	/**
	 * Parsing Enums
	 */

	private static SettingsConstants.FormsFieldFileType getFormsFieldFileType(JsonNode from, String what) {
		String r = null;
		SettingsConstants.FormsFieldFileType toreturn = null;

		try	{
			r = getString(from, what, null);
			toreturn = r.contentEquals("video")?SettingsConstants.FormsFieldFileType.VIDEO:SettingsConstants.FormsFieldFileType.PHOTO;
		} catch (Exception e) {
			GBLog.v(TAG,"FormsFieldType impossible to get" + r);
			toreturn = SettingsConstants.FormsFieldFileType.PHOTO;
		}
		return toreturn;
	}
	private static SettingsConstants.ProfileFieldType getProfileFieldType(JsonNode from, String what) {
		String r = null;
		SettingsConstants.ProfileFieldType toreturn = null;

		try	{
			r = getString(from, what, null);
			toreturn = r.contentEquals("GBUserFieldText")?SettingsConstants.ProfileFieldType.TEXT:
					   r.contentEquals("GBUserFieldNumber")?SettingsConstants.ProfileFieldType.NUMBER:
					   r.contentEquals("GBUserFieldDropdown")?SettingsConstants.ProfileFieldType.DROPDOWN:
					   r.contentEquals("GBUserFieldLocation")?SettingsConstants.ProfileFieldType.LOCATION:
					   r.contentEquals("GBUserFieldPhone")?SettingsConstants.ProfileFieldType.PHONE:
					   r.contentEquals("GBUserFieldDescription")?SettingsConstants.ProfileFieldType.DESCRIPTION:
					   r.contentEquals("GBUserFieldParagraph")?SettingsConstants.ProfileFieldType.PARAGRAPH:
					   r.contentEquals("GBUserFieldMail")?SettingsConstants.ProfileFieldType.MAIL:
					   r.contentEquals("GBUserFieldName")?SettingsConstants.ProfileFieldType.NAME:
					   SettingsConstants.ProfileFieldType.UNKNOWN;
		} catch (Exception e) {		
			GBLog.v(TAG,"FormsFieldType impossible to get" + r);
			toreturn = SettingsConstants.ProfileFieldType.UNKNOWN;
		}
		return toreturn;
	}
	private static SettingsConstants.LoginTemplate getLoginTemplate(JsonNode from, String what) {
		String r = null;
		SettingsConstants.LoginTemplate toreturn = null;

		try {
			r = getString(from, what, null);
			toreturn = r.contentEquals("GBLoginTemplateShort")?SettingsConstants.LoginTemplate.SHORT:
					   r.contentEquals("GBLoginTemplateSocial")?SettingsConstants.LoginTemplate.SOCIAL:
					   SettingsConstants.LoginTemplate.LONG;
		} catch (Exception e) {
			GBLog.v(TAG,"LoginTemplate impossible to get" + r);
							   toreturn = SettingsConstants.LoginTemplate.LONG;
		}
		return toreturn;
	}
	private static SettingsConstants.TabTemplate getTabTemplate(JsonNode from, String what) {
		String r = null;
		SettingsConstants.TabTemplate toreturn = null;

		try	{
			r = getString(from, what, null);
			toreturn = r.contentEquals("capsule")?SettingsConstants.TabTemplate.CAPSULE:
					   r.contentEquals("block")?SettingsConstants.TabTemplate.BLOCK:
					   SettingsConstants.TabTemplate.MATERIAL;
	} catch (Exception e) {
		GBLog.v(TAG,"TabTemplate impossible to get" + r);
		toreturn = SettingsConstants.TabTemplate.MATERIAL;
	}
	return toreturn;
	}
	private static SettingsConstants.ProfileFieldState getProfileFieldState(JsonNode from, String what) {
		String r = null;
		SettingsConstants.ProfileFieldState toreturn = null;

		try	{
			r = getString(from, what, null);
			toreturn = r.contentEquals("hidden")?SettingsConstants.ProfileFieldState.HIDDEN:
					   r.contentEquals("private")?SettingsConstants.ProfileFieldState.PRIVATE:
					   SettingsConstants.ProfileFieldState.PUBLIC;
		} catch (Exception e) {
			GBLog.v(TAG,"FormsFieldType impossible to get" + r);
			toreturn = SettingsConstants.ProfileFieldState.PUBLIC;
		}
		return toreturn;
	}
	private static SettingsConstants.LoyaltyPunchesTemplate getLoyaltyPunchTemplate(JsonNode from, String what) {
		String r = null;
		SettingsConstants.LoyaltyPunchesTemplate toreturn = null;

		try {
			r = getString(from, what, null);
			toreturn = r.contentEquals("icon")?SettingsConstants.LoyaltyPunchesTemplate.ICON:
					   r.contentEquals("image")?SettingsConstants.LoyaltyPunchesTemplate.IMAGE:
					   SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;
		} catch (Exception e) {
			GBLog.v(TAG,"LoyaltyPunchesTemplate impossible to get" + r);
							   toreturn = SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;
		}
		return toreturn;
	}
	private static SettingsConstants.LoyaltyProgressTemplate getLoyaltyProgressTemplate(JsonNode from, String what) {
		String r = null;
		SettingsConstants.LoyaltyProgressTemplate toreturn = null;

		try {
			r = getString(from, what, null);
			toreturn = r.contentEquals("image")?SettingsConstants.LoyaltyProgressTemplate.IMAGE:SettingsConstants.LoyaltyProgressTemplate.ICON;
		} catch (Exception e) {
			GBLog.v(TAG,"LoyaltyProgressTemplate impossible to get" + r);
			toreturn = SettingsConstants.LoyaltyProgressTemplate.ICON;
		}
		return toreturn;
	}
	private static SettingsConstants.LoyaltyRewardsTemplate getLoyaltyRewardsTemplate(JsonNode from, String what) {
		String r = null;
		SettingsConstants.LoyaltyRewardsTemplate toreturn = null;

		try {
			r = getString(from, what, null);
			toreturn = r.contentEquals("GBRewardListTemplateTypeMinimal")?SettingsConstants.LoyaltyRewardsTemplate.MINIMAL:SettingsConstants.LoyaltyRewardsTemplate.LIST;
		} catch (Exception e) {
			GBLog.v(TAG,"LoyaltyProgressTemplate impossible to get" + r);
			toreturn = SettingsConstants.LoyaltyRewardsTemplate.LIST;
		}
		return toreturn;
	}

	public static String getWebzineid() {
		return getString(getSettings(), "idWebzine", GBApplication.getAppResources().getString(R.string.wm_webzine));
	}

	public static boolean isLaProvenceGroup() {
		return getWebzineid().equalsIgnoreCase("375994") || getWebzineid().equalsIgnoreCase("147657");
	}

	public static String getBaseUrl() {
		return getString(getSettings(), "baseUrl", null);
	}

	public static String getMobileUrl() {
		return getString(getSettings(), "mobileUrl", null);
	}

	public static String getLang() {
		GBLog.important(TAG, "Locale " + getString(getSettings(), "lg", null) +  "Default " + Locale.getDefault().getLanguage());
		return getString(getSettings(), "lg", Locale.getDefault().getLanguage());
	}

	public static JsonNode getDefaultfontNode() {
		return getObject(getSettings(), "defaultFont");
	}
	
	@Deprecated
	public static String getDefaultfontUrl() {
		return getString2(getDefaultfontNode(), "localFont", "urlFont", null);
	}

	private static JsonNode getDisabledimage() {
		return getObject(getSettings(), "disabledImage");
	}
	
	public static String getDisabledimageImageurl() {
		return getImage3x(getDisabledimage());
	}

	/**
	 * Getters
	 */

	private static JsonNode getGbsettings() {
		return getObject(getSettings(), "gbsettings");
	}
	
	public static boolean getGbsettingsIsrtl() {
		return getBool(getGbsettings(), "isRTL", getLang().contentEquals("ar"));
	}
	public static int getGbsettingsAdsadmobmaxdisplay() {
		return getInt(getGbsettings(), "adsAdMobMaxDisplay", 3);
	}
	public static boolean getGbsettingsAdsadmobdetaildisplay() {
		return getBool(getGbsettings(), "adsAdMobDetailDisplay", false);
	}
	public static boolean getGbsettingsSharedownloadandroidonly() {
		return getBool(getGbsettings(), "shareDownloadAndroidOnly", false);
	}
	public static String getGbsettingsAppflyerDevkey() {
		return getString(getGbsettings(), "appsflyerDevkey", null);
	}
	public static boolean getGbsettingsKeeppushhistory() {
		return getBool(getGbsettings(), "keepPushHistory", false);
	}
	private static JsonNode getGbsettingsRatingpopup() {
		return getObject(getGbsettings(), "ratingPopup");
	}
	public static int getGbsettingsRatingpopupLaunchingrate() {
		return getInt(getGbsettingsRatingpopup(),"launchingRate",10);
	}
	public static boolean getGbsettingsRatingpopupEnabled() {
		return getBool(getGbsettingsRatingpopup(),"enabled",false);
	}
	public static String getGbsettingsRatingpopupPopupratetitle() {
		return getString(getGbsettingsRatingpopup(),"popupRateTitle","");
	}
	public static String getGbsettingsRatingpopupPopupliketitle() {
		return getString(getGbsettingsRatingpopup(),"popupLikeTitle","");
	}
	public static String getGbsettingsRatingpopupEmail() {
		return getString(getGbsettingsRatingpopup(),"email","");
	}
	private static JsonNode getGbsettingsDatelocalisation() {
		return getObject(getGbsettings(), "dateLocalisation");
	}
	public static String getGbsettingsDatelocalisationLocale() {
		return getString(getGbsettingsDatelocalisation(), "locale", Languages.getGB_DATELOCALE());
	}
	public static String getGbsettingsDatelocalisationFormathour(){
		return getString(getGbsettingsDatelocalisation(), "formatHour", Languages.getGB_DATEHOUR());
	}
	public static String getGbsettingsDatelocalisationFormattxt1(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt1", Languages.getGB_DATETXT1());
	}
	public static String getGbsettingsDatelocalisationFormattxt2(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt2", Languages.getGB_DATETXT2());
	}
	public static String getGbsettingsDatelocalisationFormattxt3(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt3", Languages.getGB_DATETXT3());
	}
	public static String getGbsettingsDatelocalisationFormattxt4(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt4", Languages.getGB_DATETXT4());
	}
	public static String getGbsettingsDatelocalisationFormattxt5(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5());
	}
	public static String getGbsettingsDatelocalisationFormattxt6(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6());
	}
	public static String getGbsettingsDatelocalisationFormattxt7(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7());
	}
	public static String getGbsettingsDatelocalisationFormattxt8(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8());
	}
	private static JsonNode getGbsettingsAds() {
		return getObject(getGbsettings(), "ads");
	}
	public static JsonNode getGbsettingsAdsStrategy() {
		return getObject(getGbsettingsAds(), "strategy");
	}
	public static int getGbsettingsAdsStrategyCount() {
		return getCount(getGbsettingsAdsStrategy());
	}
	public static int getGbsettingsAdsBannerStretch() {
		return getInt(getGbsettings(), "adBannersStretch", 0);
	}
	public static String getGbsettingsFlurry() {
		return getString(getGbsettings(), "flurry", null);
	}
	public static boolean getGbsettingsuseOriginalImageIfPossible() {
		return getBool(getGbsettings(), "useOriginalImageIfPossible", false);
	}
	private static boolean getGbsettingsDownloaddisabled() {
		return getBool(getGbsettings(), "downloadDisabled", false);
	}
	public static boolean getGbsettingsUsergroupsdisabled() {
		return getBool(getGbsettings(), "usergroupsDisabled", false);
	}
	public static String getGbsettingsGoogleanalytics() {
		return getString(getGbsettings(), "googleanalytics", null);
	}
	public static boolean getGbSettingsDisableappindexing() {
		return getBool(getGbsettings(), "disableAppIndexing", false);
	}
	public static boolean getGbsettingsDisablecustombrowser() {
		return getBool(getGbsettings(), "disableCustomBrowser", false);
	}
	public static boolean getGbsettingsOpenlinkoncustombrowser() {
		return getBool(getGbsettings(), "openLinkOnCustomBrowser", false);
	}
	public static String getGbsettingsCountlyappkey() {
		return getString(getGbsettings(), "countlyappkey", null);
	}
	public static String getGbsettingsCountlyapihost() {
		return getString(getGbsettings(), "countlyapihost", null);
	}
	public static String getGbsettingsGoogleconversionid() {
		return getString(getGbsettings(), "googleConversionId", null);
	}
	public static String getGbsettingsGoogleconversionpagesviewsandroid() {
		return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
	}
	public static JsonNode getGbsettingsBeacon() {
		return getObject(getGbsettings(), "beacon");
	}
	public static boolean getGbsettingsBeaconDisabled() {
		return getBool(getGbsettingsBeacon(), "disabled", false);
	}
	private static JsonNode getGbsettingsGeofence() {
		return getObject(getGbsettings(), "geofence");
	}
	public static boolean getGbsettingsGeofenceDisabled() {
		return getBool(getGbsettingsGeofence(), "disabled", false);
	}
	private static JsonNode getGbsettingsNotifview() {
		return getObject(getGbsettings(), "notifView");
	}
	public static String getGbsettingsNotifviewAlertsound() {
		return getString(getGbsettingsNotifview(), "alertSound", null);
	}
    public static int getGbsettingsNotifviewBackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "backgroundColor", 0xffffffff);
    }
	public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
	}
	public static int getGbsettingsNotifviewCancelbuttontextcolor() {
		return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
	}
	public static String getGbsettingsNotifviewCancelText() {
		return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
	}

	private static JsonNode getGbsettingsNotifviewCustombackgrounds() {
		return getObject(getGbsettingsNotifview(), "customBackgrounds");
	}
	private static JsonNode getGbsettingsNotifviewCustombackgrounds(String hash) {
		return getObject(getGbsettingsNotifviewCustombackgrounds(), hash);
	}
	private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String hash) {
		return getObject(getGbsettingsNotifviewCustombackgrounds(hash), "backgroundImage");
	}
	public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String hash) {
		return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(hash));
	}
	public static int getGbsettingsNotifviewOkbuttonbackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
	}
	public static int getGbsettingsNotifviewOkbuttontextcolor() {
		return getColor(getGbsettingsNotifview(), "okButtonTextColor", 0xffffffff);
	}

	public static String getGbsettingsNotifviewOkbuttontext() {
		return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
	}
	private static JsonNode getGbsettingsNotifviewTextfontNode() {
		return getObject(getGbsettingsNotifview(), "textFont");
	}
	public static GBSettingsFont getGbsettingsNotifviewTextfont() {
		return GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode())
				.setDefaultColor("#333333")
				.build();
	}


    // Deprecated references
    @Deprecated
    public static int getGbsettingsNotifviewTextfontColor() {
        return getGbsettingsNotifviewTextfont().getColor();
    }

    private static JsonNode getGbsettingsCompilation() {
        return getObject(getGbsettings(), "compilation");
    }
    private static JsonNode getGbsettingsCompilationSharing() {
        return getObject(getGbsettingsCompilation(), "sharing");
    }
    public static boolean getGbsettingsCompilationSharingAuthdisabled() {
        return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
    }
    public static boolean getGbsettingsIsrestricted() {

        // An app is restricted only if login settings are present
        JsonNode loginObject = getGbsettingsLogin();
        boolean isRestricted = (loginObject!=null && loginObject.size()>0)? getBool(getGbsettings(), "isRestricted", false) : false;

        return isRestricted;
    }
	public static String getGbsettingsMode() {
        return getString(getGbsettings(), "mode", "expert");
	}
	public static SettingsConstants.SeparatorType getGbsettingsSeparatortype() {
		return getSeparatorType(getGbsettings(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
	}
	public static int getGbsettingsSeparatorcolor() {
		return getColor(getGbsettings(), "separatorColor", 0x00000000);
	}
	public static String getGbsettingsDisqusHtml() {
		return getString(getGbsettings(), "disqusHTML", null);
	}
	public static String getGbsettingsArticleinfoscontenttype() {
		return getString(getGbsettings(), "articleInfosContentType", null);
	}
	public static String getGbsettingsVideoinfoscontenttype() {
		return getString(getGbsettings(), "videoInfosContentType", null);
	}
	public static String getGbsettingsSoundinfoscontenttype() {
		return getString(getGbsettings(), "soundInfosContentType", null);
	}
	public static String getGbsettingsArticlehtmltemplate() {
		return getString(getGbsettings(), "articleHtmlTemplate", null);
	}
	public static String getGbsettingsVideohtmltemplate() {
		return getString(getGbsettings(), "videoHtmlTemplate", null);
	}
	public static String getGbsettingsSoundhtmltemplate() {
		return getString(getGbsettings(), "soundHtmlTemplate", null);
	}
	public static String getGbsettingsEventhtmltemplate() {
		return getString(getGbsettings(), "eventHtmlTemplate", null);
	}
	public static String getGbsettingsMapshtmltemplate() {
		return getString(getGbsettings(), "mapsHtmlTemplate", null);
	}
	private static String getGbsettingsCustomcss() {
		return getString(getGbsettings(), "customCss", null);
	}
	private static JsonNode getGbsettingsCategoriesPager() {
		return getObject(getGbsettingsCategories(), "pager");
	}
	private static int getGbsettingsCategoriesPagerBackgroundcolor() {
		return Settings.getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
	}
	private static float getGbsettingsCategoriesPagerBackgroundopacity() {
		return Settings.getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
	}
	private static int getGbsettingsCategoriesPagerOffcolor() {
		return Settings.getColor(getGbsettingsCategoriesPager(), "offColor", getGbsettingsNavbarButtoniconcolor());
	}
	private static int getGbsettingsCategoriesPagerOncolor() {
		return Settings.getColor(getGbsettingsCategoriesPager(), "onColor", getGbsettingsNavbarButtonbackgroundcolor());
	}
	private static JsonNode getGbsettingsLogin() {
		return getObject(getGbsettings(), "login");
	}
	public static boolean getGbsettingsLoginAutofilllogin() {
		return getBool(getGbsettingsLogin(), "autoFillLogin", false);
	}
	public static boolean getGbsettingsLoginKeeploggedinwithoutconnection() {
		return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
	}
	public static boolean getGbsettingsLoginShouldacceptterms() {
		return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
	}
	public static boolean getGbsettingsLoginHookuserprofile() {
		return getBool(getGbsettingsLogin(), "hookUserProfile", false);
	}
    public static int getGbsettingsLoginBackgroundcolor() {
        return getColor(getGbsettingsLogin(), "backgroundColor", 0xffffffff);
    }
    private static JsonNode getGbsettingsLoginEffectbackgroundimage() {
        return getObject(getGbsettingsLogin(), "effectBackgroundImage");
    }
    public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
        return getImage3x(getGbsettingsLoginEffectbackgroundimage());
    }
	public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate() {
		return getLoginTemplate(getGbsettingsLogin(), "template");
	}
	private static JsonNode getGbsettingsLoginTitlefontNode() {
		return getObject(getGbsettingsLogin(), "titleFont");
	}
	public static GBSettingsFont getGbsettingsLoginTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode())
				.setDefaultColor(0xff000000)
				.setDefaultSize(15)
				.build();
	}

    // Deprecated references
    @Deprecated
	public static int getGbsettingsLoginTitlefontColor() {
		return getGbsettingsLoginTitlefont().getColor();
	}
    @Deprecated
	public static int getGbsettingsLoginTitlefontSize() {
		return getGbsettingsLoginTitlefont().getSize();
	}
    @Deprecated
	public static String getGbsettingsLoginTitlefontUrl() {
		return getGbsettingsLoginTitlefont().getUrlFont();
	}
}
