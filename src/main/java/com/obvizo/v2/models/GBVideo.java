/*
 * Models one video item, built from a server JSON object or from a Parcel. It exposes thumbnails,
 * stream URLs and counts, and expands template tags into subtitles and detail HTML. getFromParcel
 * and writeToParcel mirror each other field by field after the parent's data. content travels as a
 * length-prefixed byte array rather than a parcel string. replaceTagsInString runs the parent's
 * tags first, then adds duration, view count, a clickable embed block that calls
 * Android.openVideo, the content and the comment tags.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVideo extends GBItem {
    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String content;
    private String contentTemplate;
    private String videoUrlEmbed;
    private String videoUrlEmbedHtml;
    private String videoUrlM3u8;
    private String videoUrlMp4;
    /**
     * Duration in seconds; getDuration multiplies it by 1000 to get milliseconds.
     */
    private int length;
    private int nbViews;
    private String thumbnail;
    private String largeThumbnail;
    private String smallThumbnail;
    private String originalThumbnail;
    private String image;
    private String videoUrl;
    private String downloadUrl;
    private String disqusUrl;
    private List<GBItemPhoto> images;
    private int nbRatings;
    private double rating; // Not used by now.
    private int nbLikes; // Not used by now.

    public GBVideo(JSONObject pJson) {
        super(pJson);

        commentsEnabled = pJson.optBoolean("commentsEnabled");
        // These optional strings default to null rather than "", so absence can be tested with a
        // null check.
        commentsUrl = pJson.optString("commentsUrl", null);
        commentsPostUrl = pJson.optString("commentsPostUrl", null);
        content = pJson.isNull("content") ? "" : pJson.optString("content",""); // avoid keeping the literal string "null"

        length = pJson.optInt("length");
        nbComments = pJson.optInt("nbComments");
        nbRatings = pJson.optInt("nbRatings");
        nbViews = pJson.optInt("nbViews");
        nbLikes = pJson.optInt("nbLikes");
        rating = pJson.optDouble("rating");

        // video thumbnail
        thumbnail = pJson.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(pJson, "largeThumbnail", null);
        smallThumbnail = pJson.optString("smallThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(pJson, "originalThumbnail", null);

        // video image
        image = pJson.optString("image", null);

        // video url
        videoUrl = pJson.optString("videoUrl", null);
        downloadUrl = pJson.optString("downloadUrl", null);
        contentTemplate = pJson.optString("contentTemplate", null);
        // Unlike its neighbours, disqusUrl defaults to "".
        disqusUrl = pJson.optString("disqusUrl");

        // contentTemplate can be "null" string...
        if (contentTemplate != null && contentTemplate.contentEquals("null")) {
            contentTemplate = null;
        }

        // Without a videoUrls object all four stream URLs stay null.
        JSONObject videoUrls = pJson.optJSONObject("videoUrls");
        if (videoUrls != null) {
            videoUrlEmbed = videoUrls.optString("embed", null);
            videoUrlEmbedHtml = videoUrls.optString("embedHTML", null);
            videoUrlMp4 = videoUrls.optString("mp4", null);
            videoUrlM3u8 = videoUrls.optString("m3u8", null);
        }

        // images is never null here. Array entries that are not objects are skipped, and an
        // entry's id or url may be null.
        images = new ArrayList<GBItemPhoto>();
        JSONArray jsonImages = pJson.optJSONArray("images");
        if (jsonImages != null) {
            for (int i = 0; i < jsonImages.length(); i++) {
                JSONObject jsonImage = jsonImages.optJSONObject(i);
                if (jsonImage != null) {
                    String url = jsonImage.optString("url", null);
                    String id = jsonImage.optString("id", null);
                    images.add(new GBItemPhoto(id, url));
                }
            }
        }
    }

    protected GBVideo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
        @Override
        public GBVideo createFromParcel(Parcel in) {
            return new GBVideo(in);
        }

        @Override
        public GBVideo[] newArray(int size) {
            return new GBVideo[size];
        }
    };

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);

        nbComments = in.readInt();
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        contentTemplate = in.readString();

        // The written form is an int size followed by a byte array. readByteArray needs a buffer
        // of exactly the stored length, hence the separate size. Both sides use the platform
        // default charset, so the text round-trips.
        int size = in.readInt();
        byte[] biteArray = new byte[size];
        in.readByteArray(biteArray);
        content = new String(biteArray);

        videoUrlEmbed = in.readString();
        videoUrlEmbedHtml = in.readString();
        videoUrlM3u8 = in.readString();
        videoUrlMp4 = in.readString();

        length = in.readInt();
        nbViews = in.readInt();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        smallThumbnail = in.readString();
        originalThumbnail = in.readString();
        downloadUrl = in.readString();
        disqusUrl = in.readString();
        image = in.readString();
        videoUrl = in.readString();
        
        // Falls back to an empty list when the written list was null, keeping getImages non-null.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null) {
        	images = new ArrayList<GBItemPhoto>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(nbComments);
        dest.writeByte((byte)(commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeString(contentTemplate);

        // content is never null after the JSON constructor, which substitutes "" for a JSON null.
        byte[] contentByteArray = content.getBytes();
        dest.writeInt(contentByteArray.length);
        dest.writeByteArray(contentByteArray);

        dest.writeString(videoUrlEmbed);
        dest.writeString(videoUrlEmbedHtml);
        dest.writeString(videoUrlM3u8);
        dest.writeString(videoUrlMp4);

        dest.writeInt(length);
        dest.writeInt(nbViews);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(smallThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(downloadUrl);
        dest.writeString(disqusUrl);
        dest.writeString(image);
        dest.writeString(videoUrl);

        dest.writeTypedList(images);
    }

    public String getLargeThumbnail() {
        return largeThumbnail;
    }

    public String getOriginalThumbnail() {
        // Falls back to the large thumbnail when the original one is missing or rejected by
        // Utils.isStringValid.
        return Utils.isStringValid(originalThumbnail)? originalThumbnail : getLargeThumbnail();
    }

    @Override
    public int describeContents() {
        return 0;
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

    public String getContent() {
        return content;
    }

    public int getLength() {
        return length;
    }

    public int getNbComments() {
        return nbComments;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public int getNbViews() {
        return nbViews;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImage() {
        return image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoUrlEmbed() {
        return videoUrlEmbed;
    }

    public String getVideoUrlMp4() {
        return videoUrlMp4;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public String getVideoViewsCount() {
        // Counts above 1 use the plural text and exactly 1 the singular; 0 gives "". The regex
        // escapes the brackets so [X] matches literally.
        return nbViews > 1 ? Languages.getVideoViewsCount().replaceAll("\\[X\\]", "" + getNbViews()) :
                nbViews == 1 ? Languages.getVideoViewCount().replaceAll("\\[X\\]", "" + getNbViews()) : "";
    }

    public String formatSubtitle(String idSection) {
        // The section's own format is tried first, with the global video format passed as the
        // second argument. Languages' default subtitle is used only if that lookup returns null.
        // HTML line breaks become newlines before the tags are expanded.
        String format = Settings.getGbsettingsSectionsInfoscontenttype(idSection, Settings.getGbsettingsVideoinfoscontenttype());
        if (format == null) {
            format = Languages.getVideoSubtitle();
        }

        format = format.replace("<br/>", "\n");
        return replaceTagsInString(format);
    }

    public String getDuration() {
        // Below one hour the mm:ss formatter is used, otherwise HH:mm:ss. For example 125 seconds
        // gives 125000 ms, shown through the minutes-and-seconds formatter.
        Date date = new Date(length*1000);//Multiplies by 1000 because the value required is a timestamp
        DateFormat formatter;
        if(length < 3600) {
            formatter = CommonConstants.DATE_OUTPUT_FORMATTER_mmss.getDateFormat();
        } else {
            formatter = CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss.getDateFormat();
        }
        return formatter.format(date);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Spells out hours, minutes and seconds with singular or plural labels and omits zero parts.
     * 3725 seconds gives 1 hour, 2 minutes and 5 seconds; 0 gives "". Hours wrap at 24, so 90000
     * seconds shows 1 hour. Without hours the text starts with a space.
     */
    public String getDetailDuration()
	{
		String formatted = "";
		int nbHour = (length / 3600) % 24;
		if(nbHour == 1) {
			// Singular
			formatted += nbHour + " " + Languages.getDateHour();
		}else if(nbHour > 1) {
			// Plural
			formatted += nbHour + " " + Languages.getDateHours();
		}

		int nbMin = (length / 60) % 60;
		if(nbMin == 1) {
			// Singular
			formatted += " " + nbMin + " " + Languages.getDateMin();
		}else if(nbMin > 1) {
			// Plural
			formatted += " " + nbMin + " " + Languages.getDateMins();
		}

		int nbSec = length % 60;
		if(nbSec == 1) {
			// Singular
			formatted += " " + nbSec + " " + Languages.getDateSec();
		}else if(nbSec > 1) {
			// Plural
			formatted += " " + nbSec + " " + Languages.getDateSecs();
		}

		return formatted;
	}

    @Override
    public String replaceTagsInString(String input) {
        // The parent's tags are expanded first; the video-specific tags follow.
        String output = super.replaceTagsInString(input);

        // Pattern.quote makes the brackets match literally instead of as a regex character class.
        output = output.replaceAll(Pattern.quote("[DURATION]"), getDetailDuration());
        output = output.replaceAll(Pattern.quote("[VIEWS]"), getVideoViewsCount());

        String videoUrl = getVideoUrlMp4();
        boolean isMp4 = true;

        // The MP4 URL is preferred. When it is null or empty, the embed URL is used and isMp4 is
        // false; the flag is written as the JavaScript boolean third argument.
        if (videoUrl == null || videoUrl.length() == 0) {
            videoUrl = getVideoUrlEmbed();
            isMp4 = false;
        }

        // The id is HTML-encoded for the attribute. The URL goes through escapeJsStringInAttribute
        // because it sits in a single-quoted JavaScript string inside a double-quoted onClick
        // attribute. If both URLs are null, the text "null" is embedded.
        output = output.replace("[EMBEDHTML]", String.format("<div id=\"wrapper169\"><img id=\"%s\"></img><div class=\"overlay\" onClick=\"Android.openVideo('%s',%s);\"></div></div>", TextUtils.htmlEncode(String.valueOf(getId())), escapeJsStringInAttribute(videoUrl), isMp4));
        // Content is inserted after the other tags, so tags inside it stay literal, except
        // [COMMENTS] and [NBCOMMENTS], which are replaced on the next lines.
        output = output.replace("[CONTENT]", getContent());
        output = output.replace(("[COMMENTS]"), getCommentsTagValue());
        output = output.replace("[NBCOMMENTS]", String.valueOf(nbComments));

        return output;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.VIDEO;
    }

    private static String escapeJsStringInAttribute(String value) {
        String input = String.valueOf(value);
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getCommentsTagValue() {
        // As in the user model: singular only for exactly 1, with [X] replaced by the count.
        return ((nbComments == 1 ? Languages.getXComment() : Languages.getXComments()).replace("[X]", String.valueOf(nbComments)));
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }
}
