package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton.CommonNavbarBackButtonType;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ClickToLinkType;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.NavbarType;
import com.obvizo.v2.data.SettingsConstants.RootType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.SwipeButtonType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;
import java.util.Locale;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

public class Settings
{
	private static final String TAG = Settings.class.getSimpleName(); 
	private static boolean useImages3x;
	private static JsonNode inMemorySettings = null;
	
	public static void invalidateSettings()
	{
		inMemorySettings = null;
	}

	private static JsonNode getSettings()
	{
		if (inMemorySettings == null)
		{
			inMemorySettings = DataManager.instance().getSettings();
			useImages3x = UiUtils.useImages3x();
		}
		return inMemorySettings;
	}

	public static Set<String> getArrayStringValuesFromJson(JsonNode json, String itemKey)
	{
		Set<String> values = new HashSet<String>();

		JsonParser parser = json.traverse();
		try
		{
			while (parser.nextValue() != null)
			{
				String key = parser.getCurrentName();
				if (itemKey.equals(key))
				{
					while (parser.nextToken() != JsonToken.END_OBJECT)
					{
						String value = parser.getValueAsString();
						if (value != null)
							values.add(value);
					}
				}
			}
		} catch (Exception e)
		{
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return values;
	}
	
	public static Set<String> getStringValuesFromJson(JsonNode json, String itemKey)
	{
		Set<String> values = new HashSet<String>();
		JsonParser parser = json.traverse();
		try
		{
			while (parser.nextValue() != null)
			{
				String key = parser.getCurrentName();
				String value = parser.getText();
				
				if ((itemKey.equals(key)) && (value != null && value.length() > 0))
				{
					values.add(value);
				}
			}
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return values;
	}

	public static Set<String> getImages3xUrlFromJson(JsonNode json)
	{
		Set<String> images = new HashSet<String>();
		try
		{
			if (json.isArray())
			{
				for (JsonNode node : json)
				{
					images.addAll(getImages3xUrlFromJson(node));
				}
			}
			else if (json.isObject())
			{
				Iterator<String> fieldNames = json.fieldNames();
				while (fieldNames.hasNext())
				{
					String field = fieldNames.next();
					JsonNode childNode = json.get(field);
					if (field.contentEquals("imageUrl"))
					{
						String stringFieldName = childNode.textValue();
						if (stringFieldName != null && !stringFieldName.isEmpty())
						{
							String stringImage = json.path("otherImagesUrl").path("iphone6plus").textValue();
							if (stringImage == null || stringImage.isEmpty())
							{
								stringImage = stringFieldName;
							}
							images.add(stringImage);
						}
					}
					else if (!childNode.isValueNode())
					{
						images.addAll(getImages3xUrlFromJson(childNode));
					}
				}
			}
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return images;
	}

	public static int getColor(JsonNode from, String key, int defaultValue)
	{
		int result;
		try
		{
			String rgb = from.get(key).asText();
            if ("transparent".equals(rgb))
                result = 0;
            else if (rgb.length() == 0)
                result = defaultValue;
            else
                result = Color.parseColor(rgb);
		}
		catch (Exception e)
		{
			result = defaultValue;
			GBLog.v(TAG, "Color '" + key + "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;
	}
	
    public static String getImage3x(JsonNode from)
    {
    	String url = getImageurl(from);

    	if (useImages3x)
    	{     		
	        try
	        {
	            url = getString(getOtherimagesurl(from), "iphone6plus", url);
	        }
	        catch(Exception e)
	        {
	        	
	        }
    	}

        return url;
    }
    
    private static String getImageurl(JsonNode from)
    {
    	return getString(from, "imageUrl", null);
    }

    private static JsonNode getOtherimagesurl(JsonNode from)
    {
    	return getObject(from, "otherImagesUrl");
    }

	public static boolean getBool(JsonNode from, String key, boolean defaultValue)
	{
		boolean result;
		try
		{
			String stringbool = from.get(key).asText();
			result = (stringbool.length() == 0) ? defaultValue : "1".equals(stringbool);
        }
        catch (Exception e)
        {
            result = defaultValue;
            GBLog.v(TAG, "Integer '" +key+ "' impossible to get, default is '" + defaultValue + "'");
        }
		return result;
	}

	public static int getInt(JsonNode from, String key, int defaultValue)
	{
		int result;
        try
        {
            String stringInt = from.get(key).asText();
            result = (stringInt.length() == 0) ? defaultValue : Integer.parseInt(stringInt);
        }
        catch (Exception e)
        {
            result = defaultValue;
            GBLog.v(TAG, "Integer '" +key+ "' impossible to get, default is '" + defaultValue + "'");
        }
        return result;
	}

    public static float getFloat(JsonNode from, String key, float defaultValue)
    {
        float result;
        try
        {
            String stringInt = from.get(key).asText();
            result = (stringInt.length() == 0) ? defaultValue : Float.parseFloat(stringInt);
        }
        catch (Exception e)
        {
            result = defaultValue;
            GBLog.v(TAG, "Float '" +key+ "' impossible to get, default is '" + defaultValue + "'");
        }
        return result;
    }
	
	public static String getString(JsonNode from, String key, String defaultValue)
	{
		String result;
		try
		{
			String string = from.get(key).asText();
			result = (string.length() == 0) ? defaultValue : string;
		}
		catch (Exception e)
		{
			result = defaultValue;
			GBLog.v(TAG, "String '" +key+ "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;	
	}

	/**
	 * Like getString, but keeps an empty value instead of falling back to the default.
	 */
	public static String getStringOrSpace(JsonNode from, String key, String defaultValue)
	{
		String result = defaultValue;
		try
		{
			String string = from.get(key).asText();
			if (string != null)
				result = string;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "String '" + key + "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;

	}

	public static String[] getStringArray(JsonNode from, String key)
	{
		String[] texts;
		try
		{
			JsonNode textArray = from.get(key);
			texts = new String[textArray.size()];
			for (int i = 0; i < textArray.size(); i++)
			{
				texts[i] = textArray.get(i).asText();
			}
		}
		catch (Exception e)
		{
			texts = new String[0];
			GBLog.v(TAG, "String array '" + key + "' impossible to get");
		}
		return texts;
	}
	
	public static String getString2(JsonNode from, String key1, String key2, String defaultValue)
	{
		String result;
		try
		{
			if ((result = getString(from, key1, null)) == null)
			{
				result = getString(from, key2, defaultValue);
			}
		}
		catch (Exception e)
		{
			result = defaultValue;
			GBLog.v(TAG, "String '" +key1+ "' or + '" +key2+ "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;	
	}

	public static JsonNode getObject(JsonNode from, String key)
	{
		JsonNode object = null;
		try
		{
			object = from.get(key);
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "JsonNode '" + key + "' impossible to get");
		}
		return object;
	}
	
	public static JsonNode getObject(JsonNode from, int index)
	{
		JsonNode object = null;
		try
		{
			object = from.get(index);
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "JsonNode impossible to get at index " + index);
		}
		return object;
	}

	public static int getCount(JsonNode from)
	{
		int count = 0;
		try
		{
			count = from.size();
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Impossible to count array");
		}
		return count;		
	}
	
	public static SettingsConstants.SeparatorType getSeparatorType(JsonNode from, String key, SettingsConstants.SeparatorType defaultValue)
	{
		String separator = null;
		SettingsConstants.SeparatorType type = defaultValue;
		
		try
		{
			separator = getString(from, key, null);
			if ("solid".equals(separator))
				type = SettingsConstants.SeparatorType.PLAIN;
			else if ("dashed".equals(separator))
				type = SettingsConstants.SeparatorType.DASHED;
			else if ("dotted".equals(separator))
				type = SettingsConstants.SeparatorType.POINT;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Separator type impossible to get " + separator);
		}
		
		return type;
	}

	private static SettingsConstants.ThumbFormat getThumbFormat(JsonNode from, String key, SettingsConstants.ThumbFormat defaultValue)
	{
		String format = null;
		SettingsConstants.ThumbFormat result = defaultValue;
		try
		{
			format = getString(from, key, null);
			if ("GBThumbFormat43".equals(format))
				result = SettingsConstants.ThumbFormat.SQUARE;
			else if ("GBThumbFormat169".equals(format))
				result = SettingsConstants.ThumbFormat.WIDE;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Thumb format impossible to get " + format);
		}

		return result;
	}
	
	private static SettingsConstants.RootType getRootType(JsonNode from, String key, SettingsConstants.RootType defaultValue)
	{
		String controller = null;
		SettingsConstants.RootType result = defaultValue;
		try
		{
			controller = getString(from, key, null);

			if ("GBRootControllerTypeFacebookMenu".equals(controller))
				result = SettingsConstants.RootType.SWIPE;
			else if ("GBRootControllerTypeCustomTabBar".equals(controller))
				result = SettingsConstants.RootType.TABBAR;
			else if ("GBRootControllerTypeClassicTabBar".equals(controller))
				result = SettingsConstants.RootType.TABBAR_CLASSIC;
			else if ("GBRootControllerTypeSlate".equals(controller))
				result = SettingsConstants.RootType.SLATE;
			else if ("GBRootControllerTypeTypo".equals(controller))
				result = SettingsConstants.RootType.TYPO;
			else if ("GBRootControllerTypeLargeTypo".equals(controller))
				result = SettingsConstants.RootType.LARGE_TYPO;
			else if ("GBRootControllerTypeGrid".equals(controller))
				result = SettingsConstants.RootType.GRID;
			else if ("GBRootControllerTypeScratch".equals(controller))
				result = SettingsConstants.RootType.FROM_SCRATCH;
			else if ("GBRootControllerTypeLittleSwipe".equals(controller))
				result = SettingsConstants.RootType.LITTLE_SWIPE;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Root type impossible to get " + controller);
		}

		return result;
	}
	
	private static SettingsConstants.ThumbPosition getThumbPosition(JsonNode from, String key, SettingsConstants.ThumbPosition defaultValue)
	{
		String thumbPosition = null;
		SettingsConstants.ThumbPosition result = defaultValue;
		try
		{
			thumbPosition = getString(from, key, null);
			if ("left".equals(thumbPosition))
				result = SettingsConstants.ThumbPosition.LEFT;
			else if ("right".equals(thumbPosition))
				result = SettingsConstants.ThumbPosition.RIGHT;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Thumb position impossible to get " + thumbPosition);
		}

		return result;
	}



	public static boolean isModulePresent(ModuleType type) {
		boolean res = false;
		JsonNode sections = getGbsettingsSections();
		
		if (sections == null) {
			res = false;
		} else {
			Iterator<String> it = sections.fieldNames();
			while (it.hasNext() && !res) {
				String section = it.next();
				if (getGbsettingsSectionsType(section) == type) {
					res = true;
				}
			}
		}
		
		return res;
	}
	
	public static String getProfileSectionId() {
		String res = null;
		JsonNode sections = getGbsettingsSections();
		
		if (sections == null) {
			res = null;
		} else {
			Iterator<String> it = sections.fieldNames();
			while (it.hasNext() && !Utils.isStringValid(res)) {
				String section = it.next();
				if (getGbsettingsSectionsType(section) == ModuleType.PROFILE) {
					res = section;
				}
			}
		}
		
		return res;	}
	
	public static String getLoyaltyCardPunchSectionId(){
		String res = null;
		JsonNode sections = getGbsettingsSections();
		if (sections == null) {
			res = null;
		} else {
			Iterator<String> it = sections.fieldNames();
			while (it.hasNext() && !Utils.isStringValid(res)) {
				String section = it.next();
				if (getGbsettingsSectionsType(section) == ModuleType.LOYALTY) {
					res = section;
				}
			}
		}

		return res;
	}
	
	public static String getCouponingSectionId(){
		String res = null;
		JsonNode sections = getGbsettingsSections();
		if (sections == null) {
			res = null;
		} else {
			Iterator<String> it = sections.fieldNames();
			while (it.hasNext() && !Utils.isStringValid(res)) {
				String section = it.next();
				if (getGbsettingsSectionsType(section) == ModuleType.COUPONING) {
					res = section;
				}
			}
		}

		return res;
	}
	
	public static String getChatSectionId() {
		String res = null;
		JsonNode sections = getGbsettingsSections();
		
		if (sections == null) {
			res = null;
		} else {
			Iterator<String> it = sections.fieldNames();
			while (it.hasNext() && !Utils.isStringValid(res)) {
				String section = it.next();
				if (getGbsettingsSectionsType(section) == ModuleType.CHAT) {
					res = section;
				}
			}
		}
		
		return res;
	}

	private static TemplateType getTemplateType(JsonNode json, String key) {
		TemplateType res;
		String val = null;
		
		try {
			val = getString(json, key, null);
			
			res = "GBArticleDetailTemplateTypeClassic".equals(val) ? TemplateType.ARTICLE_DETAIL_CLASSIC : 
				  "GBArticleDetailTemplateTypeToolBarUp".equals(val) ? TemplateType.ARTICLE_DETAIL_TOOLBARUP : 
				  "GBArticleDetailTemplateTypeToolBarSwipe".equals(val) ? TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE : 
				  "GBArticleDetailTemplateTypeToolBarSlide".equals(val) ? TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID : 
				  "GBArticleListTemplateTypeClassic".equals(val) ? TemplateType.ARTICLE_LIST_CLASSIC : 
				  "GBArticleListTemplateTypeClassicUne".equals(val) ? TemplateType.ARTICLE_LIST_CLASSIC_UNE : 
				  "GBArticleListTemplateTypeGrid".equals(val) ? TemplateType.ARTICLE_LIST_GRID_CLASSIC : 
				  "GBArticleListTemplateTypeVisuels".equals(val) ? TemplateType.ARTICLE_LIST_VISUELS : 
				  "GBArticleListTemplateTypeSlideShow".equals(val) ? TemplateType.ARTICLE_LIST_SLIDESHOW : 
				  "GBArticleListTemplateTypeUneGrid".equals(val) ? TemplateType.ARTICLE_LIST_UNEGRID : 
				  "GBArticleListTemplateTypeCheckerboard".equals(val) ? TemplateType.ARTICLE_LIST_CHECKERBOARD : 
				  "GBArticleListTemplateTypeMinimalColor".equals(val) ? TemplateType.ARTICLE_LIST_MINIMAL_COLOR : 
				  "GBArticleListTemplateTypeMinimalPhotos".equals(val) ? TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS : 
				  "GBPhotoListTemplateTypeClassic".equals(val) ? TemplateType.PHOTO_LIST_CLASSIC : 
				  "GBPhotoListTemplateTypeInstagram".equals(val) ? TemplateType.PHOTO_LIST_INSTAGRAM : 
				  "GBPhotoListTemplateTypePinterest".equals(val) ? TemplateType.PHOTO_LIST_PINTEREST : 
				  "GBPhotoListTemplateTypeSquare".equals(val) ? TemplateType.PHOTO_LIST_SQUARE : 
				  "GBPhotoListTemplateTypeEdgetoedge".equals(val) ? TemplateType.PHOTO_LIST_EDGETOEDGE : 
				  "GBVideoDetailTemplateTypeClassic".equals(val) ? TemplateType.VIDEO_DETAIL_CLASSIC : 
				  "GBVideoDetailTemplateTypeToolbarSwipe".equals(val) ? TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE :
				  "GBVideoDetailTemplateTypeToolBarSlide".equals(val) ? TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID :
				  "GBVideoDetailTemplateTypeToolBarUp".equals(val) ? TemplateType.VIDEO_DETAIL_TOOLBARUP :
				  "GBVideoListTemplateTypeClassic".equals(val) ? TemplateType.VIDEO_LIST_CLASSIC :
				  "GBVideoListTemplateTypeClassicUne".equals(val) ? TemplateType.VIDEO_LIST_CLASSIC_UNE :
				  "GBVideoListTemplateTypeGrid".equals(val) ? TemplateType.VIDEO_LIST_GRID_CLASSIC : 
				  "GBVideoListTemplateTypeVisuels".equals(val) ? TemplateType.VIDEO_LIST_VISUELS : 
				  "GBVideoListTemplateTypeSlideShow".equals(val) ? TemplateType.VIDEO_LIST_SLIDESHOW : 
				  "GBVideoListTemplateTypeUneGrid".equals(val) ? TemplateType.VIDEO_LIST_UNEGRID :
				  "GBVideoListTemplateTypeMinimalColor".equals(val) ? TemplateType.VIDEO_LIST_MINIMAL_COLOR :
				  "GBVideoListTemplateTypeMinimalPhotos".equals(val) ? TemplateType.VIDEO_LIST_MINIMAL_PHOTOS :
				  "GBTwitterListTemplateTypeClassic".equals(val) ? TemplateType.TWITTER_LIST_CLASSIC : 
				  "GBTwitterListTemplateTypeProfile".equals(val) ? TemplateType.TWITTER_LIST_PROFILE :
				  "GBTwitterDetailTemplateTypeClassic".equals(val) ? TemplateType.TWITTER_DETAIL_CLASSIC : 
				  "GBTwitterListTemplateTypeBanner".equals(val) ? TemplateType.TWITTER_LIST_BANNER : 
				  "GBFacebookListTemplateTypeClassic".equals(val) ? TemplateType.FACEBOOK_LIST_COVER :
				  "GBMapListTemplateTypeClassic".equals(val) || "GBMapsListTemplateTypeClassic".equals(val) ? TemplateType.MAP_LIST_CLASSIC :
				  "GBMapListTemplateTypeGrid".equals(val) || "GBMapsListTemplateTypeGrid".equals(val) ? TemplateType.MAP_LIST_GRID :
				  "GBMapsDetailTemplateTypeClassic".equals(val) || "GBMapsDetailTemplateTypeClassic".equals(val) ? TemplateType.MAP_DETAIL_CLASSIC : 
				  "GBContactListTemplateTypeClassic".equals(val) ? TemplateType.CONTACT_LIST_CLASSIC : 
				  "GBContactListTemplateTypeButton".equals(val) ? TemplateType.CONTACT_LIST_BUTTON :
				  "GBSubmitListTemplateTypeClassic".equals(val) ? TemplateType.SUBMIT_LIST_CLASSIC : 
				  "GBSubmitDetailTemplateTypeClassic".equals(val) ? TemplateType.SUBMIT_DETAIL_CLASSIC : 
				  "GBSettingsListTemplateTypeClassic".equals(val) ? TemplateType.SETTINGS_LIST_CLASSIC : 
				  "GBSettingsDetailTemplateTypeClassic".equals(val) ? TemplateType.SETTINGS_DETAIL_CLASSIC : 
				  "GBSoundListTemplateTypeClassic".equals(val) ? TemplateType.SOUND_LIST_CLASSIC : 
				  "GBSoundDetailTemplateTypeClassic".equals(val) ? TemplateType.SOUND_DETAIL_CLASSIC : 
				  "GBBookmarkListTemplateTypeClassic".equals(val) ? TemplateType.BOOKMARK_LIST_CLASSIC : 
				  "GBLiveListTemplateTypeClassic".equals(val) ? TemplateType.LIVE_LIST_CLASSIC : 
				  "GBLiveListTemplateTypePlus".equals(val) ? TemplateType.LIVE_LIST_PLUS : 
				  "GBAgendaListTemplateTypeExpandable".equals(val) ? TemplateType.AGENDA_LIST_EXPANDABLE : 
				  "GBAgendaListTemplateTypeMap".equals(val) ? TemplateType.AGENDA_LIST_MAP_EXPANDABLE : 
				  "GBAgendaDetailTemplateTypeClassic".equals(val) ? TemplateType.AGENDA_DETAIL_CLASSIC : 
				  "GBProfileTemplateTypeClassic".equals(val) ? TemplateType.PROFILE_CLASSIC : 
				  "GBAgendaDetailTemplateTypeBanner".equals(val) ? TemplateType.AGENDA_DETAIL_BANNER :
				  "GBEventContentTemplateTypeBanner".equals(val) ?  TemplateType.EVENT_DETAIL_BANNER :
				  "GBEventContentTemplateTypeCover".equals(val) ? TemplateType.EVENT_DETAIL_COVER :
				  "GBEventContentTemplateTypeClassic".equals(val) ? TemplateType.EVENT_DETAIL_CLASSIC :
				  "GBNodeListTemplateTypeVisuels".equals(val) ? TemplateType.NODE_LIST_VISUELS :
				  "GBNodeListTemplateTypeVisuelsColor".equals(val) ? TemplateType.NODE_LIST_VISUELS_COLOR :
				  "GBNodeListTemplateTypeUneGrid".equals(val) ? TemplateType.NODE_LIST_UNE_GRID :
				  "GBNodeListTemplateTypeUneGridColor".equals(val) ? TemplateType.NODE_LIST_UNE_GRID_COLOR :
				  "GBNodeListTemplateTypeGrid".equals(val) ? TemplateType.NODE_LIST_GRID :
				  "GBNodeListTemplateTypeGridColor".equals(val) ? TemplateType.NODE_LIST_GRID_COLOR :
				  "GBNodeListTemplateTypeList".equals(val) ? TemplateType.NODE_LIST_CLASSIC :
				  "GBNodeListTemplateTypeListColor".equals(val) ? TemplateType.NODE_LIST_CLASSIC_COLOR :
				  "GBNodeListTemplateTypeSlideShow".equals(val) ? TemplateType.NODE_LIST_SLIDESHOW :
				  "GBNodeListTemplateTypeScratch".equals(val) ? TemplateType.NODE_LIST_SCRATCH :
				  "GBAboutListTemplateTypeClassic".equals(val) ? TemplateType.ABOUT_LIST_CLASSIC :
				  "GBAboutListTemplateTypeBannerImage".equals(val) ? TemplateType.ABOUT_LIST_BANNER :
				  "GBAboutListTemplateTypeBannerImageAndTitle".equals(val) ? TemplateType.ABOUT_LIST_BANNER_TITLE :
				  "GBShopListTemplateTypeClassic".equals(val) ? TemplateType.SHOP_LIST_CLASSIC :
				  "GBFormListTemplateTypeClassic".equals(val) ? TemplateType.FORM_LIST_CLASSIC :
				  "GBUserslistTemplateTypeClassic".equals(val) ? TemplateType.USER_LIST_CLASSIC :
				  "GBUserslistTemplateTypeGrid".equals(val) ? TemplateType.USER_LIST_GRID :
				  "GBChatListTemplateTypeSquare".equals(val) ? TemplateType.CHAT_LIST_SQUARE :
				  "GBChatListTemplateTypeRounded".equals(val) ? TemplateType.CHAT_LIST_ROUNDED :
				  "GBChatListTemplateTypeNoPhoto".equals(val) ? TemplateType.CHAT_LIST_NO_PIC :
				  "GBChatDetailTemplateTypeSquare".equals(val) ? TemplateType.CHAT_DETAIL_SQUARE :
				  "GBChatDetailTemplateTypeRounded".equals(val) ? TemplateType.CHAT_LIST_ROUNDED :
				  "GBChatDetailTemplateTypeNoPhoto".equals(val) ? TemplateType.CHAT_DETAIL_NO_PIC :
				  "GBLoyaltyListTemplateTypeRounded".equals(val) ? TemplateType.LOYALTY_LIST_ROUNDED :
				  "GBLoyaltyListTemplateTypeSquare".equals(val) ? TemplateType.LOYALTY_LIST_SQUARE :
				  "GBLoyaltyListTemplateTypeProgress".equals(val) ? TemplateType.LOYALTY_LIST_PROGRESS :
				  "GBCouponListTemplateTypeVisual".equals(val) ? TemplateType.COUPONING_LIST_VISUAL :
				  "GBCouponListTemplateTypeClassic".equals(val) ? TemplateType.COUPONING_LIST_CLASSIC :
				  "GBCouponListTemplateTypeMinimal".equals(val) ? TemplateType.COUPONING_LIST_MINIMAL :
				  "GBCouponDetailTemplateTypeClassic".equals(val) ? TemplateType.COUPONING_DETAIL_BANNER :
				  "GBCouponDetailTemplateTypeMinimal".equals(val) ? TemplateType.COUPONING_DETAIL_MINIMAL :
				  TemplateType.UNKNOWN;
		} catch (Exception e) {
			GBLog.v(TAG, "Template type impossible to get " + val);
			res = TemplateType.UNKNOWN;
		}

		return res;
	}
	
	private static ContentTemplateType getContentTemplateType(JsonNode json, String key) {
		ContentTemplateType res;
		String val = null;
		
		try {
			val = getString(json, key, null);

			res = "GBArticleContentTemplateTypeClassic".equals(val) ? ContentTemplateType.CLASSIC : 
				  "GBArticleContentTemplateTypeBanner".equals(val) ? ContentTemplateType.BANNER : 
				  "GBArticleContentTemplateTypeBannerInfos".equals(val) ? ContentTemplateType.BANNER_INFOS : 
				  "GBArticleContentTemplateTypeBannerNoNavBar".equals(val) ? ContentTemplateType.BANNER_NO_NAVBAR : 
				  "GBMapsContentTemplateTypeClassic".equals(val) ? ContentTemplateType.CLASSIC : 
				  "GBMapsContentTemplateTypeHTML".equals(val) ? ContentTemplateType.HTML : 
				  ContentTemplateType.UNKNOWN;
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + val);
			res = ContentTemplateType.UNKNOWN;
		}

		return res;
	}
	
	private static ContentTemplateType getEventContentTemplateType(JsonNode json, String key) {
		ContentTemplateType res;
		String val = null;
		
		try {
			val = getString(json, key, null);

			res = "GBEventContentTemplateTypeBanner".equals(val) ? ContentTemplateType.BANNER :
			      "GBEventContentTemplateTypeCover".equals(val) ? ContentTemplateType.COVER :
			      ContentTemplateType.CLASSIC;
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + val);
			res = ContentTemplateType.CLASSIC;
		}
		
		return res;
	}
	



    // Private methods - Parsing data
    private static ModuleType getModuleType(JsonNode from, String key) {
        String string = null;
        ModuleType moduleType = ModuleType.UNKNOWN;
        try {
            string = Settings.getString(from, key, null);
            if ("GBModuleTypeAbout".equals(string)) {
                moduleType = ModuleType.ABOUT;
            } else if ("GBModuleTypeArticle".equals(string)) {
                moduleType = ModuleType.ARTICLE;
            } else if ("GBModuleTypeBookmark".equals(string)) {
                moduleType = ModuleType.BOOKMARK;
            } else if ("GBModuleTypeClickto".equals(string)) {
                moduleType = ModuleType.CLICKTO;
            } else if ("GBModuleTypeCustom".equals(string)) {
                moduleType = ModuleType.CUSTOM;
            } else if ("GBModuleTypePlugin".equals(string)) {
                moduleType = ModuleType.PLUGIN;
            } else if ("GBModuleTypeMap".equals(string)) {
                moduleType = ModuleType.MAP;
            } else if ("GBModuleTypeMaps".equals(string)) {
                moduleType = ModuleType.MAPS_DISTANT;
            } else if ("GBModuleTypeContact".equals(string)) {
                moduleType = ModuleType.CONTACT;
            } else if ("GBModuleTypePhoto".equals(string)) {
                moduleType = ModuleType.PHOTO;
            } else if ("GBModuleTypeProfile".equals(string)) {
                moduleType = ModuleType.PROFILE;
            } else if ("GBModuleTypeSettings".equals(string)) {
                moduleType = ModuleType.SETTINGS;
            } else if ("GBModuleTypeShop".equals(string)) {
                moduleType = ModuleType.SHOP;
            } else if ("GBModuleTypeSound".equals(string)) {
                moduleType = ModuleType.SOUND;
            } else if ("GBModuleTypeSubmit".equals(string)) {
                moduleType = ModuleType.SUBMIT;
            } else if ("GBModuleTypeTwitter".equals(string)) {
                moduleType = ModuleType.TWITTER;
            } else if ("GBModuleTypeVideo".equals(string)) {
                moduleType = ModuleType.VIDEO;
            } else if ("GBModuleTypeFacebook".equals(string)) {
                moduleType = ModuleType.FACEBOOK;
            } else if ("GBModuleTypeAgenda".equals(string)) {
                moduleType = ModuleType.EVENT;
            } else if ("GBModuleTypeLive".equals(string)) {
                moduleType = ModuleType.LIVE;
            } else if ("GBModuleTypeNode".equals(string)) {
                moduleType = ModuleType.NODE;
            } else if ("GBModuleTypeForm".equals(string)) {
                moduleType = ModuleType.FORM;
            } else if ("GBModuleTypeQrcode".equals(string)) {
                moduleType = ModuleType.QRCODE;
            } else if ("GBModuleTypeUserslist".equals(string)) {
                moduleType = ModuleType.USERLIST;
            } else if ("GBModuleTypeChat".equals(string)) {
                moduleType = ModuleType.CHAT;
            } else if ("GBModuleTypeCouponing".equals(string)) {
                moduleType = ModuleType.COUPONING;
            } else if ("GBModuleTypeLoyalty".equals(string)) {
                moduleType = ModuleType.LOYALTY;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Module type impossible to get " + string);
        }
        return moduleType;
    }

    private static ToolbarButtonType getToolbarButtonType(JsonNode from, String key) {
        String string = null;
        ToolbarButtonType toolbarButtonType = ToolbarButtonType.UNKNOWN;
        try {
            string = Settings.getString(from, key, null);
            if ("iconComments".equals(string)) {
                toolbarButtonType = ToolbarButtonType.COMMENT;
            } else if ("iconFavoris".equals(string)) {
                toolbarButtonType = ToolbarButtonType.FAVORITE;
            } else if ("iconFontSize".equals(string)) {
                toolbarButtonType = ToolbarButtonType.FONTSIZE;
            } else if ("iconShare".equals(string)) {
                toolbarButtonType = ToolbarButtonType.SHARE;
            } else if ("iconAdd".equals(string)) {
                toolbarButtonType = ToolbarButtonType.ADD;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Toolbar button type impossible to get " + string);
        }
        return toolbarButtonType;
    }

    private static NavbarType getNavbarType(JsonNode from, String key, NavbarType defaultValue) {
        String string = null;
        try {
            string = Settings.getString(from, key, null);
            if ("GBNavBarTypeNormal".equals(string)) {
                defaultValue = NavbarType.NORMAL;
            } else if ("GBNavBarTypeLinear".equals(string)) {
                defaultValue = NavbarType.LINEAR;
            } else if ("GBNavBarTypeApple".equals(string)) {
                defaultValue = NavbarType.APPLE;
            } else if ("GBNavBarTypeRadial".equals(string)) {
                defaultValue = NavbarType.RADIAL;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Navbar type impossible to get " + string);
        }
        return defaultValue;
    }

    /**
     * @param from JsonSettings
     * @param key  Key to read into Json
     * @return Ads type
     */
    public static AdType getAdType(JsonNode from, String key) {
        String string = null;
        AdType adType = AdType.UNKNOWN;
        try {
            string = Settings.getString(from, key, null);
            if ("internal".equals(string)) {
                adType = AdType.INTERNAL;
            } else if ("admob".equals(string)) {
                adType = AdType.ADMOB;
            } else if ("mobpartner".equals(string)) {
                adType = AdType.MOBPARTNER;
            } else if ("sofialys".equals(string)) {
                adType = AdType.SOFIALYS;
            } else if ("swelen".equals(string)) {
                adType = AdType.SWELEN;
            } else if ("smart".equals(string)) {
                adType = AdType.SMARTAD;
            } else if ("dfp".equals(string)) {
                adType = AdType.DFP;
            } else if ("smaato".equals(string)) {
                adType = AdType.SMAATO;
            } else if ("mobfox".equals(string)) {
                adType = AdType.MOBFOX;
            } else if ("startapp".equals(string)) {
                adType = AdType.STARTAPP;
            } else if ("amazon".equals(string)) {
                adType = AdType.AMAZON;
            } else if ("fbnativead".equals(string)) {
                adType = AdType.FACEBOOK;
            } else if ("adtech".equals(string)) {
                adType = AdType.ADTECH;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Ads type impossible to get " + string);
        }
        return adType;
    }

    private static CommonNavbarBackButtonType getCommonNavbarButtonBackType(JsonNode from, String key, CommonNavbarBackButtonType defaultValue) {
        String string = null;
        try {
            string = Settings.getString(from, key, "unavailable");
            if ("button-back".equals(string)) {
                defaultValue = CommonNavbarBackButtonType.BACK_NORMAL;
            } else if ("button-back-arrow".equals(string)) {
                defaultValue = CommonNavbarBackButtonType.BACK_ARROW;
            } else if ("button-back-chevron".equals(string)) {
                defaultValue = CommonNavbarBackButtonType.BACK_CHEVRON;
            } else if ("button-back-triangle".equals(string)) {
                defaultValue = CommonNavbarBackButtonType.BACK_TRIANGLE;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Backbutton impossible to get " + string);
        }
        return defaultValue;
    }


    private static int getDimension(JsonNode from, String key, int defaultValue, boolean convertToPixel) {
        int dimension;
        try {
            dimension = Settings.getInt(from, key, defaultValue);
            if (convertToPixel) {
                float scale = GBApplication.getAppResources().getDisplayMetrics().density;
                dimension = (int) (dimension * scale);
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Dimension impossible to get " + key);
            dimension = defaultValue;
        }
        return dimension;
    }

    private static CategoryTemplate getCategoryTemplate(JsonNode from, String key, CategoryTemplate defaultValue) {
        String string = null;
        try {
            string = Settings.getString(from, key, null);
            if ("GBCategoriesTemplateTypeOverlay".equals(string)) {
                defaultValue = CategoryTemplate.ARROW;
            } else if ("GBCategoriesTemplateTypeCircleBand".equals(string)) {
                defaultValue = CategoryTemplate.CIRCLEBAND;
            } else if ("GBCategoriesTemplateTypeIconCircleBand".equals(string)) {
                defaultValue = CategoryTemplate.ICON_CIRCLEBAND;
            } else if ("GBCategoriesTemplateTypeGhost".equals(string)) {
                defaultValue = CategoryTemplate.GHOST;
            } else if ("GBCategoriesTemplateTypePager".equals(string)) {
                defaultValue = CategoryTemplate.PAGER;
            } else if ("GBCategoriesTemplateTypeDropdown".equals(string)) {
                defaultValue = CategoryTemplate.DROPDOWN;
            } else if ("GBCategoriesTemplateTypeExpandable".equals(string)) {
                if (Settings.getGbsettingsRootType() == RootType.SWIPE) {
                    defaultValue = CategoryTemplate.EXPANDABLE;
                } else {
                    //expandable template only for swipe root-type
                    defaultValue = CategoryTemplate.GHOST;
                }
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Category template impossible to get " + string);
        }
        return defaultValue;
    }

    private static Service getService(JsonNode from, String key) {
        String string = null;
        Service service = null;
        try {
            string = Settings.getString(from, key, null);
            if ("soundcloud".equals(string)) {
                service = Service.SOUNDCLOUD;
            } else if ("flickr".equals(string)) {
                service = Service.FLICKR;
            } else if ("facebook".equals(string)) {
                service = Service.FACEBOOK;
            } else if ("facebookevents".equals(string)) {
                service = Service.FACEBOOK_EVENTS;
            } else if ("podcast".equals(string) || "wmpodcast".equals(string)) {
                service = Service.PODCAST;
            } else if ("twitter".equals(string)) {
                service = Service.TWITTER;
            } else if ("wmarticle".equals(string)) {
                service = Service.WMARTICLE;
            } else if ("youtube".equals(string)) {
                service = Service.YOUTUBE;
            } else if ("livevideo".equals(string)) {
                service = Service.LIVEVIDEO;
            } else if ("liveradio".equals(string)) {
                service = Service.LIVERADIO;
            } else if ("liveplus".equals(string)) {
                service = Service.LIVEPLUS;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Service impossible to get " + string);
        }
        return service;
    }

    private static ScheduleFrequency getScheduleFrequency(JsonNode from, String key) {
        String string = null;
        ScheduleFrequency scheduleFrequency = null;
        try {
            string = Settings.getString(from, key, null);
            if ("daily".equals(string)) {
                scheduleFrequency = ScheduleFrequency.DAILY;
            } else if ("weekly".equals(string)) {
                scheduleFrequency = ScheduleFrequency.WEEKLY;
            } else if ("monthly".equals(string)) {
                scheduleFrequency = ScheduleFrequency.MONTHLY;
            } else {
                scheduleFrequency = ScheduleFrequency.SINGLE;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Frequency impossible to get " + string);
        }
        return scheduleFrequency;
    }

    private static SwipeButtonType getSwipeButtonType(JsonNode from, String key) {
        String string = null;
        SwipeButtonType swipeButtonType = SwipeButtonType.CLASSIC;
        try {
            string = Settings.getString(from, key, "");
            if ("button-swipe-rounded".equals(string)) {
                swipeButtonType = SwipeButtonType.ROUNDED;
            } else if ("button-swipe-list".equals(string)) {
                swipeButtonType = SwipeButtonType.LIST1;
            } else if ("button-swipe-list2".equals(string)) {
                swipeButtonType = SwipeButtonType.LIST2;
            } else if ("button-swipe-list3".equals(string)) {
                swipeButtonType = SwipeButtonType.LIST3;
            } else if ("button-swipe-grid".equals(string)) {
                swipeButtonType = SwipeButtonType.GRID;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Frequency impossible to get " + string);
        }
        return swipeButtonType;
    }

    private static MinimalArticlesParams getMinimalArticleParams(JsonNode from) {
        MinimalArticlesParams minimalArticlesParams = new MinimalArticlesParams();
        try {
            minimalArticlesParams.mBackgroundColor = Settings.getColor(from, "backgroundColor", -16777216);
            minimalArticlesParams.mSubtitleColor = Settings.getColor(from, "subtitleColor", -1);
            minimalArticlesParams.mTitleColor = Settings.getColor(from, "titleColor", -1);
        } catch (Exception e) {
            GBLog.w(TAG, "Minimal params imppossible to get ");
        }
        return minimalArticlesParams;
    }

    private static StartExpandableMode getStartExpandableMode(JsonNode from, String key) {
        StartExpandableMode startExpandableMode;
        try {
            int i = Settings.getInt(from, key, -1);
            if (i != -1) {
                switch (i) {
                    case 0:
                        startExpandableMode = StartExpandableMode.NONE_OPENED;
                        break;
                    case 1:
                        startExpandableMode = StartExpandableMode.FIRST_OPENED;
                        break;
                    case 2:
                        startExpandableMode = StartExpandableMode.ALL_OPENED;
                        break;
                    default:
                        startExpandableMode = StartExpandableMode.FIRST_OPENED;
                }
            } else {
                String string = Settings.getString(from, key, "first");
                if (string.contentEquals("all")) {
                    startExpandableMode = StartExpandableMode.ALL_OPENED;
                } else if (string.contentEquals("none")) {
                    startExpandableMode = StartExpandableMode.NONE_OPENED;
                } else {
                    startExpandableMode = StartExpandableMode.FIRST_OPENED;
                }
            }
        } catch (Exception e) {
            startExpandableMode = StartExpandableMode.FIRST_OPENED;
            GBLog.v(TAG, "startExpandableMode impossible to get");
        }
        return startExpandableMode;
    }

    private static ExpandableMode getExpandableMode(JsonNode from, String key) {
        ExpandableMode mode;
        try {
            int i = Settings.getInt(from, key, -1);
            if (i != -1) {
                switch (i) {
                    case 0:
                        mode = ExpandableMode.OPENING_ONE_CLOSES_NONE;
                        break;
                    case 1:
                        mode = ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                        break;
                    case 2:
                        mode = ExpandableMode.OPENING_ONE_OPENS_ALL;
                        break;
                    default:
                        mode = ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                        break;
                }
            } else {
                String string = Settings.getString(from, key, "first");
                if (string.contentEquals("normal")) {
                    mode = ExpandableMode.OPENING_ONE_CLOSES_NONE;
                } else if (string.contentEquals("none")) {
                    mode = ExpandableMode.OPENING_ONE_OPENS_ALL;
                } else {
                    mode = ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                }
            }
        } catch (Exception e) {
            mode = ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
            GBLog.v(TAG, "expandableMode impossible to get");
        }
        return mode;
    }

    private static NavbarTitleType getNavbarTitleType(JsonNode from, String key, NavbarTitleType defaultValue) {
        int i = 0;
        try {
            i = Settings.getInt(from, key, i);
            switch (i) {
                case 1:
                    defaultValue = NavbarTitleType.LOGO_ONLY;
                    break;
                case 2:
                    defaultValue = NavbarTitleType.CATEGORIES_ONLY;
                    break;
                default:
                    defaultValue = NavbarTitleType.LOGO_CATEGORIES;
                    break;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "expandableMode impossible to get" + i);
        }
        return defaultValue;
    }

    private static VerticalAlign getVerticalAlign(JsonNode from, String key, VerticalAlign defaultValue) {
        String string = null;
        try {
            string = Settings.getString(from, key, null);
            if (string != null) {
                if (string.startsWith("bottom")) {
                    defaultValue = VerticalAlign.BOTTOM;
                } else if (string.startsWith("center")) {
                    defaultValue = VerticalAlign.CENTER;
                } else if (string.startsWith("top")) {
                    defaultValue = VerticalAlign.TOP;
                }
            }
        } catch (Exception e) {
            GBLog.v(TAG, "verticalAlign impossible to get" + string);
        }
        return defaultValue;
    }

    private static HorizontalAlign getHorizontalAlign(JsonNode from, String key, HorizontalAlign defaultValue) {
        String string = null;
        try {
            string = Settings.getString(from, key, null);
            if (string != null) {
                if (string.endsWith("left")) {
                    defaultValue = HorizontalAlign.LEFT;
                } else if (string.endsWith("center")) {
                    defaultValue = HorizontalAlign.CENTER;
                } else if (string.endsWith("right")) {
                    defaultValue = HorizontalAlign.RIGHT;
                }
            }
        } catch (Exception e) {
            GBLog.v(TAG, "verticalAlign impossible to get" + string);
        }
        return defaultValue;
    }

    private static EffectImage getEffectImage(JsonNode from, String key) {
        String string = null;
        EffectImage effectImage = EffectImage.NONE;
        try {
            string = Settings.getString(from, key, null);
            if (string == null) {
                effectImage = EffectImage.NONE;
            } else if (string.contentEquals("blur")) {
                effectImage = EffectImage.BLUR;
            } else if (string.contentEquals("gradient")) {
                effectImage = EffectImage.GRADIENT;
            } else {
                effectImage = EffectImage.NONE;
            }
        } catch (Exception e) {
            effectImage = EffectImage.NONE;
            GBLog.v(TAG, "effectImage impossible to get" + string);
        }
        return effectImage;
    }

    private static ClickToLinkType getClicktoLinkType(JsonNode from, String key) {
        String string = null;
        ClickToLinkType clickToLinkType;
        try {
            string = Settings.getString(from, key, null);
            if (string.contentEquals("email")) {
                clickToLinkType = ClickToLinkType.EMAIL;
            } else if (string.contentEquals("tel")) {
                clickToLinkType = ClickToLinkType.TEL;
            } else if (string.contentEquals("intern")) {
                clickToLinkType = ClickToLinkType.INTERN;
            } else {
                clickToLinkType = ClickToLinkType.EXTERN;
            }
        } catch (Exception e) {
            clickToLinkType = ClickToLinkType.EXTERN;
            GBLog.v(TAG, "effectImage impossible to get" + string);
        }
        return clickToLinkType;
    }

    private static FormsFieldType getFormsFieldType(JsonNode from, String key) {
        String string = null;
        FormsFieldType type;
        try {
            string = Settings.getString(from, key, null);
            if (string.contentEquals("GBFieldSingleLine")) {
                type = FormsFieldType.SINGLE_LINE;
            } else if (string.contentEquals("GBFieldNumber")) {
                type = FormsFieldType.NUMBER;
            } else if (string.contentEquals("GBFieldParagraph")) {
                type = FormsFieldType.PARAGRAPH;
            } else if (string.contentEquals("GBFieldRadio")) {
                type = FormsFieldType.RADIO;
            } else if (string.contentEquals("GBFieldCheckboxes")) {
                type = FormsFieldType.CHECKBOXES;
            } else if (string.contentEquals("GBFieldDropdown")) {
                type = FormsFieldType.DROPDOWN;
            } else if (string.contentEquals("GBFieldName")) {
                type = FormsFieldType.NAME;
            } else if (string.contentEquals("GBFieldAddress")) {
                type = FormsFieldType.ADDRESS;
            } else if (string.contentEquals("GBFieldDate")) {
                type = FormsFieldType.DATE;
            } else if (string.contentEquals("GBFieldTime")) {
                type = FormsFieldType.TIME;
            } else if (string.contentEquals("GBFieldMail")) {
                type = FormsFieldType.MAIL;
            } else if (string.contentEquals("GBFieldPhone")) {
                type = FormsFieldType.PHONE;
            } else if (string.contentEquals("GBFieldWebsite")) {
                type = FormsFieldType.WEBSITE;
            } else if (string.contentEquals("GBFieldPrice")) {
                type = FormsFieldType.PRICE;
            } else if (string.contentEquals("GBFieldSectionBreak")) {
                type = FormsFieldType.SECTIONBREAK;
            } else if (string.contentEquals("GBFieldFiles")) {
                type = FormsFieldType.FILES;
            } else {
                type = FormsFieldType.UNKNOWN;
            }
        } catch (Exception e) {
            type = FormsFieldType.UNKNOWN;
            GBLog.v(TAG, "FormsFieldType impossible to get" + string);
        }
        return type;
    }


	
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



	public static GBSettingsFont getGbsettingsSectionsNamefont(String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsNamefontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId)).build();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsNamefont(String)}
	 */
	@Deprecated
	public static int getGbsettingsSectionsNamefontColor(String sectionId) {
		return getGbsettingsSectionsNamefont(sectionId).getColor();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsNamefont(String)}
	 */
	@Deprecated
	public static int getGbsettingsSectionsNamefontSize(String sectionId) {
		return getGbsettingsSectionsNamefont(sectionId).getSize();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsNamefont(String)}
	 */
	@Deprecated
	public static String getGbsettingsSectionsNamefontUrl(String sectionId) {
		return getGbsettingsSectionsNamefont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsInfosfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "infosFont");
	}

	public static GBSettingsFont getGbsettingsSectionsInfosfont(String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId)).build();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsInfosfont(String)}
	 */
	@Deprecated
	public static int getGbsettingsSectionsInfosfontColor(String sectionId) {
		return getGbsettingsSectionsInfosfont(sectionId).getColor();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsInfosfont(String)}
	 */
	@Deprecated
	public static int getGbsettingsSectionsInfosfontSize(String sectionId) {
		return getGbsettingsSectionsInfosfont(sectionId).getSize();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsInfosfont(String)}
	 */
	@Deprecated
	public static String getGbsettingsSectionsInfosfontUrl(String sectionId) {
		return getGbsettingsSectionsInfosfont(sectionId).getUrlFont();
	}

	public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
		return getTemplateType(getGbsettingsSections(sectionId), "template");
	}

	public static String getGbsettingsSectionsTemplateString(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "template", null);
	}

	private static JsonNode getGbsettingsSectionsMargin(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "margin");
	}

	public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean convertToPx) {
		return getDimension(getGbsettingsSectionsMargin(sectionId), "left", getGbsettingsMarginLeft(false), convertToPx);
	}

	public static int getGbsettingsSectionsMarginTop(String sectionId, boolean convertToPx) {
		return getDimension(getGbsettingsSectionsMargin(sectionId), "top", getGbsettingsMarginTop(false), convertToPx);
	}

	public static int getGbsettingsSectionsMarginRight(String sectionId, boolean convertToPx) {
		return getDimension(getGbsettingsSectionsMargin(sectionId), "right", getGbsettingsMarginRight(false), convertToPx);
	}

	public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean convertToPx) {
		return getDimension(getGbsettingsSectionsMargin(sectionId), "bottom", getGbsettingsMarginBottom(false), convertToPx);
	}

	public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(String sectionId) {
		return getThumbFormat(getGbsettingsSections(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.SQUARE);
	}

	public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(String sectionId) {
		return getThumbPosition(getGbsettingsSections(sectionId), "thumbPosition", SettingsConstants.ThumbPosition.LEFT);
	}

	private static JsonNode getGbsettingsSectionsNavbar(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "navBar");
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		return getColor(getGbsettingsSectionsNavbar(sectionId), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
	}

	private static JsonNode getGbsettingsSectionsNavbarEffectbackgroundimage(String sectionId) {
		return getObject(getGbsettingsSectionsNavbar(sectionId), "effectBackgroundImage");
	}

	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsNavbarEffectbackgroundimage(sectionId));
		if (url == null) {
			url = getGbsettingsNavbarEffectbackgroundimageImageUrl();
		}
		return url;
	}

	public static int getGbsettingsSectionsNavbarButtonbackgroundcolor(String sectionId) {
		return getColor(getGbsettingsSectionsNavbar(sectionId), "buttonBackgroundColor", getGbsettingsNavbarButtonbackgroundcolor());
	}

	public static boolean getGbsettingsSectionsNavbarAlignleftlogo(String sectionId) {
		return getBool(getGbsettingsSectionsNavbar(sectionId), "alignLeftLogo", getGbsettingsNavbarAlignleftlogo());
	}

	public static float getGbsettingsSectionsNavbarButtonbackgroundopacity(String sectionId) {
		return getFloat(getGbsettingsSectionsNavbar(sectionId), "buttonBackgroundOpacity", getGbsettingsNavbarButtonbackgroundopacity());
	}

	private static JsonNode getGbsettingsSectionsNavbarButtonbackgroundtexture(String sectionId) {
		return getObject(getGbsettingsSectionsNavbar(sectionId), "buttonBackgroundTexture");
	}

	public static String getGbsettingsSectionsNavbarIconbackto(String sectionId) {
		return getString(getGbsettingsSectionsNavbar(sectionId), "iconBackTo", getGbsettingsNavbarIconbackto());
	}

	public static CommonNavbarButton.CommonNavbarBackButtonType getGbsettingsSectionsNavbarTypebackto(String sectionId) {
		return getCommonNavbarButtonBackType(getGbsettingsSectionsNavbar(sectionId), "typeBackTo", getGbsettingsNavbarTypebackto());
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolorbackto(String sectionId) {
		return getColor(getGbsettingsSectionsNavbar(sectionId), "backgroundColorBackTo", getGbsettingsNavbarBackgroundcolorbackto());
	}

	public static SettingsConstants.NavbarEffect getGbsettingsSectionsNavbarEffect(String sectionId) {
		return getNavbarEffect(getStringOrSpace(getGbsettingsSectionsNavbar(sectionId), "effect", getGbsettingsNavbarEffect()));
	}

	private static SettingsConstants.NavbarEffect getNavbarEffect(String categoryTemplateString) {
		SettingsConstants.NavbarEffect res;
		if (categoryTemplateString == null || categoryTemplateString.equals("")) {
			res = SettingsConstants.NavbarEffect.NONE;
		} else if (categoryTemplateString.equals("hide")) {
			res = SettingsConstants.NavbarEffect.HIDE;
		} else if (categoryTemplateString.equals("transparent") || categoryTemplateString.equals("blur")) {
			res = SettingsConstants.NavbarEffect.TRANSPARENT;
		} else {
			res = SettingsConstants.NavbarEffect.NONE;
		}
		return res;
	}

	public static float getGbsettingsSectionsNavbarOpacity(String sectionId) {
		return getFloat(getGbsettingsSectionsNavbar(sectionId), "opacity", getGbsettingsNavbarOpacity());
	}

	public static String getGbsettingsSectionsNavbarSeparatorDisabled(String sectionId) {
		return getString(getGbsettingsSectionsNavbar(sectionId), "separatorDisabled", getGbsettingsNavbarSeparatorDisabled());
	}

	public static String getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsNavbarButtonbackgroundtexture(sectionId));
		if (url == null) {
			url = getGbsettingsNavbarButtonbackgroundtextureImageUrl();
		}
		return url;
	}

	public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
		return getColor(getGbsettingsSectionsNavbar(sectionId), "buttonIconColor", getGbsettingsNavbarButtoniconcolor());
	}

	private static JsonNode getGbsettingsSectionsNavbarButtonicontexture(String sectionId) {
		return getObject(getGbsettingsSectionsNavbar(sectionId), "buttonIconTexture");
	}

	public static String getGbsettingsSectionsNavbarButtonicontextureImageUrl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsNavbarButtonicontexture(sectionId));
		if (url == null) {
			url = getGbsettingsNavbarButtonicontextureImageUrl();
		}
		return url;
	}

	public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
		return getString(getGbsettingsSectionsNavbar(sectionId), "title", getGbsettingsNavbarTitle());
	}

