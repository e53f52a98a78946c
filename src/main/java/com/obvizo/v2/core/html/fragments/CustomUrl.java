/*
 * Shows a section's configured web page in a WebView inside a navbar fragment, with home, back and
 * forward navbar buttons that drive the WebView's history. A WebChromeClient answers geolocation
 * prompts, file-chooser requests and console messages. A CustomWebViewClient routes each navigated
 * URL by pattern to media players, the dialer, mail, SMS, external apps, the custom browser, other
 * sections or internal link handling. Load failures set mHasReceivedError and load about:blank,
 * and onPageFinished then swaps in the error placeholder. After a successful load, injected
 * JavaScript rewrites iframes and video playback, and picked files come back through
 * onActivityResult, which answers and clears the pending callback.
 */
package com.obvizo.v2.core.html.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class containing methods to display webview for a custom URL.
 */
public class CustomUrl extends SimpleNavbarFragment {
	private final static String TAG = CustomUrl.class.getSimpleName();

	/**
	 * Set by onReceivedError and cleared only when about:blank finishes loading; while it is set,
	 * onPageFinished keeps the WebView hidden.
	 */
	private boolean mHasReceivedError = false;

	/**
	 * Pending file-chooser answer; at most one is held, and it is delivered and nulled in
	 * onActivityResult under request code 1.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Fallback result for the 2888 request in onActivityResult when the returned intent is null.
	 */
	private Uri mCapturedImageURI = null;

	private WebView mWebview;

	/**
	 * Shows the loading placeholder until a page loads successfully, and the connection-error
	 * placeholder after a failed load.
	 */
	private ImageView mLoadingOrErrorImage;

	public CustomUrl() {
		super();
	}

