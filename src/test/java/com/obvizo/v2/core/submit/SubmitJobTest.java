package com.obvizo.v2.core.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.ServiceScreens;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The submit section (13 in the sample settings): the user picks "Send a text", writes it and sends it. The text goes to
 * the platform's fixed submit service (api.submit-service.example in the code), which can't be had: the send ends on the
 * code's failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitJobTest {

	@Rule
	public AppRun app = new AppRun();

	private Activity openTextSubmission() throws Exception {
		Activity root = app.startApp();
		Activity list = app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "13"));
		View screen = list.getWindow().getDecorView();
		assertTrue(AppRun.texts(screen).containsAll(List.of("Send a text", "Send a photo")));

		ServiceScreens.tap(screen, "Send a text");
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(SubmitDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("article", detail.getStringExtra("submitServiceType"));
		return app.open(detail);
	}

	@Test
	public void sendsATextAndShowsTheAnswer() throws Exception {
		Activity detail = openTextSubmission();
		((EditText) detail.findViewById(R.id.submit_detail_classic_email_edittext)).setText("ann@magistrol.example");
		((EditText) detail.findViewById(R.id.submit_detail_classic_text_edittext)).setText("A fire in the market street");

		ServiceScreens.tap(detail.getWindow().getDecorView(), Languages.getEnvoyer());
		AppRun.idle(3000);

		AlertDialog answer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(Languages.getTextNotSubmited(), shadowOf(answer).getMessage().toString());
		answer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppRun.idle(0);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void doesNotSendWithoutTheAuthor() throws Exception {
		Activity detail = openTextSubmission();
		((EditText) detail.findViewById(R.id.submit_detail_classic_text_edittext)).setText("No author");

		ServiceScreens.tap(detail.getWindow().getDecorView(), Languages.getEnvoyer());
		AppRun.idle(1000);

		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
