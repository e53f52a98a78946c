/*
 * Checks that GBItemFactory turns an item's images array into GBItemPhoto entries, and that a
 * photo with no images gets one image per size from its own url. It also checks that the images
 * survive a Parcel round trip.
 */
package com.obvizo.v2.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The photos of an item, read from its JSON by GBItemFactory and passed on in a Parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GBItemPhotoTest {

	private static GBArticle article() throws Exception {
		// Three entries, a full object, a plain string and an object with no url, so that both the
		// skipping and the null case are covered.
		return (GBArticle) GBItemFactory.createItem(new JSONObject("{\"type\":\"article\",\"id\":\"12\",\"content\":\"<p>x</p>\","
				+ "\"images\":[{\"id\":\"a1\",\"url\":\"http://host/a1.jpg\"},\"not an object\",{\"id\":\"a2\"}]}"));
	}

	@Test
	public void readsTheImagesOfTheItemJson() throws Exception {
		List<GBItemPhoto> images = article().getImages();

		// entries that are not objects are skipped; a missing url stays null
		assertEquals(2, images.size());
		assertEquals("a1", images.get(0).getId());
		assertEquals("http://host/a1.jpg", images.get(0).getUrl());
		assertEquals("a2", images.get(1).getId());
		assertNull(images.get(1).getUrl());
	}

	@Test
	public void showsAPhotoWithoutImagesByItsOwnUrl() throws Exception {
		GBPhoto photo = (GBPhoto) GBItemFactory.createItem(new JSONObject("{\"type\":\"photo\",\"id\":\"5\",\"urlPhoto\":\"http://host/p5.jpg\"}"));

		// one image per size, as the size getters (getPhotoImage...) read them
		assertEquals(GBPhoto.PHOTO_IMAGES_TYPES.length, photo.getImages().size());
		// Every size points at urlPhoto, since the item carries no images of its own.
		for (GBPhoto.GBPhotoImage image : photo.getImages()) assertEquals("http://host/p5.jpg", image.getUrl());
	}

	@Test
	public void keepsTheImagesThroughAParcel() throws Exception {
		Parcel parcel = Parcel.obtain();
		article().writeToParcel(parcel, 0);
		// Rewinds to the start so that createFromParcel reads what writeToParcel just wrote.
		parcel.setDataPosition(0);

		List<GBItemPhoto> images = GBArticle.CREATOR.createFromParcel(parcel).getImages();
		// The parcel is recycled only after the article has been read back, since recycling
		// returns it to the pool.
		parcel.recycle();

		assertEquals(2, images.size());
		assertEquals("a1", images.get(0).getId());
		assertEquals("http://host/a1.jpg", images.get(0).getUrl());
		assertNull(images.get(1).getUrl());
	}
}
