package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

public class Settings
{
	public static String getGbsettingsSectionDetailHtmltemplate(String sectionId, String pDefaultHtml, String pBackdoorHtml)
	{
		String defaultHtml = pDefaultHtml;
		if (defaultHtml == null) {
			SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(sectionId);
			switch (moduleType) {
			case ARTICLE:
				defaultHtml = Languages.getArticleTemplateHTML();
				break;
			case VIDEO:
				defaultHtml = Languages.getVideoTemplateHTML();
				break;
			case SOUND:
				defaultHtml = Languages.getSoundTemplateHTML();
				break;
			}
		}
		return getString(Settings.getGbsettingsSectionDetail(sectionId), "htmlTemplate", !Utils.isStringValid(pBackdoorHtml)? defaultHtml : pBackdoorHtml);
	}

	public static String getGbsettingsSectionDetailCustomcss(String sectionId) { return getString(Settings.getGbsettingsSectionDetail(sectionId), "customCss", Settings.getGbsettingsCustomcss()); }
	public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "textBackgroundColor", Color.TRANSPARENT); }
	public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId) { return getFloat(Settings.getGbsettingsSectionDetail(sectionId), "textBackgroundOpacity", 0.6f); }
	public static int getGbsettingsSectionDetailCommentauthorcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "commentAuthorColor", Settings.getGbsettingsSectionDetailTitlefontColor(sectionId)); }
	public static int getGbsettingsSectionDetailCommentdatecolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "commentDateColor", Settings.getGbsettingsSectionDetailTextfontColor(sectionId)); }
	public static int getGbsettingsSectionDetailCommenttextcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "commentTextColor", Settings.getGbsettingsSectionDetailTextfontColor(sectionId)); }
	public static int getGbsettingsSectionDetailCommenttextbackgroundcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "commentTextBackgroundColor", Settings.getGbsettingsSectionsSeparatorcolor(sectionId)); }
	public static int getGbsettingsSectionDetailCommentlistbackgroundcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "commentListBackgroundColor", Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)); }
	public static float getGbsettingsSectionDetailCommentlistbackgroundopacity(String sectionId) { return getFloat(Settings.getGbsettingsSectionDetail(sectionId), "commentListBackgroundOpacity", Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)); }
	public static int getGbsettingsSectionDetailCommentpostbarbackgroundcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "commentPostBarBackgroundColor", Color.TRANSPARENT); }
	public static float getGbsettingsSectionDetailCommentpostbarbackgroundopacity(String sectionId) { return getFloat(Settings.getGbsettingsSectionDetail(sectionId), "commentPostBarBackgroundOpacity", 1.0f); }
	public static int getGbsettingsSectionDetailCommentpostbariconcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetail(sectionId), "commentPostBarIconColor", Color.TRANSPARENT); }

	private static JsonNode getGbsettingsSectionDetailTextfontNode(String sectionId) { return getObject(Settings.getGbsettingsSectionDetail(sectionId), "textFont"); }
	public static GBSettingsFont getGbsettingsSectionDetailTextfont(String sectionId) {
	    return GBSettingsFont.Builder(Settings.getGbsettingsSectionDetailTextfontNode(sectionId))
                                 .setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
                                 .build();
    }
	@Deprecated
    public static int getGbsettingsSectionDetailTextfontColor(String sectionId) { return Settings.getGbsettingsSectionDetailTextfont(sectionId).getColor(); }
	@Deprecated
    public static String getGbsettingsSectionDetailTextfontFonttype(String sectionId) { return Settings.getGbsettingsSectionDetailTextfont(sectionId).getFontType(); }
	@Deprecated
    public static int getGbsettingsSectionDetailTextfontSize(String sectionId) { return Settings.getGbsettingsSectionDetailTextfont(sectionId).getSize(); }
	@Deprecated
    public static String getGbsettingsSectionDetailTextfontUrl(String sectionId) { return Settings.getGbsettingsSectionDetailTextfont(sectionId).getUrlFont(); }

    public static String getGbsettingsSectionDetailTextfontAlign(String sectionId) { return getString(Settings.getGbsettingsSectionDetailTextfontNode(sectionId), "textAlign", "left"); }

    private static JsonNode getGbsettingsSectionDetailToolbar(String sectionId) { return getObject(Settings.getGbsettingsSectionDetail(sectionId), "toolbar"); }
	public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetailToolbar(sectionId), "backgroundColor", Color.TRANSPARENT); }
	public static float getGbsettingsSectionDetailToolbarOpacity(String sectionId) { return getFloat(Settings.getGbsettingsSectionDetailToolbar(sectionId), "opacity", 1.0f); }
	private static JsonNode getGbsettingsSectionDetailToolbarPager(String sectionId) { return getObject(Settings.getGbsettingsSectionDetailToolbar(sectionId), "pager"); }
	public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetailToolbarPager(sectionId), "backgroundColor", Color.TRANSPARENT); }
	public static int getGbsettingsSectionDetailToolbarPagerOffcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetailToolbarPager(sectionId), "offColor", Color.TRANSPARENT); }
	public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetailToolbarPager(sectionId), "onColor", Color.TRANSPARENT); }
	private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(String sectionId) { return getObject(Settings.getGbsettingsSectionDetailToolbar(sectionId), "backgroundImage"); }
	public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionId) { return getImage3x(Settings.getGbsettingsSectionDetailToolbarBackgroundimage(sectionId)); }

	public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
	    List<Integer> indexes = new ArrayList<>();
	    for (int i = 0; i < Settings.getCount(Settings.getGbsettingsSectionDetailToolbarButtons(sectionId)); i ++) {
	        if (Settings.getGbsettingsSectionDetailToolbarButtonEnabled(sectionId, i)) {
	            indexes.add(i);
            }
        }
	    return indexes;
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtons(String sectionId) { return getObject(Settings.getGbsettingsSectionDetailToolbar(sectionId), "buttons"); }
	private static JsonNode getGbsettingsSectionDetailToolbarButton(String sectionId, int buttonIndex) { return getObject(Settings.getGbsettingsSectionDetailToolbarButtons(sectionId), buttonIndex); }
	public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(String sectionId, int buttonIndex) { return getBool(Settings.getGbsettingsSectionDetailToolbarButton(sectionId, buttonIndex), "enabled", false);}
	public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId, int buttonIndex) { return Settings.getToolbarButtonType(Settings.getGbsettingsSectionDetailToolbarButton(sectionId, buttonIndex), "type");}
	private static JsonNode getGbsettingsSectionDetailToolbarButtonIcon(String sectionId, int buttonIndex) { return getObject(Settings.getGbsettingsSectionDetailToolbarButton(sectionId, buttonIndex), "icon"); }
	private static JsonNode getGbsettingsSectionDetailToolbarButtonIconImage(String sectionId, int buttonIndex) { return getObject(Settings.getGbsettingsSectionDetailToolbarButtonIcon(sectionId, buttonIndex), "image"); }
	public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(String sectionId, int buttonIndex) { return getImage3x(Settings.getGbsettingsSectionDetailToolbarButtonIconImage(sectionId, buttonIndex)); }
	private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplus(String sectionId, int buttonIndex) { return getObject(Settings.getGbsettingsSectionDetailToolbarButton(sectionId, buttonIndex), "iconPlus"); }
	private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplusImage(String sectionId, int buttonIndex) { return getObject(Settings.getGbsettingsSectionDetailToolbarButtonIconplus(sectionId, buttonIndex), "image"); }
	public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(String sectionId, int buttonIndex) { return getImage3x(Settings.getGbsettingsSectionDetailToolbarButtonIconplusImage(sectionId, buttonIndex)); }
	private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminus(String sectionId, int buttonIndex) { return getObject(Settings.getGbsettingsSectionDetailToolbarButton(sectionId, buttonIndex), "iconMinus"); }
	private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminusImage(String sectionId, int buttonIndex) { return getObject(Settings.getGbsettingsSectionDetailToolbarButtonIconminus(sectionId, buttonIndex), "image"); }
	public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(String sectionId, int buttonIndex) { return getImage3x(Settings.getGbsettingsSectionDetailToolbarButtonIconminusImage(sectionId, buttonIndex)); }
	private static JsonNode getGbsettingsSectionDetailToolbarIcons(String sectionId) { return getObject(Settings.getGbsettingsSectionDetailToolbar(sectionId), "icons"); }
	public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetailToolbarIcons(sectionId), "normalBackgroundColor", Color.TRANSPARENT); }
	private static JsonNode getGbsettingsSectionDetailToolbarIconsNormalbackgroundimage(String sectionId) { return getObject(Settings.getGbsettingsSectionDetailToolbarIcons(sectionId), "normalBackgroundImage"); }
	public static String getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(String sectionId) { return getImage3x(Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimage(sectionId)); }
	public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetailToolbarIcons(sectionId), "normalColor", Color.TRANSPARENT); }
	public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionId) { return getColor(Settings.getGbsettingsSectionDetailToolbarIcons(sectionId), "selectedColor", Color.TRANSPARENT); }
	private static JsonNode getGbsettingsSectionDetailToolbarIconsNormaltexture(String sectionId) { return getObject(Settings.getGbsettingsSectionDetailToolbarIcons(sectionId), "normalTexture"); }
	public static String getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(String sectionId) { return getImage3x(Settings.getGbsettingsSectionDetailToolbarIconsNormaltexture(sectionId)); }
	private static JsonNode getGbsettingsSectionDetailToolbarIconsSelectedtexture(String sectionId) { return getObject(Settings.getGbsettingsSectionDetailToolbarIcons(sectionId), "selectedTexture"); }
	public static String getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(String sectionId) { return getImage3x(Settings.getGbsettingsSectionDetailToolbarIconsSelectedtexture(sectionId)); }

	private static JsonNode getGbsettingsSectionDetailTitlefontNode(String sectionId) { return getObject(Settings.getGbsettingsSectionDetail(sectionId), "titleFont"); }
	public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTitlefontNode(sectionId))
                         .setDefaultFontObject(getGbsettingsSectionsTitlefont(sectionId))
                         .build();
    }
    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontColor(String sectionId) { return getGbsettingsSectionDetailTitlefont(sectionId).getColor(); }
    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionId) { return getGbsettingsSectionDetailTitlefont(sectionId).getFontType(); }
    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontSize(String sectionId) { return getGbsettingsSectionDetailTitlefont(sectionId).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontUrl(String sectionId) { return getGbsettingsSectionDetailTitlefont(sectionId).getUrlFont(); }
    public static String getGbsettingsSectionDetailTitlefontAlign(String sectionId) { return getString(Settings.getGbsettingsSectionDetailTitlefontNode(sectionId), "textAlign", "left"); }

    private static JsonNode getGbsettingsSectionDetailSubtitlefontNode(String sectionId) { return getObject(Settings.getGbsettingsSectionDetail(sectionId), "subtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailSubtitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
                .build();
    }
    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionId) { return Settings.getGbsettingsSectionDetailSubtitlefont(sectionId).getColor(); }
    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionId) { return Settings.getGbsettingsSectionDetailSubtitlefont(sectionId).getFontType(); }
    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionId) { return Settings.getGbsettingsSectionDetailSubtitlefont(sectionId).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionId) { return Settings.getGbsettingsSectionDetailSubtitlefont(sectionId).getUrlFont(); }
    public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionId) { return getString(Settings.getGbsettingsSectionDetailSubtitlefontNode(sectionId), "textAlign", "left"); }

    private static JsonNode getGbsettingsSectionsTitlefontNode(String sectionId) { return getObject(Settings.getGbsettingsSections(sectionId), "titleFont"); }
    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsTitlefontNode(sectionId))
                .setDefaultColor(0xffffffff)
                .setDefaultSize(0)
                .build();
    }
    @Deprecated
    public static int getGbsettingsSectionsTitlefontColor(String sectionId) { return getGbsettingsSectionsTitlefont(sectionId).getColor(); }
    @Deprecated
    public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) { return getGbsettingsSectionsTitlefont(sectionId).getFontType(); }
    @Deprecated
    public static int getGbsettingsSectionsTitlefontSize(String sectionId) { return getGbsettingsSectionsTitlefont(sectionId).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsTitlefontUrl(String sectionId) { return getGbsettingsSectionsTitlefont(sectionId).getUrlFont(); }

    public static int getGbsettingsSectionsTimelineoncolor(String sectionId) { return getColor(Settings.getGbsettingsSections(sectionId), "timelineOnColor", getGbsettingsSectionsTimelinefont(sectionId).getColor()); }
    private static JsonNode getGbsettingsSectionsInfostimelinefontNode(String sectionId) { return getObject(Settings.getGbsettingsSections(sectionId), "infosTimelineFont"); }
    public static GBSettingsFont getGbsettingsSectionsInfostimelinefont(String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsInfostimelinefontNode(sectionId))
                .setDefaultColor(0xffffffff)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsInfostimelinefontColor(String sectionId) { return Settings.getGbsettingsSectionsInfostimelinefont(sectionId).getColor(); }
    @Deprecated
    public static String getGbsettingsSectionsInfostimelinefontUrl(String sectionId) { return Settings.getGbsettingsSectionsInfostimelinefont(sectionId).getUrlFont(); }
    public static int getGbsettingsSectionsInfostimelineoncolor(String sectionId) { return getColor(Settings.getGbsettingsSections(sectionId), "infosTimelineOnColor", getGbsettingsSectionsInfostimelinefontColor(sectionId)); }

    private static JsonNode getGbsettingsSectionsLinkfontNode(String sectionId) { return getObject(Settings.getGbsettingsSections(sectionId), "linkFont"); }
    public static GBSettingsFont getGbsettingsSectionsLinkfont(String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsLinkfontNode(sectionId))
                .setDefaultColor(0xffffffff)
                .setDefaultSize(0)
                .build();
    }
    @Deprecated
    public static int getGbsettingsSectionsLinkfontColor(String sectionId) { return getGbsettingsSectionsLinkfont(sectionId).getColor(); }
    @Deprecated
    public static String getGbsettingsSectionsLinkfontFonttype(String sectionId) { return getGbsettingsSectionsLinkfont(sectionId).getFontType(); }
    @Deprecated
    public static int getGbsettingsSectionsLinkfontSize(String sectionId) { return getGbsettingsSectionsLinkfont(sectionId).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsLinkfontUrl(String sectionId) { return getGbsettingsSectionsLinkfont(sectionId).getUrlFont(); }

    public static int getGbsettingsSectionsUnebackgroundcolor(String sectionId) { return getColor(Settings.getGbsettingsSections(sectionId), "uneBackgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionsUneopacity(String sectionId) { return getFloat(Settings.getGbsettingsSections(sectionId), "uneOpacity", 1.0f); }
    public static boolean getGbsettingsSectionsAcceptcookies(String sectionId) { return getBool(Settings.getGbsettingsSections(sectionId), "acceptCookies", false); }
    public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionId) { String value = getString(Settings.getGbsettingsSections(sectionId), "videoItem", null); return "camera".equals(value) ? SettingsConstants.VideoItem.CAMERA : "duration".equals(value)? SettingsConstants.VideoItem.DURATION : SettingsConstants.VideoItem.PLAY; }

    private static JsonNode getGbsettingsSectionsUnefontNode(String sectionId) { return getObject(Settings.getGbsettingsSections(sectionId), "uneFont"); }
    public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsUnefontNode(sectionId))
                .setDefaultColor(0xffffffff)
                .setDefaultSize(0)
                .build();
    }
    @Deprecated
    public static int getGbsettingsSectionsUnefontColor(String sectionId) { return getGbsettingsSectionsUnefont(sectionId).getColor(); }
    @Deprecated
    public static int getGbsettingsSectionsUnefontSize(String sectionId) { return getGbsettingsSectionsUnefont(sectionId).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsUnefontUrl(String sectionId) { return getGbsettingsSectionsUnefont(sectionId).getUrlFont(); }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) { return Settings.getCount(Settings.getGbsettingsSectionsSubsections(sectionId)); }
    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) { return getBool(Settings.getGbsettingsSections(sectionId), "subsectionsEnabled", true); }

    private static JsonNode getGbsettingsSectionsSubsections(String sectionId) { return Settings.getObject(Settings.getGbsettingsSections(sectionId), "subsections"); }
    private static JsonNode getGbsettingsSectionsSubsection(String sectionId, int subsectionId) { return getObject(Settings.getGbsettingsSectionsSubsections(sectionId), subsectionId); }
    public static String getGbsettingsSectionsSubsectionsContentUrl(String sectionId, int subsectionId) { return getString(Settings.getGbsettingsSectionsSubsection(sectionId, subsectionId), "contentUrl", null); }
    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int subsectionId) { return getString(Settings.getGbsettingsSectionsSubsection(sectionId, subsectionId), "title", null); }
}