	private static JsonNode getGbsettingsSectionsNavbarTitlefontNode(String sectionId) {
		return getObject(getGbsettingsSectionsNavbar(sectionId), "titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsNavbarTitlefontNode(sectionId)).setDefaultFontObject(getGbsettingsNavbarTitlefont()).build();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsNavbarTitlefont(String)}
	 */
	@Deprecated
	public static int getGbsettingsSectionsNavbarTitlefontColor(String sectionId) {
		return getGbsettingsSectionsNavbarTitlefont(sectionId).getColor();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsNavbarTitlefont(String)}
	 */
	@Deprecated
	public static int getGbsettingsSectionsNavbarTitlefontSize(String sectionId) {
		return getGbsettingsSectionsNavbarTitlefont(sectionId).getSize();
	}

	/**
	 * @deprecated Use {@link #getGbsettingsSectionsNavbarTitlefont(String)}
	 */
	@Deprecated
	public static String getGbsettingsSectionsNavbarTitlefontUrl(String sectionId) {
		return getGbsettingsSectionsNavbarTitlefont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsNavbarTitlefontShadow(String sectionId) {
		return getObject(getGbsettingsSectionsNavbarTitlefontNode(sectionId), "shadow");
	}

	public static int getGbsettingsSectionsNavbarTitlefontShadowColor(String sectionId) {
		return getColor(getGbsettingsSectionsNavbarTitlefontShadow(sectionId), "color", getGbsettingsNavbarTitlefontShadowColor());
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationleft(String sectionId) {
		return getFloat(getGbsettingsSectionsNavbarTitlefontShadow(sectionId), "orientationLeft", getGbsettingsNavbarTitlefontShadowOrientationleft());
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowOrientationtop(String sectionId) {
		return getFloat(getGbsettingsSectionsNavbarTitlefontShadow(sectionId), "orientationTop", getGbsettingsNavbarTitlefontShadowOrientationtop());
	}

	public static float getGbsettingsSectionsNavbarTitlefontShadowSize(String sectionId) {
		return getFloat(getGbsettingsSectionsNavbarTitlefontShadow(sectionId), "size", getGbsettingsNavbarTitlefontShadowSize());
	}

	private static JsonNode getGbsettingsSectionsNavbarTitleimage(String sectionId) {
		return getObject(getGbsettingsSectionsNavbar(sectionId), "titleImage");
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
		JsonNode n = getGbsettingsSectionsNavbarTitleimage(sectionId);
		return n == null ? getGbsettingsNavbarTitleimageImageUrl() : getImage3x(n);
	}

	public static SettingsConstants.NavbarType getGbsettingsSectionsNavbarType(String sectionId) {
		return getNavbarType(getGbsettingsSectionsNavbar(sectionId), "type", getGbsettingsNavbarType());
	}

	public static String getGbsettingsSectionsDisqusshortname(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "disqusShortname", "");
	}

	public static boolean getGbsettingsSectionsDisqusenabled(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "disqusEnabled", false);
	}

	private static JsonNode getGbsettingsSectionProicon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "proIcon");
	}

	private static JsonNode getGbsettingsSectionsProiconNormalbackgroundimage(String sectionId) {
		return getObject(getGbsettingsSectionProicon(sectionId), "normalBackgroundImage");
	}

	public static String getGbsettingsSectionsProiconNormalbackgroundimageImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsProiconNormalbackgroundimage(sectionId));
	}

	private static JsonNode getGbsettingsSectionsProiconSelectedbackgroundimage(String sectionId) {
		return getObject(getGbsettingsSectionProicon(sectionId), "selectedBackgroundImage");
	}

	public static String getGbsettingsSectionsProiconSelectedbackgroundimageImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsProiconSelectedbackgroundimage(sectionId));
	}

	private static JsonNode getGbsettingsSectionIcon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "icon");
	}

	public static int getGbsettingsSectionsIconTitlenormalcolor(String sectionId) {
		return getColor(getGbsettingsSectionIcon(sectionId), "titleNormalColor", getGbsettingsRootIconTitlenormalcolor());
	}

	public static int getGbsettingsSectionsIconTitleselectedcolor(String sectionId) {
		return getColor(getGbsettingsSectionIcon(sectionId), "titleSelectedColor", getGbsettingsRootIconTitleselectedcolor());
	}

	private static JsonNode getGbsettingsSectionsIconImage(String sectionId) {
		return getObject(getGbsettingsSectionIcon(sectionId), "image");
	}

	public static String getGbsettingsSectionsIconImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsIconImage(sectionId));
	}

	public static boolean getGbsettingsSectionsIconImageIscolored(String sectionId) {
		return getBool(getGbsettingsSectionsIconImage(sectionId), "isColored", false);
	}

	private static JsonNode getGbsettingsSectionsIconperso(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "iconPerso");
	}

	public static String getGbsettingsSectionsIconpersoImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsIconperso(sectionId));
	}

	public static int getGbsettingsSectionsIconNormalbackgroundcolor(String sectionId) {
		return getColor(getGbsettingsSectionIcon(sectionId), "normalBackgroundColor", getGbsettingsRootIconNormalbackgroundcolor());
	}

	private static JsonNode getGbsettingsSectionsIconNormalbackgroundimage(String sectionId) {
		return getObject(getGbsettingsSectionIcon(sectionId), "normalBackgroundImage");
	}

	public static String getGbsettingsSectionsIconNormalbackgroundimageImageurl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsIconNormalbackgroundimage(sectionId));
		if (url == null) {
			url = getGbsettingsRootIconNormalbackgroundimageImageurl();
		}
		return url;
	}

	public static int getGbsettingsSectionsIconSelectedbackgroundcolor(String sectionId) {
		return getColor(getGbsettingsSectionIcon(sectionId), "selectedBackgroundColor", getGbsettingsRootIconSelectedbackgroundcolor());
	}

	private static JsonNode getGbsettingsSectionsIconSelectedbackgroundimage(String sectionId) {
		return getObject(getGbsettingsSectionIcon(sectionId), "selectedBackgroundImage");
	}

	public static String getGbsettingsSectionsIconSelectedbackgroundimageImageurl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsIconSelectedbackgroundimage(sectionId));
		if (url == null) {
			url = getGbsettingsRootIconSelectedbackgroundimageImageurl();
		}
		return url;
	}

	public static int getGbsettingsSectionsIconNormalcolor(String sectionId) {
		return getColor(getGbsettingsSectionIcon(sectionId), "normalColor", getGbsettingsRootIconNormalcolor());
	}

	public static int getGbsettingsSectionsIconSelectedcolor(String sectionId) {
		return getColor(getGbsettingsSectionIcon(sectionId), "selectedColor", getGbsettingsRootIconSelectedcolor());
	}

	private static JsonNode getGbsettingsSectionsIconNormaltexture(String sectionId) {
		return getObject(getGbsettingsSectionIcon(sectionId), "normalTexture");
	}

	public static String getGbsettingsSectionsIconNormaltextureImageurl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsIconNormaltexture(sectionId));
		if (url == null) {
			url = getGbsettingsRootIconNormaltextureImageurl();
		}
		return url;
	}

	public static int getGbsettingsSectionsOverlayColor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "overlayColor", 0);
	}

	public static float getGbsettingsSectionsOverlayOpacity(String sectionId) {
		return getFloat(getGbsettingsSections(sectionId), "overlayOpacity", 0);
	}

	private static JsonNode getGbsettingsSectionsIconSelectedtexture(String sectionId) {
		return getObject(getGbsettingsSectionIcon(sectionId), "selectedTexture");
	}

	public static String getGbsettingsSectionsIconSelectedtextureImageurl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsIconSelectedtexture(sectionId));
		if (url == null) {
			url = getGbsettingsRootIconSelectedtextureImageurl();
		}
		return url;
	}

	private static JsonNode getGbsettingsSectionsTwittericon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "twitterIcon");
	}

	private static JsonNode getGbsettingsSectionsTwittericonImage(String sectionId) {
		return getObject(getGbsettingsSectionsTwittericon(sectionId), "image");
	}

	public static String getGbsettingsSectionsTwittericonImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsTwittericonImage(sectionId));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(String sectionId) {
		return getColor(getGbsettingsSectionsTwittericon(sectionId), "normalColor", 0);
	}

	private static JsonNode getGbsettingsSectionsTwittericonNormaltexture(String sectionId) {
		return getObject(getGbsettingsSectionsTwittericon(sectionId), "normalTexture");
	}

	public static String getGbsettingsSectionsTwittericonNormaltextureImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsTwittericonNormaltexture(sectionId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "quoteIcon1");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Image(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon1(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsQuoteicon1Image(sectionId));
	}

	public static int getGbsettingsSectionsQuoteicon1Normalcolor(String sectionId) {
		return getColor(getGbsettingsSectionsQuoteicon1(sectionId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Normaltexture(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon1(sectionId), "normalTexture");
	}

	public static String getGbsettingsSectionsQuoteicon1NormaltextureImageurl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsQuoteicon1Normaltexture(sectionId));
		if (url == null) {
			url = getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionId);
		}
		return url;
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "quoteIcon2");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Image(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsQuoteicon2Image(sectionId));
	}

	public static int getGbsettingsSectionsQuoteicon2Normalcolor(String sectionId) {
		return getColor(getGbsettingsSectionsQuoteicon2(sectionId), "normalColor", getGbsettingsSectionsTwittericonNormalcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Normaltexture(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon2(sectionId), "normalTexture");
	}

	public static String getGbsettingsSectionsQuoteicon2NormaltextureImageurl(String sectionId) {
		String url;
		url = getImage3x(getGbsettingsSectionsQuoteicon2Normaltexture(sectionId));
		if (url == null) {
			url = getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionId);
		}
		return url;
	}

	private static JsonNode getGbsettingsSectionsReplyicon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "replyIcon");
	}

	private static JsonNode getGbsettingsSectionsReplyiconImage(String sectionId) {
		return getObject(getGbsettingsSectionsReplyicon(sectionId), "image");
	}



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

