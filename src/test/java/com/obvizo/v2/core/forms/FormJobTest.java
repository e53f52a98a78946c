/*
 * Exercises the form section reached as section 12 from the root. The openForm helper confirms
 * that the fields and the info web view are loaded, and field picks a single-line edit text by the
 * order of its GBFieldBasic in the view tree. The tests send a filled form and expect a thank-you
 * toast and cleared fields. They also leave a required field empty and expect no toast with the
 * typed text kept, and follow a mailto link from the info web view.
 */
package com.obvizo.v2.core.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The form section (12 in the sample settings): the user fills the form's fields and sends it to the content server's submitForm. */
@RunWith(RobolectricTestRunner.class)
public class FormJobTest {

	/**
	 * Each test starts from a fresh app through this rule.
	 */
	@Rule
	public AppRun app = new AppRun();

	/**
	 * The helper fails early if the labels or the info HTML are missing, so the later tests never
	 * type into a half-loaded form.
	 */
	private View openForm() throws Exception {
		Activity root = app.startApp();
		View screen = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "12")).getWindow().getDecorView();
		assertTrue(AppRun.texts(screen).containsAll(List.of("Tell us", "Send")));
		WebView infos = ServiceScreens.find(screen, WebView.class).get(0);
		assertTrue(shadowOf(infos).getLastLoadDataWithBaseURL().data.contains("Your opinion matters."));
		return screen;
	}

	/**
	 * The index follows the order of GBFieldBasic views in the tree: 0 is the required name field
	 * and 1 is the message.
	 */
	private static EditText field(View screen, int index) {
		return (EditText) ServiceScreens.find(screen, GBFieldBasic.class).get(index).findViewById(R.id.form_field_singleline_edittext);
	}

	@Test
	public void sendsTheFilledFormAndClearsIt() throws Exception {
		View screen = openForm();
		assertEquals("Name *", field(screen, 0).getHint().toString());
		assertEquals("Message", field(screen, 1).getHint().toString());
		field(screen, 0).setText("Ann");
		field(screen, 1).setText("A \"good\" paper\nthanks");

		ServiceScreens.tap(screen, "Send");
		// The send goes to the server, so the test idles before looking for its toast.
		AppRun.idle(3000);

		assertEquals("Thank you, your answer was sent", ShadowToast.getTextOfLatestToast());
		// Both fields being empty afterwards shows that the form resets only after a successful
		// send.
		assertEquals("", field(screen, 0).getText().toString());
		assertEquals("", field(screen, 1).getText().toString());
	}

	@Test
	public void aMailLinkWithoutSubjectOrBodyOpensAnEmptyMail() throws Exception {
		View screen = openForm();
		WebView infos = ServiceScreens.find(screen, WebView.class).get(0);
		shadowOf(infos).getWebViewClient().shouldOverrideUrlLoading(infos, "mailto:desk@magistrol.example");
		// The application starts a wrapper intent whose EXTRA_INTENT extra holds the actual mailto
		// intent.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("desk@magistrol.example", MailTo.parse(mail.getDataString()).getTo());
		// A mailto link with neither subject nor body must not turn the missing values into the
		// literal text null.
		assertFalse("no text null in the subject or body: " + mail.getDataString(), mail.getDataString().contains("null"));
	}

	@Test
	public void doesNotSendWithoutARequiredField() throws Exception {
		View screen = openForm();
		field(screen, 1).setText("No name given");

		ServiceScreens.tap(screen, "Send");
		AppRun.idle(1000);

		// No toast at all, and the message left as typed, show that the form was neither sent nor
		// cleared.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("No name given", field(screen, 1).getText().toString());
	}
}
