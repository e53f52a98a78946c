package com.obvizo.v2.core.nodes.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.activities.FromScratchHomeActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Section fragment axed on "FROMSCRATCH" modules.
 */
public class NodeListScratch extends SimpleNavbarFragment {

	/**
	 * TAG takes its text from FromScratchHomeActivity, so log lines from this fragment appear
	 * under that activity's name.
	 */
	private static final String TAG = FromScratchHomeActivity.class.getSimpleName();
	
	private String data;
	
	// JavaScript interface (between Android and HTML) to go to sections
	private NodeScratchJavaScriptInterface mJavaScriptInterface;
	
	public NodeListScratch() { }
	
	public NodeListScratch(String pSectionId) {
		super(pSectionId, -1);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		//check settings and replace the layout
		inflater.inflate(R.layout.node_from_scratch_fragment, getContentView(), true);

		//hide the underNavbar
        mUnderNavbar.setVisibility(View.GONE);
        
		//reference Scratch JavaScript Interface
		mJavaScriptInterface = new NodeScratchJavaScriptInterface(getActivity());

		//retrieve the HTML contents
		data = DataManager.instance().getHTML(Settings.getGbsettingsSectionsControllerurl(mSectionId));

		// When getHTML returns null, the script injection and the vw rewrite are skipped and null
		// is passed to loadDataWithBaseURL as it is.
		if (data != null) {
			//add the gbGoToSection JavaScript function to HTML content
			data = data.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");

			//replace vw font-size (if no Kitkat API19+)
			if (!Utils.hasKitkat_API19()) 
				data = replaceVW(data);

			GBLog.d(TAG, data);
		}

		//define webview
		WebView webView = (WebView) v.findViewById(R.id.from_scratch_webview);
		webView.setBackgroundColor(0);
		// This name must match the object the injected script calls.
		webView.addJavascriptInterface(mJavaScriptInterface, "AndroidFunction");

		//enable JavaScript
		webView.getSettings().setJavaScriptEnabled(true);

		//load HTML data and set webview client
		webView.loadDataWithBaseURL(DataManager.instance().getPluginsBaseUrl(mSectionId) + "/", data, "text/html", "UTF-8", null);

		webView.setWebViewClient(new CustomWebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				
				Pattern p = Pattern.compile("(\\d+)");
	    		Matcher m = p.matcher(url);

	    		if (m.find()){
        			String sectionId = m.group(1);
        			if(isRequestFormatCorrect(sectionId, url))
        				mJavaScriptInterface.gbGoToSection(sectionId);
        			else
        				interpretUrl(url);
	    		} else {
	    			interpretUrl(url);
	    		}
				
				// Always returns true, so the WebView never navigates by itself, and a URL
				// interpretUrl cannot handle is simply dropped.
				return true;
			}
			
		});

		// With a translucent navbar the WebView's top margin is zeroed so its content starts under
		// the navbar; the cast requires a RelativeLayout parent.
		if (mNavbar.isNavbarTranslucent()) {
			RelativeLayout.LayoutParams webviewparams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			webviewparams.topMargin = 0;
		}
		
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.setVerticalScrollBarEnabled(false);

		return v;
	}	
    
    /**
     * @return A javascript containing the method to go to a section
     */
    private String getJavascriptForScratchHome() {
    	return "<script language=\"javascript\">function gbGoToSection(id_section) {" +
				"AndroidFunction.gbGoToSection(id_section);" +
				"}</script>";
    }
    

    /**
     * 
     * @param html The HTML data as String
     * @return A new String with WebView-friendly font-size
     */
    private String replaceVW (String html){
    	float width = UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(getActivity()).x, getActivity());
    	// This approximates 3.5vw in px. On a screen 360dp wide it gives 0.035 * 360 = 12.6px. The
    	// rule is added after every "</style>", so HTML without a style block gets none.
    	String font_size = "<style type=\"text/css\">.menu li a span {font-size: " + (0.035f * width) + "px;}</style>";
    	return html.replace("</style>", "</style>" + font_size);
    }
    
    /**
     * 
     * @param sectionId The section identifer
     * @param url The current URL
     * @return True if the URL is correct, else False
     */
    private boolean isRequestFormatCorrect(String sectionId, String url){
    	// Check if the link is a gbGoToSection with a single parameter
    	// Note: the 'contentEquals function allow to compare 2 Strings Equals' 
    	return (url.contentEquals("gbGoToSection('" + sectionId + "')") 
    			|| url.contentEquals("obvizo://gotosection?id=" + sectionId));
    }
    
    /**
     * Interpret the URL send by the webview
     * Start an activity or call section depending on the args of URL: http, tel
     * @param url to parse
     * @return True if the link is interpreted, false if this isn't a special URL which obvizo can interpret
     */
    private boolean interpretUrl(String url){
    	
    	// mailto, sms and openExternal get this raw form because they parse parameters and decode
    	// them themselves; the other branches get the decoded URL. If decoding fails, url stays
    	// raw.
    	String nonDecodedUrl = url;
    	
    	try {
			url = URLDecoder.decode(url, "UTF-8");	//handle space
		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "Impossible to decode URL", e);
		}    	
    	
		if(url.startsWith("http")) { //embendded web browser
    		startCustomBrowser(url); 
    	} else if(url.contains("market://")) {
    		try {
    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		} catch (ActivityNotFoundException e) {
    			GBLog.w(TAG, e.toString());
    		}
    	} else if (url.startsWith("mailto:")){
        	startMail(nonDecodedUrl);
        } else if(url.startsWith("tel:")) { //phone call
        	startTel(url);
        } else if (url.startsWith("sms:")) {
        	startSMS(nonDecodedUrl);
        } else if(url.startsWith("obvizo://maps")) {
        	startMap(url);
        } else if (url.startsWith("obvizo://openapp")){
        	startApp(url);
        } else if (url.startsWith("obvizo://gotosection")){
        	startSection(url);
        } else if (url.startsWith("obvizo://share")){
        	share(url);
        } else if (url.startsWith("obvizo://openExternal")){
        	startExternalBrowser(nonDecodedUrl);
        } else {
			// Any other URL is offered to GBLinksManager; an exception there counts as "not a
			// link" and returns false.
			try {
				if(GBLinksManager.instance().launchInternalLinkChecking(getActivity(), null, url, null, false))
					return true;
			}catch (Exception linkException){
				//The link isn't recognized, this isn't a gbLink
				GBLog.w(TAG, linkException.getMessage());	
				return false;
			}
			
			return false;
		}
    	return true;
    }

    /**
     * Allows to open an external web browser
     * @param url
     */
    private void startExternalBrowser(String url){
    	
    	// urlAndroid wins over url; if neither is present nothing is opened. "?url=a&urlAndroid=b"
    	// opens "b".
    	String externalURL = findParam(url, ".*[?&]urlAndroid=([^&]+)", findParam(url, ".*[?&]url=([^&]+)", null));
    	
    	
    	if(externalURL != null){
    		
    		try {
    			externalURL = URLDecoder.decode(externalURL, "UTF-8"); // handle spaces
    		} catch (UnsupportedEncodingException e) {
    			GBLog.e(TAG, "Impossible to decode URL", e);
    		}
	    		
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalURL));
    		
			// The intent is only started if some app can resolve it, so no
			// ActivityNotFoundException is thrown here.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			    startActivity(intent);
			}
    		
    	}
    }
    /**
     * Opens a share dialog
     * Parse the parameters, create the data and open a share dialog
     * @param url
     */
    private void share(String url){
    	// Values come from the already decoded URL, each cut at the next '&'; a missing parameter
    	// becomes "".
    	String text = findParam(url, ".*[?&]text=([^&]+)","");
    	String link = findParam(url, ".*[?&]link=([^&]+)","");   	
    	
    	IntentUtils.share(getActivity(), text, link, "", null);
    }
    
    /**
     * Find a pattern in an URL and/or returns a default value
     * @param url The URL
     * @param pattern The pattern to find
     * @param defaultValue The default value
     * @return The pattern, or the default value if nothing is found
     */
    private String findParam(String url, String pattern, String defaultValue){
    	// Only group(1) is returned, so every pattern needs one capture group. The leading greedy
    	// ".*" means a repeated parameter yields its last occurrence.
    	Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(url);

		if (m.find())
			return m.group(1);
		else
			return defaultValue;
    }
    
    /**
     * Send the ID to go to a section
     * with the javascript function
     * @param url
     */
    private void startSection(String url){
    	// The id is passed on as found, with no check that it is numeric.
    	String id = findParam(url, ".*[?&]id=([^&]+)", null);
    	
    	if(id!=null){
    		mJavaScriptInterface.gbGoToSection(id);
    	}
    }
    
    
    /**
     * Start an URL scheme, if it's not supported, launch an embedded browser
     * @param url
     */
    private void startApp(String url){

    	// If no app handles the scheme, the url parameter opens in the embedded browser instead;
    	// it is "" when absent.
    	String scheme = findParam(url, ".*[?&]scheme=([^&]+)","");
    	String urlDefault = findParam(url, ".*[?&]url=([^&]+)","");

    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));

    	try{
    		startActivity(intent);
    	}catch (ActivityNotFoundException e) {
    		startCustomBrowser(urlDefault);
    	}
    }
    
    /**
     * Start the proper maps application (via Google Maps)
     * @param url
     */
    private void startMap(String url){
        url = url.replaceFirst("obvizo://", "http://maps.google.com/");
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(intent);
    }
    
    /**
     * Start a dialpad
     * @param url
     */
    private void startTel(String url){
    	IntentUtils.dialNumber(getActivity(), url);
    }
    
    /**
     * Start a sms app
     * @param url
     */
    private void startSMS(String url){        	    	
    	// The address runs from "sms:" up to the first '&' or '?'. The raw URL arrives here, so
    	// decoding happens once: "sms:0612?body=Hi%20there" gives "0612" and "Hi there".
    	String address = findParam(url, "sms:([^&\\?]+)" ,"");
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
    	
		DialogInterface.OnClickListener gbDialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
			}
		};
    	
		// The SMS app only opens after the user confirms the alert showing the address.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), address,
        		null,                                      
        		gbDialogListener,
        		"OK", null, null);
    }
    
    /**
     * Start the proper mail application
     * @param url
     */
    private void startMail(String url){
    	// Subject and body are re-encoded with Uri.encode when the mailto URI is rebuilt; a
    	// missing one becomes "".
    	MailTo mt = MailTo.parse(url);
    	
    	String uriText =  String.format("mailto:%s?subject=%s&body=%s", 
    			mt.getTo(), Uri.encode(mt.getSubject() == null ? "" : mt.getSubject()),
    			Uri.encode(mt.getBody() == null ? "" : mt.getBody()));

    	Uri uri = Uri.parse(uriText); 

    	Intent send = new Intent(Intent.ACTION_SENDTO);
    	send.setData(uri);
    	startActivity(Intent.createChooser(send, null));
    }

    /**
     * Start a new activity embedded web browser
     * 
     * @param url to open in web browser
     */
    private void startCustomBrowser(String url) {
		Intent intent = new Intent(getActivity(), CustomBrowserActivity.class);
		
		intent.putExtra("section_id", 0);
		intent.putExtra("url", url);
		
		// overridePendingTransition must follow startActivity directly to apply to this
		// transition.
		startActivity(intent);
		//anim : transition from bottom to top
		getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
	}
    
	
	/**
	 * JavaScript interface
	 * This class provides an interface between JavaScript (webview) and the Android app
	 */
	public static class NodeScratchJavaScriptInterface {
		
		/**
		 * The hosting activity from onCreateView; every navigation from the page is started
		 * through it.
		 */
		public Activity mActivity; 

		/**
		 * Constructor
		 * Provide outer Activity too
		 */
		NodeScratchJavaScriptInterface(Activity activity) {
			mActivity = activity;
		}

		/**
		 * JavaScript function interface
		 *  Go to a section
		 * @param sectionId ID of the section to open
		 */
		@JavascriptInterface
		public void gbGoToSection(String sectionId) {
			// Reachable from page JavaScript via @JavascriptInterface, and also called directly
			// from shouldOverrideUrlLoading and startSection.
			GBLog.d(TAG, "Going to section " + sectionId);
			
			// CLICKTO sections are handed to the link manager; every other type opens
			// HomeRootActivity for that id.
			if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				GBLinksManager.instance().manageClickToCallLink(mActivity, sectionId);
			} 
			else {
				Intent intent = new Intent(mActivity, HomeRootActivity.class);
				intent.putExtra("sectionId", sectionId);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);	
			}
		}
	}
}
