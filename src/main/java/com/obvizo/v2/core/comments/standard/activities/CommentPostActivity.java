/*
 * Shows a form for posting a comment on an item and sends it to a server URL template.
 * startActivity passes the template, item id, title and section id as intent extras. onCreate
 * reads them, builds the form and two navbar buttons, and prefills name and e-mail first from the
 * logged-in user and then from saved preferences. Every text change runs refreshUi, which enables
 * posting only for a complete form. Tapping post saves name and e-mail, fills the URL-encoded
 * values into the template on a background thread, shows a toast with the result, and on success
 * closes with RESULT_OK.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CommentPostActivity extends GBNavbarActivity implements TextWatcher {
	private static final String TAG = CommentPostActivity.class.getSimpleName();
	private String postCommentUrl;
	private String itemId;
	private String itemTitle;
	/**
	 * The form views and post button are static so the static refreshUi can reach them; each
	 * onCreate overwrites them with the views of the newest instance.
	 */
	private static EditText postUsername;
	private static EditText postMail;
	private static EditText postBody;
	static CommonNavbarButton postButton;

	/**
	 * resultCode becomes the request code of startActivityForResult; the caller gets RESULT_OK
	 * with an empty intent only after a successful post, otherwise the activity just finishes.
	 */
	public static void startActivity(Activity from, String postCommentsUrl, String itemId, String itemTitle, String sectionId, int resultCode) {
		Intent nextIntent = new Intent(from, CommentPostActivity.class);
		nextIntent.putExtra("sectionId", sectionId);
		nextIntent.putExtra("postCommentUrl", postCommentsUrl);
		nextIntent.putExtra("itemId", itemId);
		nextIntent.putExtra("itemTitle", itemTitle);
		from.startActivityForResult(nextIntent, resultCode);
		from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null when the intent has no extras, so this activity expects to be
		// started through startActivity.
		Bundle extras = getIntent().getExtras();
		postCommentUrl = extras.getString("postCommentUrl");
		itemId = extras.getString("itemId");
		itemTitle = extras.getString("itemTitle");
		
		getLayoutInflater().inflate(R.layout.comment_post_activity, mContent, true);
		         
		TextView postTitle = (TextView) findViewById(R.id.comments_post_title);
		postUsername = (EditText) findViewById(R.id.comments_post_username);
		postMail = (EditText) findViewById(R.id.comments_post_mail);
		postBody = (EditText) findViewById(R.id.comments_post_body);

		// Right-to-left sections align text to the right; the body gets only RIGHT so its
		// multi-line text stays at the top instead of being vertically centred.
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
			postTitle.setGravity(Gravity.RIGHT | Gravity.CENTER);
			postUsername.setGravity(Gravity.RIGHT | Gravity.CENTER);
			postMail.setGravity(Gravity.RIGHT | Gravity.CENTER);
			postBody.setGravity(Gravity.RIGHT);
		}
		
		mNavBar.overrideNavbarTextIfAny(Languages.getCommentsTitle());

		String backgroundUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
		int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
		// The configured opacity is folded into the colour before it is shared by both navbar
		// buttons.
		buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);

		CommonNavbarButton back = new CommonNavbarButton(this);
		back.initUI(this, Languages.getCancel(), Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backgroundUrl), buttonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, -2, true, false);
		mNavBar.addLeftButton(back, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);				
			}
		});
		
		postButton = new CommonNavbarButton(this);
		postButton.initUI(this, Languages.getPostTitle(), Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backgroundUrl), buttonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, -2, false, true);
		mNavBar.addRightButton(postButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name and e-mail are saved before sending, so they are prefilled next time even
				// if the post fails.
				SharedPreferences.Editor editor = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_USER_INFORMATIONS", Context.MODE_PRIVATE).edit();
				editor.putString("username", CommentPostActivity.postUsername.getText().toString());
				editor.putString("usermail", CommentPostActivity.postMail.getText().toString());
				editor.commit();

				try {
					new AsyncTask<String, Void, Boolean>() {

						@Override
						protected void onPreExecute() {
							// Disabling the button while the request runs keeps a second tap from
							// sending the same comment twice; onPostExecute enables it again.
							postButton.setEnabled(false);
							super.onPreExecute();
						}

						@Override
						protected Boolean doInBackground(String... params) {
							try	{
								// params arrive in execute order (name, e-mail, body), already
								// URL-encoded, so a name "Ann Lee" replaces [name] as "Ann+Lee".
								String completeUrl = postCommentUrl.replace("[name]", params[0]);
								completeUrl = completeUrl.replace("[email]", params[1]);
								completeUrl = completeUrl.replace("[content]", params[2]);
								HttpResult response = GBNetworkManager.instance().get(completeUrl, null);
								// Any non-2xx response counts as failure without reading the body.
								if(!response.is2XX()){
									return false;
								} else {
									JSONObject json = new JSONObject(Utils.getTextFromStream(response.getDownloadStream()));
									String status = json.optString("status");
									// The post succeeds if "status" is "pending" or, failing that,
									// "stat" is "ok"; optString returns an empty string for a
									// missing key, so a body with neither gives false, and
									// unparsable JSON lands in the catch as false.
									if("pending".equals(status)){
										return true;
									} else {
										String stat = json.optString("stat");
										if("ok".equals(stat)){
											return true;
										} else {
											return false;
										}
									}
								}
							} catch (Exception e) {
								GBLog.e(TAG, "Error while posting comment", e);
								return false;
							}
						}

						@Override
						protected void onPostExecute(Boolean params) {
							String message = params.booleanValue() ? Languages.getCommentPosted() : Languages.getCommentNotPosted();
							Toast.makeText(CommentPostActivity.this, message, Toast.LENGTH_LONG).show();

							// The button is enabled whatever the form state; the next text change
							// runs refreshUi and restores the validity rule.
							postButton.setEnabled(true);

							// Only on success is the comment counted in stats, RESULT_OK set and
							// the screen closed with the same slide-down used by cancel.
							if (params.booleanValue() == true) {
								StatsManager.getInstance().trackItemCommented(itemId, mSectionId, itemTitle);

								setResult(Activity.RESULT_OK, new Intent());
								finish();
								overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
							}
							super.onPostExecute(params);
						}

					}.execute(URLEncoder.encode(postUsername.getText().toString(), "UTF-8"), URLEncoder.encode(postMail.getText().toString(), "UTF-8"), URLEncoder.encode(postBody.getText().toString(), "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					GBLog.e(TAG, "problem on posting comments");
				}

			}
		});
		
		postTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		postTitle.setText(Languages.getPostTitle());
		postUsername.setTextColor(Color.BLACK);
		postUsername.setHint(Languages.getUsername() + "*");
		// Listeners are attached before the prefill below, so each setText there also runs
		// refreshUi.
		postUsername.addTextChangedListener(this);
		postMail.setTextColor(Color.BLACK);
		postMail.setHint(Languages.getEmail() + "*");
		postMail.addTextChangedListener(this);
		postBody.setTextColor(Color.BLACK);
		postBody.setHint(Languages.getEnterText());
		postBody.addTextChangedListener(this);
		
		// Account details are applied first and saved preferences after, so a non-empty saved name
		// or e-mail wins over the account's.
		if (GBAppApiUser.instance().isValid()) {
			postUsername.setText(GBAppApiUser.instance().getDisplayName());
			postMail.setText(GBAppApiUser.instance().getEmail());
		}
		
		SharedPreferences sp = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_USER_INFORMATIONS", Context.MODE_PRIVATE);
		String previousUsernameUsed = sp.getString("username", null);
		String previousEmailUsed = sp.getString("usermail", null);

		if (previousUsernameUsed != null && previousUsernameUsed.length() > 0)
			postUsername.setText(previousUsernameUsed);
		
		if (previousEmailUsed != null && previousEmailUsed.length() > 0)
			postMail.setText(previousEmailUsed);
				
	}
	
	private static void refreshUi() {
    	boolean canPost = postUsername.length() > 0 && postMail.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(postMail.getText()).matches() && postBody.length() > 0;
    	postButton.setEnabled(canPost);
    	postButton.setAlpha(canPost ? 1 : 0.5f);
    }

	@Override
	public void onStart() {
		super.onStart();
		// The shared counter and stats tracking are paired with onStop, which decrements it and
		// stops tracking once the counter state is 0.
		GBApplication.incrementCounter();
		if (StatsManager.getInstance().getIfStatManagerIsTracking() == false)
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageView("PostComment");
		FacebookManager.getInstance().activateInstallTracker(this);
		// Sets the button state on every resume, including when no field was prefilled and no text
		// change has fired yet.
		refreshUi();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Back closes with the same slide-down animation as the cancel button, without setting a
		// result.
		CommentPostActivity.this.finish();
		CommentPostActivity.this.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);		
	}
	
	/**
	 * Runs after every edit in any of the three fields to re-check whether posting is allowed.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		refreshUi();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
