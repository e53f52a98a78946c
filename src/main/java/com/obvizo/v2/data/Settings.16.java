package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.models.GBSettingsFont;

@SuppressWarnings("unused")
public class Settings {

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

}
