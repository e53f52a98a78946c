package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

    public static String getGbsettingsLoginTitle() {
        return getString(getGbsettingsLogin(), "title", "");
    }

    private static JsonNode getGbsettingsLoginLogo() {
        return getObject(getGbsettingsLogin(), "logo");
    }

    public static String getGbsettingsLoginLogoImageurl() {
        return getImage3x(getGbsettingsLoginLogo());
    }

    private static JsonNode getGbsettingsLoginBaselinefontNode() {
        return getObject(getGbsettingsLogin(), "baselineFont");
    }

    public static GBSettingsFont getGbsettingsLoginBaselinefont() {
        return GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsLoginBaselinefontColor() {
        return getGbsettingsLoginBaselinefont().getColor();
    }

    @Deprecated
    public static int getGbsettingsLoginBaselinefontSize() {
        return getGbsettingsLoginBaselinefont().getSize();
    }

    @Deprecated
    public static String getGbsettingsLoginBaselinefontUrl() {
        return getGbsettingsLoginBaselinefont().getUrlFont();
    }

    public static String getGbsettingsLoginBaseline() {
        return getString(getGbsettingsLogin(), "baseline", null);
    }

    public static int getGbsettingsLoginSigninbuttonbackgroundcolor() {
        return getColor(getGbsettingsLogin(), "signInButtonBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsLoginSigninbuttonbackgroundopacity() {
        return getFloat(getGbsettingsLogin(), "signInButtonBackgroundOpacity", 1);
    }

    public static String getGbsettingsLoginSigninbuttontext() {
        return getString(getGbsettingsLogin(), "signInButtonText", Languages.getSignup());
    }

    private static JsonNode getGbsettingsLoginSigninButtontextfontNode() {
        return getObject(getGbsettingsLogin(), "signInButtonTextFont");
    }

    public static GBSettingsFont getGbsettingsLoginSigninButtontextfont() {
        return GBSettingsFont.Builder(getGbsettingsLoginSigninButtontextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsLoginSigninButtontextfontColor() {
        return getGbsettingsLoginSigninButtontextfont().getColor();
    }

    @Deprecated
    public static int getGbsettingsLoginSigninButtontextfontSize() {
        return getGbsettingsLoginSigninButtontextfont().getSize();
    }

    @Deprecated
    public static String getGbsettingsLoginSigninButtontextfontUrl() {
        return getGbsettingsLoginSigninButtontextfont().getUrlFont();
    }

    public static int getGbsettingsLoginLoginbuttonbackgroundcolor() {
        return getColor(getGbsettingsLogin(), "loginButtonBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsLoginLoginbuttonbackgroundopacity() {
        return getFloat(getGbsettingsLogin(), "loginButtonBackgroundOpacity", 1);
    }

    public static String getGbsettingsLoginLoginbuttontext() {
        return getString(getGbsettingsLogin(), "loginButtonText", Languages.getLogin());
    }

    private static JsonNode getGbsettingsLoginLoginButtontextfontNode() {
        return getObject(getGbsettingsLogin(), "loginButtonTextFont");
    }

    public static GBSettingsFont getGbsettingsLoginLoginButtontextfont() {
        return GBSettingsFont.Builder(getGbsettingsLoginLoginButtontextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsLoginLoginButtontextfontColor() {
        return getGbsettingsLoginLoginButtontextfont().getColor();
    }

    @Deprecated
    public static int getGbsettingsLoginLoginButtontextfontSize() {
        return getGbsettingsLoginLoginButtontextfont().getSize();
    }

    @Deprecated
    public static String getGbsettingsLoginLoginButtontextfontUrl() {
        return getGbsettingsLoginLoginButtontextfont().getUrlFont();
    }

    private static JsonNode getGbsettingsLoginFieldtextfontNode() {
        return getObject(getGbsettingsLogin(), "fieldTextFont");
    }

    public static GBSettingsFont getGbsettingsLoginFieldtextfont() {
        return GBSettingsFont.Builder(getGbsettingsLoginFieldtextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsLoginFieldtextfontSize() {
        return getGbsettingsLoginFieldtextfont().getSize();
    }

    @Deprecated
    public static String getGbsettingsLoginFieldtextfontUrl() {
        return getGbsettingsLoginFieldtextfont().getUrlFont();
    }

    private static JsonNode getGbsettingsLoginTextfontNode() {
        return getObject(getGbsettingsLogin(), "textFont");
    }

    public static GBSettingsFont getGbsettingsLoginTextfont() {
        return GBSettingsFont.Builder(getGbsettingsLoginTextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsLoginTextfontColor() {
        return getGbsettingsLoginTextfont().getColor();
    }

    @Deprecated
    public static int getGbsettingsLoginTextfontSize() {
        return getGbsettingsLoginTextfont().getSize();
    }

    @Deprecated
    public static String getGbsettingsLoginTextfontFonttype() {
        return getGbsettingsLoginTextfont().getFontType();
    }

    @Deprecated
    public static String getGbsettingsLoginTextfontUrl() {
        return getGbsettingsLoginTextfont().getUrlFont();
    }

    public static String getGbsettingsLoginTerms() {
        return getString(getGbsettingsLogin(), "terms", null);
    }

    public static boolean getGbsettingsLoginSkipenabled() {
        return getBool(getGbsettingsLogin(), "skipEnabled", false);
    }

    public static boolean getGbsettingsLoginSignupenabled() {
        return getBool(getGbsettingsLogin(), "signUpEnabled", false);
    }

    public static boolean getGbsettingsLoginFacebookenabled() {
        return getBool(getGbsettingsLogin(), "facebookEnabled", false);
    }

    public static boolean getGbsettingsLoginTwitterenabled() {
        return getBool(getGbsettingsLogin(), "twitterEnabled", false);
    }

    public static String getGbsettingsLoginUnauthorizedtitle() {
        return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());
    }

    public static String getGbsettingsLoginUnauthorizedsubtitle() {
        return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());
    }

    public static int getGbsettingsLoginSkipbuttonbackgroundcolor() {
        return getColor(getGbsettingsLogin(), "skipButtonBackgroundColor", Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsLoginSkipButtontextfontNode() {
        return getObject(getGbsettingsLogin(), "skipButtonTextFont");
    }

    public static GBSettingsFont getGbsettingsLoginSkipButtontextfont() {
        return GBSettingsFont.Builder(getGbsettingsLoginSkipButtontextfontNode())
                .setDefaultFontObject(getGbsettingsLoginTextfont())
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsLoginSkipButtontextfontColor() {
        return getGbsettingsLoginSkipButtontextfont().getColor();
    }

    @Deprecated
    public static int getGbsettingsLoginSkipButtontextfontSize() {
        return getGbsettingsLoginSkipButtontextfont().getSize();
    }

    @Deprecated
    public static String getGbsettingsLoginSkipButtontextfontUrl() {
        return getGbsettingsLoginSkipButtontextfont().getUrlFont();
    }

    private static JsonNode getGbsettingsSections() {
        return getObject(getGbsettings(), "sections");
    }

    public static JsonNode getGbsettingsSections(String mSectionId) {
        return getObject(getGbsettingsSections(), mSectionId);
    }

    public static boolean getGbsettingsSectionsAdsDisabled(String mSectionId) {
        int adsDisabled = getInt(getGbsettingsSections(mSectionId), "adsDisabled", 0);
        return adsDisabled == 1;
    }

    public static String getGbsettingsSectionBaseUrl(String mSectionId) {
        return getString(getGbsettingsSections(mSectionId), "baseUrl", null);
    }

    public static int getGbsettingsSectionsButtonbackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "buttonBackgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "actionButtonBackgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "actionButtonSecondIconColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "actionButtonThirdIconColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsActionIconcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "actionButtonIconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "writingButtonBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsWritingIconcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "writingButtonIconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsButtoncolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "buttonColor", Color.BLACK);
    }

    public static String getGbsettingsSectionsTitlefontUrlfont(String mSectionId) {
        return getString2(getGbsettingsSectionsTitlefontNode(mSectionId), "urlFont", "localFont", null);
    }

    public static Boolean getGbsettingsSectionsPopupdisabled(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "popupDisabled", false);
    }

    public static String getGbsettingsSectionsPopuptext(String mSectionId) {
        return getString(getGbsettingsSections(mSectionId), "popupText", Languages.getQRCodeConfirmOpenURL());
    }

    public static boolean getGbsettingsSectionsDisableappindexing(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "disableAppIndexing", getGbSettingsDisableappindexing());
    }

    public static boolean getGbsettingsSectionsDisablewebviewzoom(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "disableWebviewZoom", false);
    }

    public static boolean getGbsettingsSectionsEnableexoplayer(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "enableExoplayer", false);
    }

    public static boolean getGbsettingsSectionsEnablehls(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "enableHls", false);
    }

    public static boolean getGbsettingsSectionsDisablecustombrowser(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "disableCustomBrowser", getGbsettingsDisablecustombrowser());
    }

    public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "openLinkOnCustomBrowser", getGbsettingsOpenlinkoncustombrowser());
    }

    public static boolean getGbsettingsSectionsHideeditbutton(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "hideEditButton", false);
    }

    public static boolean getGbsettingsSectionsHidesettingsbutton(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "hideSettingsButton", false);
    }

    public static boolean getGbsettingsSectionsIsrtl(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "isRTL", getGbsettingsIsrtl());
    }

    public static int getGbsettingsSectionsEditbuttonbackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "editButtonBackgroundColor",
                getGbsettingsSectionsTitlefontColor(mSectionId));
    }

    public static int getGbsettingsSectionsEditbuttontextcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "editButtonTextColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsOpenexternal(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "openExternal", false);
    }

    public static int getGbsettingsSectionsIsplayingiconcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "isPlayingIconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsIsplayingiconbackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSections(mSectionId), "isPlayingIconBackgroundColor", Color.BLACK);
    }

    public static String getGbsettingsSectionsControllerurl(String mSectionId) {
        return getString(getGbsettingsSections(mSectionId), "controllerUrl", null);
    }

    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "closeSectionOnFinishingStreaming", false);
    }


    public static boolean getGbsettingsSectionsAutoplay(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "autoPlay", false);
    }

    private static JsonNode getGbsettingsSectionsSocial(String mSectionId) {
        return getObject(getGbsettingsSections(mSectionId), "social");
    }

    public static int getGbsettingsSectionsSocialCount(String mSectionId) {
        return getCount(getGbsettingsSectionsSocial(mSectionId));
    }

    private static JsonNode getGbsettingsSectionsSocial(String mSectionId, int socialIndex) {
        return getObject(getGbsettingsSectionsSocial(mSectionId), socialIndex);
    }

    private static JsonNode getGbsettingsSectionsSocialIcon(String mSectionId, int socialIndex) {
        return getObject(getGbsettingsSectionsSocial(mSectionId, socialIndex), "icon");
    }

    public static String getGbsettingsSectionsSocialIconImageurl(String mSectionId, int socialIndex) {
        return getImage3x(getGbsettingsSectionsSocialIcon(mSectionId, socialIndex));
    }

    public static int getGbsettingsSectionsSocialOncolor(String mSectionId, int socialIndex) {
        return getColor(getGbsettingsSectionsSocial(mSectionId, socialIndex), "onColor", Color.WHITE);
    }

    public static String getGbsettingsSectionsSocialType(String mSectionId, int socialIndex) {
        return getString(getGbsettingsSectionsSocial(mSectionId, socialIndex), "type", null);
    }

    public static boolean getGbsettingsSectionsAllowavatar(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "allowAvatar", false);
    }

    public static boolean getGbsettingsSectionsRoundedavatar(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "roundedAvatar", true);
    }

    public static boolean getGbsettingsSectionsProfilephotoasbanner(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "profilePhotoAsBanner", true);
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "displayPushHistory", false);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "displayScheduledPush", false);
    }

    private static JsonNode getGbsettingsSectionsPushhistory(String mSectionId) {
        return getObject(getGbsettingsSections(mSectionId), "pushHistory");
    }

    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String mSectionId) {
        return getInt(getGbsettingsSectionsPushhistory(mSectionId), "pushNotificationsCount", 24);
    }

    private static JsonNode getGbsettingsSectionsPushhistoryTitlefontNode(String mSectionId) {
        return getObject(getGbsettingsSectionsPushhistory(mSectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsPushhistoryTitlefont(String mSectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryTitlefontNode(mSectionId))
                .setDefaultFontObject(getGbsettingsSectionsEntitledfont(mSectionId))
                .setDefaultSize(18)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontColor(String mSectionId) {
        return getGbsettingsSectionsPushhistoryTitlefont(mSectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontSize(String mSectionId) {
        return getGbsettingsSectionsPushhistoryTitlefont(mSectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryTitlefontUrl(String mSectionId) {
        return getGbsettingsSectionsPushhistoryTitlefont(mSectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsPushhistoryDatefontNode(String mSectionId) {
        return getObject(getGbsettingsSectionsPushhistory(mSectionId), "dateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsPushhistoryDatefont(String mSectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryDatefontNode(mSectionId))
                .setDefaultFontObject(getGbsettingsSectionsInfosfont(mSectionId))
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontColor(String mSectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(mSectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontSize(String mSectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(mSectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryDatefontUrl(String mSectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(mSectionId).getUrlFont();
    }

    public static boolean getGbsettingsSectionsEmailregex(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "emailRegex", false);
    }

    public static boolean getGBSettingsSectionsEnableiframemanagement(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "enableIframeManagement", false);
    }

    public static boolean getGBSettingsSectionsDisableiframemanagement(String mSectionId) {
        return getBool(getGbsettingsSections(mSectionId), "disableIframeManagement", false);
    }

    private static JsonNode getGbsettingsSectionsMinimal(String mSectionId) {
        return getObject(getGbsettingsSections(mSectionId), "minimal");
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String mSectionId) {
        return getObject(getGbsettingsSectionsMinimal(mSectionId), "articleParams");
    }

    public static int getGbsettingsSectionsMinimalArticleparamsCount(String mSectionId) {
        return getCount(getGbsettingsSectionsMinimalArticleparams(mSectionId));
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String mSectionId, int articleModuloIndex) {
        return getObject(getGbsettingsSectionsMinimalArticleparams(mSectionId), articleModuloIndex);
    }

    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String mSectionId, int articleModuloIndex) {
        return getMinimalArticleParams(getGbsettingsSectionsMinimalArticleparams(mSectionId, articleModuloIndex));
    }

    private static JsonNode getGbsettingsSectionsMinimalPager(String mSectionId) {
        return getObject(getGbsettingsSectionsMinimal(mSectionId), "pager");
    }

    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(String mSectionId) {
        return getColor(getGbsettingsSectionsMinimalPager(mSectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsMinimalPagerOffcolor(String mSectionId) {
        return getColor(getGbsettingsSectionsMinimalPager(mSectionId), "offColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(String mSectionId) {
        return getColor(getGbsettingsSectionsMinimalPager(mSectionId), "onColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsMinimalPagerOffopacity(String mSectionId) {
        return getFloat(getGbsettingsSectionsMinimalPager(mSectionId), "offOpacity", 1);
    }

    public static float getGbsettingsSectionsMinimalPagerOnopacity(String mSectionId) {
        return getFloat(getGbsettingsSectionsMinimalPager(mSectionId), "onOpacity", 1);
    }

    public static boolean getGbsettingsSectionsMinimalShowinfos(String mSectionId) {
        return getBool(getGbsettingsSectionsMinimal(mSectionId), "showInfos", true);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(String mSectionId) {
        return getBool(getGbsettingsSectionsMinimal(mSectionId), "showPager", false);
    }

    public static boolean getGbsettingsSectionsMinimalShowuppercase(String mSectionId) {
        return getBool(getGbsettingsSectionsMinimal(mSectionId), "showUppercase", true);
    }

    private static JsonNode getGbsettingsSectionsMinimalSubtitlefontNode(String mSectionId) {
        return getObject(getGbsettingsSectionsMinimal(mSectionId), "subtitleFont");
    }

}
