package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.models.GBSettingsFont;
import java.util.Locale;

/**
 * Accessors that read the section, subsection, point, service and field
 * settings from JSON, with fallback defaults.
 */
public class Settings {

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

}
