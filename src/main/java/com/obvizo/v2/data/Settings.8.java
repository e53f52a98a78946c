package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.models.GBSettingsFont;

public class Settings {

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

}
