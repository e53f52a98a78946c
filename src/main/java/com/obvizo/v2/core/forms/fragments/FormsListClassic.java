/*
 * Shows one form section: an HTML header rendered in a WebView from section settings and a bundled
 * template, then the configured fields in order and a submit button. Submitting validates the
 * fields, optionally asks for confirmation, and then builds a JSON string from the field data plus
 * a map of file paths, which it hands to FormSendAsyncTask. On a successful send the fields are
 * cleared. Links tapped in the WebView are routed by scheme to the dialer, mail, SMS, an external
 * browser, internal link handling or a generic view intent. A file field calls
 * startActivityPicker, which stores that field in tempGBFieldFieldFile so the permission and
 * activity results can send the chosen photo or video path back to it. Header images are injected
 * after page load through JavaScript fadeIn calls, and invisible link overlays are laid over
 * iframes.
 */
package com.obvizo.v2.core.forms.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItemPhoto;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class aims to display the forms and manage the image download if any.
 */
public class FormsListClassic extends SimpleNavbarFragment implements
		IDataManager.ImageListener, GBLinksManager.DeepLinkListener, GBFieldFile.FormFileFieldListener,
		FormSendAsyncTask.OnSendFormListener {
	// ==========================================================================
	// Constants
	// ==========================================================================
	private final static String TAG = FormsListClassic.class.getSimpleName();
	/**
	 * Passed as the third argument of the page's fadeIn function, but only by imageRetrieved;
	 * onPageFinished passes the literal 100, so changing this value does not affect that path.
	 */
	private static int FADE_IN_TIME = 100;

	// ==========================================================================
	// Fields
	// ==========================================================================
	private WebView mSubtitleWebview;
	/** It's used to know if the images were already requested. */
	private boolean mImagesRequested;
	/**
	 * Built once in onCreate by formatHtml and reloaded by loadWV on every onStart, so settings
	 * read here only change when the fragment is created again.
	 */
	private String htmlContent;
	/**
	 * Uri returned when the photo chooser is launched; onActivityResult uses it when the result
	 * carries no data Uri, and clears it after every result.
	 */
	private Uri mCameraPhotoUri = null;
	/**
	 * Must be set before formatHtml runs, because formatHtml uses it for text alignment, the
	 * blockquote format and the dir attribute.
	 */
	private boolean mIsRtl;
	/**
	 * Holds the title, the field views in configured order and the submit button as its last
	 * child; checkAllFields, sendForm and cleanAllFields walk its children and skip anything that
	 * is not a GBFieldCommon. Its parent is cast to ScrollView in showIncorrectField.
	 */
	private LinearLayout mFormContainer;
	/**
	 * The file field that last asked for a picker; photo and video results are delivered to it,
	 * and it stays set after a result arrives.
	 */
	private GBFieldFile tempGBFieldFieldFile;
	/**
	 * Created with the fragment and used only to run the iframe overlay pass one second after
	 * images are injected.
	 */
	private Handler mHandler = new Handler();

	// ==========================================================================
	// Constructors
	// ==========================================================================
	public FormsListClassic() {
		// Android re-creates fragments through the public no-argument constructor.
		super();
	}

	public FormsListClassic(String pSectionId) {
		// Every setting lookup in this class is keyed by the section id given here.
		super(pSectionId, -1);
	}

	// ==========================================================================
	// {@link Fragment} methods
	// ==========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the window appears, so it does not open on its own
		// because a field has focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		// Depends on mIsRtl, which is read on the line before.
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The form layout is inflated straight into the content view with attachToRoot true, so
		// inflate returns that content view, and the padding below is applied to it.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.form_list_classic, getContentView(), true);
		// Gets the margins
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// Adds the navbar height to the configured top margin so the form starts below the navbar;
		// for example, a margin of 10 and a navbar of 48 px give 58 px of top padding.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
				+ getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		layout.setPadding(marginLeft, marginTop, marginRight, marginBottom);
		// Borders
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		// All four border strips take the same section border color.
		v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

		mFormContainer = (LinearLayout) layout.findViewById(R.id.form_container);
		// The list background color is combined with the configured opacity to give the
		// container's background.
		mFormContainer.setBackgroundColor(UiUtils.addOpacity(Settings
				.getGbsettingsSectionsListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
		// Title
		TextView title = (TextView) mFormContainer.findViewById(R.id.form_title);
		title.setTypeface(DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		// The title is hidden when the configured title string is not valid, so no empty line is
		// left.
		if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(mSectionId))) {
			title.setText(Settings.getGbsettingsSectionsInfosTitle(mSectionId));
		} else {
			title.setVisibility(View.GONE);
		}


		// Subtitle
		mSubtitleWebview = (WebView) layout.findViewById(R.id.form_webview);
		// Load all fields
		String[] fieldsOrder = Settings.getGbsettingsSectionsFieldsorder(mSectionId);
		// Creates one field per entry of the configured order; the last argument is true only for
		// the first field. For an order of three ids, three views are added and only index 0 gets
		// true.
		int nbField = fieldsOrder.length;
		for (int i = 0; i < nbField; i++) {
			GBFieldCommon commonField = FormFactory.createField(getActivity(), mSectionId,
					fieldsOrder[i], this, (i == 0));
			// For a logged-in user, NAME and MAIL fields are filled from the user profile; both
			// are cast to GBFieldBasic, so the factory must return that type for them.
			if (GBApiUserManager.instance().isLoggedIn()) {
				// Fill direct the Name and the email for a logged user
				switch (commonField.getFormsFieldType()) {
				case NAME:
					((GBFieldBasic) commonField).setText(GBAppApiUser.instance().getDisplayName());
					break;
				case MAIL:
					((GBFieldBasic) commonField).setText(GBAppApiUser.instance().getEmail());
					break;

				default:
					break;
				}
			}
			// Fields are added before the submit button, which keeps the button as the container's
			// last child.
			mFormContainer.addView(commonField);
		}
		mFormContainer.addView(createSubmitButton());
		// Setup touch listener to manage soft keyboard hiding
		setupUI(getContentView().getRootView());
		// If no touch inside a field, hide the keyboard
		return v;
	}

	/**
	 * Setup the touch listener on non-field views to hide the keyboard when they are touched.
	 */
	private void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (view != null) {
			// EditTexts are left out so tapping a field does not close the keyboard; returning
			// false lets the touched view still handle its own clicks and scrolling.
			if (!(view instanceof EditText)) {
				view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						hideSoftKeyboard();
						return false;
					}
				});
			}
			// If a layout container, iterate over children and seed recursion.
			if (view instanceof ViewGroup) {

				// Recurses through every descendant, but only views that exist at this point get
				// the listener; views added later do not.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

					View innerView = ((ViewGroup) view).getChildAt(i);
					setupUI(innerView);
				}
			}
		}
	}

	/**
	 * Method used to hide the soft keyboard
	 */
	public void hideSoftKeyboard() {
		// hideSoftInputFromWindow needs the window token of the focused view; when nothing has
		// focus there is no keyboard to hide and nothing happens.
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * The clients and JavaScript are set up before loadWV, so onPageFinished runs on the custom
	 * client and the fadeIn and overlay scripts can execute.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		mSubtitleWebview.setWebChromeClient(new CustomWebChromeClient());
		mSubtitleWebview.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				// Rebuilds the same photo list that formatHtml used to strip image URLs from the
				// page.
				int length = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
				ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(length);

				for (int i = 0; i < length; i++) {
					photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(
							mSectionId, i), Settings.getGbsettingsSectionsInfosImagesImageurl(
							mSectionId, i)));
				}
				// Handle javascript iframe overlays
				handleIframes(mSubtitleWebview);
				if (photos != null && !mImagesRequested) {
					for (GBItemPhoto p : photos) {
						if (mSubtitleWebview != null) {
							String jsCommand = String.format(Locale.US,
									"javascript:fadeIn('%s', '%s', %d, %d);", p.getId(), "file://"
											+ DataManager.instance().getItemsAbsoluteUrl(p.getUrl()),
									100, -1);
							GBLog.d(TAG, "Load image in Webview : " + jsCommand);
							mSubtitleWebview.loadUrl(jsCommand);
						}
					}
					// A second overlay pass runs one second later, because the overlays are sized
					// from iframe offsets that can move once the images load.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handleIframes(mSubtitleWebview);
						}
					}, 1000);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never navigates by itself; each
				// link is passed to a handler, and a null or empty URL is simply dropped.
				if (url != null && url.length() > 0) {
					// Decoding url
					String decodedUrl = url;
					try {
						// The decoded form is used only for tel: links; mail, SMS and external
						// links get the raw URL and decode their own parts. If decoding fails, the
						// raw URL is kept.
						decodedUrl = URLDecoder.decode(url, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						GBLog.e(TAG, "Impossible to decode URL", e);
					}
					try {
						// Schemes are tested on the raw URL in this order; a URL that the links
						// manager does not handle internally falls through to a generic view
						// intent.
						if (url.startsWith("tel:")) {
							FormsListClassic.this.startTel(decodedUrl);
						} else if (url.startsWith("mailto:")) {
							FormsListClassic.this.startMail(url);
						} else if (url.startsWith("sms:")) {
							FormsListClassic.this.startSMS(url);
						} else if (url.startsWith("obvizo://openExternal")) {
							// extern webView
							FormsListClassic.this.startExternalBrowser(url);
						} else if (!GBLinksManager.instance().launchInternalLinkChecking(
								getActivity(), FormsListClassic.this, url, mSectionId, false)) {
							IntentUtils.doActionView(getActivity(), url);
						}
					} catch (Exception e) {
						// Any exception from a handler, such as a missing activity for an intent,
						// is logged as a warning and not rethrown.
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}
		});
		// JavaScript is needed both for the template's fadeIn function and for the overlay script
		// in handleIframes.
		mSubtitleWebview.getSettings().setJavaScriptEnabled(true);
		mSubtitleWebview.getSettings().setLoadWithOverviewMode(true);
		// should hide the scroll bar
		mSubtitleWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Transparent background before Jelly Bean, an almost transparent color from Jelly Bean on
		if (!Utils.hasJellyBean_API16()) {
			mSubtitleWebview.setBackgroundColor(Color.TRANSPARENT);
		} else {
			// From API 16 on, the background is white with an alpha of 1 instead of fully
			// transparent; formatHtml uses the same color for the page's [BACKGROUNDCOLOR].
			mSubtitleWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
		}
		// Load resources
		loadWV();

		// The superclass start runs only after the page load has been requested.
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag on stop lets the image injection in onPageFinished run again after the
		// next onStart.
		mImagesRequested = false;
	}

	// ==========================================================================
	// Methods
	// ==========================================================================
	/**
	 * This method creates the send button for the form.
	 */
	private TextView createSubmitButton() {
		// The button is a plain TextView built in code, styled from the section's submit button
		// settings.
		TextView sendButton = new TextView(getActivity());
		// Height 40 dp, top margin 15 dp and padding 7 dp are converted to pixels for the device
		// density; at density 2.0 the height is 80 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				UiUtils.convertDpToPixel(40.0F,
						getActivity()));
		params.topMargin = UiUtils.convertDpToPixel(
				15.0F, getActivity());
		sendButton.setLayoutParams(params);
		// Text settings
		sendButton.setTextColor(Settings.getGbsettingsSectionsSubmitbuttontextfontColor(mSectionId));
		sendButton.setTextSize(Settings.getGbsettingsSectionsSubmitbuttontextfontSize(mSectionId));
		sendButton.setTypeface(DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsSubmitbuttontextfontUrl(mSectionId)));
		int padding = UiUtils.convertDpToPixel(7.0F,
				getActivity());
		sendButton.setPadding(padding, padding, padding, padding);
		// Background
		sendButton.setBackgroundDrawable(FormFactory.createFieldBackground(getActivity(), Settings
				.getGbsettingsSectionsSubmitbuttonbackgroundcolor(mSectionId), Settings
				.getGbsettingsSectionsSubmitbuttonbordercolor(mSectionId), Settings
				.getGbsettingsSectionsSubmitbuttonrounded(mSectionId)));
		sendButton.setText(Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId));
		sendButton.setGravity(Gravity.CENTER);
		// One line only, so long button text cannot make the button taller than its fixed height.
		sendButton.setMaxLines(1);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginSendProcess();
			}
		});
		return sendButton;
	}

	/**
	 * Called when the send button is clicked.
	 */
	private void beginSendProcess() {
		// Validation comes first; a confirmation dialog is shown only when a confirmation message
		// is configured, otherwise the form is sent at once.
		if (checkAllFields()) {
			if (Utils.isStringValid(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId))) {
				showConfirmationDialog();
			} else {
				sendForm();
			}
		}
	}

	/**
	 * This method will ensure that all the fields filled are correct.
	 * 
	 * @return <code>True</code> if all the fields are correct, <code>False</code>
	 *         otherwise.
	 */
	private boolean checkAllFields() {
		// Stops at the first field that is not ready, so only that field is scrolled to and
		// shaken; the title and the button are skipped.
		int childrenCount = mFormContainer.getChildCount();
		boolean areAllFieldsOK = true;
		for (int i = 0; i < childrenCount && areAllFieldsOK; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				if (!((GBFieldCommon) child).isFieldReadyToBeSent()) {
					areAllFieldsOK = false;
					showIncorrectField((GBFieldCommon) child);
				}
			}
		}
		return areAllFieldsOK;
	}

	/**
	 * Scroll to the {@link GBFieldCommon} which is incorrect and
	 * call {@link GBFieldCommon#animateFieldError()} to shake the field.
	 * 
	 * @param incorrectField
	 */
	private void showIncorrectField(GBFieldCommon incorrectField) {
		// Scrolling to the first incorrect field
		((ScrollView) mFormContainer.getParent()).smoothScrollTo(0, incorrectField.getTop());
		// The scroll target is the field's top inside the container, which is the ScrollView's
		// direct child; the shake starts while the scroll is still running.
		incorrectField.animateFieldError();
	}

	/**
	 * Show the dialog to the user and ask whereas he wants to send the form or not
	 */
	private void showConfirmationDialog() {
		// Yes dismisses and sends; No only dismisses, leaving every field as it was.
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
		ab.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Yes button clicked, send the form
				dialog.dismiss();
				sendForm();
			}
		});
		ab.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// No button clicked. Just return and continue editing the form
				dialog.dismiss();
			}
		});
		ab.show();
	}

	/**
	 * Directly begins the form send process.
	 */
	private void sendForm() {
		// Collects file fields separately: their path is stored under the field id only when the
		// path is valid, and the path never enters the JSON text.
		Map<String, String> filesMap = new HashMap<String, String>();
		int childrenCount = mFormContainer.getChildCount();
		// Building json for send
		StringBuilder jsonDataBuilder = new StringBuilder("{");
		// Puts a comma only between data fields; for field strings A and B the result is {A,B},
		// and with no data fields it is {}.
		boolean gotFirstDataField = false;
		for (int i = 0; i < childrenCount; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				SettingsConstants.FormsFieldType type = ((GBFieldCommon) child).getFormsFieldType();
				// SECTIONBREAK and UNKNOWN fields add nothing; every other type has its data
				// string appended as is, so that string must already be a JSON member.
				switch (type) {
				case SECTIONBREAK:
					break;
				case UNKNOWN:
					break;
				case FILES:
					String filePath = ((GBFieldCommon) child).getFieldData();
					if (Utils.isStringValid(filePath)) {
						filesMap.put(((GBFieldCommon) child).getFieldId(), filePath);
					}
					break;
				default:
					if (gotFirstDataField) {
						jsonDataBuilder.append(",");
					} else {
						gotFirstDataField = true;
					}
					jsonDataBuilder.append(((GBFieldCommon) child).getFieldData());
					break;
				}

			}
		}
		jsonDataBuilder.append("}");

		// Replaces every raw newline with a backslash and n, so a multi-line value reaches the
		// task as an escape sequence; the task reports back through onSendFormFinished.
		new FormSendAsyncTask(getActivity(), mSectionId, filesMap, this).execute(jsonDataBuilder
				.toString().replace("\n", "\\n"));
	}

	/**
	 * Clean all fields in the form.
	 */
	private void cleanAllFields() {
		// Called only after a successful send; each field clears itself through cleanField.
		int childrenCount = mFormContainer.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				((GBFieldCommon) child).cleanField();
			}
		}
	}

	private void loadWV() {
		// Loads the prebuilt HTML with no base URL, as UTF-8 text.
		mSubtitleWebview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
	}

	/**
	 * Fills the bundled HTML template's placeholders from section settings. Custom CSS goes in
	 * before the placeholders are replaced, so placeholders inside it are filled too. The content
	 * goes in after them, so placeholder-like text inside the content stays literal.
	 */
	private String formatHtml() {
		GBLog.i(TAG, "formatHtml ");
		// Wraps the section content in a content div; the next two replacements add max-width and
		// height attributes to each lowercase "<img " and "<iframe " opening tag.
		String contentHtml = "<div class=\"content\">"+Settings.getGbsettingsSectionsInfosContent(mSectionId)+"</div>";
		
		// Adding img width css properties
		contentHtml = contentHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		// Adding iframe width css properties
		contentHtml = contentHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
				
		String mainHtml = DataManager.instance().getStringFromResources(R.raw.about_html);
		
		String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		// String.replace adds the custom style block after every closing style tag; a null value
		// skips this, but an empty string still adds an empty block.
		if (customCss != null)
			mainHtml = mainHtml.replace("</style>", "</style><style type=\"text/css\">"+customCss+"</style>"); 

		mainHtml = mainHtml.replace("[VIEWPORT]", String
				.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
						"device-width"));
		// Paddings of the HTML content
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), "0px");
		// Pattern.quote is needed because the square brackets are regex metacharacters in
		// replaceAll. All paddings are 0px because the spacing comes from the native padding set
		// in onCreateView.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "0px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), "0px");
		mainHtml = mainHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");

		// Title Font
		String titleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		// Title, subtitle and text fonts are each built from type, size and color, aligned right
		// when mIsRtl is set and left otherwise, with a matching font-face rule pointing at the
		// font's absolute URL.
		int titleFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		int titleFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		String titleAlign = mIsRtl ? "right" : "left";
		String titleCssFont = Utils.fontCss(titleFontName, titleFontSize, titleFontColor,
				titleAlign);
		String titleFontFaceCss = Utils.fontFaceCss(titleFontName, DataManager.instance()
				.getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		// Subtitle Font
		String subtitleFontName = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		int subtitleFontSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		int subtitleFontColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		String subtitleAlign = mIsRtl ? "right" : "left";
		String subtitleCssFont = Utils.fontCss(subtitleFontName, subtitleFontSize, subtitleFontColor,
				subtitleAlign);
		String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontName, DataManager.instance()
				.getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
		// Text Font
		String textFontName = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String textAlign = mIsRtl ? "right" : "left";
		String textCssFont = Utils.fontCss(textFontName, textFontSize, textFontColor, textAlign);
		String textFontFaceCss = Utils.fontFaceCss(textFontName, DataManager.instance()
				.getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		// Set fonts to css content

		mainHtml = mainHtml.replace("[FONT-FACE]",
				String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));

		mainHtml = mainHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
		// Font size of the text
		mainHtml = mainHtml.replaceAll(Pattern.quote("[FONTSIZE]"), "" + textFontSize + "px");
		// Color : Link color, background color, separator color
		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A link color equal to Color.TRANSPARENT (0) falls back to blue.
		if (linkColor == Color.TRANSPARENT) linkColor = Color.BLUE;
		mainHtml = mainHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
				UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
		// Blockquote color
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
		// The blockquote border is 1px wide but colored transparent.
		mainHtml = mainHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");
		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
		// The separator color and style come from section settings, the style converted through
		// UiUtils.borderTypeForCss.
		String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		mainHtml = mainHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);
		// RTL or not ?
		mainHtml = mainHtml.replace("[BLOCKQUOTE]", (mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat()));
		// The dir attribute is added only if the template contains exactly this body and main div
		// text; otherwise the replace changes nothing.
		if (mIsRtl) {
			mainHtml = mainHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}

		// Add the content to the html file
		mainHtml = mainHtml.replace("[CONTENT]", contentHtml);
		int htmlImagesCount = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
		ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(htmlImagesCount);
		for (int i = 0; i < htmlImagesCount; i++) {
			photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
					Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)));

		}
		for (GBItemPhoto p : photos) {
			if (Utils.isStringValid(p.getUrl())) {
				// Strip the image urls from the html
				mainHtml = mainHtml.replaceAll(Pattern.quote(p.getUrl()), "");
			}
		}
		return mainHtml;
	}
	
	/**
	 * Hides the previously added iframe overlays, then adds over each iframe a transparent
	 * link to the iframe source.
	 */
	private void handleIframes(WebView webV) {

		// Hides, but does not remove, overlays from earlier runs, then lays over each iframe an
		// anchor of class labonnette linking to the iframe's src. The anchor holds an invisible,
		// absolutely positioned div with the iframe's offset box. A tap then hits the anchor and
		// reaches shouldOverrideUrlLoading with the iframe source; each call adds a new set sized
		// to the current layout.
		String javascript =
			    "javascript:" +
			    // hide the existing overlays
			    "var listLaBonnette = document.getElementsByClassName('labonnette');" +
			    "for (var i = 0, l = listLaBonnette.length; i < l; i++) {" +
			    "   var labonnette = listLaBonnette[i];" +
			    "   labonnette.style.display = 'none';" +
			    "}" +
			    // add an overlay on each iframe
			    "var iframes = document.getElementsByTagName('iframe');" +
			    "for (var i = 0, l = iframes.length; i < l; i++) {" +
			    "   var iframe = iframes[i]," +
			    "   a = document.createElement('a');" +
			    "   a.setAttribute('href', iframe.src);" +
			    "   a.setAttribute('class', 'labonnette');" +
			    "   d = document.createElement('div');" +
			    "   d.style.width = iframe.offsetWidth + 'px';" +
			    "   d.style.height = iframe.offsetHeight + 'px';" +
			    "   d.style.top = iframe.offsetTop + 'px';" +
			    "   d.style.left = iframe.offsetLeft + 'px';" +
			    "   d.style.position = 'absolute';" +
			    "   d.style.opacity = '0';" +
			    "   d.style.filter = 'alpha(opacity=0)';" +
			    "   d.style.background = 'black';" +
			    "   a.appendChild(d);" +
			    "   iframe.offsetParent.appendChild(a);" +
			    "}";
			    
		// A javascript: URL runs the script in the page that is currently loaded.
		webV.loadUrl(javascript);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		// When internal deep linking fails, the URL is opened with a generic view intent instead.
		IntentUtils.doActionView(getActivity(), url);
	}

	@Override
	public void startActivityPicker(GBFieldFile fileField) {
		// Stored before the permission check so onRequestPermissionsResult can reopen the picker
		// for this same field.
		tempGBFieldFieldFile = fileField;
		// Both storage and camera permissions are required, even for a video pick.
		if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
			switch (fileField.getFormsFieldFileType()) {
			case PHOTO:
				// Request code 1001 marks a photo; the returned Uri is kept for the camera-capture
				// case.
				mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this,
						1001);
				break;
			case VIDEO:
				// Request code 1002 marks a video picked from the external video store.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 1002);
				break;
			default:
				break;
			}
		} else {
			// Only the permissions still missing are requested.
			List<String> permissions = new ArrayList<>();
			if (!PermissionsUtils.isStoragePermissionGranted())
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (!PermissionsUtils.isCameraPermissionGranted())
				permissions.add(Manifest.permission.CAMERA);

			PermissionsUtils.requestMultiplePermissionFromFragment(
					this,
					permissions.toArray(new String[permissions.size()]));

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results when no file field is waiting, are ignored apart from
		// clearing the camera Uri.
		if (resultCode == Activity.RESULT_OK && tempGBFieldFieldFile != null) {
			Uri selectedVideo = null;
			String videoPath = "";
			switch (requestCode) {
			case 1001:
				// A data Uri means the photo was picked from an app such as the gallery; with no
				// data Uri, the stored camera Uri means a captured photo; with neither, an error
				// toast is shown.
				if (data != null) {
					if (data.getData() != null) {
						processPhotoPicked(data.getData());
					} else if (mCameraPhotoUri != null) {
						processPhotoCaptured();
					} else {
						Toast.makeText(GBApplication.getAppContext(),
								Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
					}
				} else if (mCameraPhotoUri != null) {
					processPhotoCaptured();
				} else {
					Toast.makeText(GBApplication.getAppContext(),
							Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1002:
				if (data == null) break;
				// Reads the "_data" column, which image and video media share. If the cursor is
				// null, has no row or lacks that column, videoPath stays empty and the preview is
				// refreshed with an empty string.
				selectedVideo = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = GBApplication.getAppContext().getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							if (columnIndex >= 0) {
								videoPath = cursor.getString(columnIndex);
							}
						}
					} finally {
						// Closed in finally so the cursor is released even if reading throws.
						cursor.close();
					}
				}
				tempGBFieldFieldFile.refreshVideoPreview(videoPath);
				break;
			}
		}
		// Cleared after every result, so a later result cannot reuse an old capture Uri.
		mCameraPhotoUri = null;
	}

	@Override
	public void onSendFormFinished(boolean wasSuccessful) {
		// Shows the configured ending message on success or the error message on failure; fields
		// are cleared only on success.
		Toast.makeText(
				GBApplication.getAppContext(),
				wasSuccessful ? Settings.getGbsettingsSectionsEndingmessage(mSectionId)
						: Settings.getGbsettingsSectionsErrormessage(mSectionId),
				Toast.LENGTH_SHORT).show();
		if (wasSuccessful) {
			cleanAllFields();
		}
	}

	/**
	 * Reads the url parameter, then urlAndroid, which wins when present, because findParam returns
	 * the previous value when nothing matches. For ?url=A&urlAndroid=B the result is B; for ?url=A
	 * alone it is A. The decoded URL is opened only when some activity can handle it; otherwise
	 * nothing happens.
	 */
	private void startExternalBrowser(final String url) {
		String s = null;
		s = findParam(url, ".*[?&]url=([^&]+)",s);
		s = findParam(url, ".*[?&]urlAndroid=([^&]+)",s);
		if (s != null) {
			try {	
				s = URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
			PackageManager packageManager = getActivity().getPackageManager();
			if (intent.resolveActivity(packageManager) != null) {
				startActivity(intent);
			}
		}
	}

	private void startMail(String url) {
		// Rebuilds the mailto URI with subject and body percent-encoded, using an empty string for
		// a missing one, and lets the user choose the mail app.
		MailTo mt = MailTo.parse(url);
		String uriText = String.format("mailto:%s?subject=%s&body=%s",
				mt.getTo(),
				Uri.encode(mt.getSubject() == null ? "" : mt.getSubject()),
				Uri.encode(mt.getBody() == null ? "" : mt.getBody()));
		Uri uri = Uri.parse(uriText);
		Intent send = new Intent(Intent.ACTION_SENDTO);
		send.setData(uri);
		startActivity(Intent.createChooser(send, null)); 
	}

	private void startSMS(String url) {
		// The address is the text after sms: up to the first ? or &, and the body is the body
		// parameter, both defaulting to empty; sms:555?body=Hi%20there gives 555 and Hi there
		// after decoding.
		String address = findParam(url, "sms:([^&\\?]+)","");
		String body = findParam(url, ".*[?&]body=([^&]+)","");
		try {
			address = URLDecoder.decode(address, "UTF-8");
			body = URLDecoder.decode(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", address);
		smsIntent.putExtra("sms_body", body);
		// The SMS intent starts only when the user taps OK on the alert that shows the address.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
			}
		};
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), address, null, listener,
				"OK", null, null);
	}

	private void startTel(String url) {
		// Gets the decoded URL with its tel: prefix still in place.
		IntentUtils.dialNumber(getActivity(), url);
	}

	private String findParam(String url, String pattern, String defaultValue){
		// Compiles the pattern on each call, returns group 1 of the first match found anywhere in
		// the URL, or defaultValue when nothing matches.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(url);
		return m.find() ? m.group(1) : defaultValue;
	}

	@Override
	public void imageRetrieved(String photoId, String absoluteUrl) {
		// Called when an image becomes available; injects it the same way as onPageFinished but
		// with FADE_IN_TIME, then schedules another overlay pass one second later.
		GBLog.i(TAG, "Image retrieved " + absoluteUrl);
		if (mSubtitleWebview != null) {
			String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",
					photoId, "file://" + absoluteUrl, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + jsCommand);
			mSubtitleWebview.loadUrl(jsCommand);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handleIframes(mSubtitleWebview);
			}
		}, 1000);
	}

	/**
	 *  Import photo from the camera
	 */
	private void processPhotoCaptured() {
		try {
			// Resolves the captured photo's file path, refreshes the waiting field's preview and
			// adds the photo to the gallery; any exception ends in a log entry and an error toast.
			String picturePath = ImageUtils.getPath(GBApplication.getAppContext(), mCameraPhotoUri);
			tempGBFieldFieldFile.refreshPhotoPreview(picturePath);
			ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
		} catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Import photo from an application like gallery 
	 */
	private void processPhotoPicked(Uri uri) {
		try {
			// Same as the capture path but without adding the photo to the gallery, since it
			// already comes from another app.
			String picturePath = ImageUtils.getPath(GBApplication.getAppContext(), uri);
			tempGBFieldFieldFile.refreshPhotoPreview(picturePath);
		} catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A missing storage permission shows a toast whatever the request code; camera permission is
	 * not rechecked here. Only request code 4 with a waiting field reopens the matching picker,
	 * and every other case goes to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//Open the picker again if storage is granted
		if (!PermissionsUtils.isStoragePermissionGranted()){
			//show a toast if no permission for storage
			PermissionsUtils.showToastForStoragePermission();
		} else if (requestCode == 4 && tempGBFieldFieldFile != null) {
			switch (tempGBFieldFieldFile.getFormsFieldFileType()) {
				case PHOTO:
					mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this,
							1001);
					break;
				case VIDEO:
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 1002);
					break;
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
