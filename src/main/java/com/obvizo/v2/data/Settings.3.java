package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton.CommonNavbarBackButtonType;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ClickToLinkType;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.NavbarType;
import com.obvizo.v2.data.SettingsConstants.RootType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.SwipeButtonType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class Settings {

    private static final String TAG = Settings.class.getSimpleName();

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

}
