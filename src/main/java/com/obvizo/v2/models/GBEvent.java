/*
 * Event item parsed from a JSON object and carried between Android components through a Parcel,
 * adding location, contact, comment, image and styling data to the fields GBItem handles. The JSON
 * constructor normalises loose input, such as a numeric or boolean all-day flag, color strings and
 * a literal "null" template. writeToParcel and getFromParcel append the event fields after the
 * parent's in one fixed order. Display methods build the subtitle, the date range and relative day
 * labels by filling language patterns from Languages with dates formatted through CommonConstants
 * formatters. They use the hmmaa formatter when Settings reports the "us" language and HHmm
 * otherwise, and sorting and grouping rely on the parsed start date.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBEvent extends GBItem implements Comparable<GBEvent>
{
    /**
     * These are the JSON keys read by the constructor; they are public and not final, so
     * reassigning one changes the parsing of every event built afterwards.
     */
    public static String EVENT_ADDRESS    = "address";
    public static String EVENT_ALLDAY    = "allDay";
    public static String EVENT_CONTENT    = "content";
    public static String EVENT_ENDDATE    = "endDate";
    public static String EVENT_LATITUDE   = "latitude";
    public static String EVENT_LONGITUDE  = "longitude";
    public static String EVENT_THUMBNAIL    = "thumbnail";
    public static String EVENT_PHONENUMBER = "phoneNumber";
    public static String EVENT_INFOSTRIP = "infosTrip";
    public static String EVENT_URL = "urlEvent";
    public static String EVENT_SORTDATE = "sortDate";

    private String address;
    private boolean allDay;
    private String content;
    private String endDate;
    private String latitude;
    private String longitude;
    private String thumbnail;
    private String phoneNumber;
    private String infosTrip;
    private String eventUrl;
    private String sortDate;

    /**
     * The fields from here on are read with literal keys rather than the constants above.
     */
    private String pinIconUrl;
    private int pinIconColor;
    private String urlShop;
    private String email;
    private String website;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    private String contentTemplate;
    /**
     * Never null after construction or unparcelling; the list is empty when the event has no
     * images.
     */
    private List<GBItemPhoto> images;

    public GBEvent(JSONObject content)
    {
        super(content);

        address = content.optString(EVENT_ADDRESS, null);
        // Accepts either 1 or true, so a flag sent as a number or as a boolean both mark the event
        // as all-day.
        allDay = (content.optInt(EVENT_ALLDAY) == 1) || (content.optBoolean(EVENT_ALLDAY));
        this.content = content.optString(EVENT_CONTENT, null);
        endDate = content.optString(EVENT_ENDDATE, null);
        latitude = content.optString(EVENT_LATITUDE, null);
        longitude = content.optString(EVENT_LONGITUDE, null);
        thumbnail = content.optString(EVENT_THUMBNAIL, null);
        phoneNumber = content.optString(EVENT_PHONENUMBER, null);
        infosTrip = content.optString(EVENT_INFOSTRIP, null);
        eventUrl = content.optString(EVENT_URL, null);
        sortDate = content.optString(EVENT_SORTDATE, null);

        pinIconUrl = content.optString("pinIconUrl", null);
        // Color 0 means no color. It is used for an empty value, for the "transparent" default,
        // and for any string Color.parseColor rejects, such as "#zz0000".
        String colorString = content.optString("pinIconColor", "transparent");
        if (colorString.length() == 0 || colorString.contentEquals("transparent"))
            this.pinIconColor = 0;
        else {
            try {
                this.pinIconColor = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                this.pinIconColor = 0;
            }
        }
        urlShop = content.optString("urlShop", null);
        email = content.optString("email", null);
        website = content.optString("website", null);
        commentsEnabled = content.optBoolean("commentsEnabled");
        commentsUrl = content.optString("commentsUrl", null);
        commentsPostUrl = content.optString("commentsPostUrl", null);
        nbComments = content.optInt("nbComments");
        contentTemplate = content.optString("contentTemplate", null);
        // A JSON null can reach optString as the text "null", so that text is turned back into
        // null here.
        if (contentTemplate != null && contentTemplate.contentEquals("null")) contentTemplate = null;

        images = new ArrayList<GBItemPhoto>();
        JSONArray imgs = content.optJSONArray("images");
        if (imgs != null) {
            // Entries that are not JSON objects are skipped; an id or url missing from an entry
            // stays null in the photo.
            for (int i = 0; i < imgs.length(); i++) {
                JSONObject img = imgs.optJSONObject(i);
                if (img != null) {
                    String url = img.optString("url", null);
                    String id = img.optString("id", null);
                    this.images.add(new GBItemPhoto(id, url));
                }
            }
        }

    }

    /* Parcelable */

    protected GBEvent(Parcel in) {
        // Only hands the parcel to GBItem; the event's own fields are read in getFromParcel.
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        // Reads the parent's fields first, then these in exactly the order writeToParcel writes
        // them (email before urlShop on both sides); any change must be mirrored there.
        super.getFromParcel(in);
        address = in.readString();
        allDay = in.readByte() == 1 ? true : false;
        content = in.readString();
        endDate = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        thumbnail = in.readString();
        phoneNumber = in.readString();
        infosTrip = in.readString();
        eventUrl = in.readString();
        sortDate = in.readString();

        pinIconUrl = in.readString();
        pinIconColor = in.readInt();
        email = in.readString();
        urlShop = in.readString();
        website = in.readString();
        commentsEnabled = in.readByte() == 1 ? true : false;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        contentTemplate = in.readString();
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);

        // Keeps the rule that images is never null when the parcel holds no list.
        if (images == null) {
            images = new ArrayList<GBItemPhoto>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first so that getFromParcel can read them back through
        // super.getFromParcel before the event fields.
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeString(content);
        dest.writeString(endDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(thumbnail);
        dest.writeString(phoneNumber);
        dest.writeString(infosTrip);
        dest.writeString(eventUrl);
        dest.writeString(sortDate);
        dest.writeString(pinIconUrl);
        dest.writeInt(pinIconColor);
        dest.writeString(email);
        dest.writeString(urlShop);
        dest.writeString(website);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeString(contentTemplate);
        dest.writeTypedList(images);
    }

    public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
        @Override
        public GBEvent createFromParcel(Parcel in) {
            return new GBEvent(in);
        }

        @Override
        public GBEvent[] newArray(int size) {
            return new GBEvent[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     *
     * @return the subtitle built from the address and the hour
     */
    public String getSubtitle()
    {
        String dateFormatted;
        // Only the "us" language uses the hmmaa formatter; every other language uses HHmm.
        if("us".equals(Settings.getLang()))
        {
            dateFormatted = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate());
        }
        else
        {
            dateFormatted = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());
        }

        String subtitle = dateFormatted;

        // All-day events drop the hour: no address gives an empty subtitle, and an address gives
        // the address-only pattern. A timed event fills [ADDRESS] and [HOUR] when it has an
        // address and falls back to the hour alone when it does not.
        if (allDay)
        {
            if(address == null || address.length() <= 0)
            {
                subtitle = "";
            }
            else
            {
                String pattern;
                pattern = Languages.getEventSubtitlePatternAdressOnly();
                subtitle = pattern.replace("[ADDRESS]", address);
            }
        }
        else
        {
            if(address != null && address.length() > 0)
            {
                String pattern = Languages.getEventSubtitlePattern();
                subtitle = pattern.replace("[ADDRESS]", address).replace("[HOUR]", subtitle);
            }

        }

        return subtitle;
    }

    /**
     *
     * @return the address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * Implements Comparable.compareTo()
     */
    @Override
    public int compareTo(GBEvent another)
    {
        // Orders events by parsed start date, earliest first.
        return getDateObject().compareTo(another.getDateObject());
    }

    /**
     * @return a whole string pattern for the period or the start date and hour of the event.
     */
    public String getDates()
    {
        String startHour;
        if("us".equals(Settings.getLang()))
        {
            startHour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate());
        }
        else
        {
            startHour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());
        }

        String formattedStartDate = getLocalizedFormatter(getDate());
        String datesFormatted;
        // A missing end date, or one whose string equals the start string, is shown as a single
        // date.
        if(endDate == null ||endDate.length() <= 0 || endDate.contentEquals(getDate()))
        {
            if (allDay)
            {
                datesFormatted = formattedStartDate;
            }
            else
            {
                String pattern = Languages.getEventDatePattern();
                datesFormatted = replaceDateAndHour(pattern, startHour, formattedStartDate);
            }
        }
        else
        {
            // The end date and end hour are formatted the same way as the start.
            String formattedEndDate = getLocalizedFormatter(endDate);
            String endHour;
            if("us".equals(Settings.getLang()))
            {
                endHour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, endDate);
            }
            else
            {
                endHour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, endDate);
            }

            if (allDay)
            {
                String pattern;

                pattern = Languages.getEventPeriodesPatternWithoutHour();

                // For an all-day period the hour slot after the start date is emptied, then every
                // remaining [DATE] takes the end date.
                datesFormatted = replaceDateAndHour(pattern, "", formattedStartDate);
                datesFormatted = datesFormatted.replace("[DATE]", formattedEndDate);
            }
            else
            {
                String pattern;
                // On the same calendar day one date is shown with two hours: the pair fills the
                // start date and the next [HEURE] the start hour, then the following [HEURE] takes
                // the end hour.
                if(formattedStartDate.equals(formattedEndDate))
                {
                    pattern = Languages.getEventPeriodePattern();
                    datesFormatted = replaceDateAndHour(pattern, startHour, formattedStartDate);
                    datesFormatted = datesFormatted.replaceFirst("\\[HEURE\\]", endHour);
                }
                else
                {
                    // On different days the pattern is filled twice, start values first and end
                    // values second, because each replaceFirst consumes only one occurrence.
                    pattern = Languages.getEventPeriodesPattern();
                    datesFormatted = replaceDateAndHour(pattern, startHour, formattedStartDate);
                    datesFormatted = replaceDateAndHour(datesFormatted, endHour, formattedEndDate);
                }
            }
        }
        return datesFormatted;
    }

    private String getLocalizedFormatter(String date)
    {
        return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1, date);
    }

    /**
     * Replaces the first "[DATE] [HEURE]" pair with the date alone, then the next "[HEURE]" with
     * the hour. For example, "[DATE] [HEURE] at [HEURE]" with "3 May" and "14:00" becomes "3 May
     * at 14:00". If the pair is absent, no date is inserted, but the first [HEURE] still receives
     * the hour.
     */
    private String replaceDateAndHour(String dates, String startHour, String formattedStartDate)
    {
        return dates.replaceFirst("\\[DATE\\] \\[HEURE\\]", formattedStartDate).replaceFirst("\\[HEURE\\]", startHour);
    }

    /**
     *
     * @return the content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * @return the phone number
     */
    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    /**
     *
     * @return the latitude
     */
    public String getLatitude()
    {
        return latitude;
    }

    /**
     *
     * @return the longitude
     */
    public String getLongitude()
    {
        return longitude;
    }

    /**
     * @return The phone number formatted for making a call in an Intent (keeps only the digits)
     */
    public String getPhoneNumberUrl()
    {
        // Keeps only the digits after "tel:", so "+33 (0)1 23" becomes "tel:330123".
        StringBuffer phoneNumberUrl = new StringBuffer("tel:");
        phoneNumberUrl.append(phoneNumber.replaceAll("\\D", ""));
        return phoneNumberUrl.toString();
    }


    public String getThumbnail()
    {
        return thumbnail;
    }

    /**
     * @return true if the event last the whole day
     */
    public boolean isAllDay()
    {
        return this.allDay;
    }

    /**
     * @return the end date string
     */
    public String getEndDate()
    {
        return endDate;
    }

    /**
     * Returns a relative label for the start day: today, tomorrow, or otherwise the localized
     * date; returns an empty string when the date cannot be parsed.
     */
    public String getWhenString() {
        Date itemDate = getDateObject();
        Date currentDate = new Date();
        // Tomorrow is taken as exactly 24 hours ahead (86,400,000 ms) of the current time.
        Date tomorrowsDate = new Date(currentDate.getTime() + 1000*60*60*24);

        if( ! (itemDate == null) ) {
            // The day, month and year from the Date getters are joined into strings so that the
            // comparison ignores the time of day.
            if(String.format("%s %s %s", itemDate.getDate(), itemDate.getMonth(), itemDate.getYear()).contentEquals(String.format("%s %s %s", currentDate.getDate(), currentDate.getMonth(), currentDate.getYear()))) {
                return Languages.getAgoToday();
            } else if(String.format("%s %s %s", itemDate.getDate(), itemDate.getMonth(), itemDate.getYear()).contentEquals(String.format("%s %s %s", tomorrowsDate.getDate(), tomorrowsDate.getMonth(), tomorrowsDate.getYear()))) {
                return Languages.getAgoTomorrow();
            } else {
                return getLocalizedFormatter(getDate());
            }
        } else {
            return "";
        }
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getSortDate()
    {
        // Falls back to the start date when no sort date was sent.
        return (sortDate != null) ? sortDate : getDate();
    }

    public String getGroupDate() {
        String groupDate = getSortDate();
        Date now = new Date();
        // An event whose sort date has already passed is grouped under today's date as yyyy-MM-dd
        // in the default time zone, so a sort date of yesterday yields today's key; future dates
        // keep their own string.
        if (getDateObject(groupDate).before(now))
        {
            groupDate = new SimpleDateFormat("yyyy'-'MM'-'dd").format(now);
        }
        return groupDate;
    }

    public String getPinIconUrl() {
        return pinIconUrl;
    }

    public int getPinIconColor() {
        return pinIconColor;
    }

    public String getShopUrl() {
        return urlShop;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public int getNbComments() {
        return nbComments;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.EVENT;
    }
}
