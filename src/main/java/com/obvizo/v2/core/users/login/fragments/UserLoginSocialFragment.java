/*
 * Builds the login screen inside the parent login fragment's content view, styling its widgets
 * from Settings, Languages and DataManager, and wiring the username/password, Facebook, Twitter,
 * signup, terms and skip actions. Credential login goes through the inherited doLogin. Facebook
 * and Twitter logins end in GBApiUserManager calls that are given this fragment as their
 * GBSocialLoginApiUserListener. Twitter takes two steps: the button only sets mSignUpWithTwitter
 * and starts the Twitter login, and the next onResume sees the flag and finishes the social login.
 * Both social paths use hasNextStep to choose the variant that also collects mandatory profile
 * fields.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.FacebookManager.GBUserFacebookProfile;
import com.obvizo.v2.core.data.sharing.FacebookManager.OnFacebookLoginCallback;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBSocialLoginApiUserListener;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public class UserLoginSocialFragment extends UserLoginFragment implements GBSocialLoginApiUserListener {

    private EditText mEmailOrUsernameField;
    private EditText mPasswordField;
    private String mProfileSectionId;
    /**
     * Set only by the Twitter button and cleared by checkSocialConnectionState before it acts, so
     * each tap triggers at most one social login on the following resume.
     */
    private boolean mSignUpWithTwitter = false;

    public UserLoginSocialFragment() {
    }

    public UserLoginSocialFragment(String pSectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
        super(pSectionId, listener, showFragmentNavbar);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the social login layout to the parent's content container, which lets the
        // lookups below on v find its views.
        inflater.inflate(R.layout.login_view_social, getContentView(), true);

        // Read each time the view is built; hasNextStep uses it to decide whether social logins
        // must also collect required profile fields.
        mProfileSectionId = Settings.getProfileSectionId();

        /*
         * LOGIN BUTTON
         */
        Button loginButton = (Button) v.findViewById(R.id.login_login_button);
        loginButton.setTextSize(Settings.getGbsettingsLoginLoginButtontextfontSize());
        loginButton.setTextColor(Settings.getGbsettingsLoginLoginButtontextfontColor());
        loginButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginLoginButtontextfontUrl()));
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
        // The configured background colour is combined with its configured opacity through
        // UiUtils.addOpacity before the pressed-state background is built from it.
        int loginButtonBackgroundColorWithOpacity = UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity());
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable; the same split repeats for every background set below.
        if (Utils.hasJellyBean_API16()) {
            loginButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), loginButtonBackgroundColorWithOpacity, true));
        } else {
            loginButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), loginButtonBackgroundColorWithOpacity, true));
        }

        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String login = mEmailOrUsernameField.getText().toString();
                String password = mPasswordField.getText().toString();
                // Both fields must be valid to log in; otherwise each invalid field is animated on
                // its own and one toast is shown, e.g. login "anna" with an empty password
                // animates only the password field.
                if (Utils.isStringValid(login) && Utils.isStringValid(password)) {
                    doLogin(login, password);
                } else {
                    if (!Utils.isStringValid(login)) {
                        LoginUtils.animateFieldError(mEmailOrUsernameField, -1, EDITTEXT_BORDER_COLOR, true);
                    }
                    if (!Utils.isStringValid(password)) {
                        LoginUtils.animateFieldError(mPasswordField, -1, EDITTEXT_BORDER_COLOR, true);
                    }

                    Toast.makeText(v.getContext(), "Please enter a login and a password", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With the navbar shown, the login button's parent is pushed down by the navbar height
        // plus the common padding; without it, both the navbar and the view under it are hidden
        // instead.
        if (mShowFragmentNavbar) {
            ((ViewGroup) loginButton.getParent()).setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height) + getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, 0);
        } else {
            mNavbar.setVisibility(View.GONE);
            mUnderNavbar.setVisibility(View.GONE);
        }


        /*
         * BACKGROUND IMAGE
         */
        ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A transparent configured colour falls back to white before it is paired with the
        // background image URL in getDefaultDrawable.
        if (backgroundColor == Color.TRANSPARENT) {
            backgroundColor = Color.WHITE;
        }
        Drawable backgroundDrawable = DataManager
                .getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(), backgroundColor);
        background.setImageDrawable(backgroundDrawable);

        /*
         * LOGIN TITLE & BASELINE
         */

        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline is handled separately from the logo/title choice below, so it can appear
        // with either of them.
        if (Utils.isStringValid(baseline)) {
            TextView baselineTextView = (TextView) v.findViewById(R.id.login_baseline);
            baselineTextView.setVisibility(View.VISIBLE);
            baselineTextView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
            baselineTextView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
            baselineTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
            baselineTextView.setText(baseline);

        }
        String logo = Settings.getGbsettingsLoginLogoImageurl();
        String title = Settings.getGbsettingsLoginTitle();
        // The logo takes priority: when a logo URL is valid, the title is not shown even if one is
        // configured.
        if (Utils.isStringValid(logo)) {
            ImageView logoImageView = (ImageView) v.findViewById(R.id.login_logo);
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(logo));

        } else if (Utils.isStringValid(title)) {
            TextView titleTextView = (TextView) v.findViewById(R.id.login_title);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
            titleTextView.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
            titleTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
            titleTextView.setText(title);
        }

        /*
         * FIELDS
         */
        mEmailOrUsernameField = (EditText) v.findViewById(R.id.login_username_edit);
        if (Utils.hasJellyBean_API16()) {
            mEmailOrUsernameField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        } else {
            mEmailOrUsernameField.setBackgroundDrawable(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        }
        mEmailOrUsernameField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mEmailOrUsernameField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mEmailOrUsernameField.setHintTextColor(Color.GRAY);
        mEmailOrUsernameField.setHint(Languages.getUserNameOrEmail());
        // When autofill is enabled, prefills the last login GBApiUserManager recorded as valid;
        // the password is not prefilled here.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mEmailOrUsernameField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPasswordField = (EditText) v.findViewById(R.id.login_password_edit);
        if (Utils.hasJellyBean_API16()) {
            mPasswordField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        } else {
            mPasswordField.setBackgroundDrawable(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        }
        mPasswordField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPasswordField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPasswordField.setHintTextColor(Color.GRAY);
        mPasswordField.setHint(Languages.getPassword());

        /*
         * FORGOT PASSWORD
         */
        Button forgotPassButton = (Button) v.findViewById(R.id.login_forgot_pass_button);
        forgotPassButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        if (Utils.hasJellyBean_API16()) {
            // A null background leaves the button as plain text in the login text colour.
            forgotPassButton.setBackground(null);
        } else {
            forgotPassButton.setBackgroundDrawable(null);
        }
        forgotPassButton.setText(Languages.getForgotPassword());
        forgotPassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password dialog and its request are handled entirely by
                // GBApiUserManager.
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });


        /*
         * OR BUTTON
         */
        v.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        v.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        TextView orText = (TextView) v.findViewById(R.id.login_or_text);
        orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orText.setText(Languages.getOr());


        /*
         * FACEBOOK BUTTON
         */
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) {
            LinearLayout facebookButton = (LinearLayout) v.findViewById(R.id.login_facebook_button);
            facebookButton.setVisibility(View.VISIBLE);
            if (Utils.hasJellyBean_API16()) {
                facebookButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Color.parseColor("#425A8B"), true));
            } else {
                facebookButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Color.parseColor("#425A8B"), true));
            }

            facebookButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FacebookManager.getInstance().doLogin(getActivity(), new OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(GBUserFacebookProfile gbUserFacebookProfile) {
                            // Once a Facebook profile arrives, hasNextStep picks the variant that
                            // also requires mandatory profile fields; both calls take this
                            // fragment as the listener for the result.
                            if (hasNextStep()) {
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), UserLoginSocialFragment.this, gbUserFacebookProfile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), UserLoginSocialFragment.this, gbUserFacebookProfile);
                            }
                        }

                        @Override
                        public void onFailed(String errorMessage) {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                }
            });
        }


        /*
         * TWITTER BUTTON
         */
        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) {
            LinearLayout twitterButton = (LinearLayout) v.findViewById(R.id.login_twitter_button);
            twitterButton.setVisibility(View.VISIBLE);
            if (Utils.hasJellyBean_API16()) {
                twitterButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Color.parseColor("#5DD3F9"), true));
            } else {
                twitterButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Color.parseColor("#5DD3F9"), true));
            }

            twitterButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is set before the Twitter login starts, so that when the fragment
                    // resumes afterwards, checkSocialConnectionState knows to finish the social
                    // login.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }

        // Runs after both social sections, so the separator and the social container are hidden
        // when neither button was made visible.
        checkOrAndSocialContainerVisibility();
        /*
         * SIGNUP BUTTON
         */
        if (Settings.getGbsettingsLoginSignupenabled()) {
            Button signupButton = (Button) v.findViewById(R.id.login_signup_button);
            signupButton.setVisibility(View.VISIBLE);
            signupButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            signupButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontUrl()));
            signupButton.setText(Languages.getNotYetRegistred() + " " + Languages.getSignup());
            if (Utils.hasJellyBean_API16()) {
                signupButton.setBackground(null);
            } else {
                signupButton.setBackgroundDrawable(null);
            }

            signupButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens LoginOrSignupActivity with true, the same call onSocialRequestSuccess
                    // makes when a social login needs an update.
                    LoginOrSignupActivity.startActivity(getActivity(), true);
                }
            });

            // TERMS OF SERVICE
            if (Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
                TextView termsTextView = (TextView) v.findViewById(R.id.login_terms_of_service);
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

        /*
         * SKIP BUTTON
         */
        SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(mSectionId);
        // The inherited showSkipButton decides, from the current section's module type, whether
        // skipping is offered.
        if (showSkipButton(moduleType)) {
            TextView skipButton = (TextView) v.findViewById(R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setTextSize(Settings.getGbsettingsLoginSkipButtontextfontSize());
            skipButton.setTextColor(Settings.getGbsettingsLoginSkipButtontextfontColor());
            skipButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSkipButtontextfontUrl()));
            skipButton.setText(Languages.getSkip());
            if (Utils.hasJellyBean_API16()) {
                skipButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), true));
            } else {
                skipButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), true));
            }
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping records the choice in GBApiUserManager and then reports to the
                    // listener as a successful login; with no listener, only the flag is set.
                    GBApiUserManager.instance().setHasSkipped(true);

                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });
        }

        // Keeps the soft keyboard hidden when the screen opens, even when the login field has been
        // autofilled.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks for a pending Twitter login started from this screen.
        checkSocialConnectionState();
    }

    private void checkOrAndSocialContainerVisibility() {
        // True only when neither Facebook nor Twitter passes both its credential check and its
        // settings flag; e.g. Facebook valid but disabled plus Twitter credentials invalid hides
        // both containers.
        if ((!FacebookManager.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginFacebookenabled()) && (!TwitterSharer.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginTwitterenabled())) {
            getContentView().findViewById(R.id.login_break_container).setVisibility(View.GONE);
            getContentView().findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    public void checkSocialConnectionState() {
        if (mSignUpWithTwitter) {
            // Cleared first, so later resumes do not repeat the Twitter login.
            mSignUpWithTwitter = false;

            if (hasNextStep()) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), this);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), this);
            }
        }
    }

    private boolean hasNextStep() {
        // False when no profile section is configured; otherwise true only if that section has a
        // field that hasRequiredFields counts.
        return Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId);
    }

    private boolean hasRequiredFields(String profileSectionId) {
        int nbProfileFields = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
        boolean hasRequiredField = false;
        // Stops at the first field that is required, not of type NAME and not HIDDEN, and zero
        // fields give false; e.g. a required NAME field plus a required HIDDEN field gives false,
        // while adding any required visible non-NAME field gives true.
        for (int i = 0; i < nbProfileFields; i++) {
            if (Settings.getGbsettingsSectionsFieldsRequired(profileSectionId, i)
                    && Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i) != ProfileFieldType.NAME
                    && Settings.getGbsettingsSectionsFieldsState(profileSectionId, i) != ProfileFieldState.HIDDEN) {
                hasRequiredField = true;
                break;
            }
        }
        return hasRequiredField;
    }

    @Override
    public void onSocialRequestSuccess(boolean needUpdate) {
        // needUpdate sends the user to LoginOrSignupActivity in the same mode the signup button
        // uses; otherwise the inherited onRequestSuccess completes the login.
        if (needUpdate) {
            LoginOrSignupActivity.startActivity(getActivity(), true);
        } else {
            onRequestSuccess();
        }
    }

    @Override
    public void onSocialRequestFailed() {

    }

}
