package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

    public static String getGbsettingsSectionsReplyiconImageImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsReplyiconImage(sectionId));
    }
    public static int getGbsettingsSectionsReplyiconNormalcolor(String sectionId) {
        return getColor(getGbsettingsSectionsReplyicon(sectionId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(sectionId));
    }
    private static JsonNode getGbsettingsSectionsReplyiconNormaltexture(String sectionId) {
        return getObject(getGbsettingsSectionsReplyicon(sectionId), "normalTexture");
    }
    public static String getGbsettingsSectionsReplyiconNormaltextureImageurl(String sectionId) {
        String url = getImage3x(getGbsettingsSectionsReplyiconNormaltexture(sectionId));
        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionId);
        }

        return url;
    }
    private static JsonNode getGbsettingsSectionsRetweeticon2(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "retweetIcon2");    
    }
    private static JsonNode getGbsettingsSectionsRetweeticon2Image(String sectionId) {
       return getObject(getGbsettingsSectionsRetweeticon2(sectionId), "image");
    }
    public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsRetweeticon2Image(sectionId));
    }
    public static int getGbsettingsSectionsRetweeticon2Normalcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRetweeticon2(sectionId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(sectionId));
    }
    private static JsonNode getGbsettingsSectionsRetweeticon2Normaltexture(String sectionId) {
        return getObject(getGbsettingsSectionsRetweeticon2(sectionId), "normalTexture");
    }
    public static String getGbsettingsSectionsRetweeticon2NormaltextureImageurl(String sectionId) {
        String url = getImage3x(getGbsettingsSectionsRetweeticon2Normaltexture(sectionId));
        if (url == null) {
            url = getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionId);
        }

        return url;
    }
    public static boolean getGbsettingsSectionsSaveimageenabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "saveImgEnabled", false);
    }
    public static int getGbsettingsSectionsLinkcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "linkColor", 0x00000000);
    }
    public static String getGbsettingsSectionsCustomcss(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "customCss", null);
    }
    private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "connectionErrorPlaceholder");
    }
    public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(sectionId));
    }
    private static JsonNode getGbsettingsSectionsLoadingplaceholder(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "loadingPlaceholder");
    }
    public static String getGbsettingsSectionsLoadingplaceholderImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLoadingplaceholder(sectionId));
    }
    private static JsonNode getGbsettingsSectionsTextfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionsTextfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(sectionId))
                .setDefaultColor(0xffffffff)
                .setDefaultSize(0)
                .build();
    }
    @Deprecated
    public static int getGbsettingsSectionsTextfontColor(String sectionId) {
        return getGbsettingsSectionsTextfont(sectionId).getColor();
    }
    @Deprecated
    public static String getGbsettingsSectionsTextfontFonttype(String sectionId) {
        return getGbsettingsSectionsTextfont(sectionId).getFontType();
    }
    @Deprecated
    public static int getGbsettingsSectionsTextfontSize(String sectionId) {
        return getGbsettingsSectionsTextfont(sectionId).getSize();
    }
    @Deprecated
    public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
        return getGbsettingsSectionsTextfont(sectionId).getUrlFont();
    }
    public static boolean getGbsettingsSectionsDisplaylist(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "displayList", true);
    }
    public static boolean getGbsettingsSectionsDisplaylistfirst(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "displayListFirst", true);
    }
    private static JsonNode getGbsettingsSectionsDefaultpinicon(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "defaultPinIcon");
    }
    public static String getGbsettingsSectionsDefaultpiniconImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsDefaultpinicon(sectionId));
    }
    public static int getGbsettingsSectionsDefaultpiniconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "defaultPinIconColor", 0x00000000);
    }
    public static boolean getGbsettingsSectionShowLogo(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showLogo", true);
    }
    private static JsonNode getGbsettingsSectionsLogo(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "logo");
    }
    public static String getGbsettingsSectionsLogoImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLogo(sectionId));
    }
    public static float getGbsettingsSectionLogoCornerRadius(String sectionId) {
        return getFloat(getGbsettingsSections(sectionId), "logoCornerRadius", 0.25f);
    }
    public static String getGbsettingsSectionsContenttitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "contentTitle", null);
    }
    public static String getGbsettingsSectionsContentsubtitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "contentSubtitle", null);
    }
    public static boolean getGbsettingsSectionsUnhooked(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "unhooked", false);
    }
    /*
     * Chat
     */
    public static boolean getGbsettingsChatpushenabled() {
        return getBool(getGbsettings(), "chatPushEnabled", true);
    }
    /*
     * Categoie
     */
    public static String getGbsettingsSectionsLink(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "link", null);
    }
    public static boolean getGbsettingsSectionsHidepagecategorie(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "hidePageCategorie", false);
    }
    public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "hideNotificationDownloadUrl", false);
    }
    public static SettingsConstants.ClickToLinkType getGbsettingsSectionsLinktype(String sectionId) {
        return getClicktoLinkType(getGbsettingsSections(sectionId), "linkType");
    }
    private static JsonNode getGbsettingsSectionsLinks(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "links");
    }
    public static int getGbsettingsSectionsLinksCount(String sectionId) {
        return getCount(getGbsettingsSectionsLinks(sectionId));
    }
    private static JsonNode getGbsettingsSectionsLinks(String sectionId, int linkIndex) {
        return getObject(getGbsettingsSectionsLinks(sectionId), linkIndex);
    }
    private static JsonNode getGbsettingsSectionsLinksIcon(String sectionId, int linkIndex) {
        return getObject(getGbsettingsSectionsLinks(sectionId, linkIndex), "icon");
    }
    public static String getGbsettingsSectionsLinksIconImageurl(String sectionId, int linkIndex) {
        return getImage3x(getGbsettingsSectionsLinksIcon(sectionId, linkIndex));

    }
    public static String getGbsettingsSectionsLinksLink(String sectionId, int linkIndex) {
        return getString(getGbsettingsSectionsLinks(sectionId, linkIndex), "link", null);
    }
    public static String getGbsettingsSectionsLinksTitle(String sectionId, int linkIndex) {
        return getString(getGbsettingsSectionsLinks(sectionId, linkIndex), "title", null);
    }
    /*
     * Template token
     */
    private static JsonNode getGbsettingsSectionsTemplatetoken(String sectionId, String templateToken) {
        return getObject(getGbsettingsSections(sectionId), templateToken);
    }
    public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String sectionId, String templateToken) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "backgroundColor", 0xffffffff);
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String sectionId, String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "effectBackgroundImage");
    }
    public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String sectionId, String templateToken) {
        String url = getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(sectionId, templateToken));
        if (url == null) {
            url = getGbsettingsEffectbackgroundimageImageurl();
        }

        return url;
    }
    public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionId, String templateToken, boolean defaultValue) {
        return getBool(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "showIcon", defaultValue);
    }
    public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionId, String templateToken) {
        return getBool(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "showTitle", true);
    }
    public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String sectionId, String templateToken) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "bandBackgroundColor", 0xffffffff);
    }
    public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String sectionId, String templateToken) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "bandBackgroundOpacity", 0.2f);
    }
    public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionId, String templateToken) {
        return getEffectImage(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "effectImage");
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String sectionId, String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String sectionId, String templateToken) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTextfontNode(sectionId, templateToken))
                .setDefaultFontObject(getGbsettingsSectionsTextfont(sectionId))
                .build();
    }
    public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionId, String templateToken) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "iconColor", getGbsettingsSectionsIconcolor(sectionId));
    }
    public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionId, String templateToken, int buttonIndex) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "iconColor", getGbsettingsSectionsTemplatetokenButtonsTextfontColor(sectionId, templateToken, buttonIndex));
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String sectionId, String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "iconTexture");
    }
    public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String sectionId, String templateToken) {
        String url = getImage3x(getGbsettingsSectionsTemplatetokenIcontexture(sectionId, templateToken));
        if (url == null) {
            url = getGbsettingsSectionsIcontextureImageUrl(sectionId);
        }

        return url;
    }
    public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionId, String templateToken) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "borderColor", 0x00000000);
    }
    public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionId, String templateToken, int defaultColor) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "borderColor", defaultColor);
    }
    public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String sectionId, String templateToken) {
        return getBool(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "displaySubtitleOnFirst", false);
    }
    public static float getGbsettingsSectionsTemplatetokenCornerradius(String sectionId, String templateToken) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "cornerRadius", 3.0f);
    }
    public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String sectionId, String templateToken) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "listBackgroundColor", 0xffffffff);
    }
    public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String sectionId, String templateToken) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "listBackgroundOpacity", 1.0f);
    }
    public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String sectionId, String templateToken) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "cellBackgroundColor", 0x00000000);
    }
    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String templateToken) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "separatorColor", 0x00000000);
    }
    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String templateToken, int defaultColor) {
        return getColor(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "separatorColor", defaultColor);
    }
    /*
     * Template token buttons
     */
    private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionId, String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "buttons");
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionId, String templateToken, int buttonIndex) {
        return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, templateToken), buttonIndex);
    }
    public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionId, String templateToken, int buttonIndex) {
        return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, templateToken, buttonIndex), "iconColor", getGbsettingsSectionsTemplatetokenIconcolor(sectionId, templateToken, buttonIndex));
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenButtonsIcontexture(String sectionId, String templateToken, int buttonIndex) {
        return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, templateToken, buttonIndex), "iconTexture");
    }
    public static String getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(String sectionId, String templateToken, int buttonIndex) {
        String url = getImage3x(getGbsettingsSectionsTemplatetokenButtonsIcontexture(sectionId, templateToken, buttonIndex));
        if (url == null) {
            url = getGbsettingsSectionsTemplatetokenIcontextureImageurl(sectionId, templateToken);
        }

        return url;
    }
    public static int getGbsettingsSectionsTemplatetokenButtonsBordercolor(String sectionId, String templateToken, int buttonIndex) {
        return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, templateToken, buttonIndex), "borderColor", getGbsettingsSectionsTemplatetokenBordercolor(sectionId, templateToken));
    }
    public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionId, String templateToken, int buttonIndex) {
        return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, templateToken, buttonIndex), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionId, templateToken));
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String sectionId, String templateToken, int buttonIndex) {
        return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, templateToken, buttonIndex), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String sectionId, String templateToken, int buttonIndex) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(sectionId, templateToken, buttonIndex))
                .setDefaultFontObject(getGbsettingsSectionsTemplatetokenTextfont(sectionId, templateToken))
                .build();
    }
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionId, String templateToken, int buttonIndex) {
        return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, templateToken, buttonIndex).getColor();
    }
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionId, String templateToken, int buttonIndex) {
        return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, templateToken, buttonIndex).getSize();
    }
    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionId, String templateToken, int buttonIndex) {
        return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, templateToken, buttonIndex).getUrlFont();
    }
    /*
     * Template token section params
     */
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionId, String templateToken) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, templateToken), "sectionParams");
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionId, String templateToken, String sectionParamId) {
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, templateToken), sectionParamId);
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String sectionId, String templateToken, String sectionParamId) {
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, templateToken, sectionParamId), "cellBackgroundImage");
    }
    public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionId, String templateToken, String sectionParamId) {
        String url = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(sectionId, templateToken, sectionParamId));
        if (url == null) {
            url = getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(sectionId, templateToken);
        }

        return url;
    }
    public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionId, String templateToken, String sectionParamId) {
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, templateToken, sectionParamId), "cellBackgroundColor",
                getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionId, templateToken));
    }
    public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionId, String templateToken, String sectionParamId) {
        return getFloat(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, templateToken, sectionParamId), "cellBackgroundOpacity",
                getGbsettingsSectionsTemplatetokenCellbackgroundopacity(sectionId, templateToken));
    }
    public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionId, String templateToken, String sectionParamId) {
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, templateToken, sectionParamId), "titleColor",
                getGbsettingsSectionsTemplatetokenTitlefontColor(sectionId, templateToken));
    }
    public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionId, String templateToken, String sectionParamId) {
        return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, templateToken, sectionParamId), "iconColor",
                getGbsettingsSectionsTemplatetokenIconcolor(sectionId, templateToken));
    }
    private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String sectionId, String templateToken, String sectionParamId) {
        return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, templateToken, sectionParamId), "iconTexture");
    }
}
