package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import java.util.Iterator;

public class Settings {
	private final static String TAG = Settings.class.getSimpleName();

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
	
}
