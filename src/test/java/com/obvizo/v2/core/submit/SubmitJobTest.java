/*
 * Robolectric tests of submit section 13. openSection starts the app and opens the section.
 * openSubmission taps a service by its text, opens the form the list started and fills its e-mail
 * and text fields. Each test then taps the send text from Languages, waits, and compares the
 * latest dialog's message. The posts kept by the "submit" service of app.platform() are checked
 * for author, text, media type and file bytes. The photo tests grant camera and storage
 * permissions first, then feed a picture back through receiveResult on the chooser intent the form
 * started.
 */
package com.obvizo.v2.core.submit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import platformserver.SubmitService;

/**
 * The submit section (13 in the sample settings): the user picks "Send a text" or "Send a photo", gives an e-mail and a
 * text (and picks a picture), and sends it to the submit service (its stand-in, which keeps the posts).
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitJobTest {

	@Rule
	public AppRun app = new AppRun();

	/**
	 * Each call starts the app afresh and opens section 13 with the app's own navigation intent.
	 */
	private Activity openSection() throws Exception {
		return app.open(NavigationAndDetailsFactory.getNavigationIntent(app.startApp(), "13"));
	}

	/**
	 * The form is whatever activity the tap on the service text started. In sendsATextAndAPhoto
	 * the same list activity is used twice, and each call takes the next intent started from it.
	 */
	private Activity openSubmission(Activity list, String service, String author, String text) throws Exception {
		ServiceScreens.tap(list.getWindow().getDecorView(), service);
		Activity detail = app.open(shadowOf(list).getNextStartedActivity());
		((EditText) detail.findViewById(R.id.submit_detail_classic_email_edittext)).setText(author);
		((EditText) detail.findViewById(R.id.submit_detail_classic_text_edittext)).setText(text);
		return detail;
	}

	@Test
	public void sendsATextAndAPhoto() throws Exception {
		Activity list = openSection();
		Activity detail = openSubmission(list, "Send a text", "ann@magistrol.example", "A fire in the market street");
		ServiceScreens.tap(detail.getWindow().getDecorView(), Languages.getEnvoyer());
		AppRun.idle(3000);
		// The expected message comes from Languages, so the check follows whichever text the app
		// itself shows.
		assertEquals(Languages.getTextSubmited(), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		// The permissions are granted before the photo form opens. The form starts its picture
		// chooser without any tap, which is why the next started activity is read at once below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		detail = openSubmission(list, "Send a photo", "bob@magistrol.example", "The new bridge");
		// the gallery, picked in the app's chooser, gives back the picture
		File picture = new File("stubs/content/files/image1.png");
		// The result goes to the chooser intent the form started, carrying the file's URI as its
		// data, the way a gallery returns a pick.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// After sending a photo, a dialog asks for a size before anything is posted; the next line
		// answers it.
		ServiceScreens.tap(detail.getWindow().getDecorView(), Languages.getEnvoyer());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // size: large, as picked
		// The wait gives the upload and the confirmation dialog time to happen before the message
		// is read.
		AppRun.idle(3000);
		assertEquals(Languages.getPhotoSubmited(), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		// The service keeps posts in the order they arrive: index 0 is the text post and index 1
		// the photo. A count other than 2 means a send failed or went out twice.
		List<SubmitService.Post> posts = ((SubmitService) app.platform().get("submit")).getPosts();
		assertEquals(2, posts.size());
		assertEquals("ann@magistrol.example", posts.get(0).fields.get("author"));
		assertEquals("A fire in the market street", posts.get(0).getText());
		// A text post carries no file at all.
		assertNull(posts.get(0).file);
		assertEquals("The new bridge", posts.get(1).getText());
		assertEquals("photo", posts.get(1).mediaType);
		// The photo must reach the service byte for byte as read from disk.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), posts.get(1).file);
	}

	@Test
	public void sendsAPhotoTakenWithTheCamera() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The form starts its chooser on opening, as in sendsATextAndAPhoto, so the chooser is the
		// next started intent.
		Activity detail = openSubmission(openSection(), "Send a photo", "bob@magistrol.example", "The new bridge");
		// the camera, picked in the app's chooser, saves the picture to the file the app gives and returns no data
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		// The camera intent is the first of the chooser's initial intents, and its EXTRA_OUTPUT
		// URI names the file the app expects. The test writes the picture there, creating the
		// parent folders first in case they do not exist.
		Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		File saved = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		saved.getParentFile().mkdirs();
		byte[] picture = Files.readAllBytes(new File("stubs/content/files/image1.png").toPath());
		Files.write(saved.toPath(), picture);
		// A null result intent leaves the form to read the picture only from the file it passed to
		// the camera.
		shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, null);
		ServiceScreens.tap(detail.getWindow().getDecorView(), Languages.getEnvoyer());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.idle(3000);
		assertEquals(Languages.getPhotoSubmited(), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		// This test sends just one post, so it is at index 0.
		assertArrayEquals(picture, ((SubmitService) app.platform().get("submit")).getPosts().get(0).file);
	}

	@Test
	public void doesNotSendWithoutTheAuthor() throws Exception {
		// An empty e-mail field must block the send.
		Activity detail = openSubmission(openSection(), "Send a text", "", "No author");
		ServiceScreens.tap(detail.getWindow().getDecorView(), Languages.getEnvoyer());
		AppRun.idle(1000);

		View emailField = detail.findViewById(R.id.submit_detail_classic_edittext_background);
		// The blocked send shows itself only as a red background on the e-mail field: no dialog
		// appears and the service gets no post.
		assertEquals(Color.RED, ((ColorDrawable) emailField.getBackground()).getColor());
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(((SubmitService) app.platform().get("submit")).getPosts().isEmpty());
	}
}