/**
 * Accessors that read the section, subsection, point, service and field
 * settings from JSON, with fallback defaults.
 */

	public static String getGbsettingsSectionsSubsectionsOrder(String view,
			int index) {

		JsonNode subsection = getGbsettingsSectionsSubsection(view, index);

		return getString(subsection, "order", null);
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String view,
			String id) {

		String result = "";

		JsonNode subsections = getGbsettingsSectionsSubsections(view);

		if (subsections != null) {
			int length = subsections.size();

			for (int i = 0; i < length; i++) {
				JsonNode subsection = subsections.get(i);
				if (subsection.get("ids").asText().equals(id)) {
					result = subsection.get("title").asText();
					break;
				}
			}
		}

		return result;
	}

	public static String getGbsettingsSectionsSubsectionsIds(String view,
			int index) {

		JsonNode subsection = getGbsettingsSectionsSubsection(view, index);

		return getString(subsection, "ids", null);
	}

	private static JsonNode getGbsettingsSectionsSubsectionsIcon(String view,
			int index) {

		JsonNode subsection = getGbsettingsSectionsSubsection(view, index);

		return getObject(subsection, "icon");
	}

	public static String getGbsettingsSectionsSubsectionsIconImageurl(
			String view, int index) {

		JsonNode icon = getGbsettingsSectionsSubsectionsIcon(view, index);

		return getImage3x(icon);
	}

	private static JsonNode getGbsettingsSectionsSubsectionsNormaliconperso(
			String view, int index) {

		JsonNode subsection = getGbsettingsSectionsSubsection(view, index);

		return getObject(subsection, "normalIconPerso");
	}

	public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(
			String view, int index) {

		JsonNode normaliconperso = getGbsettingsSectionsSubsectionsNormaliconperso(
				view, index);

		return getImage3x(normaliconperso);
	}

	private static JsonNode getGbsettingsSectionsSubsectionsSelectediconperso(
			String view, int index) {

		JsonNode subsection = getGbsettingsSectionsSubsection(view, index);

		return getObject(subsection, "selectedIconPerso");
	}

	public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(
			String view, int index) {

		JsonNode selectediconperso = getGbsettingsSectionsSubsectionsSelectediconperso(
				view, index);

		return getImage3x(selectediconperso);
	}

	private static JsonNode getGbsettingsSectionsPoints(String view) {

		JsonNode gbsettingssections = getGbsettingsSections(view);

		return getObject(gbsettingssections, "points");

	}

	/**
	 * @return The points count.
	 */
	public static int getGbsettingsSectionsPointsCount(String view) {

		JsonNode pointsArray = getGbsettingsSectionsPoints(view);

		return getCount(pointsArray);
	}

	public static JsonNode getGbsettingsSectionsPoints(String view, int index) {

		JsonNode pointsNode = getGbsettingsSectionsPoints(view);
		return getObject(pointsNode, index);

	}

	public static String getGbsettingsSectionsPointsAddress(String view,
			int index) {

		JsonNode points = getGbsettingsSectionsPoints(view, index);

		return getString(points, "address", null);
	}

	public static float getGbsettingsSectionsPointsLatitude(String view,
			int index) {

		JsonNode points = getGbsettingsSectionsPoints(view, index);

		return getFloat(points, "latitude", 0.0F);
	}

	public static float getGbsettingsSectionsPointsLongitude(String view,
			int index) {

		JsonNode points = getGbsettingsSectionsPoints(view, index);

		return getFloat(points, "longitude", 0.0F);
	}

	public static String getGbsettingsSectionsPointsLocation(String view,
			int index) {

		JsonNode points = getGbsettingsSectionsPoints(view, index);

		return getString(points, "location", null);
	}

	public static String getGbsettingsSectionsContactEmail(String view) {

		return getString(getGbsettingsSections(view), "contactEmail", "");
	}

	public static String getGbsettingsSectionsCreditscontent(String view) {

		return getString(getGbsettingsSections(view), "creditsContent", "");
	}

	public static int getGbsettingsSectionsCreditshtml(String view) {

		return getInt(getGbsettingsSections(view), "creditsHtml", 0);
	}

	public static int getGbsettingsSectionsShowcontact(String view) {

		return getInt(getGbsettingsSections(view), "showContact", 0);

	}

	public static int getGbsettingsSectionsShowcredits(String view) {

		return getInt(getGbsettingsSections(view), "showCredits", 0);

	}

	public static int getGbsettingsSectionsShowrecommend(String view) {

		return getInt(getGbsettingsSections(view), "showRecommand", 0);

	}

	public static SettingsConstants.Service getGbsettingsSectionsService(
			String view) {

		return getService(getGbsettingsSections(view), "service");
	}
	
	public static String getGbsettingsSectionsServiceName(String view) {
		
		return getString(getGbsettingsSections(view), "service", null);
	}

	private static JsonNode getGbsettingsSectionsServices(String view) {

		return getObject(getGbsettingsSections(view), "services");
	}

	public static int getGbsettingsSectionsServicesCount(String view) {

		JsonNode servicesNode = getGbsettingsSectionsServices(view);
		return getCount(servicesNode);

	}

	private static JsonNode getGbsettingsSectionsServices(String view,
			int index) {

		return getObject(getGbsettingsSectionsServices(view), index);

	}

	public static String getGbsettingsSectionsServicesType(String view,
			int index) {

		JsonNode services = getGbsettingsSectionsServices(view, index);

		return getString(services, "type", null);

	}

	public static JsonNode getGbsettingsSectionsServicesIcon(String view,
			int index) {

		return getObject(getGbsettingsSectionsServices(view, index), "icon");

	}

	public static String getGbsettingsSectionsServicesDescription(String view,
			int index, String defaultValue) {

		return getString(getGbsettingsSectionsServices(view, index),
				"description", defaultValue);

	}

	public static String getGbsettingsSectionsServicesTitle(String view,
			int index, final String defaultValue) {

		return getString(getGbsettingsSectionsServices(view, index), "title",
				defaultValue);

	}

	public static String getGbsettingsSectionsServicesAuthorplaceholder(
			String view, int index) {

		return getString(getGbsettingsSectionsServices(view, index),
				"authorPlaceholder",
				getGbsettingsSectionsAuthorplaceholder(view));

	}

	public static String getGbsettingsSectionsServicesYourtextplaceholder(
			String view, int index) {

		return getString(getGbsettingsSectionsServices(view, index),
				"yourTextPlaceholder",
				getGbsettingsSectionsYourtextplaceholder(view));

	}

	public static String getGbsettingsSectionsServicesIconImageurl(String view,
			int index) {

		return getImage3x(getGbsettingsSectionsServicesIcon(view, index));

	}

	public static boolean getGbsettingsSectionsImageundernavbar(String view) {

		return getBool(getGbsettingsSections(view), "imageUnderNavBar", true);

	}

	public static boolean getGbsettingsSectionsUsefirstarrayasbanner(
			String view) {

		return getBool(getGbsettingsSections(view), "useFirstArrayAsBanner",
				false);

	}

	public static boolean getGbsettingsSectionsHidecontacturl(String view) {

		return getBool(getGbsettingsSections(view), "hideContactUrl", false);

	}

	public static boolean getGbsettingsSectionsReplacecontacturlbyappname(
			String view) {

		return getBool(getGbsettingsSections(view),
				"replaceContactUrlByAppName", false);

	}

	public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String view) {

		return getExpandableMode(getGbsettingsSections(view), "expandableMode");

	}

	public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(
			String view) {

		return getStartExpandableMode(getGbsettingsSections(view),
				"startExpandableMode");

	}

	public static String getGbsettingsSectionsConfirmationmessage(String view) {

		return getString(getGbsettingsSections(view), "confirmationMessage", "");

	}

	public static String getGbsettingsSectionsEndingmessage(String view) {

		return getString(getGbsettingsSections(view), "endingMessage",
				Languages.getSuccessTitle());

	}

	public static String getGbsettingsSectionsErrormessage(String view) {

		return getString(getGbsettingsSections(view), "errorMessage",
				Languages.getErrorTitle());

	}

	public static int getGbsettingsSectionsFieldbackgroundcolor(String view) {

		return getColor(getGbsettingsSections(view), "fieldBackgroundColor", 0);

	}

	public static int getGbsettingsSectionsFieldbordercolor(String view) {

		return getColor(getGbsettingsSections(view), "fieldBorderColor", 0);

	}

	public static int getGbsettingsSectionsFieldoffcolor(String view) {

		return getColor(getGbsettingsSections(view), "fieldOffColor",
				getGbsettingsSectionsFieldbordercolor(view));

	}

	public static int getGbsettingsSectionsFieldoncolor(String view) {

		return getColor(getGbsettingsSections(view), "fieldOnColor",
				getGbsettingsSectionsSubmitbuttonbackgroundcolor(view));

	}

	public static boolean getGbsettingsSectionsFieldrounded(String view) {

		return getBool(getGbsettingsSections(view), "fieldRounded", false);

	}

	private static JsonNode getGbsettingsSectionsFieldsubtitlefontNode(
			String view) {

		return getObject(getGbsettingsSections(view), "fieldSubtitleFont");

	}

	public static GBSettingsFont getGbsettingsSectionsFieldsubtitlefont(
			String view) {

		return GBSettingsFont
				.Builder(getGbsettingsSectionsFieldsubtitlefontNode(view))
				.setDefaultColor(Color.WHITE).setDefaultSize(0).build();

	}

	private static JsonNode getGbsettingsSectionsFieldtextfontNode(String view) {

		return getObject(getGbsettingsSections(view), "fieldTextFont");

	}

	public static GBSettingsFont getGbsettingsSectionsFieldtextfont(
			String view) {

		return GBSettingsFont
				.Builder(getGbsettingsSectionsFieldtextfontNode(view))
				.setDefaultColor(Color.WHITE).setDefaultSize(0).build();

	}

	private static JsonNode getGbsettingsSectionsFields(String view) {

		return getObject(getGbsettingsSections(view), "fields");

	}

	public static int getGbsettingsSectionsFieldsCount(String view) {

		JsonNode fieldsNode = getGbsettingsSectionsFields(view);
		return getCount(fieldsNode);

	}

	private static JsonNode getGbsettingsSectionsFields(String view,
			String index) {

		return getObject(getGbsettingsSectionsFields(view), index);

	}

	public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(
			String view, String index) {

		return getFormsFieldType(getGbsettingsSectionsFields(view, index),
				"fieldType");

	}

	public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(
			String view, String index) {

		return getColor(getGbsettingsSectionsFields(view, index),
				"fieldBackgroundColor",
				getGbsettingsSectionsFieldbackgroundcolor(view));
	}

	private static JsonNode getGbsettingsSectionsFieldsFieldtextfontNode(
			String view, String index) {

		return getObject(getGbsettingsSectionsFields(view, index),
				"fieldTextFont");

	}

	public static GBSettingsFont getGbsettingsSectionsFieldsFieldtextfont(
			String view, String index) {

		return GBSettingsFont
				.Builder(getGbsettingsSectionsFieldsFieldtextfontNode(view,
						index))
				.setDefaultFontObject(getGbsettingsSectionsFieldtextfont(view))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldtextfontColor(
			String view, String index) {

		return getGbsettingsSectionsFieldsFieldtextfont(view, index).getColor();

	}

	public static int getGbsettingsSectionsFieldsFieldtextfontColor(
			String view, String index, int color) {

		return getColor(getGbsettingsSectionsFieldsFieldtextfontNode(view,
				index), "color", color);

	}

	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldtextfontSize(String view,
			String index) {

		return getGbsettingsSectionsFieldsFieldtextfont(view, index).getSize();

	}

	public static int getGbsettingsSectionsFieldsFieldtextfontSize(String view,
			String index, int size) {

		return getInt(getGbsettingsSectionsFieldsFieldtextfontNode(view, index),
				"size", size);

	}

	@Deprecated
	public static String getGbsettingsSectionFieldsFieldtextfontUrl(
			String view, String index) {

		return getGbsettingsSectionsFieldsFieldtextfont(view, index)
				.getUrlFont();

	}

	public static String getGbsettingsSectionFieldsFieldtextfontUrl(
			String view, String index, String url) {

		return getString2(getGbsettingsSectionsFieldsFieldtextfontNode(view,
				index), "localFont", "urlFont", url);

	}

	private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(
			String view, String index) {

		return getObject(getGbsettingsSectionsFields(view, index),
				"fieldSubtitleFont");

	}

	public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(
			String view, String index) {

		return GBSettingsFont
				.Builder(getGbsettingsSectionsFieldsFieldsubtitlefontNode(view,
						index))
				.setDefaultFontObject(getGbsettingsSectionsFieldsubtitlefont(view))
				.build();

	}

	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(
			String view, String index) {

		return getGbsettingsSectionsFieldsFieldsubtitlefont(view, index)
				.getColor();

	}

	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(
			String view, String index) {

		return getGbsettingsSectionsFieldsFieldsubtitlefont(view, index)
				.getSize();

	}

	@Deprecated
	public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(
			String view, String index) {

		return getGbsettingsSectionsFieldsFieldsubtitlefont(view, index)
				.getUrlFont();

	}

	public static boolean getGbsettingsSectionsFieldsFieldrounded(String view,
			String index) {

		return getBool(getGbsettingsSectionsFields(view, index), "fieldRounded",
				getGbsettingsSectionsFieldrounded(view));

	}

	public static int getGbsettingsSectionsFieldsFieldbordercolor(String view,
			String index) {

		return getColor(getGbsettingsSectionsFields(view, index),
				"fieldBorderColor", getGbsettingsSectionsFieldbordercolor(view));

	}

	public static String getGbsettingsSectionsFieldsTitle(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index), "title", "");

	}

	public static String getGbsettingsSectionsFieldsSubtitle(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index), "subtitle",
				"");

	}

	public static boolean getGbsettingsSectionsFieldsRandomchoices(
			String view, String index) {

		return getBool(getGbsettingsSectionsFields(view, index),
				"randomChoices", false);

	}

	public static String[] getGbsettingsSectionsFieldsChoices(String view,
			String index) {

		return getStringArray(getGbsettingsSectionsFields(view, index),
				"choices");

	}

	public static int getGbsettingsSectionsFieldsDefaultchoice(String view,
			String index) {

		return getInt(getGbsettingsSectionsFields(view, index), "defaultChoice",
				-1);

	}

	public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(
			String view, String index) {

		return getStringArray(getGbsettingsSectionsFields(view, index),
				"defaultChoice");

	}

	public static String getGbsettingsSectionsFieldsInstructions(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"instructions", "");

	}

	public static boolean getGbsettingsSectionsFieldsRequired(String view,
			String index) {

		return getBool(getGbsettingsSectionsFields(view, index), "required",
				false);

	}

	private static String getGbsettingsSectionsFieldsPlaceholder(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"placeholder", "");

	}

	// Appends " *" to a valid placeholder of a required field
	public static String getGbsettingsSectionsFieldsPlaceholder(String view,
			String index, boolean hasAddedRequiredMentionAutomatically) {
		String placeholder = getGbsettingsSectionsFieldsPlaceholder(view, index);

		if (hasAddedRequiredMentionAutomatically
				&& Utils.isStringValid(placeholder)) {
			placeholder += " *";
		}
		return placeholder;

	}

	public static boolean getGbsettingsSectionsFieldsPlaceholderontop(
			String view, String index) {

		return getBool(getGbsettingsSectionsFields(view, index),
				"placeholderOnTop", false);

	}

	public static String getGbsettingsSectionsFieldsPlaceholderaddress(
			String view, String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"placeholderAddress", Languages.getAddress());

	}

	public static String getGbsettingsSectionsFieldsPlaceholderaddress2(
			String view, String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"placeholderAddress2", Languages.getAddressLine2());

	}

	public static String getGbsettingsSectionsFieldsPlaceholdercity(
			String view, String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"placeholderCity", Languages.getCity());

	}

	public static String getGbsettingsSectionsFieldsPlaceholderstate(
			String view, String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"placeholderState", Languages.getStateOrRegion());

	}

	public static String getGbsettingsSectionsFieldsPlaceholderzipcode(
			String view, String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"placeholderZipCode", Languages.getPostalOrZipCode());

	}

	public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(
			String view, String index) {

		return getBool(getGbsettingsSectionsFields(view, index),
				"autoCompletionGeoloc", false);

	}

	public static int getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(
			String view, String index) {

		return getColor(getGbsettingsSectionsFields(view, index),
				"geolocButtonBackgroundColor",
				getGbsettingsSectionsSubmitbuttonbackgroundcolor(view));

	}

	public static String getGbsettingsSectionsFieldsDefaultcountry(
			String view, String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"defaultCountry", Locale.getDefault().getCountry());

	}

	public static int getGbsettingsSectionsFieldsGeolocbuttoncolor(
			String view, String index) {

		return getColor(getGbsettingsSectionsFields(view, index),
				"geolocButtonColor",
				getGbsettingsSectionsSubmitbuttontextfontColor(view));

	}

	public static String getGbsettingsSectionsFieldsDefaultdate(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"defaultDate", null);

	}

	public static String getGbsettingsSectionsFieldsDefaulttime(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"defaultTime", null);

	}

	public static String getGbsettingsSectionsFieldsCurrencyglyph(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"currencyGlyph", "$");

	}

	public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(
			String view, String index) {

		return getFormsFieldFileType(getGbsettingsSectionsFields(view, index),
				"fileType");

	}

	public static String getGbsettingsSectionsFieldsSendbuttontext(String view,
			String index) {

		return getString(getGbsettingsSectionsFields(view, index),
				"sendButtonText",
				getGbsettingsSectionsSubmitbuttontext(view));

	}
	
	private static JsonNode getGbsettingsSectionsFieldsSendbuttontextfontNode(
			String view, String index) {

		return getObject(getGbsettingsSectionsFields(view, index),
				"sendButtonTextFont");

	}
	
	public static GBSettingsFont getGbsettingsSectionsFieldsSendbuttontextfont(
			String view, String index) {

		return GBSettingsFont.Builder(getGbsettingsSectionsFieldsSendbuttontextfontNode(view, index))
				.setDefaultFontObject(getGbsettingsSectionsSubmitbuttontextfont(view)).build();
	}


	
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


    public static int getGbsettingsSectionsCategoriesExpandableSelectedtextcolor(String id) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(id), "selectedTextColor", getGbsettingsCategoriesExpandableSelectedtextcolor());
    }

    public static int getGbsettingsSectionsCategoriesExpandableSeparatorcolor(String id) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(id), "separatorColor", getGbsettingsCategoriesExpandableSeparatorcolor());
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsCategoriesExpandableSeparatortype(String id) {
        return getSeparatorType(getGbsettingsSectionsCategoriesExpandable(id), "separatorType", getGbsettingsCategoriesExpandableSeparatortype());
    }

    public static int getGbsettingsSectionsCategoriesExpandableTextcolor(String id) {
        return getColor(getGbsettingsSectionsCategoriesExpandable(id), "textColor", getGbsettingsCategoriesExpandableTextcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesPager(String id) {
        return getObject(getGbsettingsSectionsCategories(id), "pager");
    }

    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String id) {
        return getFloat(getGbsettingsSectionsCategoriesPager(id), "backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());
    }

    public static int getGbsettingsSectionsCategoriesPagerOffcolor(String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "offColor", getGbsettingsCategoriesPagerOffcolor());
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "onColor", getGbsettingsCategoriesPagerOncolor());
    }

    // LOYALTY / GBSETTINGS ---------------------------------------------------

    public static int getGbsettingsSectionsValidationDelay(String id) {
        return getInt(getGbsettingsSections(id), "validationDelay", 3600);
    }

    // LOYALTY / GBSETTINGS / SECTIONS ---------------------------------------------------

    public static boolean getGbsettingsSectionsPunchenabled(String id) {
        return getBool(getGbsettingsSections(id), "punchEnabled", false);
    }

    public static boolean getGbsettingsSectionsClubcardenabled(String id) {
        return getBool(getGbsettingsSections(id), "clubCardEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsClubCard(String id) {
        return getObject(getGbsettingsSections(id), "clubcard");
    }

    private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(String id) {
        return getObject(getGbsettingsSectionsClubCard(id), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(21).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(String id) {
        return getObject(getGbsettingsSectionsClubCard(id), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(id))
                .setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(id)).setDefaultSize(0).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardStatefontNode(String id) {
        return getObject(getGbsettingsSectionsClubCard(id), "stateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(17).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardInfosfontNode(String id) {
        return getObject(getGbsettingsSectionsClubCard(id), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(24).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardGiftfontNode(String id) {
        return getObject(getGbsettingsSectionsClubCard(id), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(23).build();
    }

    public static boolean getGbsettingsSectionsClubCardHideGradient(String id) {
        return getBool(getGbsettingsSectionsClubCard(id), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionsClubCardIsRounded(String id) {
        return getBool(getGbsettingsSectionsClubCard(id), "isRounded", true);
    }

    public static boolean getGbsettingsSectionsClubCardAllowAvatar(String id) {
        return getBool(getGbsettingsSectionsClubCard(id), "allowAvatar", true);
    }

    public static int getGbsettingsSectionsClubCardNoCardIconColor(String id) {
        return getColor(getGbsettingsSectionsClubCard(id), "noCardIconColor", getGbsettingsSectionsPunchesIconcoloroff(id));
    }

    public static int getGbsettingsSectionsClubCardNoCardTextColor(String id) {
        return getColor(getGbsettingsSectionsClubCard(id), "noCardTextColor", getGbsettingsSectionsPunchesIconcoloroff(id));
    }

    private static JsonNode getGbsettingsSectionsPunches(String  id) {
        return getObject(getGbsettingsSections(id), "punches");
    }

    public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate(String  id) {
        return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(id), "template");
    }

    public static int getGbsettingsSectionsPunchesIconcoloron(String id) {
        return getColor(getGbsettingsSectionsPunches(id), "iconColorOn", 0xFFFFFFFF);
    }

    public static int getGbsettingsSectionsPunchesIconcoloroff(String id) {
        return getColor(getGbsettingsSectionsPunches(id), "iconColorOff", 0xFFFFFFFF);
    }

    private static JsonNode getGbsettingsSectionsPunchesIcon(String id) {
        return getObject(getGbsettingsSectionsPunches(id), "icon");
    }

    private static JsonNode getGbsettingsSectionsPunchesIconImage(String id) {
        return getObject(getGbsettingsSectionsPunchesIcon(id), "image");
    }

    public static String getGbsettingsSectionsPunchesIconImageurl(String id) {
        return getImage3x(getGbsettingsSectionsPunchesIconImage(id));
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloroff(String id) {
        return getColor(getGbsettingsSectionsPunches(id), "backgroundColorOff", 0x00000000);
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloron(String id) {
        return getColor(getGbsettingsSectionsPunches(id), "backgroundColorOn", 0xFFFFFFFF);
    }

    public static int getGbsettingsSectionsPunchesBorderon(String id) {
        return getColor(getGbsettingsSectionsPunches(id), "borderOn", getGbsettingsSectionsPunchesIconcoloron(id));
    }

    public static int getGbsettingsSectionsPunchesBorderoff(String id) {
        return getColor(getGbsettingsSectionsPunches(id), "borderOff", getGbsettingsSectionsPunchesIconcoloroff(id));
    }

    private static JsonNode getGbsettingsSectionsPunchesImageon(String id) {
        return getObject(getGbsettingsSectionsPunches(id), "imageOn");
    }

    public static String getGbsettingsSectionsPunchesImageonImageurl(String id) {
        return getString(getGbsettingsSectionsPunchesImageon(id), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesImageoff(String id) {
        return getObject(getGbsettingsSectionsPunches(id), "imageOff");
    }

    public static String getGbsettingsSectionsPunchesImageoffImageurl(String id) {
        return getString(getGbsettingsSectionsPunchesImageoff(id), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesTextfontNode(String id) {
        return getObject(getGbsettingsSectionsPunches(id), "textFont");
    }

    public static String getGbsettingsSectionsPunchesTextfontUrl(String id) {
        return getString2(getGbsettingsSectionsPunchesTextfontNode(id), "urlFont", "localFont", null);
    }

    // LOYALTY / GBSETTINGS / SECTIONS / NAVBAR ---------------------------------------------------

    public static int getGbsettingsSectionsNavBarCommentsBulletBackgroundColor(String id) {
        return getColor(getGbsettingsSectionsNavbar(id), "commentsBulletBackgroundColor", 0xFFFF0000);
    }

    public static int getGbsettingsSectionsNavBarCommentsBulletIconColor(String id) {
        return getColor(getGbsettingsSectionsNavbar(id), "commentsBulletIconColor", 0xFFFFFFFF);
    }

    // LOYALTY / GBSETTINGS / SECTIONS / VALIDATIONBUTTON ---------------------------------------------------

    private static JsonNode getGbsettingsSectionsValidationbutton(String id) {
        return getObject(getGbsettingsSections(id), "validationButton");
    }

    public static int getGbsettingsSectionsValidationbuttonColor(String id) {
        return getColor(getGbsettingsSectionsValidationbutton(id), "color", 0xFF000000);
    }

    public static int getGbsettingsSectionsValidationbuttonBackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsValidationbutton(id), "backgroundColor", 0xFFFFFFFF);
    }

    // LOYALTY / GBSETTINGS / SECTIONS / PAGER ---------------------------------------------------

    private static JsonNode getGbsettingsSectionsPager(String id) {
        return getObject(getGbsettingsSections(id), "pager");
    }

    public static int getGbsettingsSectionsPagerOncolor(String id) {
        return getColor(getGbsettingsSectionsPager(id), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(id));
    }

    public static int getGbsettingsSectionsPagerOffcolor(String id) {
        return getColor(getGbsettingsSectionsPager(id), "offColor", getGbsettingsSectionsPunchesBackgroundcoloroff(id));
    }

    // LOYALTY / GBSETTINGS / SECTIONS / PROGRESSBAR ---------------------------------------------------

    private static JsonNode getGbsettingsSectionsProgressbar(String id) {
        return getObject(getGbsettingsSections(id), "progressBar");
    }

    public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(String id) {
        return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(id), "template");
    }

    public static int getGbsettingsSectionsProgressbarColor(String id) {
        return getColor(getGbsettingsSectionsProgressbar(id), "color", 0xFFFFFFFF);
    }

    public static int getGbsettingsSectionsProgressbarBackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsProgressbar(id), "backgroundColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsProgressbarIconcolor(String id) {
        return getColor(getGbsettingsSectionsProgressbar(id), "iconColor", 0xFFFFFFFF);
    }

    private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode(String id) {
        return getObject(getGbsettingsSectionsProgressbar(id), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(22).build();
    }

    private static JsonNode getGbsettingsSectionsProgressbarIcon(String id) {
        return getObject(getGbsettingsSectionsProgressbar(id), "icon");
    }

    private static JsonNode getGbsettingsSectionsProgressbarIconImage(String id) {
        return getObject(getGbsettingsSectionsProgressbarIcon(id), "image");
    }

    public static JsonNode getGbsettingsSectionsProgressbarIconImageOtherImageUrl(String id) {
        return getObject(getGbsettingsSectionsProgressbarIconImage(id), "otherImagesUrl");
    }

    public static String getGbsettingsSectionsProgressbarIconImageOtherImageUrlIphone6Plus(String id) {
        return getString(getGbsettingsSectionsProgressbarIconImageOtherImageUrl(id), "iphone6plus", null);
    }

    private static JsonNode getGbsettingsSectionsProgressbarImage(String id) {
        return getObject(getGbsettingsSectionsProgressbar(id), "image");
    }

    public static String getGbsettingsSectionsProgressbarImageImageUrl(String id) {
        return getString(getGbsettingsSectionsProgressbarImage(id), "imageUrl", null);
    }

    // LOYALTY / GBSETTINGS / SECTIONS / ACTIONSCREENS ---------------------------------------------------

    private static JsonNode getGbsettingsSectionsActionscreens(String id) {
        return getObject(getGbsettingsSections(id), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResult(String id) {
        return getObject(getGbsettingsSectionsActionscreens(id), "result");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode(String id) {
        return getObject(getGbsettingsSectionsActionscreensResult(id), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(24).build();
    }

    public static int getGbsettingsSectionsActionscreensResultIconcolor(String id) {
        return getColor(getGbsettingsSectionsActionscreensResult(id), "iconColor", 0xFFFFFFFF);
    }

    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsActionscreensResult(id), "backgroundColor", 0xFF000000);
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmation(String id) {
        return getObject(getGbsettingsSectionsActionscreens(id), "confirmation");
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode(String id) {
        return getObject(getGbsettingsSectionsActionscreensConfirmation(id), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(26).build();
    }

    public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "backgroundColor", 0xFF000000);
    }

    public static String getGbsettingsSectionsActionscreensConfirmationText(String id) {
        return getString(getGbsettingsSectionsActionscreensConfirmation(id), "text", Languages.getAreYourSureReward());
    }

    public static int getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "buttonBackgroundColor", 0xFFFFFFFF);
    }

    public static int getGbsettingsSectionsActionscreensConfirmationButtoncolor(String id) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "buttonColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(id), "buttonBackgroundColor", 0xFFFFFFFF);
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(String id) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(id), "buttonColor", 0xFF000000);
    }

    private static JsonNode getGbsettingsSectionsActionscreensQrcode(String id) {
        return getObject(getGbsettingsSectionsActionscreens(id), "qrCode");
    }

    // LOYALTY / GBSETTINGS / SECTIONS / REWARDS ---------------------------------------------------

    private static JsonNode getGbsettingsSectionsRewards(String id) {
        return getObject(getGbsettingsSections(id), "rewards");
    }

    public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(String id) {
        return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(id), "template");
    }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor(String id) {
        return getColor(getGbsettingsSectionsRewards(id), "listBackgroundColor", 0x00000000);
    }

    public static float getGbsettingsSectionsRewardsListbackgroundopacity(String id) {
        return getFloat(getGbsettingsSectionsRewards(id), "listBackgroundOpacity", 1);
    }

    public static int getGbsettingsSectionsRewardsSeparatorcolor(String id) {
        return getColor(getGbsettingsSectionsRewards(id), "separatorColor", getGbsettingsSeparatorcolor());
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(String id) {
        return getSeparatorType(getGbsettingsSectionsRewards(id), "separatorType", getGbsettingsSeparatortype());
    }

    private static JsonNode getGbsettingsSectionsRewardsTitlefontNode(String id) {
        return getObject(getGbsettingsSectionsRewards(id), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(16).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode(String id) {
        return getObject(getGbsettingsSectionsRewards(id), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(12).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsGiftfontNode(String id) {
        return getObject(getGbsettingsSectionsRewards(id), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(id))
                .setDefaultColor(0XFFFFFFFF).setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(id).getSize()).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsInfosfontNode(String id) {
        return getObject(getGbsettingsSectionsRewards(id), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsInfosfontNode(id))
                .setDefaultFontObject(getGbsettingsSectionsRewardsDetailInfosfont(id)).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsTextfontNode(String id) {
        return getObject(getGbsettingsSectionsRewards(id), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTextfontNode(id))
                .setDefaultFontObject(getGbsettingsSectionsRewardsTitlefont(id)).build();
    }

    public static int getGbsettingsSectionsRewardsIconcolor(String id) {
        return getColor(getGbsettingsSectionsRewards(id), "iconColor", 0xFFFFFFFF);
    }

    private static JsonNode getGbsettingsSectionsRewardsDetail(String id) {
        return getObject(getGbsettingsSectionsRewards(id), "detail");
    }

    private static JsonNode getGbsettingsSectionsRewardsRedeembutton(String id) {
        return getObject(getGbsettingsSectionsRewards(id), "redeemButton");
    }

    public static int getGbsettingsSectionsRewardsRedeembuttonTextcolor(String id) {
        return getColor(getGbsettingsSectionsRewardsRedeembutton(id), "textColor", 0xFF000000);
    }

    public static String getGbsettingsSectionsRewardsRedeembuttonText(String id) {
        return getString(getGbsettingsSectionsRewardsRedeembutton(id), "text", Languages.getRedeem());
    }



    // ==================================================================================================================================================== //
    //######################################################################### - SECTION/REWARDS/DETAIL - ###############################################
    // ==================================================================================================================================================== //

    // Background color
    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"listBackgroundColor",0);
    }

    //Background opacity
    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionsRewardsDetail(sectionId),"listBackgroundOpacity",1.0f);
    }

    //Icon color
    public static int getGbsettingsSectionsRewardsDetailIconcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"iconColor",Color.WHITE);
    }


    // Main title font
    private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "titleFont");
    }
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
    }

    // Infos font
    private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }

    // Info text font
    private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String sectionId){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTextfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(18).build();
    }


    // Gift font
    private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String sectionId){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(25).build();
    }


    // Link color
    public static int getGbsettingsSectionsRewardsDetailLinkcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"linkColor",Color.WHITE);
    }


    // separator color
    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"separatorColor",getGbsettingsSeparatorcolor());
    }



    //Redeem button in detail Rewards
    private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "redeemButton");
    }
    // text color
    public static int getGbsettingsSectionsRewardsDetailRedeembuttonTextcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId),"textColor",Color.BLACK);
    }
    //background
    public static int getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId),"backgroundColor",Color.WHITE);
    }
    //text
    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText(String sectionId){
        return getString(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId),"text",Languages.getRedeem());
    }


    // ================================================================================================================================================== //
    // ########################################################################## - SECTION/REWARDS - ###############################################
    // ================================================================================================================================================== //


    // "pager" of the rewards section
    private static JsonNode getGbsettingsSectionsRewardsPager(String sectionId){
        return getObject(getGbsettingsSectionsRewards(sectionId), "pager");
    }

    public static int getGbsettingsSectionsRewardsPagerOncolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsPager(sectionId), "onColor", Color.WHITE);
    }
    public static int getGbsettingsSectionsRewardsPagerOffcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsPager(sectionId), "offColor", Color.BLACK);
    }
    public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsPager(sectionId), "backgroundColor", 0);
    }


    //detail Section itself.
    //see the reward detail

    // "pager": (= pagination of the detail)
    // is in the "detail" name in the .json
    private static JsonNode getGbsettingsSectionsRewardsDetailPager(String sectionId){
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "pager");
    }

    public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "onColor", Color.WHITE);
    }
    public static int getGbsettingsSectionsRewardsDetailPagerOffcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "offColor", Color.BLACK);
    }
    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "backgroundColor", 0);
    }


    // "history":
    private static JsonNode getGbsettingsSectionsRewardsHistory(String sectionId){
        return getObject(getGbsettingsSectionsRewards(sectionId), "history");
    }

    // history background  color
    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId),"listBackgroundColor",0);
    }

    //Background opacity
    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String sectionId){
        return getFloat(getGbsettingsSectionsRewardsHistory(sectionId),"listBackgroundOpacity",1.0f);
    }
    //Separator color
    public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId),"separatorColor",getGbsettingsSeparatorcolor());
    }
    //Separator Type
    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String sectionId){
        return getSeparatorType(getGbsettingsSectionsRewardsHistory(sectionId), "separatorType", getGbsettingsSeparatortype());
    }
    // Font of Title text
    private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
    }

    // Font of Subtitle text
    private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }

    //Icon color
    public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId){
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId),"iconColor",Color.WHITE);
    }


    // ============================================================================================================================================== //
    // ############################################################## - GBSETTINGS - #############################################################
    // ============================================================================================================================================== //

    private static boolean getGbsettingsLocalstoragepersistent() {
        return getBool(getGbsettings(),"localStoragePersistent",false);
    }

    // ---------------------------------------------------------------------------
    // gbsettings.loadMore
    // ---------------------------------------------------------------------------
    private static JsonNode getGbsettingsLoadmore() {
        return getObject(getGbsettings(),"loadMore");
    }
    // ----- loadMore.textColor
    public static int getGbsettingsLoadmoreTextcolor() {
        return getColor(getGbsettingsLoadmore(),"textColor",getGbsettingsNavbarPulltorefresh());
    }

    // ---------------------------------------------------------------------------
    // gbsettings.navBar
    // ---------------------------------------------------------------------------
    private static JsonNode getGbsettingsNavbar() {
        return getObject(getGbsettings(),"navBar");
    }
    // ----- navBar.backgroundColor
    public static int getGbsettingsNavbarBackgroundcolor() {
        return getColor(getGbsettingsNavbar(),"backgroundColor",0);
    }
    //----- navBar.effectBackgroundImage
    private static JsonNode getGbsettingsNavbarEffectbackgroundimage() {
        return getObject(getGbsettingsNavbar(),"effectBackgroundImage");
    }
    public static String getGbsettingsNavbarEffectbackgroundimageImageUrl() {
        return getImage3x(getGbsettingsNavbarEffectbackgroundimage());
    }

    // ----- navBar.buttonBackgroundColor
    public static int getGbsettingsNavbarButtonbackgroundcolor() {
        return getColor(getGbsettingsNavbar(),"buttonBackgroundColor",0);
    }

    // ----- navBar.buttonBackgroundOpacity
    public static float getGbsettingsNavbarButtonbackgroundopacity() {
        return getFloat(getGbsettingsNavbar(),"buttonBackgroundOpacity",1.0f);
    }

    // ----- navBar.alignLeftLogo
    private static boolean getGbsettingsNavbarAlignleftlogo() {
        return getBool(getGbsettingsNavbar(),"alignLeftLogo",false);
    }

    // ----- navBar.buttonBackgroundTexture
    private static JsonNode getGbsettingsNavbarButtonbackgroundtexture() {
        return getObject(getGbsettingsNavbar(),"buttonBackgroundTexture");
    }
    public static String getGbsettingsNavbarButtonbackgroundtextureImageUrl() {
        return getImage3x(getGbsettingsNavbarButtonbackgroundtexture());
    }

    // ----- navBar.buttonIconColor
    public static int getGbsettingsNavbarButtoniconcolor() {
        return getColor(getGbsettingsNavbar(),"buttonIconColor",Color.WHITE);
    }

    // ----- navBar.buttonIconTexture
    private static JsonNode getGbsettingsNavbarButtonicontexture() {
        return getObject(getGbsettingsNavbar(),"buttonIconTexture");
    }
    public static String getGbsettingsNavbarButtonicontextureImageUrl() {
        return getImage3x(getGbsettingsNavbarButtonicontexture());
    }


    // ----- navBar.pullToRefresh
    public static int getGbsettingsNavbarPulltorefresh() {
        return getColor(getGbsettingsNavbar(),"pullToRefresh",0);
    }

    // ----- navBar.title
    public static String getGbsettingsNavbarTitle() {
        return getString(getGbsettingsNavbar(),"title",null);
    }
    //----- navBar.titleFont
    private static JsonNode getGbsettingsNavbarTitlefontNode() {
        return getObject(getGbsettingsNavbar(),"titleFont");
    }
    public static GBSettingsFont getGbsettingsNavbarTitlefont() {
        return GBSettingsFont.Builder(getGbsettingsNavbarTitlefontNode()).setDefaultColor(Color.WHITE).build();
    }
    @Deprecated
    public static int getGbsettingsNavbarTitlefontColor() {
        return getGbsettingsNavbarTitlefont().getColor();
    }
    //----- navBar.titleFont.shadow
    private static JsonNode getGbsettingsNavbarTitlefontShadow() {
        return getObject(getGbsettingsNavbarTitlefontNode(), "shadow");
    }
    public static int getGbsettingsNavbarTitlefontShadowColor() {
        return getColor(getGbsettingsNavbarTitlefontShadow(), "color", Color.TRANSPARENT);
    }
    public static float getGbsettingsNavbarTitlefontShadowOrientationleft() {
        return getFloat(getGbsettingsNavbarTitlefontShadow(), "orientationLeft", 0f);
    }
    public static float getGbsettingsNavbarTitlefontShadowOrientationtop() {
        return getFloat(getGbsettingsNavbarTitlefontShadow(), "orientationTop", 0f);
    }
    public static float getGbsettingsNavbarTitlefontShadowSize() {
        return getFloat(getGbsettingsNavbarTitlefontShadow(), "size", 0f);
    }

    //----- navBar.titleImage
    private static JsonNode getGbsettingsNavbarTitleimage() {
        return getObject(getGbsettingsNavbar(),"titleImage");
    }
    public static String getGbsettingsNavbarTitleimageImageUrl() {
        return getImage3x(getGbsettingsNavbarTitleimage());
    }

    // ----- navBar.type
    public static SettingsConstants.NavbarType getGbsettingsNavbarType(){
        return getNavbarType(getGbsettingsNavbar(),"type",SettingsConstants.NavbarType.NORMAL);
    }

    // ----- navBar.iconBackTo
    public static String getGbsettingsNavbarIconbackto() {
        return getString(getGbsettingsNavbar(),"iconBackTo",null);
    }

    // ----- navBar.typeBackTo
    public static CommonNavbarButton.CommonNavbarBackButtonType getGbsettingsNavbarTypebackto(){
        return getCommonNavbarButtonBackType(getGbsettingsNavbar(), "typeBackTo", CommonNavbarButton.CommonNavbarBackButtonType.BACK_NORMAL);
    }

    // ----- navBar.backgroundColorBackTo
    public static int getGbsettingsNavbarBackgroundcolorbackto() {
        return getInt(getGbsettingsNavbar(),"backgroundColorBackTo",0);
    }

    // ----- navBar.effect
    public static String getGbsettingsNavbarEffect() {
        return getString(getGbsettingsNavbar(),"effect",null);
    }

    //----- navBar.opacity
    public static float getGbsettingsNavbarOpacity() {
        return getFloat(getGbsettingsNavbar(),"opacity", 0.7f);
    }
    // ------  navBar.separatorDisabled
    public static String getGbsettingsNavbarSeparatorDisabled() {
        return getString(getGbsettingsNavbar(), "separatorDisabled", "0");
    }
    // ---------------------------------------------------------------------------
    // gbsettings.noContentImage
    // ---------------------------------------------------------------------------
    private static JsonNode getGbsettingsNocontentimage() {
        return getObject(getGbsettings(),"noContentImage");
    }
    public static String getGbsettingsNocontentimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsNocontentimage());
    }

    // ---------------------------------------------------------------------------
    // gbsettings.root
    // ---------------------------------------------------------------------------
    private static JsonNode getGbsettingsRoot() {
        return getObject(getGbsettings(),"root");
    }

    // ----- root.type
    public static SettingsConstants.RootType getGbsettingsRootType() {
        return getRootType(getGbsettingsRoot(), "type", SettingsConstants.RootType.TABBAR);
    }
    public static String getGbsettingsRootTypeString() {
        return getString(getGbsettingsRoot(), "type", null);
    }



    //-----root.icon
    private static JsonNode getGbsettingsRootIcon(){return getObject(getGbsettingsRoot(),"icon");}

    //----- root.icon.titleNormalColor
    public static int getGbsettingsRootIconTitlenormalcolor(){return getColor(getGbsettingsRootIcon(),"titleNormalColor",Color.WHITE);}


    // ----- root.icon.TitleSelectedColor
    public static int getGbsettingsRootIconTitleselectedcolor(){return getColor(getGbsettingsRootIcon(),"titleSelectedColor",Color.WHITE);}

    //----- root.icon.normalBackgroundColor
    public static int getGbsettingsRootIconNormalbackgroundcolor(){return getColor(getGbsettingsRootIcon(),"normalBackgroundColor",0);}

    //----- root.icon.normalBackgroundImage
    private static JsonNode getGbsettingsRootIconNormalbackgroundimage() {return getObject(getGbsettingsRootIcon(), "normalBackgroundImage");}
    public static String getGbsettingsRootIconNormalbackgroundimageImageurl() {return getImage3x(getGbsettingsRootIconNormalbackgroundimage());}


    //----- root.icon.selectedBackgroundColor
    public static int getGbsettingsRootIconSelectedbackgroundcolor(){return getColor(getGbsettingsRootIcon(),"selectedBackgroundColor",0);}

    //----- root.icon.selectedBackgroundImage
    private static JsonNode getGbsettingsRootIconSelectedbackgroundimage() {return getObject(getGbsettingsRootIcon(), "selectedBackgroundImage");}
    public static String getGbsettingsRootIconSelectedbackgroundimageImageurl() {return getImage3x(getGbsettingsRootIconSelectedbackgroundimage());}

    //-----root.icon.normalColor
    public static int getGbsettingsRootIconNormalcolor(){return getColor(getGbsettingsRootIcon(),"normalColor",Color.WHITE);}

   //-----root.icon.selectedColor
    public static int getGbsettingsRootIconSelectedcolor(){return getColor(getGbsettingsRootIcon(),"selectedColor",Color.WHITE);}

    //-----root.icon.normalTexture
    private static JsonNode getGbsettingsRootIconNormaltexture(){return getObject(getGbsettingsRootIcon(),"normalTexture");}
    public static String getGbsettingsRootIconNormaltextureImageurl() {return getImage3x(getGbsettingsRootIconNormaltexture());}

    //-----root.icon.selectedTexture
    private static JsonNode getGbsettingsRootIconSelectedtexture(){return getObject(getGbsettingsRootIcon(),"selectedTexture");}
    public static String getGbsettingsRootIconSelectedtextureImageurl() {return getImage3x(getGbsettingsRootIconSelectedtexture());}



    // ----- root.targets
    public static String[] getGbsettingsRootTargets() {
        // populate data
        ArrayList<String> mTargets = new ArrayList<>(Arrays.asList(getStringArray(getGbsettingsRoot(),"targets")));

        // remove chat section when it is unhooked
        if (isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            String sectionChat =  getChatSectionId();
            if (getGbsettingsSectionsUnhooked(sectionChat)) {
                mTargets.remove(sectionChat);
            }
        }

        return  mTargets.toArray(new String[mTargets.size()]);
    }

    // ---------------------------------------------------------------------------
    // gbsettings.root.other
    // ---------------------------------------------------------------------------
    //----- root.other
    private static JsonNode getGbsettingsRootOther() {
        return getObject(getGbsettingsRoot(),"other");
    }

    //-----  root.other.defaultTitle
    public static String getGbsettingsRootOtherDefaulttitle(){
        return getString(getGbsettingsRootOther(),"defaultTitle", Languages.getOtherTitle());
    }

