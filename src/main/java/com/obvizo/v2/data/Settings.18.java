package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

/*
 * Reads category, margin and section values such as colors, fonts, thumbnails and templates from the
 * settings JSON.
 */
public class Settings {

    private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() {
        return GBSettingsFont.Builder(Settings.getGbsettingsCategoriesDropdownTitlefontNode()).setDefaultColor(Color.WHITE).setDefaultSize(15).build();
    }

    private static JsonNode getGbsettingsCategoriesExpandable() {
        return Settings.getObject(Settings.getGbsettingsCategories(), "expandable");
    }

    private static int getGbsettingsCategoriesExpandableCellbackgroundcolor() {
        return Settings.getColor(Settings.getGbsettingsCategoriesExpandable(), "cellBackgroundColor", Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsCategoriesExpandableCellbackgroundimage() {
        return Settings.getObject(Settings.getGbsettingsCategoriesExpandable(), "cellBackgroundImage");
    }

    private static String getGbsettingsCategoriesExpandableCellbackgroundimageImageurl() {
        return Settings.getImage3x(Settings.getGbsettingsCategoriesExpandableCellbackgroundimage());
    }

    private static int getGbsettingsCategoriesExpandableSelectedbackgroundcolor() {
        return Settings.getColor(Settings.getGbsettingsCategoriesExpandable(), "selectedBackgroundColor", Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsCategoriesExpandableSelectedbackgroundimage() {
        return Settings.getObject(Settings.getGbsettingsCategoriesExpandable(), "selectedBackgroundImage");
    }

    private static String getGbsettingsCategoriesExpandableSelectedbackgroundimageImageurl() {
        return Settings.getImage3x(Settings.getGbsettingsCategoriesExpandableSelectedbackgroundimage());
    }

    private static int getGbsettingsCategoriesExpandableSelectedtextcolor() {
        return Settings.getColor(Settings.getGbsettingsCategoriesExpandable(), "selectedTextColor", Color.TRANSPARENT);
    }

    private static int getGbsettingsCategoriesExpandableSeparatorcolor() {
        return Settings.getColor(Settings.getGbsettingsCategoriesExpandable(), "separatorColor", Color.TRANSPARENT);
    }

    private static SettingsConstants.SeparatorType getGbsettingsCategoriesExpandableSeparatortype() {
        return Settings.getSeparatorType(Settings.getGbsettingsCategoriesExpandable(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    private static int getGbsettingsCategoriesExpandableTextcolor() {
        return Settings.getColor(Settings.getGbsettingsCategoriesExpandable(), "textColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsMargin() {
        return Settings.getObject(Settings.getGbsettings(), "margin");
    }

    public static int getGbsettingsMarginLeft(boolean convertToPx) {
        return Settings.getDimension(Settings.getGbsettingsMargin(), "left", 0, convertToPx);
    }

    public static int getGbsettingsMarginTop(boolean convertToPx) {
        return Settings.getDimension(Settings.getGbsettingsMargin(), "top", 0, convertToPx);
    }

    public static int getGbsettingsMarginRight(boolean convertToPx) {
        return Settings.getDimension(Settings.getGbsettingsMargin(), "right", 0, convertToPx);
    }

    public static int getGbsettingsMarginBottom(boolean convertToPx) {
        return Settings.getDimension(Settings.getGbsettingsMargin(), "bottom", 0, convertToPx);
    }

    public static int getGbsettingsSectionDetailBordercolor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionDetail(sectionId), "borderColor", Settings.getGbsettingsSectionsBordercolor(sectionId));
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(final String sectionId) {
        return Settings.getBool(Settings.getGbsettingsSectionDetail(sectionId), "coverBordersEnabled", true);
    }

    public static boolean getGbsettingsSectionsEqualizerEnabled(final String sectionId) {
        return Settings.getBool(Settings.getGbsettingsSections(sectionId), "equalizerEnabled", true);
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(final String sectionId) {
        return Settings.getBool(Settings.getGbsettingsSectionDetail(sectionId), "equalizerEnabled", true);
    }

    public static int getGbsettingsSectionDetailButtonbackgroundcolor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionDetail(sectionId), "buttonBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionDetailButtontextcolor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionDetail(sectionId), "buttonTextColor", Color.WHITE);
    }

    public static int getGbsettingsSectionDetailButtoniconcolor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionDetail(sectionId), "buttonIconColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionDetailButtonbackgroundtexture(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionDetail(sectionId), "buttonBackgroundTexture");
    }

    public static String getGbsettingsSectionDetailButtonbackgroundtextureImageurl(final String sectionId) {
        return Settings.getImage3x(Settings.getGbsettingsSectionDetailButtonbackgroundtexture(sectionId));
    }

    private static JsonNode getGbsettingsSectionsMinimalInfosNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsMinimal(sectionId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalInfosNode(sectionId)).setDefaultColor("#C9C9C9").setDefaultSize(16).build();
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsMinimal(sectionId), "place");
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsMinimalPlaceNode(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalPlaceTitleNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsMinimalPlaceNode(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalPlaceSubtitleNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsMinimalPlaceNode(sectionId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalPlaceInfosNode(sectionId)).setDefaultColor(Settings.getGbsettingsSectionsSubtitlefont(sectionId).getColor()).setDefaultSize(20).build();
    }

    private static JsonNode getGbsettingsSectionsMinimalValidationButtonNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsMinimal(sectionId), "validationButton");
    }

    public static int getGbsettingsSectionsMinimalValidationButtonBackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsMinimalValidationButtonNode(sectionId), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsMinimalValidationButtonColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsMinimalValidationButtonNode(sectionId), "color", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsDetailNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "detail");
    }

    private static JsonNode getGbsettingsSectionsDetailMinimalNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsDetailNode(sectionId), "minimal");
    }

