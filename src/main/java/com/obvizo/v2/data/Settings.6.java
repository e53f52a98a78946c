package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

	public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId)
	{
		GBSettingsFont font = GBSettingsFont.Builder().setDefaultColor(Color.BLACK).setDefaultSize(15).build();
		return getGbsettingsSectionsMinimalSubtitlefont(sectionId, font);
	}

	public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId, GBSettingsFont defaultFont)
	{
		JsonNode node = getGbsettingsSectionsMinimalSubtitlefontNode(sectionId);
		return GBSettingsFont.Builder(node).setDefaultFontObject(defaultFont).build();
	}

	@Deprecated public static int getGbsettingsSectionsMinimalSubtitlefontColor(String sectionId)	{ return getGbsettingsSectionsMinimalSubtitlefont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsMinimalSubtitlefontSize(String sectionId)	{ return getGbsettingsSectionsMinimalSubtitlefont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsMinimalSubtitlefontUrl(String sectionId)	{ return getGbsettingsSectionsMinimalSubtitlefont(sectionId).getUrlFont(); }

	public static int getGbsettingsSectionsMinimalSubtitlebackgroundcolor(String sectionId) 	{ return getColor(getGbsettingsSectionsMinimal(sectionId), "subtitleBackgroundColor", Color.TRANSPARENT); }

	public static float getGbsettingsSectionsMinimalSubtitleopacity(String sectionId) 			{ return getFloat(getGbsettingsSectionsMinimal(sectionId), "subtitleOpacity", 1.0f); }

	private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsMinimal(sectionId), "titleFont"); }

	public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId)
	{
		GBSettingsFont font = GBSettingsFont.Builder().setDefaultColor(Color.BLACK).setDefaultSize(15).build();
		return getGbsettingsSectionsMinimalTitlefont(sectionId, font);
	}

	public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId, GBSettingsFont defaultFont)
	{
		JsonNode node = getGbsettingsSectionsMinimalTitlefontNode(sectionId);
		return GBSettingsFont.Builder(node).setDefaultFontObject(defaultFont).build();
	}

	@Deprecated public static int getGbsettingsSectionsMinimalTitlefontColor(String sectionId) 	{ return getGbsettingsSectionsMinimalTitlefont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsMinimalTitlefontSize(String sectionId) 		{ return getGbsettingsSectionsMinimalTitlefont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsMinimalTitlefontUrl(String sectionId) 	{ return getGbsettingsSectionsMinimalTitlefont(sectionId).getUrlFont(); }

	public static int getGbsettingsSectionsMinimalTitlebackgroundcolor(String sectionId) 		{ return getColor(getGbsettingsSectionsMinimal(sectionId), "titleBackgroundColor", Color.TRANSPARENT); }

	public static float getGbsettingsSectionsMinimalTitleopacity(String sectionId) 			{ return getFloat(getGbsettingsSectionsMinimal(sectionId), "titleOpacity", 1.0f); }

	public static float getGbsettingsSectionsCornerRadius(String sectionId) 					{ return getFloat(getGbsettingsSections(sectionId), "cornerRadius", -1.f); }

	public static boolean getGbsettingsSectionsScalespagetofit(String sectionId) 				{ return getBool(getGbsettingsSections(sectionId), "scalesPageToFit", false); }

	private static int getGbsettingsSectionsIconcolor(String sectionId) 				{ return getColor(getGbsettingsSections(sectionId), "iconColor", Color.WHITE); }

	private static JsonNode getGbsettingsSectionsIcontexture(String sectionId) 			{ return getObject(getGbsettingsSections(sectionId), "iconTexture"); }

	public static String getGbsettingsSectionsIcontextureImageUrl(String sectionId) 	{ return getImage3x(getGbsettingsSectionsIcontexture(sectionId)); }

	private static JsonNode getGbsettingsSectionsSlate(String sectionId) 				{ return getObject(getGbsettingsSections(sectionId), "slate"); }

	private static JsonNode getGbsettingsSectionsSlateTextfontNode(String sectionId) 	{ return getObject(getGbsettingsSectionsSlate(sectionId), "textFont"); }

	public static GBSettingsFont getGbsettingsSectionsSlateTextfontGbSettingsFont(String sectionId)
	{
		JsonNode node = getGbsettingsSectionsSlateTextfontNode(sectionId);
		GBSettingsFont defaultFont = getGbsettingsRootSlateTextfont();
		return GBSettingsFont.Builder(node).setDefaultFontObject(defaultFont).build();
	}

	@Deprecated public static int getGbsettingsSectionsSlateTextfontColor(String sectionId)		{ return getGbsettingsSectionsSlateTextfontGbSettingsFont(sectionId).getColor(); }

	@Deprecated public static String getGbsettingsSectionsSlateTextfontUrl(String sectionId)	{ return getGbsettingsSectionsSlateTextfontGbSettingsFont(sectionId).getUrlFont(); }

	public static boolean getGbsettingsSectionsHidenavbarbuttons(String sectionId)					{ return getBool(getGbsettingsSections(sectionId), "hideNavBarButtons", true); }

	private static JsonNode getGbsettingsSectionsGrid(String sectionId) 				{ return getObject(getGbsettingsSections(sectionId), "grid"); }

	private static JsonNode getGbsettingsSectionsGridTextfontNode(String sectionId) 	{ return getObject(getGbsettingsSectionsGrid(sectionId), "textFont"); }

	public static GBSettingsFont getGbsettingsSectionsGridTextfont(String sectionId) {
		JsonNode node = getGbsettingsSectionsGridTextfontNode(sectionId);
		GBSettingsFont refFont = getGbsettingsRootGridTextfont();
		return GBSettingsFont.Builder(node).setDefaultFontObject(refFont).build();
	}

	@Deprecated public static int getGbsettingsSectionsGridTextfontColor(String sectionId)		{ return getGbsettingsSectionsGridTextfont(sectionId).getColor(); }

	@Deprecated public static String getGbsettingsSectionsGridTextfontUrl(String sectionId) 	{ return getGbsettingsSectionsGridTextfont(sectionId).getUrlFont(); }

	private static JsonNode getGbsettingsSectionsLittlemenu(String sectionId) 			{ return getObject(getGbsettingsSections(sectionId), "littleMenu"); }

	public static int getGbsettingsSectionsLittlemenuSelectedbackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsLittlemenu(sectionId), "selectedBackgroundColor", getGbsettingsRootLittlemenuSelectedbackgroundcolor()); }

	public static int getGbsettingsSectionsLittlemenuCellbackgroundcolor(String sectionId)		{ return getColor(getGbsettingsSectionsLittlemenu(sectionId), "cellBackgroundColor", getGbsettingsRootLittlemenuCellbackgroundcolor()); }

	private static JsonNode getGbsettingsSectionsLittlemenuCellbackgroundimage(String sectionId)	{ return getObject(getGbsettingsSectionsLittlemenu(sectionId), "cellBackgroundImage"); }

	public static String getGbsettingsSectionsLittlemenuCellbackgroundimageImageurl(String sectionId) { String result = getImage3x(getGbsettingsSectionsLittlemenuCellbackgroundimage(sectionId)); if (result == null) result = getGbsettingsRootLittlemenuCellbackgroundimageImageurl(); return result; }

	public static int getGbsettingsSectionsLittlemenuSelectedtextcolor(String sectionId)		{ return getColor(getGbsettingsSectionsLittlemenu(sectionId), "selectedTextColor", getGbsettingsRootLittlemenuSelectedtextcolor()); }

	private static JsonNode getGbsettingsSectionsLittlemenuIcon(String sectionId) 				{ return getObject(getGbsettingsSectionsLittlemenu(sectionId), "icon"); }

	public static int getGbsettingsSectionsLittlemenuIconNormalcolor(String sectionId)			{ return getColor(getGbsettingsSectionsLittlemenuIcon(sectionId), "normalColor", getGbsettingsRootLittlemenuIconNormalcolor()); }

	public static int getGbsettingsSectionsLittlemenuIconSelectedcolor(String sectionId)		{ return getColor(getGbsettingsSectionsLittlemenuIcon(sectionId), "selectedColor", getGbsettingsRootLittlemenuIconSelectedcolor()); }

	private static JsonNode getGbsettingsSectionsLittlemenuIconNormaltexture(String sectionId)	{ return getObject(getGbsettingsSectionsLittlemenuIcon(sectionId), "normalTexture"); }

	public static String getGbsettingsSectionsLittlemenuIconNormaltextureImageurl(String sectionId) { String result = getImage3x(getGbsettingsSectionsLittlemenuIconNormaltexture(sectionId)); if (result == null) result = getGbsettingsRootLittlemenuIconNormaltextureImageurl(); return result; }

	private static JsonNode getGbsettingsSectionsLittlemenuIconSelectedtexture(String sectionId) { return getObject(getGbsettingsSectionsLittlemenuIcon(sectionId), "selectedTexture"); }

	public static String getGbsettingsSectionsLittlemenuIconSelectedtextureImageurl(String sectionId) { String result = getImage3x(getGbsettingsSectionsLittlemenuIconSelectedtexture(sectionId)); if (result == null) result = getGbsettingsRootLittlemenuIconSelectedtextureImageurl(); return result; }

	private static JsonNode getGbsettingsSectionsLittlemenuSelectedbackgroundimage(String sectionId) { return getObject(getGbsettingsSectionsLittlemenu(sectionId), "selectedBackgroundImage"); }

	public static String getGbsettingsSectionsLittlemenuSelectedbackgroundimageImageUrl(String sectionId) { String result = getImage3x(getGbsettingsSectionsLittlemenuSelectedbackgroundimage(sectionId)); if (result == null) result = getGbsettingsRootLittlemenuSelectedbackgroundimageImageUrl(); return result; }

	private static JsonNode getGbsettingsSectionsLittlemenuTextfontNode(String sectionId) { return getObject(getGbsettingsSectionsLittlemenu(sectionId), "textFont"); }

	public static GBSettingsFont getGbsettingsSectionsLittlemenuTextfont(String sectionId)
	{
		JsonNode node = getGbsettingsSectionsLittlemenuTextfontNode(sectionId);
		GBSettingsFont refFont = getGbsettingsRootLittlemenuTextfont();
		return GBSettingsFont.Builder(node).setDefaultFontObject(refFont).build();
	}

	@Deprecated public static int getGbsettingsSectionsLittlemenuTextfontColor(String sectionId)	{ return getGbsettingsSectionsLittlemenuTextfont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsLittlemenuTextfontSize(String sectionId)	{ return getGbsettingsSectionsLittlemenuTextfont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsLittlemenuTextfontUrl(String sectionId)	{ return getGbsettingsSectionsLittlemenuTextfont(sectionId).getUrlFont(); }

	public static boolean getGbsettingsSectionsLittlemenuShowsectionLabel(String sectionId)		{ return getBool(getGbsettingsSectionsLittlemenu(sectionId), "showSectionLabel", getGbsettingsRootLittlemenuShowsectionLabel()); }

	private static JsonNode getGbsettingsSectionsMenu(String sectionId) 				{ return getObject(getGbsettingsSections(sectionId), "menu"); }

	public static int getGbsettingsSectionsMenuSelectedbackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsMenu(sectionId), "selectedBackgroundColor", getGbsettingsRootMenuSelectedbackgroundcolor()); }

	public static int getGbsettingsSectionsMenuCellbackgroundcolor(String sectionId) 	{ return getColor(getGbsettingsSectionsMenu(sectionId), "cellBackgroundColor", getGbsettingsRootMenuCellbackgroundcolor()); }

	private static JsonNode getGbsettingsSectionsMenuCellbackgroundimage(String sectionId) { return getObject(getGbsettingsSectionsMenu(sectionId), "cellBackgroundImage"); }

	public static String getGbsettingsSectionsMenuCellbackgroundimageImageurl(String sectionId) { String result = getImage3x(getGbsettingsSectionsMenuCellbackgroundimage(sectionId)); if (result == null) result = getGbsettingsRootMenuCellbackgroundimageImageurl(); return result; }

	public static int getGbsettingsSectionsMenuSelectedtextcolor(String sectionId) 	{ return getColor(getGbsettingsSectionsMenu(sectionId), "selectedTextColor", getGbsettingsRootMenuSelectedtextcolor()); }

	private static JsonNode getGbsettingsSectionsMenuIcon(String sectionId) 			{ return getObject(getGbsettingsSectionsMenu(sectionId), "icon"); }

	public static int getGbsettingsSectionsMenuIconNormalcolor(String sectionId) 		{ return getColor(getGbsettingsSectionsMenuIcon(sectionId), "normalColor", getGbsettingsRootMenuIconNormalcolor()); }

	public static int getGbsettingsSectionsMenuIconSelectedcolor(String sectionId) 	{ return getColor(getGbsettingsSectionsMenuIcon(sectionId), "selectedColor", getGbsettingsRootMenuIconSelectedcolor()); }

	private static JsonNode getGbsettingsSectionsMenuIconNormaltexture(String sectionId) { return getObject(getGbsettingsSectionsMenuIcon(sectionId), "normalTexture"); }

	public static String getGbsettingsSectionsMenuIconNormaltextureImageurl(String sectionId) { String result = getImage3x(getGbsettingsSectionsMenuIconNormaltexture(sectionId)); if (result == null) result = getGbsettingsRootMenuIconNormaltextureImageurl(); return result; }

	private static JsonNode getGbsettingsSectionsMenuIconSelectedtexture(String sectionId) 	{ return getObject(getGbsettingsSectionsMenuIcon(sectionId), "selectedTexture"); }

	public static String getGbsettingsSectionsMenuIconSelectedtextureImageurl(String sectionId)	{ String result = getImage3x(getGbsettingsSectionsMenuIconSelectedtexture(sectionId)); if (result == null) result = getGbsettingsRootMenuIconSelectedtextureImageurl(); return result; }

	private static JsonNode getGbsettingsSectionsMenuSelectedbackgroundimage(String sectionId) { return getObject(getGbsettingsSectionsMenu(sectionId), "selectedBackgroundImage"); }

	public static String getGbsettingsSectionsMenuSelectedbackgroundimageImageUrl(String sectionId) { String result = getImage3x(getGbsettingsSectionsMenuSelectedbackgroundimage(sectionId)); if (result == null) result = getGbsettingsRootMenuSelectedbackgroundimageImageUrl(); return result; }

	private static JsonNode getGbsettingsSectionsMenuTextfontNode(String sectionId)  { return getObject(getGbsettingsSectionsMenu(sectionId), "textFont"); }

	public static GBSettingsFont getGbsettingsSectionsMenuTextfont(String sectionId)
	{
		JsonNode node = getGbsettingsSectionsMenuTextfontNode(sectionId);
		GBSettingsFont refFont = getGbsettingsRootMenuTextfont();
		return GBSettingsFont.Builder(node).setDefaultFontObject(refFont).build();
	}

	@Deprecated public static int getGbsettingsSectionsMenuTextfontColor(String sectionId)		{ return getGbsettingsSectionsMenuTextfont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsMenuTextfontSize(String sectionId)		{ return getGbsettingsSectionsMenuTextfont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsMenuTextfontUrl(String sectionId) 	{ return getGbsettingsSectionsMenuTextfont(sectionId).getUrlFont(); }

	public static int getGbsettingsSectionsNbitems(String sectionId)							{ return getInt(getGbsettingsSections(sectionId), "nbItems", 5); }

	public static String getGbsettingsSectionsDefaulttemplate(String sectionId) 				{ return getString(getGbsettingsSections(sectionId), "defaultTemplate", null); }

	private static JsonNode getGbsettingsSectionsBanner(String sectionId) 				{ return getObject(getGbsettingsSections(sectionId), "banner"); }

	public static int getGbsettingsSectionsBannerBackgroundcolor(String sectionId) 	{ return getColor(getGbsettingsSectionsBanner(sectionId), "backgroundColor", Color.TRANSPARENT); }

	public static float getGbsettingsSectionsBannerBackgroundopacity(String sectionId)	{ return getFloat(getGbsettingsSectionsBanner(sectionId), "backgroundOpacity", 1.0f); }

	private static JsonNode getGbsettingsSectionsBannerTextfontNode(String sectionId) { return getObject(getGbsettingsSectionsBanner(sectionId), "textFont"); }

	public static GBSettingsFont getGbsettingsSectionsBannerTextfont(String sectionId)
	{
		JsonNode node = getGbsettingsSectionsBannerTextfontNode(sectionId);
		return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(18).build();
	}

	@Deprecated public static int getGbsettingsSectionsBannerTextfontColor(String sectionId) 	{ return getGbsettingsSectionsBannerTextfont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsBannerTextfontSize(String sectionId)		{ return getGbsettingsSectionsBannerTextfont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsBannerTextfontUrl(String sectionId)	{ return getGbsettingsSectionsBannerTextfont(sectionId).getUrlFont(); }

	public static int getGbsettingsSectionsBannerbackgroundcolor(String sectionId)			{ return getColor(getGbsettingsSections(sectionId), "bannerBackgroundColor", Color.parseColor("#333333")); }

	public static float getGbsettingsSectionsProfilepicradius(String sectionId) 				{ return getFloat(getGbsettingsSections(sectionId), "profilePicRadius", 1.f); }

	private static JsonNode getGbsettingsSectionsBannertitlefontNode(String sectionId)	{ return getObject(getGbsettingsSections(sectionId), "bannerTitleFont"); }

	public static GBSettingsFont getGbsettingsSectionsBannertitlefont(String sectionId)
	{
		JsonNode node = getGbsettingsSectionsBannertitlefontNode(sectionId);
		return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(19).build();
	}

	@Deprecated public static int getGbsettingsSectionsBannertitlefontColor(String sectionId)		{ return getGbsettingsSectionsBannertitlefont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsBannertitlefontSize(String sectionId)		{ return getGbsettingsSectionsBannertitlefont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsBannertitlefontUrl(String sectionId)	{ return getGbsettingsSectionsBannertitlefont(sectionId).getUrlFont(); }

	private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(String sectionId) 	{ return getObject(getGbsettingsSections(sectionId), "bannerSubtitleFont"); }

	public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String sectionId)
	{
		JsonNode node = getGbsettingsSectionsBannersubtitlefontNode(sectionId);
		return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
	}

	@Deprecated public static int getGbsettingsSectionsBannersubtitlefontColor(String sectionId)		{ return getGbsettingsSectionsBannersubtitlefont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsBannersubtitlefontSize(String sectionId)		{ return getGbsettingsSectionsBannersubtitlefont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsBannersubtitlefontUrl(String sectionId)	{ return getGbsettingsSectionsBannersubtitlefont(sectionId).getUrlFont(); }

	private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String sectionId)				{ return getObject(getGbsettingsSections(sectionId), "bannerInfosFont"); }

	public static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String sectionId) {
		JsonNode node = getGbsettingsSectionsBannerinfosfontNode(sectionId);
		return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
	}

	@Deprecated public static int getGbsettingsSectionsBannerinfosfontColor(String sectionId)		{ return getGbsettingsSectionsBannerinfosfont(sectionId).getColor(); }

	@Deprecated public static int getGbsettingsSectionsBannerinfosfontSize(String sectionId)		{ return getGbsettingsSectionsBannerinfosfont(sectionId).getSize(); }

	@Deprecated public static String getGbsettingsSectionsBannerinfosfontUrl(String sectionId)		{ return getGbsettingsSectionsBannerinfosfont(sectionId).getUrlFont(); }

	private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String sectionId) 			{ return getObject(getGbsettingsSections(sectionId), "profileTitleFont"); }
}
