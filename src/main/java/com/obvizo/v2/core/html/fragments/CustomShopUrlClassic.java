package com.obvizo.v2.core.html.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomShopUrlClassic extends SimpleNavbarFragment {

    private static final String TAG = CustomShopUrlClassic.class.getSimpleName();

    /**
     * Assigned in onCreateView once the layout is inflated, and null before then.
     */
    private WebView mWebview;

    public CustomShopUrlClassic() {
    }

    /**
     * The section id and subsection index go to the superclass; the id is later read as mSectionId
     * for every Settings lookup here.
     */
    public CustomShopUrlClassic(String pSectionId, int pSubsectionIndex) {
        super(pSectionId, pSubsectionIndex);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // Read before the WebView is set up because both the geolocation check and the initial
        // load use it; the chrome client captures it as the section URL.
        final String url = Settings.getGbsettingsSectionsUrl(mSectionId);
        // Attaches the WebView layout inside the superclass's content area, so the lookup below
        // searches the whole fragment view v.
        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);
        mWebview = (WebView) v.findViewById(R.id.custom_webview);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
            mWebview.getSettings().setBuiltInZoomControls(true);
        }
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);

        if (Settings.getGbsettingsSectionsScalespagetofit(mSectionId)) {
            //necessary for ratio
            mWebview.getSettings().setUseWideViewPort(true);

            //scale to fit screen
            mWebview.getSettings().setLoadWithOverviewMode(true);
        }
        mWebview.requestFocus(View.FOCUS_DOWN);

        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Permission is granted only when the asking origin matches the section URL's
                // scheme, host and port, and the final false keeps the answer from being
                // remembered, so each prompt is decided again.
                callback.invoke(origin, isSectionOrigin(origin, url), false);
            }
        });

        mWebview.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GBLog.d(TAG, "should override url=" + url);
                // The raw form is kept for intents and browser hand-offs, while the decoded copy
                // is what the branch tests below inspect.
                final String nonDecodedUrl = url ;
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    GBLog.e(TAG,"Impossible to decode URL",e);
                }

                GBLog.d(TAG, "shouldOverride: " + url);
                // Branch order matters: media suffixes are tested before the http check, so an
                // http link to a .mp3 opens the music player, while an http link to a .pdf goes to
                // the custom browser unless that browser is disabled for the section. Each handled
                // branch returns true so the WebView does not load the URL itself, even when no
                // app can take the intent.
                if (url.endsWith(".mp3")) { // If a music file wants to be opened, we open it in the native music player
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(nonDecodedUrl), "audio/*");
                    if (Utils.canResolveIntent(intent)) {
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) { // If a video file wants to be opened, we try to open it in the native video player
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(nonDecodedUrl), "video/*");
                    if (Utils.canResolveIntent(intent)) {
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("http") && !Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
                    IntentUtils.startCustomBrowser(getActivity(),nonDecodedUrl, mSectionId);
                    return true;
                } else if (url.contains("market://")) {
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (Utils.canResolveIntent(marketIntent)) {
                        startActivity(marketIntent);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    startTel(url);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    startMail(nonDecodedUrl);
                    return true;
                }else if (url.startsWith("sms:")) {
                    startSMS(url);
                    return true;
                }else if (url.startsWith("obvizo://openExternal")){
                    startExternalBrowser(nonDecodedUrl);
                    return true;
                }else if(url.endsWith(".pdf")&&!Utils.isPDFEmbedded(url)){
                    if(Utils.isPDFEmbedded(view.getUrl())){
                        IntentUtils.doActionView(getActivity(),url);
                    }else{
                        view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
                    }
                    return true;
                } else {
                    try {
                        // The links manager gets a chance to claim the URL as an internal link;
                        // any exception it throws is logged and the URL falls through to the
                        // default handling.
                        if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), null, url, mSectionId,false)) {
                            return true;
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                GBLog.d(TAG, "onPageFinished: " + url);
                // Runs after every finished page, including reloads, so the iframe script is
                // injected each time.
                handleIframes(view);
            }

        });
        // For a non-embedded PDF section URL, the viewer page is loaded and an external view
        // intent is started as well.
        if (url!=null&&url.endsWith(".pdf")&&!Utils.isPDFEmbedded(url)){
            mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url="+url);
            IntentUtils.doActionView(getActivity(),url);
        }else{
           mWebview.loadUrl(url);
        }

        return v;
    }

    private void handleIframes(WebView webV) {
        if (Settings.getGBSettingsSectionsEnableiframemanagement(mSectionId)) {
            String javascript = "javascript:var listLaBonnette = document.getElementsByClassName('labonnette');" +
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



    private void startExternalBrowser(String pUrl) {
        // A urlAndroid parameter, when present, overrides url because the first result is passed
        // as the default to the second search. For ...?url=A&urlAndroid=B the target is B; with
        // neither parameter, nothing is opened.
        String url =  findParam(pUrl,".*[?&]url=([^&]+)",null) ;
        url = findParam(pUrl,".*[?&]urlAndroid=([^&]+)",url);

        if(url!=null){
            try {
                // Decoded once here, undoing the encodeURIComponent applied by the injected iframe
                // script.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG,"Impossible to decode URL",e);
            }

            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is started only if some activity can handle it, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private void startMail(String pUrl) {
        MailTo mt = MailTo.parse(pUrl);

        // Rebuilds the mailto URI with subject and body encoded again; a missing subject or body
        // becomes an empty value rather than the text null.
        final String uriText = String.format("mailto:%s?subject=%s&body=%s", mt.getTo(),
                mt.getSubject() == null ? "" : Uri.encode(mt.getSubject()),
                mt.getBody() == null ? "" : Uri.encode(mt.getBody()));
        final Uri uri = Uri.parse(uriText);
        final Intent send = new Intent(Intent.ACTION_SENDTO);
        send.setData(uri);
        // A chooser with no title lets the user pick the mail app each time.
        startActivity(Intent.createChooser(send, null));
    }


    private void startSMS(String pUrl){
        // The address is the text after sms: up to the first & or ?, and the body is the value of
        // a body parameter; both default to empty. For sms:12345?body=Hi the address is 12345 and
        // the body is Hi.
        final String address = findParam(pUrl,"sms:([^&\\?]+)","");
        String body = findParam(pUrl,".*[?&]body=([^&]+)","");
        try {
            body = URLDecoder.decode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", address);
        smsIntent.putExtra("sms_body",  body);

        // The SMS app is started only from this click listener, which is handed to the alert
        // showing the address, so it opens only after a tap on that alert.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(smsIntent);
            }
        };

        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), address, null, listener, "OK", null, null);
    }


    private void startTel(String pUrl) {
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(pUrl));
        if (Utils.canResolveIntent(intent)) {
            startActivity(intent);
        }
    }

    private boolean isSectionOrigin(String pOrigin, String pSectionUrl) {
        if (pOrigin == null || pSectionUrl == null) {
            return false;
        }
        final Uri origin = Uri.parse(pOrigin);
        final Uri section = Uri.parse(pSectionUrl);
        // Hosts and schemes compare case-insensitively and ports compare exactly. Uri.getPort
        // gives -1 when no port is written, so an origin with an explicit :443 does not match a
        // section URL without one.
        return origin.getHost() != null && origin.getHost().equalsIgnoreCase(section.getHost())
                && origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(section.getScheme())
                && origin.getPort() == section.getPort();
    }

    /**
     * Returns capture group 1 of the first match found anywhere in url, or pDefault when the
     * pattern does not match; each call compiles the pattern again.
     */
    private String findParam(String url, String pPattern, String pDefault) {
        Pattern p = Pattern.compile(pPattern);
        Matcher m = p.matcher(url);
        if (m.find()) {
            pDefault = m.group(1);
        }
        return pDefault;
    }
}
