package com.obvizo.v2.data;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

	private static JsonNode getGbsettingsRootGrid() {
		return getObject(getGbsettingsRoot(), "grid");
	}

	public static int getGbsettingsRootGridIconcolor() {
		return getColor(getGbsettingsRootGrid(), "iconColor", 0x000000);
	}

	public static int getGbsettingsRootGridNbicons() {
		return getInt(getGbsettingsRootGrid(), "nbIcons", 6);
	}

	private static JsonNode getGbsettingsRootGridIcontexture() {
		return getObject(getGbsettingsRootGrid(), "iconTexture");
	}

	private static String getGbsettingsRootGridIcontextureImageurl() {
		return getImage3x(getGbsettingsRootGridIcontexture());
	}

	public static int getGbsettingsRootGridOncolor() {
		return getColor(getGbsettingsRootGrid(), "onColor", getGbsettingsRootGridIconcolor());
	}

	public static int getGbsettingsRootGridOffcolor() {
		return getColor(getGbsettingsRootGrid(), "offColor", getGbsettingsRootGridTextfontColor());
	}

	public static int getGbsettingsRootGridPagebackgroundcolor() {
		return getColor(getGbsettingsRootGrid(), "pageBackgroundColor", 0x00000000);
	}

	private static JsonNode getGbsettingsRootGridPagebackgroundimage() {
		return getObject(getGbsettingsRootGrid(), "pageBackgroundImage");
	}

	public static String getGbsettingsRootGridPagebackgroundimageImageUrl() {
		return getImage3x(getGbsettingsRootGridPagebackgroundimage());
	}

	private static JsonNode getGbsettingsRootGridSectionparams() {
		return getObject(getGbsettingsRootGrid(), "sectionParams");
	}

	private static JsonNode getGbsettingsRootGridSectionparams(String id) {
		return getObject(getGbsettingsRootGridSectionparams(), id);
	}

	public static int getGbsettingsRootGridSectionparamsIconcolor(String id) {
		return getColor(getGbsettingsRootGridSectionparams(id), "iconColor", getGbsettingsRootGridIconcolor());
	}

	private static JsonNode getGbsettingsRootGridSectionparamsIcontexture(String id) {
		return getObject(getGbsettingsRootGridSectionparams(id), "iconTexture");
	}

	public static String getGbsettingsRootGridSectionparamsIcontextureImageurl(String id) {
		String url = getImage3x(getGbsettingsRootGridSectionparamsIcontexture(id));
		// Fall back to the grid-wide icon texture
		return (url != null) ? url : getGbsettingsRootGridIcontextureImageurl();
	}

	private static JsonNode getGbsettingsRootGridTextfontNode() {
		return getObject(getGbsettingsRootGrid(), "textFont");
	}

	public static GBSettingsFont getGbsettingsRootGridTextfont() {
		return GBSettingsFont.Builder(getGbsettingsRootGridTextfontNode())
				.setDefaultColor(0x000000)
				.setDefaultSize(16)
				.build();
	}

	@Deprecated
	public static int getGbsettingsRootGridTextfontColor() {
		return getGbsettingsRootGridTextfont().getColor();
	}

	@Deprecated
	public static int getGbsettingsRootGridTextfontSize() {
		return getGbsettingsRootGridTextfont().getSize();
	}

	public static String getGbsettingsRootGridTitle() {
		return getString(getGbsettingsRootGrid(), "title", " ");
	}

	private static JsonNode getGbsettingsRootGridTitlefontNode() {
		return getObject(getGbsettingsRootGrid(), "titleFont");
	}

	public static GBSettingsFont getGbsettingsRootGridTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsRootGridTitlefontNode())
				.setDefaultColor(0x000000)
				.setDefaultSize(16)
				.build();
	}

	@Deprecated
	public static int getGbsettingsRootGridTitlefontColor() {
		return getGbsettingsRootGridTitlefont().getColor();
	}

	@Deprecated
	public static int getGbsettingsRootGridTitlefontSize() {
		return getGbsettingsRootGridTitlefont().getSize();
	}

	@Deprecated
	public static String getGbsettingsRootGridTitlefontUrl() {
		return getGbsettingsRootGridTitlefont().getUrlFont();
	}

	public static int getGbsettingsRootGridMyaccountlinkcolor() {
		return getColor(getGbsettingsRootGrid(), "myAccountLinkColor", getGbsettingsRootGridTitlefontColor());
	}

	private static JsonNode getGbsettingsRootGridTitleimage() {
		return getObject(getGbsettingsRootGrid(), "titleImage");
	}

	public static String getGbsettingsRootGridTitleimageImageurl() {
		return getImage3x(getGbsettingsRootGridTitleimage());
	}

	private static JsonNode getGbsettingsRootSwipe() {
		return getObject(getGbsettingsRoot(), "swipe");
	}

	public static SettingsConstants.SwipeButtonType getGbsettingsRootSwipeTypebutton() {
		return getSwipeButtonType(getGbsettingsRootSwipe(), "typeButton");
	}

	public static int getGbsettingsRootSwipeButtonbackgroundcolor() {
		return getColor(getGbsettingsRootSwipe(), "buttonBackgroundColor", 0x00000000);
	}

	public static int getGbsettingsRootSwipeButtonbackgroundopacity() {
		return getInt(getGbsettingsRootSwipe(), "buttonBackgroundOpacity", 1);
	}

	private static JsonNode getGbsettingsRootSwipeButtonbackgroundtexture() {
		return getObject(getGbsettingsRootSwipe(), "buttonBackgroundTexture");
	}

	public static String getGbsettingsRootSwipeButtonbackgroundtextureImageurl() {
		return getImage3x(getGbsettingsRootSwipeButtonbackgroundtexture());
	}

	public static int getGbsettingsRootSwipeButtoniconcolor() {
		return getColor(getGbsettingsRootSwipe(), "buttonIconColor", 0x00000000);
	}

	private static JsonNode getGbsettingsRootSwipeButtonicontexture() {
		return getObject(getGbsettingsRootSwipe(), "buttonIconTexture");
	}

	public static String getGbsettingsRootSwipeButtonicontextureImageurl() {
		return getImage3x(getGbsettingsRootSwipeButtonicontexture());
	}

	public static int getGbsettingsRootSwipeBackgroundcolorbackto() {
		return getColor(getGbsettingsRootSwipe(), "backgroundColorBackTo", 0x00000000);
	}

	public static float getGbsettingsRootSwipeWidthPercentage() {
		return getFloat(getGbsettingsRootMenu(), "widthPercentage", 0.80f);
	}

	private static JsonNode getGbsettingsRootSwipeTitlefontNode() {
		return getObject(getGbsettingsRootSwipe(), "titleFont");
	}

	public static GBSettingsFont getGbsettingsRootSwipeTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsRootSwipeTitlefontNode())
				.setDefaultColor(0xFFFFFFFF)
				.setDefaultSize(getGbsettingsRootMenuTextfontSize())
				.build();
	}

	public static int getGbsettingsRootSwipeTitlefontSize() {
		return getGbsettingsRootSwipeTitlefont().getSize();
	}

	private static JsonNode getGbsettingsRootTabbar() {
		return getObject(getGbsettingsRoot(), "tabBar");
	}

	public static int getGbsettingsRootTabbarBackgroundcolor() {
		return getColor(getGbsettingsRootTabbar(), "backgroundColor", 0x00000000);
	}

	private static JsonNode getGbsettingsRootTabbarBackgroundimage() {
		return getObject(getGbsettingsRootTabbar(), "backgroundImage");
	}

	public static String getGbsettingsRootTabbarBackgroundimageImageUrl() {
		return getImage3x(getGbsettingsRootTabbarBackgroundimage());
	}

	public static int getGbsettingsRootTabbarSeparatorcolor() {
		return getColor(getGbsettingsRootTabbar(), "separatorColor", 0x00000000);
	}

	private static JsonNode getGbsettingsRootHeader() {
		return getObject(getGbsettingsRoot(), "header");
	}

	public static String getGbsettingsRootHeaderTitle() {
		return getString(getGbsettingsRootHeader(), "title", null);
	}

	public static int getGbsettingsRootHeaderBackgroundcolor() {
		return getColor(getGbsettingsRootHeader(), "backgroundColor", 0xFFFFFFFF);
	}

	private static JsonNode getGbsettingsRootHeaderBackgroundimage() {
		return getObject(getGbsettingsRootHeader(), "backgroundImage");
	}

	public static String getGbsettingsRootHeaderBackgroundimageImageurl() {
		return getImage3x(getGbsettingsRootHeaderBackgroundimage());
	}

	private static JsonNode getGbsettingsRootHeaderTitlefontNode() {
		return getObject(getGbsettingsRootHeader(), "titleFont");
	}

	public static GBSettingsFont getGbsettingsRootHeaderTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsRootHeaderTitlefontNode())
				.setDefaultColor(0xFFFFFFFF)
				.build();
	}

	@Deprecated
	public static int getGbsettingsRootHeaderTitlefontColor() {
		return getGbsettingsRootHeaderTitlefont().getColor();
	}

	@Deprecated
	public static int getGbsettingsRootHeaderTitlefontSize() {
		return getGbsettingsRootHeaderTitlefont().getSize();
	}

	@Deprecated
	public static String getGbsettingsRootHeaderTitlefontUrl() {
		return getGbsettingsRootHeaderTitlefont().getUrlFont();
	}

	private static JsonNode getGbsettingsRootHeaderTitlefontShadow() {
		return getObject(getGbsettingsRootHeaderTitlefontNode(), "shadow");
	}

	public static int getGbsettingsRootHeaderTitlefontShadowColor() {
		return getColor(getGbsettingsRootHeaderTitlefontShadow(), "color", 0x00000000);
	}

	public static float getGbsettingsRootHeaderTitlefontShadowOrientationleft() {
		return getFloat(getGbsettingsRootHeaderTitlefontShadow(), "orientationLeft", 0.0f);
	}

	public static float getGbsettingsRootHeaderTitlefontShadowOrientationtop() {
		return getFloat(getGbsettingsRootHeaderTitlefontShadow(), "orientationTop", 0.0f);
	}

	public static float getGbsettingsRootHeaderTitlefontShadowSize() {
		return getFloat(getGbsettingsRootHeaderTitlefontShadow(), "size", 0.0f);
	}

	private static JsonNode getGbsettingsRootHeaderTitleimage() {
		return getObject(getGbsettingsRootHeader(), "titleImage");
	}

	public static String getGbsettingsRootHeaderTitleimageImageurl() {
		return getImage3x(getGbsettingsRootHeaderTitleimage());
	}

	private static JsonNode getGbsettingsSearchbar() {
		return getObject(getGbsettings(), "searchBar");
	}

	private static int getGbsettingsSearchbarBackgroundcolor() {
		return getColor(getGbsettingsSearchbar(), "backgroundColor", 0x00000000);
	}

	private static String getGbsettingsSearchbarPlaceholder() {
		return getString(getGbsettingsSearchbar(), "placeholder", null);
	}

	private static boolean getGbsettingsSearchbarVisible() {
		return getBool(getGbsettingsSearchbar(), "visible", false);
	}

	private static JsonNode getGbsettingsSearchbarBackgroundimage() {
		return getObject(getGbsettingsSearchbar(), "backgroundImage");
	}

	private static String getGbsettingsSearchbarBackgroundimageImageUrl() {
		return getImage3x(getGbsettingsSearchbarBackgroundimage());
	}

	private static JsonNode getGbsettingsSectionsSearchbar(String id) {
		return getObject(getGbsettingsSections(id), "searchBar");
	}

	public static int getGbsettingsSectionsSearchbarBackgroundcolor(String id) {
		return getColor(getGbsettingsSectionsSearchbar(id), "backgroundColor", getGbsettingsSearchbarBackgroundcolor());
	}

	public static String getGbsettingsSectionsSearchbarPlaceholder(String id) {
		return getString(getGbsettingsSectionsSearchbar(id), "placeholder", getGbsettingsSearchbarPlaceholder());
	}

	public static boolean getGbsettingsSectionsSearchbarVisible(String id) {
		return getBool(getGbsettingsSectionsSearchbar(id), "visible", getGbsettingsSearchbarVisible());
	}

	private static JsonNode getGbsettingsSectionsSearchbarBackgroundimage(String id) {
		return getObject(getGbsettingsSectionsSearchbar(id), "backgroundImage");
	}

	public static String getGbsettingsSectionsSearchbarBackgroundimageImageUrl(String id) {
		String url = getImage3x(getGbsettingsSectionsSearchbarBackgroundimage(id));
		// Fall back to the global search bar background image
		return url != null ? url : getGbsettingsSearchbarBackgroundimageImageUrl();
	}

	public static int getGbsettingsSectionsSearchbarSearchlistbackgroundcolor(String id) {
		return getColor(getGbsettingsSectionsSearchbar(id), "searchListBackgroundColor", getGbsettingsSearchbarSearchlistbackgroundcolor());
	}

	private static int getGbsettingsSearchbarSearchlistbackgroundcolor() {
		return getColor(getGbsettingsSearchbar(), "searchListBackgroundColor", 0x00000000);
	}

	public static boolean getGbsettingsSectionsSearchenabled(String id) {
		return getBool(getGbsettingsSections(id), "searchEnabled", false);
	}

	public static boolean getGbsettingsSectionsRepeatevents(String id) {
		return getBool(getGbsettingsSections(id), "repeatEvents", false);
	}

	public static String getGbsettingsSectionsSearchurl(String id) {
		return getString(getGbsettingsSections(id), "searchUrl", null);
	}

	public static JsonNode getGbsettingsSectionsAdvancedsearch(String id) {
		return getObject(getGbsettingsSections(id), "advancedSearch");
	}

	public static int getGbsettingsSectionsAdvancedsearchBackgroundcolor(String id) {
		return getColor(getGbsettingsSectionsAdvancedsearch(id), "backgroundColor", 0xffffffff);
	}

	public static float getGbsettingsSectionsAdvancedsearchBackgroundopacity(String id) {
		return getFloat(getGbsettingsSectionsAdvancedsearch(id), "backgroundOpacity", 1);
	}

	public static JsonNode getGbsettingsSectionsAdvancedsearchTitlefontNode(String id) {
		return getObject(getGbsettingsSectionsAdvancedsearch(id), "titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsAdvancedsearchTitlefont(String id) {
		return GBSettingsFont.Builder(getGbsettingsSectionsAdvancedsearchTitlefontNode(id))
				.setDefaultColor(0xFFFFFFFF)
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsAdvancedsearchTitlefontColor(String id) {
		return getGbsettingsSectionsAdvancedsearchTitlefont(id).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsAdvancedsearchTitlefontFonttype(String id) {
		return getGbsettingsSectionsAdvancedsearchTitlefont(id).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsAdvancedsearchTitlefontSize(String id) {
		return getGbsettingsSectionsAdvancedsearchTitlefont(id).getSize();
	}

	public static String[] getGbsettingsSectionsAdvancedsearchFilters(String id) {
		return getStringArray(getGbsettingsSectionsAdvancedsearch(id), "filters");
	}

	private static JsonNode getGbsettingsSectionsArticle(String id) {
		return getObject(getGbsettingsSections(id), "article");
	}

	private static JsonNode getGbsettingsSectionsArticleImages(String id) {
		return getObject(getGbsettingsSectionsArticle(id), "images");
	}

	public static int getGbsettingsSectionsArticleImagesCount(String id) {
		return getCount(getGbsettingsSectionsArticleImages(id));
	}

	private static JsonNode getGbsettingsSectionsArticleImages(String id, final int index) {
		return getObject(getGbsettingsSectionsArticleImages(id), index);
	}

	public static String getGbsettingsSectionsArticleImagesImageurl(String id, final int index) {
		return getImage3x(getGbsettingsSectionsArticleImages(id, index));
	}

	public static String getGbsettingsSectionsArticleImagesId(String id, final int index) {
		return getString(getGbsettingsSectionsArticleImages(id, index), "id", "");
	}

	public static String getGbsettingsSectionsArticleContent(String id) {
		return getString(getGbsettingsSectionsArticle(id), "content", "");
	}

	public static String getGbsettingsSectionsArticleTitle(String id) {
		return getString(getGbsettingsSectionsArticle(id), "title", "");
	}

	public static String[] getGbsettingsSectionsTargets(String id) {
		return getStringArray(getGbsettingsSections(id), "targets");
	}

	private static JsonNode getGbsettingseffectBackgroundimage() {
		return getObject(getGbsettings(), "effectBackgroundImage");
	}

	private static String getGbsettingsEffectbackgroundimageImageurl() {
		return getImage3x(getGbsettingseffectBackgroundimage());
	}

	public static int getGbsettingsBackgroundcolor() {
		return getColor(getGbsettings(), "backgroundColor", 0x00000000);
	}

	private static JsonNode getGbsettingsCategories() {
		return getObject(getGbsettings(), "categories");
	}

	private static SettingsConstants.CategoryTemplate getGbsettingsCategoriesTemplate() {
		return getCategoryTemplate(getGbsettingsCategories(), "template", SettingsConstants.CategoryTemplate.CIRCLEBAND);
	}

	private static SettingsConstants.NavbarTitleType getGbsettingsCategoriesNavbartitle() {
		return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", SettingsConstants.NavbarTitleType.LOGO_CATEGORIES);
	}

	private static JsonNode getGbsettingsCategoriesCircle() {
		return getObject(getGbsettingsCategories(), "circle");
	}

	private static int getGbsettingsCategoriesCircleBordercolor() {
		return getColor(getGbsettingsCategoriesCircle(), "borderColor", 0x00000000);
	}

	private static int getGbsettingsCategoriesCircleNormalbackgroundcolor() {
		return getColor(getGbsettingsCategoriesCircle(), "normalBackgroundColor", 0x00000000);
	}

	private static int getGbsettingsCategoriesCircleSelectedbackgroundcolor() {
		return getColor(getGbsettingsCategoriesCircle(), "selectedBackgroundColor", 0x00000000);
	}

	private static int getGbsettingsCategoriesCircleTitleselectedcolor() {
		return getColor(getGbsettingsCategoriesCircle(), "titleSelectedColor", 0x00000000);
	}

	private static JsonNode getGbsettingsCategoriesCircleSelectedbackgroundimage() {
		return getObject(getGbsettingsCategoriesCircle(), "selectedBackgroundImage");
	}

	private static String getGbsettingsCategoriesCircleSelectedbackgroundimageImageurl() {
		return getImage3x(getGbsettingsCategoriesCircleSelectedbackgroundimage());
	}

	private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() {
		return getObject(getGbsettingsCategoriesCircle(), "titleFont");
	}

	public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode())
				.setDefaultColor(0xFFFFFFFF)
				.build();
	}

	private static JsonNode getGbsettingsCategoriesCircleNormalbackgroundimage() {
		return getObject(getGbsettingsCategoriesCircle(), "normalBackgroundImage");
	}

	private static String getGbsettingsCategoriesCircleNormalbackgroundimageImageurl() {
		return getImage3x(getGbsettingsCategoriesCircleNormalbackgroundimage());
	}

	private static JsonNode getGbsettingsCategoriesIconcircle() {
		return getObject(getGbsettingsCategories(), "iconCircle");
	}

	private static int getGbsettingsCategoriesIconcircleBackgroundcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", 0x00000000);
	}

	private static int getGbsettingsCategoriesIconcircleSelectediconcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", 0x00000000);
	}

	private static int getGbsettingsCategoriesIconcircleNormaliconcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", 0x00000000);
	}

	private static String getGbsettingsCategoriesIconcircleTitle() {
		return getString(getGbsettingsCategoriesIconcircle(), "title", "");
	}

	private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() {
		return getObject(getGbsettingsCategoriesIconcircle(), "titleFont");
	}

	private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesIconcircleTitlefontNode())
				.setDefaultColor(0xFFFFFFFF)
				.build();
	}

	private static JsonNode getGbsettingsCategoriesDropdown() {
		return getObject(getGbsettingsCategories(), "dropdown");
	}

	private static int getGbsettingsCategoriesDropdownBackgroundcolor() {
		return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", 0xFF000000);
	}

	private static float getGbsettingsCategoriesDropdownOpacity() {
		return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", 0.9f);
	}

	private static int getGbsettingsCategoriesDropdownTitleselectedcolor() {
		return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", 0xFFFFFFFF);
	}

	private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() {
		return getObject(getGbsettingsCategoriesDropdown(), "titleFont");
	}
}
