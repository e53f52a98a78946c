package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.Arrays;

public class Settings {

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



}
