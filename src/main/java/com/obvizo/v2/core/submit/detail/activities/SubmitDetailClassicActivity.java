/*
 * Shows the classic submission form for one section service: an author/email field, a message
 * field and, except for articles, a media preview. Every colour, margin, placeholder and RTL flag
 * is read from Settings for mSectionId during onCreate; the placeholders also use mServiceIndex.
 * The navbar's send button runs prepareAndCheckFieldsForSubmission, which fills the inherited
 * mPostAuthor and mPostContent, and calls the inherited doSubmission only if that check succeeds.
 * takeBitmapAndSetItInImageView overrides the base hook: it decodes the chosen image, scaled down
 * to the preview size, and caches it in mSelectedImage.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {
	private EditText emailEditText;
	private EditText messageEditText;
	private ImageView mediaImageView;
	/**
	 * Background behind the email field, and the view that animateFieldError flashes when the
	 * author check fails.
	 */
	private RelativeLayout mEmailEdittextBackground;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. mSectionId, mServiceIndex and mSubmitType are
		// read only after the base onCreate has returned.
		setContentView(R.layout.submit_classic_detail_activity);
		super.onCreate(savedInstanceState);
		
		// Navbar init
		CommonNavbar navbar = (CommonNavbar) findViewById(R.id.navbar);
		navbar.initUI(mSectionId, -1);
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		// Navbar left button (return)
		CommonNavbarButton returnButton = CommonNavbarButton.createBackButton(this, mSectionId);
		navbar.addLeftButton(returnButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Navbar right button (send)
		String buttonBackgroundUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
		int buttonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
		// The section's navbar button opacity is folded into the send button's background colour,
		// which is then passed to the button together with the texture bitmap.
		buttonBackgroundColor = UiUtils.addOpacity(buttonBackgroundColor, opacity);
		CommonNavbarButton sendButton = new CommonNavbarButton(this);
		sendButton.initUI(this, Settings.getGbsettingsSectionsPostbuttontitle(mSectionId), Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(buttonBackgroundUrl), buttonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, -2, false, true);
		navbar.addRightButton(sendButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission happens only if validation passes. A rejected author leaves the form
				// open with the email field animated.
				if (prepareAndCheckFieldsForSubmission()) {
					doSubmission();
				}
			}
		});
		
		// Set main background
		ImageView background = (ImageView) findViewById(R.id.main_background);
		Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		background.setImageDrawable(backgroundDrawable);
		
		// Set up margins
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		LinearLayout submitLayoutContainer2 = (LinearLayout) findViewById(R.id.submit_detail_classic_container_2);
		submitLayoutContainer2.setPadding(marginLeft, marginTop, marginRight, marginBottom);
		
		// Set up background opacity
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		submitLayoutContainer2.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), backgroundOpacity));
		
		// Up the email edittext
		emailEditText = (EditText) findViewById(R.id.submit_detail_classic_email_edittext);
		emailEditText.setHint(Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex));
		// The author field is prefilled with the signed-in user's email only when that user is
		// valid. Otherwise it starts empty and shows the placeholder.
		if (GBAppApiUser.instance().isValid()) {
			emailEditText.setText(GBAppApiUser.instance().getEmail());
		}
		mEmailEdittextBackground = (RelativeLayout) findViewById(R.id.submit_detail_classic_edittext_background);

		// Up the message edittext
		messageEditText = (EditText) findViewById(R.id.submit_detail_classic_text_edittext);
		messageEditText.setHint(Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex));
		
		// Up the media image button
		mediaImageView = (ImageView) findViewById(R.id.submit_detail_classic_media);

		// RTL setting
		if (isRtl) {
			emailEditText.setGravity(Gravity.RIGHT);
			messageEditText.setGravity(Gravity.RIGHT);
		}

		// Hide the media in case of article
		RelativeLayout mediaContainer = (RelativeLayout) findViewById(R.id.submit_detail_classic_media_container);
		RelativeLayout messageContainer = (RelativeLayout) findViewById(R.id.submit_detail_classic_text_edittext_container);
		// For articles the media area is removed. The message container gets zero height with a
		// weight of 9, so it stretches into the freed space. A hint containing the add-description
		// text is replaced by the enter-text prompt.
		if (mSubmitType.contentEquals("article")) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9);
			lp.setMargins(0, marginTop, 0, 0);
			
			mediaContainer.setVisibility(View.GONE);
			messageContainer.setLayoutParams(lp);
			if (messageEditText.getHint().toString().contains(Languages.getAddDescription()))
				messageEditText.setHint(Languages.getEnterText());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected boolean prepareAndCheckFieldsForSubmission() {
		boolean areFieldsCorrect = true;

		mPostAuthor = emailEditText.getText().toString();
		// The author must be a valid string. When the section turns on the email regex, it must
		// also match the email pattern. If either check fails, the field background flashes light
		// grey and the method returns false.
		if (!Utils.isStringValid(mPostAuthor) 
				|| (Settings.getGbsettingsSectionsEmailregex(mSectionId) && !Utils.isRegexValid(mPostAuthor, "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$"))) {
			areFieldsCorrect = false;
			animateFieldError(mEmailEdittextBackground, Color.parseColor("#DADADA"));
		} else {
			// The message is captured only after the author passes, and the message itself is not
			// checked, so an empty message is accepted.
			mPostContent = messageEditText.getText().toString();
		}
		return areFieldsCorrect;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void takeBitmapAndSetItInImageView() {
		// An already decoded bitmap is reused as is. Otherwise one is decoded from the file, but
		// only once the preview has a measured size.
		if (mSelectedImage == null) {
		    // Get the dimensions of the view
			int targetW = mediaImageView.getWidth();
			int targetH = mediaImageView.getHeight();
			
			// Before layout the view reports 0x0, so nothing is decoded and mSelectedImage stays
			// null, which leaves this branch open to a later call.
			if (targetW != 0 && targetH != 0) {
				// Get the dimensions of the bitmap
				BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
				// The first decode reads only the image dimensions from mOutputFileUri's path,
				// without allocating pixels.
				factoryOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mOutputFileUri.getPath(), factoryOptions);
				
				int imageWidth = factoryOptions.outWidth;
				int imageHeigth = factoryOptions.outHeight;
				
				// Determine how much to scale down the image
				int scaleFactor = Math.min(imageWidth / targetW, imageHeigth / targetH);
				
				// Decode the image file into a Bitmap sized to fill the view
				factoryOptions.inJustDecodeBounds = false;
				// Integer division picks the smaller ratio so the image still covers the view. A
				// 4000x3000 photo in a 400x500 view gives min(10, 6) = 6. BitmapFactory rounds the
				// sample size down to a power of two, here 4, and treats 0 or 1 as no scaling.
				factoryOptions.inSampleSize = scaleFactor;
				factoryOptions.inPurgeable = true;
				
				// The pixels come from mFilePath when it is already set. Only when it is null does
				// the decode use the same path the bounds were read from.
				if (mFilePath == null)
					mFilePath = mOutputFileUri.getPath();
				mSelectedImage = BitmapFactory.decodeFile(mFilePath, factoryOptions);
				mediaImageView.setImageBitmap(mSelectedImage);
			}
		} else {
			mediaImageView.setImageBitmap(mSelectedImage);
		}
	}
}
