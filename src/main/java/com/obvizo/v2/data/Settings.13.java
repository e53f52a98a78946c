package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

public class Settings {
	
	@Deprecated
	public static int getGbsettingsSectionsFieldsSendbuttontextfontColor(String sectionId, String fieldId){
		return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getColor();
	}
	
	@Deprecated
	public static int getGbsettingsSectionsFieldsSendbuttontextfontSize(String sectionId, String fieldId){
		return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getSize();
	}
	
	@Deprecated
	public static String getGbsettingsSectionFieldsSendbuttontextfontUrl(String sectionId, String fieldId){
		return getGbsettingsSectionsFieldsSendbuttontextfont(sectionId, fieldId).getUrlFont();
	}
	
	public static int getGbsettingsSectionsFieldsSendbuttonbackgroundcolor(String sectionId, String fieldId){
		int sectionBtnColor = getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId);
		int color = getColor(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBackgroundColor", sectionBtnColor);
		return color;
	}
	
	public static int getGbsettingsSectionsFieldsSendbuttonbordercolor(String sectionId, String fieldId){
		int sectionBtnColor = getGbsettingsSectionsSubmitbuttonbordercolor(sectionId);
		int color = getInt(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBorderColor", sectionBtnColor);
		return color;
	}
	
	public static boolean getGbsettingsSectionsFieldsSendbuttonrounded(String sectionId, String fieldId){
		boolean roundedSection = getGbsettingsSectionsSubmitbuttonrounded(sectionId);
		boolean rounded = getBool(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonRounded", roundedSection);
		return rounded;
	}

	private static JsonNode getGbsettingsSectionsFields(String sectionId, int i){
		return getObject(getGbsettingsSectionsFields(sectionId),i);
	}

	public static String getGbsettingsSectionsFieldsId(String sectionId, int i){
		return getString(getGbsettingsSectionsFields(sectionId,i),"id", null);
	}

	public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int i){
		return getProfileFieldType(getGbsettingsSectionsFields(sectionId,i),"type");
	}

	public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int i){
		return getString(getGbsettingsSectionsFields(sectionId, i), "type", "");
	}

	public static String getGbsettingsSectionsFieldsName(String sectionId, int i){
		return getString(getGbsettingsSectionsFields(sectionId,i),"name", "");
	}

