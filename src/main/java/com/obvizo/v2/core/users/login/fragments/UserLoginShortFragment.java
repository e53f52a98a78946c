/*
 * Builds the short-layout login screen on top of UserLoginFragment. onCreateView lets the base
 * class create the navbar frame, inflates login_view_short into its content area, then styles each
 * element from Settings. The login and sign-up buttons are also marked selected before their
 * backgrounds are built. Both buttons open LoginOrSignupActivity, with false for login and true
 * for sign-up. The optional skip button sets the skipped flag on GBApiUserManager and then calls
 * the inherited listener. The navbar flag from the constructor decides whether the bars stay
 * visible and where the skip button sits.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Login view short version
 *
 * User login fragment with short layout
 */
public class UserLoginShortFragment extends UserLoginFragment {


	/**
	 * Instantiates a new user login short fragment.
	 */
	public UserLoginShortFragment() {}

    /**
     * Instantiates a new user login short fragment.
     *
     * @param listener the listener
     */
    public UserLoginShortFragment(String pSectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar){
        // Passes everything to the base, which forwards the section id to SimpleNavbarFragment
        // with -1 and stores the navbar flag and listener used in onCreateView and the skip
        // handler.
        super(pSectionId, listener, showFragmentNavbar);
    }

	/**
	 * Allows the API 16 setBackground calls below; each is guarded at runtime by
	 * Utils.hasJellyBean_API16(), and older devices use setBackgroundDrawable instead.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Has to come first: the base creates the root with the navbar, makes it clickable so
		// touches do not reach views below, and leaves the under-navbar invisible but still taking
		// space.
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with attachToRoot true places the short layout inside the content container,
		// so v.findViewById reaches its views.
		inflater.inflate(R.layout.login_view_short, getContentView(), true);
		// Used only for the skip button background; the login and sign-up backgrounds call
		// getActivity() directly.
		final Activity mainActivity = getActivity();

		// Login button
        Button loginButton = (Button)v.findViewById(R.id.login_login_button);
        // Size, colour and typeface come from the login-button settings; DataManager loads the
        // typeface from a font URL.
        loginButton.setTextSize(Settings.getGbsettingsLoginLoginButtontextfontSize());
        loginButton.setTextColor(Settings.getGbsettingsLoginLoginButtontextfontColor());
        loginButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginLoginButtontextfontUrl()));
        // Upper-casing uses the device's default locale.
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
        // Puts the button in the selected state, so any state_selected entries in its drawables or
        // text colours apply.
        loginButton.setSelected(true);
        // Merges the background colour with its own opacity setting; LoginUtils then builds a
        // drawable with a pressed state from the result.
        final int loginButtonBackgroundColorWithOpacity = UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity());
        if(Utils.hasJellyBean_API16())
            loginButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(),loginButtonBackgroundColorWithOpacity, true));
        else
            loginButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(),loginButtonBackgroundColorWithOpacity, true));
		// Opens the login/sign-up screen in login mode; the sign-up button opens it with true.
		loginButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOrSignupActivity.startActivity(getActivity(), false);
            }
        });
        // Background image
        ImageView background = (ImageView)mRootView.findViewById(R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A zero colour, transparent in ARGB, is swapped for white before DataManager builds the
        // background drawable.
        if(backgroundColor == 0)
            backgroundColor = Color.WHITE;
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(),backgroundColor);
        background.setImageDrawable(backgroundDrawable);

        // Baseline
        final String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline view is shown and styled only for a valid string; otherwise it keeps its
        // inflated state.
        if(Utils.isStringValid(baseline))
        {
            final TextView baselineTextView = (TextView) v.findViewById(R.id.login_baseline);
            baselineTextView.setVisibility(View.VISIBLE);
            baselineTextView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
            baselineTextView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
            baselineTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
            baselineTextView.setText(baseline);
        }

        // Logo or title
        final String logo = Settings.getGbsettingsLoginLogoImageurl();
        final String title = Settings.getGbsettingsLoginTitle();
        // When the logo URL is valid the title is ignored even if it is set; with neither value
        // both views remain as inflated.
        if(Utils.isStringValid(logo))
        {
            final ImageView logoImageView = (ImageView) v.findViewById(R.id.login_logo);
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(logo));
        }
        else if(Utils.isStringValid(title))
        {
            final TextView titleTextView = (TextView) v.findViewById(R.id.login_title);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
            titleTextView.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
            titleTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
            titleTextView.setText(title);
        }

        // Skip button
        final SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(mSectionId);

        // True only when skip is enabled in Settings, the section type is not PROFILE, CHAT or
        // LOYALTY, and the section id is not "gbLoginActivity"; a null id counts as empty.
        if(showSkipButton(moduleType))
        {
            TextView skipButton = (TextView) v.findViewById(R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);

            skipButton.setTextSize(Settings.getGbsettingsLoginSkipButtontextfontSize());
            skipButton.setTextColor(Settings.getGbsettingsLoginSkipButtontextfontColor());
            skipButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSkipButtontextfontUrl()));
            // The label comes from Languages, not from Settings.
            skipButton.setText(Languages.getSkip());
            if(Utils.hasJellyBean_API16())
                skipButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(mainActivity,Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), true));
            else
                skipButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(mainActivity,Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), true));
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before loginSuccessful is called, so it is set by the
                    // time the listener runs; without a listener the flag is the only effect.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null)
                        mGBUserApiLoginListener.loginSuccessful();
                }
            });

            // Move the button lower when the navbar is shown
            if(mShowFragmentNavbar){
                // The cast assumes a RelativeLayout parent. With the navbar shown the top margin
                // becomes navbar height plus common padding, for example 48 px + 8 px = 56 px.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)skipButton.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_height) + getResources().getDimensionPixelOffset(R.dimen.common_padding);
                skipButton.setLayoutParams(params);
            }
        }

        // navbar
        if(!mShowFragmentNavbar)
        {
            // GONE on both views also removes the space the base class reserved by making the
            // under-navbar invisible.
            mNavbar.setVisibility(View.GONE);
            mUnderNavbar.setVisibility(View.GONE);
        }

        // Sign up button
        if(Settings.getGbsettingsLoginSignupenabled())
        {
            // Appears only when sign-up is enabled and is styled from the Signin settings group.
            final Button signupButton = (Button)v.findViewById(R.id.login_signup_button);
            signupButton.setVisibility(View.VISIBLE);
            signupButton.setTextSize(Settings.getGbsettingsLoginSigninButtontextfontSize());
            signupButton.setTextColor(Settings.getGbsettingsLoginSigninButtontextfontColor());
            signupButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSigninButtontextfontUrl()));
            signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext().toUpperCase());
            // The selected state lets any state_selected entries in the button's resources apply,
            // the same as for the login button.
            signupButton.setSelected(true);
            final int signupButtonBackgroundColorWithOpacity = UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(), Settings.getGbsettingsLoginSigninbuttonbackgroundopacity());
            if(Utils.hasJellyBean_API16())
                signupButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(),signupButtonBackgroundColorWithOpacity,true));
            else
                signupButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(),signupButtonBackgroundColorWithOpacity,true));
            signupButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginOrSignupActivity.startActivity(getActivity(),true);
                }
            });

            // Sign up term
            if(Utils.isStringValid(Settings.getGbsettingsLoginTerms()))
            {
                // Nested under sign-up, so the terms link needs sign-up enabled and a valid terms
                // setting; a tap opens TermsDetailClassicActivity.
                final TextView termsTextView = (TextView)v.findViewById(R.id.login_terms_of_service);
                termsTextView.setVisibility(View.VISIBLE);
                termsTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
                termsTextView.setText(Languages.getAgreeWithTermsOfSerfice());
                termsTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TermsDetailClassicActivity.startActivity(getActivity());
                    }
                });
            }
        }
		// The base root is returned, now containing the styled short layout.
		return v;
	}
}