// ----- root.other.separatorColor
    public static int getGbsettingsRootOtherSeparatorcolor(){
        return getColor(getGbsettingsRootOther(),"separatorColor", Color.BLACK);
    }

    //-----root.other.separatorType
    public static SettingsConstants.SeparatorType getGbsettingsRootOtherSeparatortype(){
        return getSeparatorType(getGbsettingsRootOther(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    //----- root.other.iconTabBar
    private static JsonNode getGbsettingsRootOtherIcontabbar(){return getObject(getGbsettingsRootOther(),"iconTabBar");}

    //-----root.iconTabBar.titleNormalColor
    public static int getGbsettingsRootOtherIcontabbarTitlenormalcolor(){return getColor(getGbsettingsRootOtherIcontabbar(),"titleNormalColor",getGbsettingsRootIconTitlenormalcolor());}

    //----- root.iconTabBar.titleSelectedColor
    public static int getGbsettingsRootOtherIcontabbarTitleselectedcolor(){return getColor(getGbsettingsRootOtherIcontabbar(),"titleSelectedColor",getGbsettingsRootIconTitleselectedcolor());}

    //---------------------------------------------------------------------------
    // gbsettings.root.other.iconTabBar.image
    // ---------------------------------------------------------------------------
    private static JsonNode getGbsettingsRootOtherIcontabbarImage() {
        return getObject(getGbsettingsRootOtherIcontabbar(),"image");
    }

    public static String getGbsettingsRootOtherIcontabbarImageImageUrl() {
        return getImage3x(getGbsettingsRootOtherIcontabbarImage());
    }
    //-----root.iconTabBar.normalBackgroundColor
    public static int getGbsettingsRootOtherIcontabbarNormalbackgroundcolor(){return getColor(getGbsettingsRootOtherIcontabbar(),"normalBackgroundColor",getGbsettingsRootIconNormalbackgroundcolor());}

    //-----root.iconTabBar.backgroundImage

    private static JsonNode getGbsettingsRootOtherIcontabbarBackgroundimage() {return getObject(getGbsettingsRootOtherIcontabbar(), "backgroundImage");}
    public static String getGbsettingsRootOtherIcontabbarBackgroundimageImageurl() {
        String url = getImage3x(getGbsettingsRootOtherIcontabbarBackgroundimage());
        if (url == null) {
            url = getGbsettingsRootIconNormalbackgroundimageImageurl();
        }
        return url;
    }

    //-----root.iconTabBar.selectedBackgroundColor
    public static int getGbsettingsRootOtherIcontabbarSelectedbackgroundcolor(){return getColor(getGbsettingsRootOtherIcontabbar(),"selectedBackgroundColor",getGbsettingsRootIconSelectedbackgroundcolor());}

    //-----root.iconTabBar.selectedBackgroundImage
    private static JsonNode getGbsettingsRootOtherIcontabbarSelectedbackgroundimage() {return getObject(getGbsettingsRootOtherIcontabbar(), "selectedBackgroundImage");}
    public static String getGbsettingsRootOtherIcontabbarSelectedbackgroundimageImageurl() {
        String url = getImage3x(getGbsettingsRootOtherIcontabbarSelectedbackgroundimage());
        if (url == null) {
            url = getGbsettingsRootIconSelectedbackgroundimageImageurl();
        }
        return url;
    }

    //-----root.iconTabBar.normalColor
    public static int getGbsettingsRootOtherIcontabbarNormalcolor(){return getColor(getGbsettingsRootOtherIcontabbar(),"normalColor",getGbsettingsRootIconNormalcolor());}

    //-----root.iconTabBar.selectedColor
    public static int getGbsettingsRootOtherIcontabbarSelectedcolor(){return getColor(getGbsettingsRootOtherIcontabbar(),"selectedColor",getGbsettingsRootIconSelectedcolor());}

    //-----root.iconTabBar.normalTexture
    private static JsonNode getGbsettingsRootOtherIcontabbarNormaltexture(){return getObject(getGbsettingsRootOtherIcontabbar(),"normalTexture");}
    public static String getGbsettingsRootOtherIcontabbarNormaltextureImageurl() {
        String url = getImage3x(getGbsettingsRootOtherIcontabbarNormaltexture());
        if (url == null) {
            url = getGbsettingsRootIconNormaltextureImageurl();
        }
        return url;
    }

    //-----root.iconTabBar.selectedTexture
    private static JsonNode getGbsettingsRootOtherIcontabbarSelectedtexture(){return getObject(getGbsettingsRootOtherIcontabbar(),"selectedTexture");}
    public static String getGbsettingsRootOtherIcontabbarSelectedtextureImageurl() {
        String url = getImage3x(getGbsettingsRootOtherIcontabbarSelectedtexture());
        if (url == null) {
            url = getGbsettingsRootIconSelectedtextureImageurl();
        }
        return url;
    }

    // ----- root.other.textFont
    private static JsonNode getGbsettingsRootOtherTextfontNode() {
        return getObject(getGbsettingsRootOther(), "textFont");
    }
    public static GBSettingsFont getGbsettingsRootOtherTextfont() {
        return GBSettingsFont.Builder(getGbsettingsRootOtherTextfontNode()).setDefaultColor(Color.WHITE).build();
    }
    @Deprecated
    public static int getGbsettingsRootOtherTextfontColor() {
        return getGbsettingsRootOtherTextfont().getColor();
    }
    @Deprecated
    public static String getGbsettingsRootOtherTextfontUrl() {
        return getGbsettingsRootOtherTextfont().getUrlFont();
    }
    @Deprecated
    public static int getGbsettingsRootOtherTextfontSize() {
        return getGbsettingsRootOtherTextfont().getSize();
    }





    //region ROOT SECTION

        private static JsonNode getGbsettingsRootOtherBackgroundimage() { return getObject(getGbsettingsRootOther(), "backgroundImage"); }
        public static String getGbsettingsRootOtherBackgroundimageImageurlIfAny() { return getImage3x(getGbsettingsRootOtherBackgroundimage()); }
        public static int getGbsettingsRootOtherBackgroundColorIfAny() { return  getColor(getGbsettingsRootOther(), "backgroundColor", Color.TRANSPARENT); }

        private static JsonNode getGbsettingsRootOtherIconmenu() { return getObject(getGbsettingsRootOther(), "iconMenu"); }
        public static int getGbsettingsRootOtherIconmenuNormalcolor() { return  getColor(getGbsettingsRootOtherIconmenu(), "normalColor", Color.BLACK); }

        private static JsonNode getGbsettingsRootOtherIconmenuNormaltexture() { return getObject(getGbsettingsRootOtherIconmenu(), "normalTexture"); }
        public static String getGbsettingsRootOtherIconmenuNormalTextureImageurl() { return getImage3x(getGbsettingsRootOtherIconmenuNormaltexture()); }

        private static JsonNode getGbsettingsRootOtherNavbar() { return getObject(getGbsettingsRootOther(), "navBar"); }
        public static int getGbsettingsRootOtherNavbarBackgroundcolor() { return  getColor(getGbsettingsRootOtherNavbar(), "backgroundColor", getGbsettingsNavbarBackgroundcolor()); }

        public static boolean getGbsettingsRootOtherNavbarAlignleftlogo() { return getBool(getGbsettingsRootOtherNavbar(), "alignLeftLogo", getGbsettingsNavbarAlignleftlogo()); }

        private static JsonNode getGbsettingsRootOtherNavbarEffectbackgroundimage() { return getObject(getGbsettingsRootOtherNavbar(), "effectBackgroundImage"); }
        public static String getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl() {
            String res = getImage3x(getGbsettingsRootOtherNavbarEffectbackgroundimage());
            if (res == null) {
                res = getGbsettingsNavbarEffectbackgroundimageImageUrl();
            }
            return res;
        }

        public static SettingsConstants.NavbarEffect getGbsettingsRootOtherNavbarEffect() { return  getNavbarEffect(getStringOrSpace(getGbsettingsRootOtherNavbar(), "effect", getGbsettingsNavbarEffect())); }

        public static String getGbsettingsRootOtherNavbarTitle() { return getString(getGbsettingsRootOtherNavbar(), "title", getGbsettingsNavbarTitle()); }

        private static JsonNode getGbsettingsRootOtherNavbarTitlefontNode() { return getObject(getGbsettingsRootOtherNavbar(), "titleFont"); }
        public static GBSettingsFont getGbsettingsRootOtherNavbarTitlefont() { return GBSettingsFont.Builder(getGbsettingsRootOtherNavbarTitlefontNode()).setDefaultFontObject(getGbsettingsNavbarTitlefont()).build(); }
        @Deprecated
        public static int getGbsettingsRootOtherNavbarTitlefontColor() { return  getGbsettingsRootOtherNavbarTitlefont().getColor(); }
        @Deprecated
        public static int getGbsettingsRootOtherNavbarTitlefontSize() { return  getGbsettingsRootOtherNavbarTitlefont().getSize(); }
        @Deprecated
        public static String getGbsettingsRootOtherNavbarTitlefontUrl() { return getGbsettingsRootOtherNavbarTitlefont().getUrlFont(); }

        private static JsonNode getGbsettingsRootOtherNavbarTitlefontShadow() { return getObject(getGbsettingsRootOtherNavbarTitlefontNode(), "shadow"); }
        
        public static int getGbsettingsRootOtherNavbarTitlefontShadowColor() { return  getColor(getGbsettingsRootOtherNavbarTitlefontShadow(), "color", getGbsettingsNavbarTitlefontShadowColor()); }
        
        public static float getGbsettingsRootOtherNavbarTitlefontShadowOrientationleft() { return  getFloat(getGbsettingsRootOtherNavbarTitlefontShadow(), "orientationLeft", getGbsettingsNavbarTitlefontShadowOrientationleft()); }
        
        public static float getGbsettingsRootOtherNavbarTitlefontShadowOrientationtop() {  return getFloat(getGbsettingsRootOtherNavbarTitlefontShadow(), "orientationTop", getGbsettingsNavbarTitlefontShadowOrientationtop()); }
        
        public static float getGbsettingsRootOtherNavbarTitlefontShadowSize() { return  getFloat(getGbsettingsRootOtherNavbarTitlefontShadow(), "size", getGbsettingsNavbarTitlefontShadowSize()); }

        private static JsonNode getGbsettingsRootOtherNavbarTitleimage() { return getObject(getGbsettingsRootOtherNavbar(), "titleImage"); }
        public static String getGbsettingsRootOtherNavbarTitleimageImageUrl() { JsonNode n = getGbsettingsRootOtherNavbarTitleimage(); return n==null?getGbsettingsNavbarTitleimageImageUrl():getImage3x(n); }

        public static SettingsConstants.NavbarType getGbsettingsRootOtherNavbarType() {  return getNavbarType(getGbsettingsRootOtherNavbar(), "type", getGbsettingsNavbarType()); }

        public static int getGbsettingsRootHomemenunbitems() { return getInt(getGbsettingsRoot(), "homeMenuNbItems", -1); }

        private static JsonNode getGbsettingsRootMenu() { return getObject(getGbsettingsRoot(), "menu"); }
        public static int getGbsettingsRootMenuBackgroundcolor() {  return getColor(getGbsettingsRootMenu(), "backgroundColor", Color.TRANSPARENT); }
        private static int getGbsettingsRootMenuSelectedbackgroundcolor() { return  getColor(getGbsettingsRootMenu(), "selectedBackgroundColor", Color.TRANSPARENT); }
        private static int getGbsettingsRootMenuCellbackgroundcolor() {  return getColor(getGbsettingsRootMenu(), "cellBackgroundColor", Color.TRANSPARENT); }
        private static JsonNode getGbsettingsRootMenuCellbackgroundimage() {  return getObject(getGbsettingsRootMenu(), "cellBackgroundImage"); }
        private static String getGbsettingsRootMenuCellbackgroundimageImageurl() {  return getImage3x(getGbsettingsRootMenuCellbackgroundimage()); }
        public static boolean getGbsettingsRootMenuNoheader() {  return getBool(getGbsettingsRootMenu(), "noHeader", false); }
        public static boolean getGbsettingsRootMenuNoicon() {  return getBool(getGbsettingsRootMenu(), "noIcons", false); }
        public static boolean getGbsettingsRootMenuNoshadow() {  return getBool(getGbsettingsRootMenu(), "noShadow", false); }
        private static int getGbsettingsRootMenuSelectedtextcolor() {  return getColor(getGbsettingsRootMenu(), "selectedTextColor", Color.TRANSPARENT); }
        public static int getGbsettingsRootMenuSeparatorcolor() {  return getColor(getGbsettingsRootMenu(), "separatorColor", Color.TRANSPARENT); }
        public static SettingsConstants.SeparatorType getGbsettingsRootMenuSeparatortype() {  return getSeparatorType(getGbsettingsRootMenu(), "separatorType", SettingsConstants.SeparatorType.PLAIN); }
        public static int getGbsettingsRootMenuCellheight() {  return getInt(getGbsettingsRootMenu(), "cellHeight", -1); }
        public static boolean getGbsettingsRootMenuIscentered() {  return getBool(getGbsettingsRootMenu(), "isCentered", false); }
        public static int getGbsettingsRootMenuWidth() {  return getInt(getGbsettingsRootMenu(), "width", -1); }

        private static JsonNode getGbsettingsRootMenuIcon() { return getObject(getGbsettingsRootMenu(), "icon"); }
        private static int getGbsettingsRootMenuIconNormalcolor() { return getColor(getGbsettingsRootMenuIcon(), "normalColor", Color.WHITE); }
        private static int getGbsettingsRootMenuIconSelectedcolor() { return getColor(getGbsettingsRootMenuIcon(), "selectedColor", Color.WHITE); }
        private static JsonNode getGbsettingsRootMenuIconNormaltexture() { return getObject(getGbsettingsRootMenuIcon(), "normalTexture"); }
        private static String getGbsettingsRootMenuIconNormaltextureImageurl() { return getImage3x(getGbsettingsRootMenuIconNormaltexture()); }
        private static JsonNode getGbsettingsRootMenuIconSelectedtexture() { return getObject(getGbsettingsRootMenuIcon(), "selectedTexture"); }
        private static String getGbsettingsRootMenuIconSelectedtextureImageurl() { return getImage3x(getGbsettingsRootMenuIconSelectedtexture()); }

        private static JsonNode getGbsettingsRootMenuSelectedbackgroundimage() { return getObject(getGbsettingsRootMenu(), "selectedBackgroundImage"); }
        private static String getGbsettingsRootMenuSelectedbackgroundimageImageUrl() { return getImage3x(getGbsettingsRootMenuSelectedbackgroundimage()); }

        private static JsonNode getGbsettingsRootMenuTextfontNode() { return getObject(getGbsettingsRootMenu(), "textFont"); }
        public static GBSettingsFont getGbsettingsRootMenuTextfont() { return  GBSettingsFont.Builder(getGbsettingsRootMenuTextfontNode())
                .setDefaultColor(Color.WHITE)
                .build(); }
        @Deprecated
        private static int getGbsettingsRootMenuTextfontSize() { return getGbsettingsRootMenuTextfont().getSize(); }

        private static JsonNode getGbsettingsRootMenuBackgroundimage() { return getObject(getGbsettingsRootMenu(), "backgroundImage"); }
        public static String getGbsettingsRootMenuBackgroundimageImageUrl() { return getImage3x(getGbsettingsRootMenuBackgroundimage()); }

       private static JsonNode getGbsettingsRootLittlemenu() { return getObject(getGbsettingsRoot(), "littleMenu"); }

        public static boolean getGbsettingsRootLittlemenuNoshadow() {  return getBool(getGbsettingsRootLittlemenu(), "noShadow", false); }

        public static int getGbsettingsRootLittlemenuBackgroundcolor() {  return getColor(getGbsettingsRootLittlemenu(), "backgroundColor", Color.TRANSPARENT); }

        private static int getGbsettingsRootLittlemenuSelectedbackgroundcolor() { return getColor(getGbsettingsRootLittlemenu(), "selectedBackgroundColor", Color.TRANSPARENT); }
        private static int getGbsettingsRootLittlemenuCellbackgroundcolor() { return getColor(getGbsettingsRootLittlemenu(), "cellBackgroundColor", Color.TRANSPARENT); }
        private static JsonNode getGbsettingsRootLittlemenuCellbackgroundimage() { return getObject(getGbsettingsRootLittlemenu(), "cellBackgroundImage"); }
        private static String getGbsettingsRootLittlemenuCellbackgroundimageImageurl() { return getImage3x(getGbsettingsRootLittlemenuCellbackgroundimage()); }
        private static int getGbsettingsRootLittlemenuSelectedtextcolor() { return getColor(getGbsettingsRootLittlemenu(), "selectedTextColor", Color.TRANSPARENT); }
        public static int getGbsettingsRootLittlemenuSeparatorcolor() { return getColor(getGbsettingsRootLittlemenu(), "separatorColor", Color.TRANSPARENT); }
        public static SettingsConstants.SeparatorType getGbsettingsRootLittlemenuSeparatortype() { return getSeparatorType(getGbsettingsRootLittlemenu(), "separatorType", SettingsConstants.SeparatorType.PLAIN); }
        public static int getGbsettingsRootLittlemenuCellheight() { return getInt(getGbsettingsRootLittlemenu(), "cellHeight", -1); }
        public static int getGbsettingsRootLittlemenuWidth() { return getInt(getGbsettingsRootLittlemenu(), "width", -1); }

        private static JsonNode getGbsettingsRootLittlemenuIcon() { return getObject(getGbsettingsRootLittlemenu(), "icon"); }
        private static int getGbsettingsRootLittlemenuIconNormalcolor() { return getColor(getGbsettingsRootLittlemenuIcon(), "normalColor", Color.WHITE); }
        private static int getGbsettingsRootLittlemenuIconSelectedcolor() { return getColor(getGbsettingsRootLittlemenuIcon(), "selectedColor", Color.WHITE); }
        private static JsonNode getGbsettingsRootLittlemenuIconNormaltexture() { return getObject(getGbsettingsRootLittlemenuIcon(), "normalTexture"); }
        private static String getGbsettingsRootLittlemenuIconNormaltextureImageurl() { return getImage3x(getGbsettingsRootLittlemenuIconNormaltexture()); }
        private static JsonNode getGbsettingsRootLittlemenuIconSelectedtexture() { return getObject(getGbsettingsRootLittlemenuIcon(), "selectedTexture"); }
        private static String getGbsettingsRootLittlemenuIconSelectedtextureImageurl() { return getImage3x(getGbsettingsRootLittlemenuIconSelectedtexture()); }

        private static JsonNode getGbsettingsRootLittlemenuSelectedbackgroundimage() { return getObject(getGbsettingsRootLittlemenu(), "selectedBackgroundImage"); }
        private static String getGbsettingsRootLittlemenuSelectedbackgroundimageImageUrl() { return getImage3x(getGbsettingsRootLittlemenuSelectedbackgroundimage()); }

        private static JsonNode getGbsettingsRootLittlemenuTextfontNode() { return getObject(getGbsettingsRootLittlemenu(), "textFont"); }
        public static GBSettingsFont getGbsettingsRootLittlemenuTextfont() { return  GBSettingsFont.Builder(getGbsettingsRootLittlemenuTextfontNode())
                                                                                                    .setDefaultColor(Color.WHITE)
                                                                                                    .build(); }

        private static JsonNode getGbsettingsRootLittlemenuBackgroundimage() { return getObject(getGbsettingsRootLittlemenu(), "backgroundImage"); }
        public static String getGbsettingsRootLittlemenuBackgroundimageImageUrl() { return getImage3x(getGbsettingsRootLittlemenuBackgroundimage()); }

        private static boolean getGbsettingsRootLittlemenuShowsectionLabel() { return getBool(getGbsettingsRootLittlemenu(), "showSectionLabel", false); }

        private static JsonNode getGbsettingsRootSlate() { return getObject(getGbsettingsRoot(), "slate"); }
        public static int getGbsettingsRootSlateMenubackgroundcolor() { return getColor(getGbsettingsRootSlate(), "menuBackgroundColor", Color.TRANSPARENT); }
        private static JsonNode getGbsettingsRootSlateMenubackgroundimage() {  return getObject(getGbsettingsRootSlate(), "menuBackgroundImage"); }
        public static String getGbsettingsRootSlateMenubackgroundimageImageUrl() {  return getImage3x(getGbsettingsRootSlateMenubackgroundimage()); }
        public static int getGbsettingsRootSlatePagebackgroundcolor() {  return getColor(getGbsettingsRootSlate(), "pageBackgroundColor", Color.TRANSPARENT); }
        private static JsonNode getGbsettingsRootSlatePagebackgroundimage() {  return getObject(getGbsettingsRootSlate(), "pageBackgroundImage"); }
        public static String getGbsettingsRootSlatePagebackgroundimageImageUrl() {  return getImage3x(getGbsettingsRootSlatePagebackgroundimage()); }

        private static JsonNode getGbsettingsRootSlateTextfontNode() { return getObject(getGbsettingsRootSlate(), "textFont"); }
        public static GBSettingsFont getGbsettingsRootSlateTextfont() { return  GBSettingsFont.Builder(getGbsettingsRootSlateTextfontNode())
                                                                                                    .setDefaultColor(Color.TRANSPARENT)
                                                                                                    .setDefaultSize(18)
                                                                                                    .build(); }
        @Deprecated
        public static int getGbsettingsRootSlateTextfontSize() { return getGbsettingsRootSlateTextfont().getSize(); }
        public static int getGbsettingsRootSlateMyaccountlinkcolor() {
            return getColor(getGbsettingsRootSlate(), "myAccountLinkColor", getGbsettingsRootSlateTitlefontColor());
        }

        public static int getGbsettingsRootSlateOncolor() {
            return getColor(getGbsettingsRootSlate(), "onColor", getGbsettingsRootSlateTitlefontColor());
        }
        public static int getGbsettingsRootSlateOffcolor() {
            return getColor(getGbsettingsRootSlate(), "offColor", getGbsettingsSectionsSlateTextfontColor(null));
        }

        public static String getGbsettingsRootSlateTitle() { return getString(getGbsettingsRootSlate(), "title", " "); }

        private static JsonNode getGbsettingsRootSlateTitlefontNode() { return getObject(getGbsettingsRootSlate(), "titleFont"); }
        public static GBSettingsFont getGbsettingsRootSlateTitlefont() { return  GBSettingsFont.Builder(getGbsettingsRootSlateTitlefontNode())
                                                                                                    .setDefaultColor(Color.TRANSPARENT)
                                                                                                    .setDefaultSize(20)
                                                                                                    .build(); }
        @Deprecated
        public static int getGbsettingsRootSlateTitlefontColor() { return getGbsettingsRootSlateTitlefont().getColor(); }
        @Deprecated
        public static int getGbsettingsRootSlateTitlefontSize() { return getGbsettingsRootSlateTitlefont().getSize(); }
        @Deprecated
        public static String getGbsettingsRootSlateTitlefontUrl() { return getGbsettingsRootSlateTitlefont().getUrlFont(); }

        private static JsonNode getGbsettingsRootSlateTitleimage() { return getObject(getGbsettingsRootSlate(), "titleImage"); }
        public static String getGbsettingsRootSlateTitleimageImageurl() {  return getImage3x(getGbsettingsRootSlateTitleimage()); }

        private static JsonNode getGbsettingsRootTypo() { return getObject(getGbsettingsRoot(), "typo"); }
        public static boolean getGbsettingsRootTypoIsrtl() {  return getBool(getGbsettingsRootTypo(), "isRTL", getGbsettingsIsrtl()); }
        public static int getGbsettingsRootTypoPagebackgroundcolor() {  return getColor(getGbsettingsRootTypo(), "pageBackgroundColor", Color.WHITE); }
        private static JsonNode getGbsettingsRootTypoPagebackgroundimage() {  return getObject(getGbsettingsRootTypo(), "pageBackgroundImage"); }
        public static String getGbsettingsRootTypoPagebackgroundimageImageurl() {  return getImage3x(getGbsettingsRootTypoPagebackgroundimage()); }

        private static JsonNode getGbsettingsRootTypoSectionparams() {  return getObject(getGbsettingsRootTypo(), "sectionParams"); }
        private static JsonNode getGbsettingsRootTypoSectionparams(int param) {  return getObject(getGbsettingsRootTypoSectionparams(), param); }
        public static int getGbsettingsRootTypoSectionparamsColor(int param) { return getColor(getGbsettingsRootTypoSectionparams(param), "color", Color.TRANSPARENT); }

        private static JsonNode getGbsettingsRootTypoTextfontNode() { return getObject(getGbsettingsRootTypo(), "textFont"); }
        public static GBSettingsFont getGbsettingsRootTypoTextfont() { return  GBSettingsFont.Builder(getGbsettingsRootTypoTextfontNode())
                                                                                                    .setDefaultColor(Color.TRANSPARENT)
                                                                                                    .setDefaultSize(24)
                                                                                                    .build(); }
        @Deprecated
        public static int getGbsettingsRootTypoTextfontColor() { return getGbsettingsRootTypoTextfont().getColor(); }
        @Deprecated
        public static int getGbsettingsRootTypoTextfontSize() { return getGbsettingsRootTypoTextfont().getSize(); }
        @Deprecated
        public static String getGbsettingsRootTypoTextfontUrl() { return getGbsettingsRootTypoTextfont().getUrlFont(); }

        private static JsonNode getGbsettingsRootLargetypo() {  return getObject(getGbsettingsRoot(), "largeTypo"); }
        public static boolean getGbsettingsRootLargeypoIsrtl() {  return getBool(getGbsettingsRootLargetypo(), "isRTL", getGbsettingsIsrtl()); }

        private static JsonNode getGbsettingsRootLargetypoSectionparams() {  return getObject(getGbsettingsRootLargetypo(), "sectionParams"); }
        public static int getGbsettingsRootLargetypoSectionparamsCount() {  return getCount(getGbsettingsRootLargetypoSectionparams()); }
        private static JsonNode getGbsettingsRootLargetypoSectionparams(int param) {  return getObject(getGbsettingsRootLargetypoSectionparams(), param); }
        public static int getGbsettingsRootLargetypoSectionparamsColor(int param) { return getColor(getGbsettingsRootLargetypoSectionparams(param), "color", Color.TRANSPARENT); }

        private static JsonNode getGbsettingsRootLargetypoTextfontNode() { return getObject(getGbsettingsRootLargetypo(), "textFont"); }
        public static GBSettingsFont getGbsettingsRootLargetypoTextfont() { return  GBSettingsFont.Builder(getGbsettingsRootLargetypoTextfontNode())
                                                                                                    .setDefaultColor(Color.TRANSPARENT)
                                                                                                    .setDefaultSize(14)
                                                                                                    .build(); }
        @Deprecated
        public static int getGbsettingsRootLargetypoTextfontColor() { return getGbsettingsRootLargetypoTextfont().getColor(); }
        @Deprecated
        public static String getGbsettingsRootLargetypoTextfontUrl() { return getGbsettingsRootLargetypoTextfont().getUrlFont(); }

        private static JsonNode getGbsettingsRootScratch() {  return getObject(getGbsettingsRoot(), "scratch"); }
        public static String getGbsettingsRootScratchControllerurl() { return getString(getGbsettingsRootScratch(), "controllerUrl", null); }
    //endregion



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

/*
 * Reads category, margin and section values such as colors, fonts, thumbnails and templates from the
 * settings JSON.
 */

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
