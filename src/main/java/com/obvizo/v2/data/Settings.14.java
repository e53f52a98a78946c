package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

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

}