	public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int i){
		return getStringArray(getGbsettingsSectionsFields(sectionId, i), "choices");
	}

	public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int i){
		return getBool(getGbsettingsSectionsFields(sectionId, i), "required", false);
	}

	public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int i){
		return getProfileFieldState(getGbsettingsSectionsFields(sectionId, i), "state");
	}

	public static String[] getGbsettingsSectionsFieldsorder(String sectionId){
		return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder");
	}
	
	private static JsonNode getGbsettingsSectionsInfos(String sectionId){
		return getObject(getGbsettingsSections(sectionId), "infos");
	}
	
	private static JsonNode getGbsettingsSectionsInfosImages(String sectionId){
		return getObject(getGbsettingsSectionsInfos(sectionId), "images");
	}

    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) {
        return getCount(getGbsettingsSectionsInfosImages(sectionId));
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId, int index) {
        return getObject(getGbsettingsSectionsInfosImages(sectionId), index);
    }

    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
        return getImage3x(getGbsettingsSectionsInfosImages(sectionId, index));
    }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
        return getString(getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
    }

    public static String getGbsettingsSectionsInfosContent(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "content", "");
    }

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "title", "");
    }
	
	public static int getGbsettingsSectionsSubmitbuttonbackgroundcolor(String sectionId){
		return getColor(getGbsettingsSections(sectionId),"submitButtonBackgroundColor", Color.TRANSPARENT);
	}
	
	public static int getGbsettingsSectionsSubmitbuttonbordercolor(String sectionId){
		return getColor(getGbsettingsSections(sectionId),"submitButtonBorderColor", Color.TRANSPARENT);
	}
	
	public static boolean getGbsettingsSectionsSubmitbuttonrounded(String sectionId){
		return getBool(getGbsettingsSections(sectionId), "submitButtonRounded", false);
	}

	public static String getGbsettingsSectionsSubmitbuttontext(String sectionId){
		return getString(getGbsettingsSections(sectionId),"submitButtonText", "");
	}
	
	private static JsonNode getGbsettingsSectionsSubmitbuttontextfontNode(String sectionId){
		return getObject(getGbsettingsSections(sectionId), "submitButtonTextFont");
	}

    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsSubmitbuttontextfontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontColor(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontSize(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSubmitbuttontextfontUrl(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getUrlFont();
    }
	
	private static JsonNode getGbsettingsSectionsSubmiticons(String sectionId){
		return getObject(getGbsettingsSections(sectionId), "submitIcons");
	}
	
	public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId){
		return getColor(getGbsettingsSectionsSubmiticons(sectionId),"normalColor", Color.WHITE);
	}
	
	private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(String sectionId){
		return getObject(getGbsettingsSectionsSubmiticons(sectionId), "normalTexture");
	}
	
	public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId){
		return getImage3x(getGbsettingsSectionsSubmiticonNormaltexture(sectionId));
	}
	
	private static JsonNode getGbsettingsSectionsSorting(String sectionId){
		return getObject(getGbsettingsSections(sectionId), "sorting");
	}
	
	public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId){
		
		List<String> activeTabs = getGbsettingsSectionsSortingTargetsEnabled(sectionId);
		int defaultIndex = Math.max(Math.round(activeTabs.size() / 2.0f) - 1, 0);
		
		return getInt(getGbsettingsSectionsSorting(sectionId), "defaultTabIndex", defaultIndex);
	}
	
	private static String[] getGbsettingsSectionsSortingTargets(String sectionId){
		return getStringArray(getGbsettingsSectionsSorting(sectionId), "targets");
	}
	
	public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
		String[] set = getGbsettingsSectionsSortingTargets(sectionId);
		List<String> activeTabs = new ArrayList<String>();
		for (String tabId : set) {
			if (getGbsettingsSectionsSortingTabsEnabled(sectionId, tabId)) {
				activeTabs.add(tabId);
			}
		}
		return activeTabs;
	}
	
	private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId){
		return getObject(getGbsettingsSectionsSorting(sectionId), "tabs");
	}
	
	private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId, String id){
		return getObject(getGbsettingsSectionsSortingTabs(sectionId), id);
	}
	
	public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String id){
		return getString(getGbsettingsSectionsSortingTabs(sectionId, id), "title", null);
	}
	
	private static boolean getGbsettingsSectionsSortingTabsEnabled(String sectionId, String tabId) {
		return getBool(getGbsettingsSectionsSortingTabs(sectionId, tabId), "enabled", true);
	}
	
	public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsSorting(sectionId), "normalBackgroundColor", Color.TRANSPARENT);
	}
	
	public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsSorting(sectionId), "selectedBackgroundColor", Color.TRANSPARENT);
	}
	
	public static int getGbsettingsSectionsSortingTitleselectedcolor(String sectionId){
		return getColor(getGbsettingsSectionsSorting(sectionId), "titleSelectedColor", Color.BLACK);
	}
	
	private static JsonNode getGbsettingsSectionsSortingTitlefontNode(String sectionId){
		return getObject(getGbsettingsSectionsSorting(sectionId), "titleFont");
	}

    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsSortingTitlefontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(13)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getUrlFont();
    }
	
	public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId){
		return getTabTemplate(getGbsettingsSectionsSorting(sectionId),"template");
	}
	
	private static JsonNode getGbsettingsSectionsCategories(String sectionId){
		return getObject(getGbsettingsSections(sectionId), "categories");
	}
	
	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId){
		return getCategoryTemplate(getGbsettingsSectionsCategories(sectionId),"template", getGbsettingsCategoriesTemplate());
	}
	
	public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String sectionId){
		return getNavbarTitleType(getGbsettingsSectionsCategories(sectionId),"navBarTitle", getGbsettingsCategoriesNavbartitle());
	}
	
	private static JsonNode getGbsettingsSectionsCategoriesCircle(String sectionId){
		return getObject(getGbsettingsSectionsCategories(sectionId), "circle");
	}
	
	public static int getGbsettingsSectionsCategoriesCircleBordercolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesCircle(sectionId),"borderColor", getGbsettingsCategoriesCircleBordercolor());
	}
	
	public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesCircle(sectionId),"normalBackgroundColor", getGbsettingsCategoriesCircleNormalbackgroundcolor());
	}
	
	public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesCircle(sectionId),"selectedBackgroundColor", getGbsettingsCategoriesCircleSelectedbackgroundcolor());
	}
	
	public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesCircle(sectionId),"titleSelectedColor", getGbsettingsCategoriesCircleTitleselectedcolor());
	}
	
	private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(String sectionId){
		return getObject(getGbsettingsSectionsCategoriesCircle(sectionId), "selectedBackgroundImage");
	}
	
	public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String sectionId){
		String url =  getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(sectionId));
		if(url == null){
			url = getGbsettingsCategoriesCircleSelectedbackgroundimageImageurl();
		}
		return url;
	}
	
	private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(String sectionId){
		return getObject(getGbsettingsSectionsCategoriesCircle(sectionId), "titleFont");
	}

    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesCircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont())
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getUrlFont();
    }
	
	private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(String sectionId){
		return getObject(getGbsettingsSectionsCategoriesCircle(sectionId), "normalBackgroundImage");
	}
	
	public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String sectionId){
		String url = getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(sectionId));
		if(url == null){
			url = getGbsettingsCategoriesCircleNormalbackgroundimageImageurl();
		}
		return url;
	}
	
	private static JsonNode getGbsettingsSectionsCategoriesIconcircle(String sectionId){
		return getObject(getGbsettingsSectionsCategories(sectionId), "iconCircle");
	}
	
	public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId),"backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());
	}
	
	public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId),"selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());
	}
	
	public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesIconcircle(sectionId),"normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());
	}
	
	public static String getGbsettingsSectionsCategoriesIconcircleTitle(String sectionId){
		return getString(getGbsettingsSectionsCategoriesIconcircle(sectionId),"title", getGbsettingsCategoriesIconcircleTitle());
	}

    public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsCategoriesIconcircle(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesIconcircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont())
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String sectionId) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String sectionId) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(sectionId).getUrlFont();
    }
	
	private static JsonNode getGbsettingsSectionsCategoriesDropdown(String sectionId){
		return getObject(getGbsettingsSectionsCategories(sectionId), "dropdown");
	}
	
	public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesDropdown(sectionId),"backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());
	}
	
	public static float getGbsettingsSectionsCategoriesDropdownOpacity(String sectionId){
		return getFloat(getGbsettingsSectionsCategoriesDropdown(sectionId),"backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());
	}
	
	public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesDropdown(sectionId),"titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());
	}
	
	private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(String sectionId){
		return getObject(getGbsettingsSectionsCategoriesDropdown(sectionId), "titleFont");
	}

    public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont())
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String sectionId) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String sectionId) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(sectionId).getUrlFont();
    }
	
	private static JsonNode getGbsettingsSectionsCategoriesExpandable(String sectionId){
		return getObject(getGbsettingsSectionsCategories(sectionId), "expandable");
	}
	
	public static int getGbsettingsSectionsCategoriesExpandableCellbackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesExpandable(sectionId),"cellBackgroundColor", getGbsettingsCategoriesExpandableCellbackgroundcolor());
	}
	
	private static JsonNode getGbsettingsSectionsCategoriesExpandableCellbackgroundimage(String sectionId){
		return getObject(getGbsettingsSectionsCategoriesExpandable(sectionId), "cellBackgroundImage");
	}
	
	public static String getGbsettingsSectionsCategoriesExpandableCellbackgroundimageImageurl(String sectionId){
		String url = getImage3x(getGbsettingsSectionsCategoriesExpandableCellbackgroundimage(sectionId));
		if(url == null){
			url = getGbsettingsCategoriesExpandableCellbackgroundimageImageurl();
		}
		return url;
	}
	
	public static int getGbsettingsSectionsCategoriesExpandableSelectedbackgroundcolor(String sectionId){
		return getColor(getGbsettingsSectionsCategoriesExpandable(sectionId),"selectedBackgroundColor", getGbsettingsCategoriesExpandableSelectedbackgroundcolor());
	}
	
	private static JsonNode getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimage(String sectionId){
		return getObject(getGbsettingsSectionsCategoriesExpandable(sectionId), "selectedBackgroundImage");
	}
	
	public static String getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimageImageurl(String sectionId){
		String url =  getImage3x(getGbsettingsSectionsCategoriesExpandableSelectedbackgroundimage(sectionId));
		if(url == null){
			url = getGbsettingsCategoriesExpandableSelectedbackgroundimageImageurl();
		}
		return url;
	}
}