	public CustomUrl(String pSectionId, int pSubsectionIndex) {
		super(pSectionId, pSubsectionIndex);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Kept final so the home button and the initial load below use the same configured URL.
		final String url = Settings.getGbsettingsSectionsUrl(mSectionId);

		final CommonNavbarButton homeButton = CommonNavbarButton
				.createHomeButton(getActivity(), mSectionId);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homeButton.getLayoutParams();
		lp.setMargins(0, 0,
				getResources().getDimensionPixelSize(R.dimen.common_padding),
				0);
		homeButton.setLayoutParams(lp);

		mNavbar.addRightButton(homeButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the URL exactly as configured; unlike the initial load at the end of
				// this method, no [UDID] substitution is applied here.
				mWebview.loadUrl(url);
			}
		});

		final CommonNavbarButton previousButton = CommonNavbarButton
				.createPreviousButton(getActivity(), mSectionId);

		mNavbar.addRightButton(previousButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebview.goBack();
			}
		});

		final CommonNavbarButton nextButton = CommonNavbarButton
				.createNextButton(getActivity(), mSectionId);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
		lp1.setMargins(
				getResources().getDimensionPixelSize(
						R.dimen.common_cell_border_width), 0, 0, 0);
		nextButton.setLayoutParams(lp1);

		mNavbar.addRightButton(nextButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebview.goForward();
			}
		});

		// INVISIBLE rather than GONE, so the hidden buttons still take their place in the navbar
		// layout.
		if (Settings.getGbsettingsSectionsHidenavbarbuttons(mSectionId)) {
			homeButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			previousButton.setVisibility(View.INVISIBLE);
		}

		// The content layout goes into the fragment's content view, so the placeholder and WebView
		// are then found through v.
		inflater.inflate(R.layout.custom_classic_fragment, getContentView(),
				true);
		mLoadingOrErrorImage = (ImageView) v.findViewById(R.id.custom_loading_or_error_image);
		mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));

		mWebview = (WebView) v.findViewById(R.id.custom_webview);

		// Fully transparent, so whatever lies beneath the WebView shows while a page has no
		// background of its own.
		mWebview.setBackgroundColor(0x00000000);

		if(!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
			mWebview.getSettings().setBuiltInZoomControls(true);
		}

		mWebview.getSettings().setJavaScriptEnabled(true);
		// Registered as "VideoHTML5", the name that the script injected by handleHTM5Videos calls.
		mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()),
				"VideoHTML5");
		mWebview.getSettings().setGeolocationEnabled(true);

		mWebview.getSettings().setDomStorageEnabled(true);

		if (Settings.getGbsettingsSectionsScalespagetofit(mSectionId)) {
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setLoadWithOverviewMode(true);
		}

		mWebview.requestFocus(View.FOCUS_DOWN);
		mWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The dialog appears only when the app already holds location permission;
				// otherwise the callback is never invoked. The positive button grants and the
				// negative one denies, and false means the answer is not remembered.
				if (PermissionsUtils.isLocationPermissionGranted()) {
					DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
						}
					};
					new AlertDialog.Builder(getActivity())
							.setTitle(origin)
							.setMessage(Languages.getPleaseGrantLocationPermission())
							.setPositiveButton(Languages.getYes(), answer)
							.setNegativeButton(Languages.getNo(), answer)
							.show();
				}
			}

			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			// Android 5.0 needed for this.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
												WebChromeClient.FileChooserParams fileChooserParams) {
				// WebView expects each callback to be answered once, so an earlier unanswered
				// request is closed with null before the new one is stored.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}                                  // Callback used to send a list of file URIs back to the WebView.
				                                   // Must either be invoked with null or actual uri selected

				mFilePathCallback = filePathCallback;

				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("*/*");

				// Accept types from the page narrow the picker through EXTRA_MIME_TYPES; with none
				// given, any type can be picked.
				if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0)
					contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { });

				// Request code 1 is the one onActivityResult matches for mFilePathCallback.
				startActivityForResult(chooserIntent, 1);

				return true;

			};

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Forwarded to the legacy overload, which discards it; returning true marks the
				// message as handled.
				onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				// do nothing
			}
		});

		mWebview.setWebViewClient(new CustomWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				GBLog.v(TAG, "should override url : " + url);
				boolean result = true;

				// The decoded form is used for matching, while the raw form is kept where the URL
				// is handed on as a URI, since decoding would turn an escaped %26 into a bare &
				// and split a query value.
				String nonDecodedUrl = url;

				// Decode the URL before dispatching it.
				try {
					// If decoding fails, url stays raw and matching continues on it.
					url = URLDecoder.decode(url, "UTF-8");
				} catch (Exception e) {
					GBLog.e(TAG, "Impossible to decode URL", e);
				}
				GBLog.d(TAG, "shouldOverride: " + url);

				// The first matching test wins, so order matters: an http URL ending in .mp4 opens
				// a player rather than the custom browser, and with the custom browser enabled,
				// http PDFs never reach the PDF branch.
				if (url.endsWith(".mp3")) {
					// Launch a player on android phone
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(nonDecodedUrl), "audio/*");
					if (Utils.canResolveIntent(intent)) {
						view.getContext().startActivity(intent);
					}

				} else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
					// Launch a player on android phone
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(nonDecodedUrl), "video/*");
					if (Utils.canResolveIntent(intent)) {
						view.getContext().startActivity(intent);
					}
				} else if (url.contains("market://")) {
					IntentUtils.doActionViewAndGetCanResolveIntent(
							view.getContext(), url);
				} else if (url.startsWith("tel:")) {
					// Open dialer with phone number
					startTel(url);
				} else if (url.startsWith("mailto:")) {
					// Call phone to send email
					startMail(nonDecodedUrl);
				} else if (url.startsWith("sms:")) {
					// Open sms interface
					startSMS(url);
				} else if (url.startsWith("obvizo://openExternal")) {
					// Start external browser or another app
					startExternalBrowser(nonDecodedUrl);

				} else if (url.startsWith("http")
						&& !Settings
								.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
					// Reached only while the custom browser is enabled; otherwise http URLs fall
					// through to the later tests and, failing those, to internal link handling.
					startCustomBrowser(nonDecodedUrl);
				} else if (url.contains("market://")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("obvizo://maps")) {
					// Open Google Maps
					startMap(url);
				} else if (url.startsWith("obvizo://openapp")) {
					// Launch another app
					startApp(url);
				} else if (url.startsWith("obvizo://gotosection")) {
					// Open another section
					startSection(url);
				} else if (url.endsWith(".pdf") && !Utils.isPDFEmbedded(url)) {
					// If the current page is already an embedded PDF, the PDF is opened in an
					// external viewer; otherwise it is loaded in the online document viewer.
					if (Utils.isPDFEmbedded(view.getUrl())) {
						IntentUtils.doActionView(getActivity(), url);
					} else {
						view.loadUrl("http://docs.google.com/gview?embedded=true&url="
								+ url);
					}

				} else {

					// The links manager returns true when it handled the URL; any exception is
					// logged and the URL falls through to the superclass decision.
					try {
						// Launch internal links
						if (GBLinksManager.instance()
								.launchInternalLinkChecking(getActivity(),
										null, url, mSectionId, false)) {
							return true;
						}

					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
					result = super.shouldOverrideUrlLoading(view, url);
				}

				// True means the WebView does not load the URL itself.
				return result;

			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Fires for every loaded resource, keeping the previous and next buttons' enabled
				// state in step with the history.
				if (view != null) {
					previousButton.setEnabled(view.canGoBack());
					nextButton.setEnabled(view.canGoForward());
				}
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onPageFinished(WebView view, String url) {
				GBLog.d(TAG, "onPageFinished: " + url);

				// Only the about:blank load after an error shows the error image. Other pages that
				// finish while the flag is set, such as the failing page, just keep the WebView
				// hidden. Injection runs only after clean loads.
				if (mHasReceivedError && url.contentEquals("about:blank")) {
					mHasReceivedError = false;
					mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsConnectionerrorplaceholderImageurl(mSectionId)));
					mLoadingOrErrorImage.setVisibility(View.VISIBLE);
					mWebview.setVisibility(View.INVISIBLE);
				} else if (mHasReceivedError) {
					mWebview.setVisibility(View.INVISIBLE);
				} else {
					mWebview.setVisibility(View.VISIBLE);
					mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
					handleIframes(view);
					handleHTM5Videos();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				GBLog.d(TAG, "onReceivedError: " + failingUrl
						+ "    description" + description);

				// getActivity is null once the fragment is detached, so the toast is skipped then.
				if( description != null && getActivity() != null )
					Toast.makeText(getActivity(), description,
							Toast.LENGTH_SHORT).show();
				// Set before loading about:blank, so the onPageFinished call for the blank page
				// sees it.
				mHasReceivedError = true;
				mWebview.loadUrl("about:blank");
			}

		});

		if (Utils.isStringValid(url)) {

			// A PDF start URL is loaded in the embedded viewer and also offered to an external
			// viewer at once.
			if (url.endsWith(".pdf") && !Utils.isPDFEmbedded(url)) {
				mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url="
						+ url);
				IntentUtils.doActionView(getActivity(), url);
			} else {
				// The [UDID] placeholder becomes the device id, or empty when there is none; for
				// example "...?id=[UDID]" is loaded as "...?id=" with no id.
				String udid = StatsManager.getDeviceUdid();
				if( udid == null ) udid = "";
				mWebview.loadUrl(url.replace("[UDID]", udid));
			}
		}

		return v;
	}

	private void handleIframes(WebView webV) {
		if (Settings.getGBSettingsSectionsEnableiframemanagement(mSectionId)) {

			String javascript = "javascript:" +
								"var listLaBonnette = document.getElementsByClassName('labonnette');" +
								"for (var i = 0, l = listLaBonnette.length; i < l; i++) {" +
								"   var labonnette = listLaBonnette[i];" +
								"   labonnette.style.display = 'none';" +
								"}" +
								"var iframes = document.getElementsByTagName('iframe');" +
								"for (var i = 0, l = iframes.length; i < l; i++) {" +
								"   var iframe = iframes[i]," +
								"   a = document.createElement('a');" +
								"   iframe.parentNode.style.position='relative';" +
								"   a.setAttribute('href', 'obvizo://openExternal?url='+encodeURIComponent(iframe.src));" +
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
								"   iframe.parentNode.appendChild(a);" +
								"}";
			webV.loadUrl(javascript);
		}
	}
	

	private void handleHTM5Videos() {
		// Each video gets a play listener that pauses it, rewinds it to zero and passes currentSrc
		// to VideoHTML5.viewVideo; the per-index function keeps c bound to its own video.
		mWebview.loadUrl("javascript:(function(){var b=document.getElementsByTagName(\"video\");videosCount=b.length;"
				+ "for(var a=0;a<videosCount;a++){(function(c){b[c].addEventListener(\"play\",function(f){f.preventDefault();"
				+ "var d=b[c];d.pause();d.currentTime=0;VideoHTML5.viewVideo(b[c].currentSrc)},false)})(a)}})();");
	}

	private void startExternalBrowser(String url) {
		// urlAndroid takes precedence and url is only its default, so "?url=a&urlAndroid=b" opens
		// b. The value is decoded here because the iframe overlay encodes it and this method
		// receives the raw URL. If no activity resolves it, nothing happens.
		String param = findParam(url, ".*[?&]urlAndroid=([^&]+)",
				findParam(url, ".*[?&]url=([^&]+)", null));
		if (param != null) {
			try {
				param = URLDecoder.decode(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}
		}
	}

	private void startMail(String url) {
		MailTo mt = MailTo.parse(url);
		// Rebuilds the mailto URI with the subject and body re-encoded and nulls replaced by empty
		// strings, then lets the user pick the mail app.
		String uriText = String.format("mailto:%s?subject=%s&body=%s",
				mt.getTo(),
				Uri.encode(mt.getSubject() != null ? mt.getSubject() : ""),
				Uri.encode(mt.getBody() != null ? mt.getBody() : ""));
		Uri uri = Uri.parse(uriText);
		Intent send = new Intent(Intent.ACTION_SENDTO);
		send.setData(uri);
		startActivity(Intent.createChooser(send, null));
	}

	private void startSMS(String url) {
		// The address is the text after sms: up to the first & or ?, so "sms:555?body=Hi+there"
		// gives address "555" and, after decoding, body "Hi there".
		final String address = findParam(url, "sms:([^&\\?]+)", "");

		String body = findParam(url, ".*[?&]body=([^&]+)", "");

		try {
			body = URLDecoder.decode(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", address);
		smsIntent.putExtra("sms_body", body);

		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
			}
		};

		// The SMS app opens only when the user confirms the alert that shows the address.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(),
				address, null, listener, "OK", null, null);
	}

	private void startTel(String url) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		if (Utils.canResolveIntent(intent)) {
			startActivity(intent);
		}
	}

	private String findParam(String url, String pattern, String defaultValue) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(url);

		// The leading greedy .* in the callers' patterns makes find() match the last occurrence,
		// so "?url=a&url=b" yields b; with no match, the default is returned.
		return m.find() ? m.group(1) : defaultValue;
	}

	/**
	 * Delivers the picked file to the pending mUploadMessage or
	 * mFilePathCallback (set in onShowFileChooser) callback of the webview.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Non-OK results deliver null. An OK result with a null intent falls back to
		// mCapturedImageURI.
		if (requestCode == 2888)
		{
			if (null == mUploadMessage)
				return;
			Uri result = null;
			if (resultCode != Activity.RESULT_OK) {
				result = null;
			} else {
				try {
					// retrieve from the private variable if the intent is null
					result = intent == null ? mCapturedImageURI : intent
							.getData();
				} catch (Exception e) {
					Toast.makeText(GBApplication.getAppContext(),
							"activity :" + e, Toast.LENGTH_LONG).show();
				}
			}
			mUploadMessage.onReceiveValue(result);
			// Cleared after answering so that a later request starts fresh.
			mUploadMessage = null;
		} else if (requestCode == 1) // In onShowFileChooser
		{
			if (mFilePathCallback != null) {
				Uri[] results = null;

				// Check that the response is a good one
				if (resultCode == Activity.RESULT_OK) {
					// Only an OK result with a data string yields a one-element array; anything
					// else sends null, which the WebView takes as a cancelled pick.
					if (intent != null) {
						String dataString = intent.getDataString();
						if (dataString != null) {
							results = new Uri[] { Uri.parse(dataString) };
						}
					}
				}

				mFilePathCallback.onReceiveValue(results);
				mFilePathCallback = null;
			}
		}
	}

	/**
	 * Handles "obvizo://gotosection?id=" schema.
	 */
	private void startSection(String pUrl) {
		// Extract section's ID
		String id = findParam(pUrl, ".*[?&]id=([^&]+)", null);

		// The cast assumes the host activity is a RootActivity.
		if (id != null) {
			((RootActivity) getActivity()).switchMenuEntry(id);
		}
	}

	/**
	 * Handles "obvizo://openapp?scheme=" schema.
	 */
	private void startApp(String pUrl) {
		// Extract data
		String scheme = findParam(pUrl, ".*[?&]scheme=([^&]+)", "");
		String urlDefault = findParam(pUrl, ".*[?&]url=([^&]+)", "");

		String urlWithoutHTTP = urlDefault.replace("https://", "").replace(
				"http://", "");

		// Open URI
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme
				+ urlWithoutHTTP));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startCustomBrowser(urlDefault);
		}
	}

	/**
	 * Handles "obvizo://maps" schema.
	 */
	private void startMap(String pUrl) {
		String urlFormatted = pUrl.replaceFirst("obvizo://",
				"http://maps.google.com/");

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFormatted));
		startActivity(intent);
	}

	/**
	 * Starts the {@link CustomBrowserActivity} to load a URL.
	 */
	private void startCustomBrowser(String url) {
		// Skipped when detached; otherwise the section id travels with the URL and the browser
		// slides in from the bottom.
		if (getActivity() != null) {
			Intent intent = new Intent(CustomUrl.this.getActivity(),
					CustomBrowserActivity.class);
			intent.putExtra("sectionId", mSectionId);
			intent.putExtra("url", url);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.swipe_in_bottom_to_top, 0);
		}
	}
}