    public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsDetailMinimalNode(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalNode(sectionId), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalNode(sectionId), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(22).build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalNode(sectionId), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
    }

    private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalNode(sectionId), "place");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
    }

    private static JsonNode getGbsettingsSectionsDetailMinimalValidationButtonNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsDetailMinimalNode(sectionId), "validationButton");
    }

    public static int getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsDetailMinimalValidationButtonNode(sectionId), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsDetailMinimalValidationButtonColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsDetailMinimalValidationButtonNode(sectionId), "color", Color.BLACK);
    }

    public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailNode(sectionId), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailNode(sectionId), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailNode(sectionId), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(20).build();
    }

    public static int getGbsettingsSectionsDetailListbackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsDetailNode(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsDetailListbackgroundOpacity(final String sectionId) {
        return Settings.getFloat(Settings.getGbsettingsSectionsDetailNode(sectionId), "listBackgroundOpacity", 1);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsDetailTemplate(final String sectionId) {
        return Settings.getTemplateType(Settings.getGbsettingsSectionsDetailNode(sectionId), "template");
    }

    private static JsonNode getGbsettingsSectionsDetailPlaceNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsDetailNode(sectionId), "place");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailPlaceNode(sectionId), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsDetailPlaceNode(sectionId), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
    }

    private static JsonNode getGbsettingsSectionsDetailValidationButtonNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsDetailNode(sectionId), "validationButton");
    }

    public static int getGbsettingsSectionsDetailValidationButtonBackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsDetailValidationButtonNode(sectionId), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsDetailValidationButtonColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsDetailValidationButtonNode(sectionId), "color", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsSavedNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "saved");
    }

    public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsSavedNode(sectionId), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsSavedNode(sectionId), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsSavedNode(sectionId), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
    }

    public static int getGbsettingsSectionsSavedListbackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsSavedNode(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsSavedListbackgroundOpacity(final String sectionId) {
        return Settings.getFloat(Settings.getGbsettingsSectionsSavedNode(sectionId), "listBackgroundOpacity", 1);
    }

    public static boolean getGbsettingsSectionsSavedShowThumb(final String sectionId) {
        return Settings.getInt(Settings.getGbsettingsSectionsSavedNode(sectionId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsSavedShowInfos(final String sectionId) {
        return Settings.getInt(Settings.getGbsettingsSectionsSavedNode(sectionId), "showInfos", 1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsSavedThumbFormat(final String sectionId) {
        return Settings.getThumbFormat(Settings.getGbsettingsSectionsSavedNode(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsSavedThumbPosition(final String sectionId) {
        return Settings.getThumbPosition(Settings.getGbsettingsSectionsSavedNode(sectionId), "thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    public static String getGbsettingsSectionsSavedInfosContentType(final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSectionsSavedNode(sectionId), "infosContentType", null);
    }

    private static JsonNode getGbsettingsSectionsHistoricalNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "historical");
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "infosFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "subtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(11).build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "titleFont")).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
    }

    public static int getGbsettingsSectionsHistoricalListbackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(final String sectionId) {
        return Settings.getFloat(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "listBackgroundOpacity", 1);
    }

    public static boolean getGbsettingsSectionsHistoricalShowThumb(final String sectionId) {
        return Settings.getInt(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsHistoricalShowInfos(final String sectionId) {
        return Settings.getInt(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "showInfos", 1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(final String sectionId) {
        return Settings.getThumbFormat(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(final String sectionId) {
        return Settings.getThumbPosition(Settings.getGbsettingsSectionsHistoricalNode(sectionId), "thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsActionScreensCouponingNode(sectionId), "confirmation");
    }

    public static int getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsActionScreensConfirmationNode(sectionId), "buttonBackgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsActionScreensConfirmationButtonColor(final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsActionScreensConfirmationNode(sectionId), "buttonColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsActionScreensConfirmationNode(sectionId), "textFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
    }

    private static JsonNode getGbsettingsSectionsActionScreensResultNode(final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsActionScreensCouponingNode(sectionId), "result");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(final String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(Settings.getGbsettingsSectionsActionScreensResultNode(sectionId), "textFont")).setDefaultColor(Color.WHITE).setDefaultSize(32).build();
    }

    public static boolean getGbsettingsSectionsShowDistance(final String sectionId) {
        return Settings.getBool(Settings.getGbsettingsSections(sectionId), "showDistance", true);
    }

    public static String getGbsettingsSectionsInfosContentType(final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSections(sectionId), "infosContentType", null);
    }

    public static int getGbsettingsSectionsDaysUntilStart(final String sectionId) {
        return Settings.getInt(Settings.getGbsettingsSections(sectionId), "daysUntilStart", 0);
    }

}
