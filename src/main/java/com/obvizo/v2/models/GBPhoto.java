/*
 * Models a photo item. The JSON constructor reads text, comment settings, tags and a set of image
 * size variants; the parcel methods carry part of that state through an Android Parcel after the
 * GBItem part; and the size getters pick one variant for the screen density. The images list is
 * positional: its order follows PHOTO_IMAGES_TYPES, which matches the PhotoSizes enum, so the
 * getters index it by ordinal.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPhoto extends GBItem {

	private String content;
	private int nbLikes;
	private int nbComments;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String longitude;
	private String latitude;

	private List<GBPhotoImage> images;
	private List<String> tags;

	private String urlPhoto;

	/**
	 * This order must stay in step with PhotoSizes, because an entry's position in images is read
	 * back through PhotoSizes.ordinal().
	 */
	public static final String[] PHOTO_IMAGES_TYPES = new String[] { "large",
			"largesquare", "medium", "small", "square", "veryLarge",
			"original" };

	public GBPhoto(JSONObject o) {
		super(o);

		content = o.optString("content", "");
		// A literal "null" text becomes empty, so content is never null after JSON construction;
		// writeToParcel relies on that when it calls getBytes.
		content = "null".equals(content) ? "" : content;

		nbLikes = o.optInt("likes");
		nbComments = o.optInt("nbcomments");
		commentsEnabled = o.optBoolean("commentsEnabled");
		commentsUrl = o.optString("commentsUrl", null);
		commentsPostUrl = o.optString("commentsPostUrl", null);

		longitude = o.optString("longitude", null);
		latitude = o.optString("latitude", null);

		urlPhoto = o.optString("urlPhoto", null);

		// tags stays null, not empty, when the record has no tags array.
		JSONArray tags = o.optJSONArray("tags");
		if (tags != null) {
			this.tags = new ArrayList<String>(tags.length());
			for (int i = 0; i < tags.length(); ++i) {
				this.tags.add(tags.optString(i, null));
			}
		}

		images = new ArrayList<GBPhoto.GBPhotoImage>();
		JSONObject imgs = o.optJSONObject("images");

		// Either branch adds exactly seven entries, one per size. With a size map, missing sizes
		// become null placeholders that keep the positions; without one, every size points at
		// urlPhoto with unknown height and width.
		if (imgs != null) {
			for (String s : PHOTO_IMAGES_TYPES) {
				addPhotoImage(imgs, s);
			}
		} else {
			for (int i = 0; i < PHOTO_IMAGES_TYPES.length; ++i) {
				images.add(new GBPhotoImage(urlPhoto, null, null));
			}
		}
	}

	protected GBPhoto(Parcel in) {
		super(in);
	}

	@Override
	public void getFromParcel(Parcel in) {
		// Reads in the same order writeToParcel writes. content comes back as a length-prefixed
		// byte array decoded with the default charset.
		super.getFromParcel(in);
		nbComments = in.readInt();
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();

		int size = in.readInt();

		byte b[] = new byte[size];
		in.readByteArray(b);
		content = new String(b);

		this.images = in.createTypedArrayList(GBPhotoImage.CREATOR);
		if (images == null) {
			images = new ArrayList<GBPhotoImage>();
		}

		urlPhoto = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(nbComments);
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);

		byte b[] = content.getBytes();
		dest.writeInt(b.length);
		dest.writeByteArray(b);
		dest.writeTypedList(images);
		dest.writeString(urlPhoto);
	}

	public static final Creator<GBPhoto> CREATOR = new Creator<GBPhoto>() {

		@Override
		public GBPhoto createFromParcel(Parcel in) {
			return new GBPhoto(in);
		}

		@Override
		public GBPhoto[] newArray(int size) {
			return new GBPhoto[size];
		}
	};

	/**
	 * Adds null rather than skipping a missing size, so the sizes after it keep their index.
	 */
	private void addPhotoImage(JSONObject imgs, String type) {
		JSONObject img = imgs.optJSONObject(type);
		if (img != null) {
			String url = img.optString("url", null);
			String height = img.optString("height", null);
			String width = img.optString("width", null);
			images.add(new GBPhotoImage(url, height, width));
		} else {
			images.add(null);
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	// ==========================================================================================
	// Getters
	// ==========================================================================================
	public String getContent() {
		return content;
	}

	public List<GBPhotoImage> getImages() {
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

	public GBPhotoImage getPhotoImageSquare() {
		GBPhotoImage image;

		// Low and medium density get SQUARE and every other density gets LARGESQUARE. The result
		// is null when the record lacked that size.
		switch (GBApplication.getAppResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			image = images.get(PhotoSizes.SQUARE.ordinal());
			break;
		default:
			image = images.get(PhotoSizes.LARGESQUARE.ordinal());
			break;
		}

		return image;
	}
	
	public GBPhotoImage getPhotoImage() {
		GBPhotoImage image;

		// Low density gets SMALL, medium gets MEDIUM, and any other density gets LARGE.
		switch (GBApplication.getAppResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			image = images.get(PhotoSizes.SMALL.ordinal());
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			image = images.get(PhotoSizes.MEDIUM.ordinal());
			break;
		default:
			image = images.get(PhotoSizes.LARGE.ordinal());
			break;
		}

		return image;
	}
	
	public GBPhotoImage getPhotoImagePinterest() {
		GBPhotoImage image;

		// Only low density drops to SMALL; all other densities use MEDIUM.
		switch (GBApplication.getAppResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			image = images.get(PhotoSizes.SMALL.ordinal());
			break;
		default:
			image = images.get(PhotoSizes.MEDIUM.ordinal());
			break;
		}

		return image;
	}
	
	public GBPhotoImage getOriginalImage() {
		GBPhotoImage image;

		// One step larger than getPhotoImage: low density gets LARGE, medium gets VERYLARGE, and
		// all others get ORIGINAL.
		switch (GBApplication.getAppResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			image = images.get(PhotoSizes.LARGE.ordinal());
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			image = images.get(PhotoSizes.VERYLARGE.ordinal());
			break;
		default:
			image = images.get(PhotoSizes.ORIGINAL.ordinal());
			break;
		}

		return image;
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.PHOTO;
	}

	/**
	 * One size variant. height and width stay as the strings the server sent and may be null.
	 */
	public static class GBPhotoImage implements Parcelable, Serializable {
		private String url;
		private String height;
		private String width;

		public GBPhotoImage(Parcel in) {
			getFromParcel(in);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Reads url, height and width in the order writeToParcel writes them.
		 */
		public void getFromParcel(Parcel in) {
			url = in.readString();
			height = in.readString();
			width = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(url);
			dest.writeString(height);
			dest.writeString(width);
		}

		public static final Creator<GBPhotoImage> CREATOR = new Creator<GBPhotoImage>() {

			@Override
			public GBPhotoImage createFromParcel(Parcel in) {
				return new GBPhotoImage(in);
			}

			@Override
			public GBPhotoImage[] newArray(int size) {
				return new GBPhotoImage[size];
			}
		};

		public GBPhotoImage(String url, String height, String width) {
			this.url = url;
			this.height = height;
			this.width = width;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			return "URL " + url + " SIZE : " + width + "/" + height;
		}
	}

	/**
	 * The ordinals index the images list, so this order must match PHOTO_IMAGES_TYPES.
	 */
	public enum PhotoSizes {
		LARGE, LARGESQUARE, MEDIUM, SMALL, SQUARE, VERYLARGE, ORIGINAL
	}
}
