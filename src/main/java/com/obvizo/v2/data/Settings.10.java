package com.obvizo.v2.data;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

    @NonNull
    public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(@NonNull String sectionId, @NonNull String templateToken, @NonNull String sectionParamId) {
        String url = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(sectionId, templateToken, sectionParamId));
        if (url == null) url = getGbsettingsSectionsTemplatetokenIcontextureImageurl(sectionId, templateToken);
        return url;
    }

    @Nullable
    private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(@NonNull String sectionId, @NonNull String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "cellBackgroundImage");
    }

    @NonNull
    public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(@NonNull String sectionId, @NonNull String templateToken) {
        return getImage3x(getGbsettingsSectionsTemplatetokenCellbackgroundimage(sectionId, templateToken));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(@NonNull String sectionId, @NonNull String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "titleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(@NonNull String sectionId, @NonNull String templateToken) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTitlefontNode(sectionId, templateToken)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontColor(@NonNull String sectionId, @NonNull String templateToken) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, templateToken).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenTitlefontSize(@NonNull String sectionId, @NonNull String templateToken) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, templateToken).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(@NonNull String sectionId, @NonNull String templateToken) {
        return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, templateToken).getUrlFont();
    }

    @NonNull
    public static String getGbsettingsSectionsTemplatetokenSubtitle(@NonNull String sectionId, @NonNull String templateToken) {
        return getString(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "subtitle", "");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(@NonNull String sectionId, @NonNull String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "subtitleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(@NonNull String sectionId, @NonNull String templateToken) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenSubtitlefontNode(sectionId, templateToken)).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(@NonNull String sectionId, @NonNull String templateToken) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, templateToken).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(@NonNull String sectionId, @NonNull String templateToken) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, templateToken).getSize();
    }

    @Nullable
    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(@NonNull String sectionId, @NonNull String templateToken) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, templateToken).getUrlFont();
    }

    @NonNull
    public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(@NonNull String sectionId, @NonNull String templateToken) {
        return getVerticalAlign(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "titleAlign", SettingsConstants.VerticalAlign.BOTTOM);
    }

    @NonNull
    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(@NonNull String sectionId, @NonNull String templateToken) {
        return getHorizontalAlign(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "titleAlign", SettingsConstants.HorizontalAlign.LEFT);
    }

    /**
     * @return the cell background opacity, default 1
     */
    public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(@NonNull String sectionId, @NonNull String templateToken) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "cellBackgroundOpacity", 1);
    }

    @NonNull
    private static JsonNode getGbsettingsSectionDetail(@NonNull String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "detail");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsDetailSender(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetail(sectionId), "sender");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionsDetailSender(sectionId), "textFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(@NonNull String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailSenderTextFontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontColor(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontSize(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionsDetailSender(sectionId), "infosFontColor", Color.BLACK);
    }

    @ColorInt
    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionsDetailSender(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(@NonNull String sectionId) {
        return getFloat(getGbsettingsSectionsDetailSender(sectionId), "backgroundOpacity", 1);
    }

    @NonNull
    private static JsonNode getGbsettingsSectionDetailRecipient(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetail(sectionId), "recipient");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetailRecipient(sectionId), "textFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(@NonNull String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailRecipientTextFontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontSize(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetailRecipient(sectionId), "infosFontColor", Color.BLACK);
    }

    @ColorInt
    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetailRecipient(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(@NonNull String sectionId) {
        return getFloat(getGbsettingsSectionDetailRecipient(sectionId), "backgroundOpacity", 1);
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsDetailPostBar(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetail(sectionId), "postBar");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "sendingButtonFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(@NonNull String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getUrlFont();
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "textFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(@NonNull String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontColor(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarTextfontSize(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(@NonNull String sectionId) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "fieldBackgroundColor", Color.TRANSPARENT);
    }

    @ColorInt
    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(@NonNull String sectionId) {
        return getFloat(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundOpacity", 1);
    }

    public static int getGbsettingsSectionsDetailRefreshDelay(@NonNull String sectionId) {
        return getInt(getGbsettingsSectionDetail(sectionId), "refreshDelayAndroid", 2000);
    }

    public static int getGbsettingsSectionsOpenChatListRefreshDelay(@NonNull String sectionId) {
        return getInt(getGbsettingsSections(sectionId), "refreshDelayAndroid", 5000);
    }

    public static boolean getGbsettingsSectionsDetailAllowavatar(@NonNull String sectionId) {
        return getBool(getGbsettingsSectionDetail(sectionId), "allowAvatar", false);
    }

    @ColorInt
    public static int getGbsettingsSectionDetailOverlaycolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetail(sectionId), "overlayColor", Color.TRANSPARENT);
    }

    @ColorInt
    public static int getGbsettingsSectionDetailBackgroundcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetail(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionDetailBackgroundopacity(@NonNull String sectionId) {
        return getFloat(getGbsettingsSectionDetail(sectionId), "backgroundOpacity", 1);
    }

    @NonNull
    public static String getGbsettingsSectionDetailInfoscontenttype(@NonNull String sectionId) {
        return getString(getGbsettingsSectionDetail(sectionId), "infosContentType", Languages.getArticleInfosContentType());
    }

    @NonNull
    public static JsonNode getGbsettingsSectionDetailInfosfontNode(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetail(sectionId), "infosFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(@NonNull String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailInfosfontColor(@NonNull String sectionId) {
        return getGbsettingsSectionDetailInfosfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailInfosfontSize(@NonNull String sectionId) {
        return getGbsettingsSectionDetailInfosfont(sectionId).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionDetailInfosfontUrl(@NonNull String sectionId) {
        return getGbsettingsSectionDetailInfosfont(sectionId).getUrlFont();
    }

    @NonNull
    public static JsonNode getGbsettingsSectionDetailDatefontNode(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetail(sectionId), "dateFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionDetailDatefont(@NonNull String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontColor(@NonNull String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontSize(@NonNull String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionDetailDatefontUrl(@NonNull String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getUrlFont();
    }

    @NonNull
    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetail(sectionId), "entitledFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(@NonNull String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailTitlefont(sectionId)).build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailEntitledfontColor(@NonNull String sectionId) {
        return getGbsettingsSectionDetailEntitledfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailEntitledfontSize(@NonNull String sectionId) {
        return getGbsettingsSectionDetailEntitledfont(sectionId).getSize();
    }

    @Deprecated
    @Nullable
    public static String getGbsettingsSectionDetailEntitledfontUrl(@NonNull String sectionId) {
        return getGbsettingsSectionDetailEntitledfont(sectionId).getUrlFont();
    }

    @ColorInt
    public static int getGbsettingsSectionDetailPlayertintcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetail(sectionId), "playerTintColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(@NonNull String sectionId) {
        return getBool(getGbsettingsSectionDetail(sectionId), "profilePhotoAsBanner", true);
    }

    public static boolean getGbsettingsSectionDetailHidegradient(@NonNull String sectionId) {
        return getBool(getGbsettingsSectionDetail(sectionId), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionDetailHidephotos(@NonNull String sectionId) {
        return getBool(getGbsettingsSectionDetail(sectionId), "hidePhotos", false);
    }

    @NonNull
    public static String getGbsettingsSectionsSendMail(@NonNull String sectionId) {
        return getString(getGbsettingsSectionDetail(sectionId), "sendMail", Languages.getSendMail());
    }

    @NonNull
    public static String getGbsettingsSectionDetailBrowsewebsite(@NonNull String sectionId) {
        return getString(getGbsettingsSectionDetail(sectionId), "browseWebsite", Languages.getBrowseWebsite());
    }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetail(sectionId), "miniPlayerBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetail(sectionId), "listBackgroundColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static int getGbsettingsSectionsEqualizerColor(@NonNull String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "equalizerColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static boolean getGbsettingsSectionDetailDisableDiaporama(@NonNull String sectionId) {
        return getBool(getGbsettingsSectionDetail(sectionId), "disableDiaporama", false);
    }

    @NonNull
    public static String getGbsettingsSectionDetailCommentsdate(@NonNull String sectionId) {
        return getString(getGbsettingsSectionDetail(sectionId), "commentsDate", "on [DATE] at [HOUR]");
    }

    public static int getGbsettingsSectionDetailEqualizerColor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetail(sectionId), "equalizerColor", getGbsettingsSectionDetailListbackgroundcolor(sectionId));
    }

    public static float getGbsettingsSectionDetailEqualizerOpacity(@NonNull String sectionId) {
        return getFloat(getGbsettingsSectionDetail(sectionId), "equalizerOpacity", .3f);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(@NonNull String sectionId) {
        return getFloat(getGbsettingsSectionDetail(sectionId), "listBackgroundOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static float getGbsettingsSectionsEqualizerOpacity(@NonNull String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static boolean getGbsettingsSectionsLocalstoragepersistent(@NonNull String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "localStoragePersistent", getGbsettingsLocalstoragepersistent());
    }

    public static boolean getGbsettingsSectionsUsebackbuttonmenu(@NonNull String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "useBackButtonMenu", false);
    }

    @NonNull
    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(@NonNull String sectionId) {
        return getTemplateType(getGbsettingsSectionDetail(sectionId), "template");
    }

    public static boolean getGbsettingsSectionDetailShownavbartitle(@NonNull String sectionId) {
        return getBool(getGbsettingsSectionDetail(sectionId), "showNavBarTitle", false);
    }

    @ColorInt
    public static int getGbsettingsSectionDetailLinkcolor(@NonNull String sectionId) {
        return getColor(getGbsettingsSectionDetail(sectionId), "linkColor", Color.TRANSPARENT);
    }

    @NonNull
    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(@NonNull String sectionId) {
        return getContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate");
    }


    @NonNull
    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(@NonNull String sectionId) {
            return getEventContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate");
    }

    @NonNull
    public static String getGbsettingsSectionDetailHtmltemplate(@NonNull String sectionId) {
        String defaultHtml = "";
        String backdoorHtml = "";
        switch (getGbsettingsSectionsType(sectionId)) {
            case ARTICLE: {
                defaultHtml = Languages.getArticleTemplateHTML();
                backdoorHtml = getGbsettingsArticlehtmltemplate();
            }
            break;
            case VIDEO: {
                defaultHtml = Languages.getVideoTemplateHTML();
                backdoorHtml = getGbsettingsVideohtmltemplate();
            }
            break;
            case SOUND: {
                defaultHtml = Languages.getSoundTemplateHTML();
                backdoorHtml = getGbsettingsSoundhtmltemplate();
            }
            break;
            default:
                break;
        }
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplate", Utils.isStringValid(backdoorHtml) ? backdoorHtml : defaultHtml);
    }

}
