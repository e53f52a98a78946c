/*
 * Builds the settings screen for the signed-in user: an editable email, a password-change dialog,
 * logout, account deletion and, when the chat module is present, a switch for whether other users
 * may contact them. Every colour, font size, background and navbar button style is read from
 * Settings using the section id that startActivity puts in the intent. Each server action goes
 * through GBApiUserManager with a listener whose success callback calls finish, while failures
 * leave the screen open. onStart and onStop keep an app-wide counter in step with stats tracking,
 * and finish plays the slide-down exit.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton.CommonNavbarButtonType;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBApiUserListener;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class ProfileListSettingsClassicActivity extends Activity {

	/**
	 * Holds the email field despite its name. The save listener reads it, which is safe because it
	 * is assigned later in onCreate but before the user can tap anything.
	 */
	private EditText mLoginButton;
	/**
	 * Stays null unless the chat module is present, which is why the save listener checks it for
	 * null before comparing.
	 */
	private Switch mAllowContactSwitch;

	/* Start the activity */
	public static void startActivity(Activity from, String sectionId) {
		// The section id extra is the key for every Settings lookup in onCreate; the new screen
		// slides up from the bottom while the caller stays in place.
		Intent intent = new Intent(from, ProfileListSettingsClassicActivity.class);
		intent.putExtra("sectionId", sectionId);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.swipe_in_bottom_to_top,R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_settings_activity);

		// Read once here and captured by the listeners and styling code below.
		final String sectionId = getIntent().getStringExtra("sectionId");

		// Background
		ImageView background = (ImageView)findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(sectionId));
		background.setImageDrawable(backgroundDrawable);

		// Navbar
		CommonNavbar navbar = (CommonNavbar)findViewById(R.id.navbar);
		navbar.initUI(sectionId, -1);
		navbar.getTitle().setText(Languages.getSettings().toUpperCase());

		String leftText = Languages.getCancel();
		String leftImgUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
		int leftImgType = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);

		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);

		// Folds the section's button opacity into the button colour before both navbar buttons use
		// it.
		leftImgType = UiUtils.addOpacity(leftImgType, opacity);

		DataManager.getDefaultDrawable(leftImgUrl, leftImgType);

		//-------Navbar button cancel
		CommonNavbarButton buttonCancel = new CommonNavbarButton(this);
		// Cancel and save are built from the same texture bitmap and the same colour with opacity;
		// only the last two flags are swapped between them.
		buttonCancel.initUI(this, leftText, Settings.getGbsettingsNavbarButtoniconcolor(),
				DataManager.instance().getSettingsBitmap(leftImgUrl),  leftImgType,  null,  CommonNavbarButtonType.ROUNDED,  sectionId,  -2,  true,  false);

		navbar.addLeftButton(buttonCancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//-------Navbar button validate
		String rightText = Languages.getSave();
		DataManager.getDefaultDrawable(leftImgUrl, leftImgType);

		CommonNavbarButton saveButton = new CommonNavbarButton(this);
		saveButton.initUI(this, rightText, Settings.getGbsettingsNavbarButtoniconcolor(),
				DataManager.instance().getSettingsBitmap(leftImgUrl),  leftImgType,  null,  CommonNavbarButtonType.ROUNDED,  sectionId,  -2,  false,  true);

		navbar.addRightButton(saveButton, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unless Utils.isStringValid accepts the email text, tapping save does nothing and
				// the screen stays open.
				if (Utils.isStringValid(mLoginButton.getText().toString())) {

					// Only changed values are sent, and each unchanged one is passed as null.
					// Example: same email, switch turned from off to on gives updatedEmail null
					// and updatedAllow "1". If nothing changed, the screen closes without any
					// request.
					boolean emailModified = !mLoginButton.getText().toString().contentEquals(GBAppApiUser.instance().getLogin());
					// With no switch, allowModified is false, so the contact setting is never sent
					// when the chat module is absent.
					boolean allowModified = mAllowContactSwitch != null && mAllowContactSwitch.isChecked() != GBAppApiUser.instance().getAllowUser();

					if(emailModified || allowModified) {
						final String updatedEmail = emailModified ? mLoginButton.getText().toString() : null;
						final String updatedAllow = allowModified ? (mAllowContactSwitch.isChecked() ? "1" : "0") : null;
						GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), updatedEmail, updatedAllow, new GBApiUserListener(){
							@Override
							public void onRequestSuccess() {
								finish();
							}
							@Override
							public void onRequestFailed() {}
						});
					}else
						finish();
				}
			}
		});

		mLoginButton = (EditText) findViewById(R.id.settings_email_button);
		final TextView passwordButton = (TextView) findViewById(R.id.settings_password_button);
		final TextView logoutButton = (TextView) findViewById(R.id.settings_logout_button);
		final TextView deleteButton = (TextView) findViewById(R.id.settings_delete_button);

		passwordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAndManageChangePasswordDialog(v.getContext());
			}
		});

		findViewById(R.id.profile_settings_container).setBackgroundColor(Settings.getGbsettingsSectionsOverlayColor(sectionId));

		logoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// On Yes the logout request starts and the dialog is dismissed at once without
				// waiting for the reply; the activity closes only in the success callback.
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(v.getContext());

				alertBuilder.setMessage(Languages.getLogout());
				alertBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this, new GBApiUserListener() {
							@Override
							public void onRequestSuccess() {
								finish();
							}
							@Override
							public void onRequestFailed() {}
						});
						dialog.dismiss();
					}
				});
				alertBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuilder.show();
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Uses the same confirm-then-request pattern as logout, here for deleting the
				// account.
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(v.getContext());

				alertBuilder.setMessage(Languages.getAccountWillBeDeleted());
				alertBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this, new GBApiUserListener() {
							@Override
							public void onRequestSuccess() {
								finish();
							}
							@Override
							public void onRequestFailed() {}
						});
						dialog.dismiss();
					}
				});
				alertBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertBuilder.show();
			}
		});

		//--------- Labels --------------------

		int titleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		// Label size is fixed at 13 while the value size comes from section settings; values are
		// black except the delete action, which is red.
		int titleSize = 13;

		int textColor = Color.BLACK;
		int textSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);

		//----- Email

		TextView emailLabel = (TextView) findViewById(R.id.settings_email_label);
		emailLabel.setTextColor(titleColor);
		emailLabel.setTextSize(titleSize);
		emailLabel.setText(Languages.getEmail());

		//----- Password

		TextView passwordLabel = (TextView) findViewById(R.id.settings_password_label);
		passwordLabel.setTextColor(titleColor);
		passwordLabel.setTextSize(titleSize);
		passwordLabel.setText(Languages.getPassword());

		//----- Login button

		mLoginButton.setTextColor(textColor);
		mLoginButton.setTextSize(textSize);
		mLoginButton.setText(GBAppApiUser.instance().getLogin());

		//----- Password button

		passwordButton.setTextColor(textColor);
		passwordButton.setTextSize(textSize);
		passwordButton.setText(Languages.getModify());

		//----- Logout button

		logoutButton.setTextColor(textColor);
		logoutButton.setTextSize(textSize);
		logoutButton.setText(Languages.getLogout());

		//----- Delete button

		deleteButton.setTextColor(Color.RED);
		deleteButton.setTextSize(textSize);
		deleteButton.setText(Languages.getDeleteAccount());

		// Without the chat module the contact-rules container's visibility is never changed here,
		// and mAllowContactSwitch stays null.
		if(Settings.isModulePresent(ModuleType.CHAT)) {

			findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);

			//----- Contact rules
			TextView contactRulesText = (TextView) findViewById(R.id.settings_contact_rules_text);
			TextView contactRulesLabel = (TextView) findViewById(R.id.settings_contact_rules_label);

			contactRulesLabel.setTextColor(titleColor);
			contactRulesLabel.setTextSize(titleSize);
			contactRulesLabel.setText(Languages.getContactRules());
			contactRulesLabel.setVisibility(View.VISIBLE);

			contactRulesText.setTextColor(textColor);
			contactRulesText.setTextSize(textSize);
			contactRulesText.setText(Languages.getAllowUsersToContactMe());
			contactRulesText.setSelected(true);
			mAllowContactSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);
			// Starts from the stored server value, so the save listener can detect a change by
			// comparing against that same value.
			mAllowContactSwitch.setChecked(GBAppApiUser.instance().getAllowUser());
		}
	}

	/**
	 * Overriding finish means every close, including the back key and the success callbacks, plays
	 * the slide-down exit that matches the slide-up entry.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	public void onStart() {
		// Each onStart increments the shared counter and each onStop decrements it, so the calls
		// must stay paired. Global tracking is started only if it is not already running.
		GBApplication.incrementCounter();
		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	public void onStop() {
		GBApplication.decrementCounter();
		// Global tracking stops only when this decrement brings the shared counter to 0; external
		// stats are stopped for this activity every time.
		if(GBApplication.getCounterStateForBackground()==0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen records another page view.
		StatsManager.getInstance().trackPageView("UserProfileSettings");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	/**
	 * Shows a dialog with new and confirm fields, plus an old-password field only when the user
	 * already has a password. The dialog validates input before sending an update.
	 */
	public void showAndManageChangePasswordDialog(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(Languages.getPassword());
		// Back and outside taps cannot close it; only Cancel or a submission that passes the
		// checks does.
		builder.setCancelable(false);

		LinearLayout forgotDialogLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.forgot_password_dialog, null);

		final EditText oldPasswordEditText = (EditText)forgotDialogLayout.findViewById(R.id.old_password_edit);
		oldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText newPasswordEditText = (EditText)forgotDialogLayout.findViewById(R.id.new_password_edit);
		newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText confirmNewPasswordEditText = (EditText)forgotDialogLayout.findViewById(R.id.confirm_new_password_edit);
		confirmNewPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final boolean hasPassword = GBAppApiUser.instance().hasPassword();
		// For users without a password, the old-password field and its label are removed, and
		// oldPassword is later sent as null.
		if(!hasPassword) {
			oldPasswordEditText.setVisibility(View.GONE);
			forgotDialogLayout.findViewById(R.id.old_password_text).setVisibility(View.GONE);
		}else
			((TextView)forgotDialogLayout.findViewById(R.id.old_password_text)).setText(Languages.getOldPassword());

		((TextView)forgotDialogLayout.findViewById(R.id.new_password_text)).setText(Languages.getNewPassword());
		((TextView)forgotDialogLayout.findViewById(R.id.confirm_new_password_text)).setText(Languages.getConfirm());

		builder.setView(forgotDialogLayout);

		// OK button
		builder.setPositiveButton(Languages.getModify(),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		// cancel button
		builder.setNegativeButton(Languages.getCancel(),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		final AlertDialog passDialog = builder.create();

		// The positive button's listener is replaced so the dialog stays open on invalid input
		passDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// The button is looked up inside onShow because the dialog's buttons are only
				// available once it is shown.
				Button okButton = passDialog.getButton(AlertDialog.BUTTON_POSITIVE);

				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View view) {

						String oldPassword = null;
						if(hasPassword)
							oldPassword = oldPasswordEditText.getText().toString();

						String newPassword = newPasswordEditText.getText().toString();
						String confirmNewPassword = confirmNewPasswordEditText.getText().toString();

						// Checks run in order, and the first failure shows a toast and keeps the
						// dialog open. Example: new and confirm both "ab c" pass the emptiness
						// check, then fail the space check. Only the new password is checked for
						// spaces, since the confirm field must equal it anyway.
						if ((hasPassword && !Utils.isStringValid(oldPassword))) {

							Toast.makeText(context, Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show();

						} else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmNewPassword)) {

							Toast.makeText(context, Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show();
						} else if (newPassword.contains(" ")){
							Toast.makeText(context, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
						} else if (!newPassword.contentEquals(confirmNewPassword)) {

							Toast.makeText(context, Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();

						} else {

							// The dialog is dismissed as soon as the request is sent, and a
							// successful update closes the whole settings screen.
							GBApiUserManager.instance().doUpdatePassword(context, oldPassword, newPassword, new GBApiUserListener() {
								@Override
								public void onRequestSuccess() {
									finish();
								}
								@Override
								public void onRequestFailed() {}
							});
							passDialog.dismiss();
						}
					}
				};

				okButton.setOnClickListener(listener);
			}
		});

		passDialog.show();
	}
}
