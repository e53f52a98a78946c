package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

    public static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsProfiletitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE).setDefaultSize(19).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfiletitlefontColor(String sectionId) {
        return getGbsettingsSectionsProfiletitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfiletitlefontSize(String sectionId) {
        return getGbsettingsSectionsProfiletitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsProfiletitlefontUrl(String sectionId) {
        return getGbsettingsSectionsProfiletitlefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "profileSubtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsProfilesubtitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfilesubtitlefontColor(String sectionId) {
        return getGbsettingsSectionsProfilesubtitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfilesubtitlefontSize(String sectionId) {
        return getGbsettingsSectionsProfilesubtitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsProfilesubtitlefontUrl(String sectionId) {
        return getString2(getGbsettingsSectionsProfilesubtitlefontNode(sectionId), "localFont", "urlFont", null);
    }

    public static String getGbsettingsSectionsPostbuttontitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "postButtonTitle", Languages.getEnvoyer());
    }

    public static String getGbsettingsSectionsAuthorplaceholder(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "authorPlaceholder", Languages.getAuthor());
    }

    public static String getGbsettingsSectionsYourtextplaceholder(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "yourTextPlaceholder", Languages.getAddDescription());
    }

    public static String getGbsettingsSectionGeojsonurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "geoJsonUrl", null);
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "mapEnabled", true);
    }

    public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "mapButtonIconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "mapButtonBackgroundColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "downloadDisabled", getGbsettingsDownloaddisabled());
    }

    public static int getGbsettingsSectionsFollowbuttoncoloron(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOn", Color.WHITE);
    }

    public static int getGbsettingsSectionsFollowbuttoncoloroff(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOff", Color.WHITE);
    }

    public static int getGbsettingsSectionsFollowbuttonfillcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonFillColor", Color.TRANSPARENT);
    }


    public static String getGbsettingsSectionsSectionurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "sectionUrl", null);
    }

    public static String getGbsettingsSectionsUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "url", null);
    }


    public static String getGbsettingsSectionsLivetitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveTitle", null);
    }

    public static String getGbsettingsSectionsLiveoffdescription(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveOffDescription", null);
    }

    public static boolean getGbsettingsSectionsLiveoffhtml(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "liveOffHtml", false);
    }

    private static JsonNode getGbsettingsSectionsLiveoff(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "liveOff");
    }

    private static JsonNode getGbsettingsSectionsLiveoffBackgroundimage(String sectionId) {
        return getObject(getGbsettingsSectionsLiveoff(sectionId), "backgroundImage");
    }

    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLiveoffBackgroundimage(sectionId));
    }


    private static JsonNode getGbsettingsSectionsScheduling(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "scheduling");
    }

    private static JsonNode getGbsettingsSectionsSchedulingBeginning(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "beginning");
    }

    public static String getGbsettingsSectionsSchedulingBeginningDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "date", null);
    }

    public static String getGbsettingsSectionsSchedulingBeginningHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "hour", null);
    }

    private static JsonNode getGbsettingsSectionsSchedulingEnd(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "end");
    }

    public static String getGbsettingsSectionsSchedulingEndDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "date", null);
    }

    public static String getGbsettingsSectionsSchedulingEndHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "hour", null);
    }

    public static int getGbsettingsSectionsSchedulingDaymonth(String sectionId) {
        return getInt(getGbsettingsSectionsScheduling(sectionId), "dayMonth", -1);
    }

    public static String[] getGbsettingsSectionsSchedulingDayweek(String sectionId) {
        return getStringArray(getGbsettingsSectionsScheduling(sectionId), "dayWeek");
    }

    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String sectionId) {
        return getScheduleFrequency(getGbsettingsSectionsScheduling(sectionId), "frequency");
    }

    public static boolean getGbsettingsSectionsSchedulingEnabled(String sectionId) {
        return getBool(getGbsettingsSectionsScheduling(sectionId), "enabled", false);
    }

    private static String getGbsettingsSectionsStreamurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "streamUrl", null);
    }

    public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "streamUrlAndroid", getGbsettingsSectionsStreamurl(sectionId));
    }

    public static boolean getGbsettingsSectionsShowshare(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showShare", false);
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        return getModuleType(getGbsettingsSections(sectionId), "type");
    }

    public static String getGbsettingsSectionsTypeString(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "type", null);
    }

    public static int getGbsettingsSectionsPagercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "pagerColor", getGbsettingsSectionsUnefontColor(sectionId));
    }

    public static int getGbsettingsSectionsPageroffcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "pagerOffColor", getGbsettingsSectionsUnefontColor(sectionId));
    }

    public static float getGbsettingsSectionsPageropacity(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "pagerOpacity", 0.7f);
    }

    public static int getGbsettingsSectionsBordercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "borderColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsCesuresummary(String sectionId) {
        return getInt(getGbsettingsSections(sectionId), "cesureSummary", 100);
    }

    public static JsonNode getGbsettingsSectionsDatefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "dateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDatefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDatefontNode(sectionId))
                .setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDatefontColor(String sectionId) {
        return getGbsettingsSectionsDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDatefontSize(String sectionId) {
        return getGbsettingsSectionsDatefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDatefontUrl(String sectionId) {
        return getGbsettingsSectionsDatefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsDefaultthumb(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "defaultThumb");
    }

    public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsDefaultthumb(sectionId));
    }

    public static String getGbsettingsSectionsEmptytext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "emptyText", Languages.getNoFavouriteText());
    }

    public static String getGbsettingsSectionsContentUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "contentUrl", null);
    }

    public static String getGbsettingsSectionsKmlUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "kmlUrl", null);
    }

    public static int getGbsettingsSectionsDefaultmarkercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "defaultMarkerColor", Color.RED);
    }

    public static int getGbsettingsSectionsDefaultfillcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "defaultFillColor", Color.RED);
    }

    public static float getGbsettingsSectionsDefaultfillopacity(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "defaultFillOpacity", 0.4f);
    }

    public static int getGbsettingsSectionsDefaultstrokecolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "defaultStrokeColor", Color.RED);
    }

    public static float getGbsettingsSectionsDefaultstrokeopacity(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "defaultStrokeOpacity", 0.7f);
    }

    public static int getGbsettingsSectionsDefaultstrokewidth(String sectionId) {
        return getInt(getGbsettingsSections(sectionId), "defaultStrokeWidth", 4);
    }

    public static int getGbsettingsSectionsCellselectedcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "cellSelectedColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    private static JsonNode getGbsettingsSectionsTimelinefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "timelineFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTimelinefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTimelinefontNode(sectionId))
                .setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTimelinefontColor(String sectionId) {
        return getGbsettingsSectionsTimelinefont(sectionId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsTimelinefontFonturl(String sectionId) {
        return getGbsettingsSectionsTimelinefont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsPlayertintcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "playerTintColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "liveNoBufferWhenStopped", false);
    }

    private static JsonNode getGbsettingsSectionsLivedefaultthumb(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "liveDefaultThumb");
    }

    public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLivedefaultthumb(sectionId));
    }

    public static int getGbsettingsSectionsEqualizercolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "equalizerColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsEqualizeropacity(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", 0.3f);
    }

    public static boolean getGbsettingsSectionsEqualizerenabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
    }

    public static boolean getGbsettingsSectionsHistoryenabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "historyEnabled", true);
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "title", null);
    }

    public static String getGbsettingsSectionsPrettytitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "prettyTitle", getGbsettingsSectionsTitle(sectionId));
    }

    public static int getGbsettingsSectionsBackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "backgroundColor", getGbsettingsBackgroundcolor());
    }

    public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor) {
        return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", defaultColor);
    }

    public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) {
        return getGbsettingsSectionsEffectbackgroundimageImageurl(sectionId);
    }

    private static JsonNode getGbsettingsSectionsEffectbackgroundimage(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "effectBackgroundImage");
    }

    private static String getGbsettingsSectionsEffectbackgroundimageImageurl(String sectionId) {
        String imageUrl = getImage3x(getGbsettingsSectionsEffectbackgroundimage(sectionId));
        if (imageUrl == null) {
            imageUrl = getGbsettingsEffectbackgroundimageImageurl();
        }
        return imageUrl;
    }

    public static boolean getGbsettingsSectionsShowuppercase(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showUppercase", true);
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "listBackgroundOpacity", 1.0f);
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(String sectionId) {
        return getSeparatorType(getGbsettingsSections(sectionId),
                "separatorType",
                getGbsettingsSeparatortype());
    }

    public static int getGbsettingsSectionsSeparatorcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId),
                "separatorColor",
                getGbsettingsSeparatorcolor());
    }

    public static boolean getGbsettingsSectionsShowinfos(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showInfos", true);
    }

    public static boolean getGbsettingsSectionsShowsummary(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showSummary", true);
    }

    private static boolean getGbsettingsSectionsIsrestricted(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "isRestricted", false);
    }

    public static boolean getGbsettingsSectionsIsrestrictedWithPath(String sectionId) {

        boolean isRestricted = true;

        JsonNode login = getGbsettingsLogin();
        if (login != null && login.size() > 0) {

            SettingsConstants.ModuleType type = getGbsettingsSectionsType(sectionId);

            if (!(type == SettingsConstants.ModuleType.PROFILE || type == SettingsConstants.ModuleType.CHAT
                    || type == SettingsConstants.ModuleType.LOYALTY)) {

                // Check each section on the path to this section; one restricted section is enough.
                NavigationAndDetailsFactory navFactory = NavigationAndDetailsFactory.instance();
                String path = navFactory.getPathToSection(sectionId);
                if (Utils.isStringValid(path)) {
                    String[] sections = path.split("/");
                    for (String tmp : sections) {
                        if (getGbsettingsSectionsIsrestricted(tmp)) {
                            return true;
                        }
                    }
                    return false;
                }

                // No known path: use the section's own flag.
                isRestricted = getGbsettingsSectionsIsrestricted(sectionId);
            }
        } else {
            isRestricted = false;
        }

        return isRestricted;
    }

    public static boolean getGbsettingsSectionsThumbenabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "thumbEnabled", true);
    }

    public static boolean getGbsettingsSectionsShowthumb(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showThumb", true);
    }

    public static boolean getGbsettingsSectionsShowprofilepic(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showProfilePic", false);
    }

    public static boolean getGbsettingsSectionsShowtitleindesc(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showTitleInDesc", true);
    }

    public static String getGbsettingsSectionsInfoscontenttype(String sectionId, String defaultValue) {
        return getString(getGbsettingsSections(sectionId), "infosContentType", defaultValue);
    }

    public static String getGbsettingsSectionsInfostrip(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "infosTrip", Languages.getEventInfostrip());
    }

    public static String getGbsettingsSectionsInfosticketing(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "infosTicketing", Languages.getBuyTicket());
    }

    private static JsonNode getGbsettingsSectionsSubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsSubtitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
        return getGbsettingsSectionsSubtitlefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsEntitledfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "entitledFont");
    }

    public static GBSettingsFont getGbsettingsSectionsEntitledfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsEntitledfontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsEntitledfontColor(String sectionId) {
        return getGbsettingsSectionsEntitledfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsEntitledfontSize(String sectionId) {
        return getGbsettingsSectionsEntitledfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsEntitledfontUrl(String sectionId) {
        return getGbsettingsSectionsEntitledfont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsNamefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "nameFont");
    }

}
