/*
 * Builds the first screen of a login or sign-up flow in one of two modes chosen by the isSignUp
 * argument. Login mode shows a username-or-email field and a password field; sign-up mode adds a
 * name field and, when terms must be accepted, a terms checkbox. Both modes share an "or" divider
 * and Facebook and Twitter buttons, shown only when the provider has valid credentials and is
 * enabled in Settings. Input is checked locally, then passed to GBApiUserManager, which reports
 * back to the host activity through the listeners cast in onAttach. The hasNextStep argument
 * switches sign-up and social login to variants that defer to a later step, and Twitter login is
 * completed from onResume once the external login flow returns.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.FacebookManager.GBUserFacebookProfile;
import com.obvizo.v2.core.data.sharing.FacebookManager.OnFacebookLoginCallback;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBApiUserListener;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBSocialLoginApiUserListener;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;

public class LoginOrSignupFirstStepFragment extends Fragment {
    private static final String TAG = LoginOrSignupFirstStepFragment.class.getSimpleName();
    /**
     * Neutral grey border for every edit field, reused when LoginUtils.animateFieldError restores
     * a field after flashing it, so the resting look and the post-error look match.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
    
    /**
     * The host activity cast in onAttach; it receives the results of intern login, account
     * creation, availability checks and the non-mandatory-fields social logins.
     */
    private GBApiUserListener mInternLoginListener;
    /**
     * Also the host activity, used only by the "WithMandatoryFields" social logins that run when
     * mHasNextStep is true.
     */
    private GBSocialLoginApiUserListener mSocialLoginListener;
    /**
     * Assigned only in initSignupUI, so in login mode it stays null and getName would throw.
     */
    private EditText mRegisterName;
    private EditText mLogOrRegisterEmail;
    private EditText mPassword;
    private CheckBox mTermsCheckBox;
    /**
     * Mode flags read from the arguments by recoverBundle; both default to false when no arguments
     * were set.
     */
    private boolean mIsSignUp = false;
    private boolean mHasNextStep = false;
    /**
     * Set just before the Twitter login flow starts and read in onResume, which is how the
     * fragment learns it is coming back from that flow.
     */
    private boolean mSignUpWithTwitter = false;
    
    public LoginOrSignupFirstStepFragment() {
        // recoverBundle ignores a null bundle, so the flags keep their defaults here; onCreate
        // reads the arguments again.
        recoverBundle(getArguments());
    }

    /**
     * The keys written here must match those read in recoverBundle; keeping them in the arguments
     * means the mode is restored when the framework recreates the fragment through the no-argument
     * constructor.
     */
    public LoginOrSignupFirstStepFragment(boolean isSignUp, boolean hasNextStep) {
        Bundle args = createOrGetBundle();
        args.putBoolean("isSignUp", isSignUp);
        args.putBoolean("hasNextStep", hasNextStep);
        setArguments(args);
    }

    /**
     * Missing keys read as false, so a bundle without "isSignUp" yields login mode.
     */
    protected void recoverBundle(Bundle b)  {
        if(b != null) {
            mIsSignUp = b.getBoolean("isSignUp");
            mHasNextStep = b.getBoolean("hasNextStep");
        }
    }

    /**
     * Reuses existing arguments so values already stored are kept, otherwise starts an empty
     * Bundle.
     */
    public Bundle createOrGetBundle() {
        Bundle b = getArguments();
        return b != null ? b : new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the mode flags before onCreateView uses mIsSignUp to pick which UI to build.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.login_or_signup_first_step_fragment, container, false);
        
        if (mIsSignUp) {
            initSignupUI(view);
        } else {
            initLoginUI(view);
        }

        // Applies to the whole host activity window, so the keyboard does not open by itself when
        // this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Completes a pending Twitter login when the user returns from the Twitter flow started by
        // the Twitter button.
        checkSocialConnectionState();
    }

    /**
     * TargetApi silences the lint warning for setBackground; each background is set through
     * setBackground on API 16 and later and through setBackgroundDrawable below that.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initLoginUI(View _root) {
        final Context c = getActivity();
        // Without an attached activity nothing is built, and the field members stay unset.
        if(c != null) {
            initCommonUIParts(_root);
            String title = Languages.getLogin();
            TextView textLogin = (TextView) _root.findViewById(R.id.login_title);
            textLogin.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
            textLogin.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
            textLogin.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
            textLogin.setText(title);

            mLogOrRegisterEmail = (EditText) _root.findViewById(R.id.login_username_edit);
            if(Utils.hasJellyBean_API16())
                mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            else 
                mLogOrRegisterEmail.setBackgroundDrawable(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
            mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
            mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
            mLogOrRegisterEmail.setHint(Languages.getUserNameOrEmail());
            // Pre-fills the last login GBApiUserManager reports as valid, only when the autofill
            // setting is on.
            if(Settings.getGbsettingsLoginAutofilllogin())
                mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());

            mPassword = (EditText) _root.findViewById(R.id.login_password_edit);
            if(Utils.hasJellyBean_API16())
                mPassword.setBackground(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            else 
                mPassword.setBackgroundDrawable(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
            mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
            mPassword.setHintTextColor(Color.GRAY);
            mPassword.setHint(Languages.getPassword());

            Button loginButton = (Button) _root.findViewById(R.id.login_login_or_register_button);
            loginButton.setTextSize(Settings.getGbsettingsLoginLoginButtontextfontSize());
            loginButton.setTextColor(Settings.getGbsettingsLoginLoginButtontextfontColor());
            loginButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginLoginButtontextfontUrl()));
            loginButton.setText(Languages.getConnect());
            // Combines the configured button colour with the configured opacity into one colour
            // int before the pressed-state background is built.
            int loginButtonBackgroundColorWithOpacity = UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity());
            if(Utils.hasJellyBean_API16())
                loginButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(c, loginButtonBackgroundColorWithOpacity, true));
            else 
                loginButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(c, loginButtonBackgroundColorWithOpacity, true));
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String login = mLogOrRegisterEmail.getText().toString();
                    String pass = mPassword.getText().toString();
                    // Both fields must pass Utils.isStringValid before the request is sent; the
                    // keyboard is hidden first so it does not cover the result.
                    if(Utils.isStringValid(login) && Utils.isStringValid(pass)) {
                        UiUtils.hideSoftKeyboard(getActivity());
                        GBApiUserManager.instance().doInternLogin(v.getContext(), login, pass, mInternLoginListener);
                    } else{
                        // Each invalid field is flashed on its own, so with both empty both fields
                        // animate before the single toast.
                        if(!Utils.isStringValid(login))
                            LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        if(!Utils.isStringValid(pass))
                            LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        Toast.makeText(v.getContext(), "Please enter a login and a password", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Button forgotButton = (Button) _root.findViewById(R.id.login_forgot_pass_button);
            forgotButton.setVisibility(View.VISIBLE);
            forgotButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            if(Utils.hasJellyBean_API16())
                forgotButton.setBackground(null);
            else 
                forgotButton.setBackgroundDrawable(null);
            forgotButton.setText(Languages.getForgotPassword());
            forgotButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GBApiUserManager shows the dialog and handles the reset request itself; this
                    // fragment only starts it.
                    GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initSignupUI(View _root) {
        final Context c = getActivity();
        if(c != null) {
            initCommonUIParts(_root);
            String title = Languages.getSignup();
            TextView textLogin = (TextView) _root.findViewById(R.id.login_title);
            textLogin.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
            textLogin.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
            textLogin.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
            textLogin.setText(title);
            
            mRegisterName = (EditText) _root.findViewById(R.id.login_name_edit);
            if(Utils.hasJellyBean_API16())
                mRegisterName.setBackground(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            else 
                mRegisterName.setBackgroundDrawable(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            mRegisterName.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
            mRegisterName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
            mRegisterName.setHintTextColor(Color.GRAY);
            mRegisterName.setHint(Languages.getName());
            mRegisterName.setVisibility(View.VISIBLE);
            
            mLogOrRegisterEmail = (EditText) _root.findViewById(R.id.login_username_edit);
            if(Utils.hasJellyBean_API16())
                mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            else 
                mLogOrRegisterEmail.setBackgroundDrawable(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
            mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
            mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
            mLogOrRegisterEmail.setHint(Languages.getEmail());

            mPassword = (EditText) _root.findViewById(R.id.login_password_edit);
            if(Utils.hasJellyBean_API16())
                mPassword.setBackground(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            else 
                mPassword.setBackgroundDrawable(LoginUtils.createButtonBackground(c, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
            mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
            mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
            mPassword.setHintTextColor(Color.GRAY);
            mPassword.setHint(Languages.getPassword());
            
            Button signupButton = (Button) _root.findViewById(R.id.login_login_or_register_button);
            signupButton.setTextSize(Settings.getGbsettingsLoginSigninButtontextfontSize());
            signupButton.setTextColor(Settings.getGbsettingsLoginSigninButtontextfontColor());
            signupButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSigninButtontextfontUrl()));
            // With a next step the button only advances, so the terms checkbox is not added here;
            // otherwise it registers and may need terms acceptance.
            if(mHasNextStep)
                signupButton.setText(Languages.getNextStep());
            else {
                signupButton.setText(Languages.getRegister());
                if(LoginUtils.mustAcceptTerms())
                    addAgreeTermsCheckBox(_root);
            }
            int signupButtonBackgroundColorWithOpacity = UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(), Settings.getGbsettingsLoginSigninbuttonbackgroundopacity());
            if(Utils.hasJellyBean_API16())
                signupButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(c, signupButtonBackgroundColorWithOpacity, true));
            else 
                signupButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(c, signupButtonBackgroundColorWithOpacity, true));
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String login = mLogOrRegisterEmail.getText().toString();
                    String pass = mPassword.getText().toString();
                    String fields = mRegisterName.getText().toString();
                    // Checks run in order: all three fields present, email pattern, no spaces in
                    // the password, then either the availability check or account creation, and
                    // the first failure stops the chain.
                    if(Utils.isStringValid(login) && Utils.isStringValid(pass) && Utils.isStringValid(fields)) {
                        // The login must look like local part, "@", domain, a dot and a 2 to 4
                        // letter suffix; a five-letter suffix fails the {2,4} bound.
                        if(!Utils.isRegexValid(login, "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$")) {
                            LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                            Toast.makeText(v.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                        } else {
                            // A password such as "ab cd" is rejected and the field is cleared, so
                            // the user retypes it from empty.
                            if(pass.contains(" ")) {
                                LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                                mPassword.setText("");
                                Toast.makeText(v.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                            } else {
                                UiUtils.hideSoftKeyboard(getActivity());
                                // In a multi-step sign-up only the email's availability is checked
                                // here, and the host listener continues to the next step; the
                                // account is not created yet.
                                if(mHasNextStep)
                                    GBApiUserManager.instance().doIsAvailable(v.getContext(), login, mInternLoginListener);
                                else{
                                    // Creation is blocked while the terms checkbox exists and is
                                    // unchecked; GBApplication's context is used for the toast so
                                    // it does not depend on the clicked view.
                                    if(LoginUtils.mustAcceptTerms() && mTermsCheckBox != null && mTermsCheckBox.isChecked() == false) {
                                        Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                                    } else
                                        GBApiUserManager.instance().doInternCreate(v.getContext(), fields, login, pass, mInternLoginListener);
                                }
                            }
                        }
                    } else{
                        if(!Utils.isStringValid(login))
                            LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        if(!Utils.isStringValid(pass))
                            LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        if(!Utils.isStringValid(fields))
                            LoginUtils.animateFieldError(mRegisterName, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        // Empty fields are flashed individually, but one toast covers them all.
                        Toast.makeText(v.getContext(), "Please fill all information before sign up", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Shows the terms row, sizes the checkbox at 25 dp converted to pixels and colours it from the
     * login text colour.
     */
    private void addAgreeTermsCheckBox(View _root) {
        _root.findViewById(R.id.signup_terms_container).setVisibility(View.VISIBLE);
        int textSize = 10;
        int checkBoxeSize = UiUtils.convertDpToPixel(25,GBApplication.getAppContext());
        mTermsCheckBox = (CheckBox) _root.findViewById(R.id.signup_terms_checkbox);
        int onColor = Settings.getGbsettingsLoginTextfontColor();
        int offColor = Color.parseColor("#333333");
        // When the text colour is white the checked colour is replaced by the same dark value used
        // for offColor, so the checked state stays visible.
        mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(),
                                                                           onColor == Color.WHITE ? Color.parseColor("#333333") : onColor,
                                                                           offColor,
                                                                           checkBoxeSize));
        TextView tvTerms = (TextView) _root.findViewById(R.id.signup_terms_text);
        tvTerms.setText(Languages.getAgreeWithTermsOfSerfice());
        tvTerms.setTextSize(textSize);
        tvTerms.setTextColor(onColor);
        // Tapping the terms text opens TermsDetailClassicActivity; the null check skips this if
        // the fragment has been detached.
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initSocialButtons(View _root) {
        // The Facebook button appears only when both FacebookManager credentials and the Settings
        // switch allow it; checkOrAndSocialContainerVisibility tests the same two conditions.
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) {
            LinearLayout facebookConnectButton = (LinearLayout) _root.findViewById(R.id.login_facebook_button);
            facebookConnectButton.setVisibility(View.VISIBLE);
            if(Utils.hasJellyBean_API16())
                facebookConnectButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(_root.getContext(), Color.parseColor("#425A8B"), true));
            else 
                facebookConnectButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(_root.getContext(), Color.parseColor("#425A8B"), true));
            facebookConnectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookManager.getInstance().doLogin(getActivity(), new OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(GBUserFacebookProfile userProfile) {
                            // With a next step, the Facebook profile goes to the mandatory-fields
                            // variant and the social listener; otherwise it is a direct login
                            // reported to the intern listener.
                            if(mHasNextStep)
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener, userProfile);
                            else
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), mInternLoginListener, userProfile);
                        }
                        // Failure and cancellation leave the screen unchanged with no message.
                        @Override
                        public void onFailed(String message) {}
                        @Override
                        public void onCancelled() {}
                    });
                }
            });
        }
        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) {
            LinearLayout twitterConnectButton = (LinearLayout) _root.findViewById(R.id.login_twitter_button);
            twitterConnectButton.setVisibility(View.VISIBLE);
            if(Utils.hasJellyBean_API16())
                twitterConnectButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(_root.getContext(), Color.parseColor("#5DD3F9"), true));
            else 
                twitterConnectButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(_root.getContext(), Color.parseColor("#5DD3F9"), true));
            twitterConnectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must be set before the login starts, because the result is not
                    // delivered here; onResume sees the flag and finishes the login.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }
    }

    /**
     * The two divider lines and the "or" label all take the login text colour from Settings.
     */
    private void initOrLayoutPart(View _root) {
        _root.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        _root.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        TextView orTextView = (TextView) _root.findViewById(R.id.login_or_text);
        orTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orTextView.setText(Languages.getOr());
    }

    /**
     * Social buttons are set up before the visibility check, which may then hide their whole
     * container.
     */
    private void initCommonUIParts(View _root) {
        initOrLayoutPart(_root);
        initSocialButtons(_root);
        checkOrAndSocialContainerVisibility(_root);
    }

    private void checkOrAndSocialContainerVisibility(View _root) {
        // Hides the divider and the social container only when neither Facebook nor Twitter passes
        // its credentials-and-enabled test; if one passes, both containers stay visible with just
        // that button shown.
        if ((!FacebookManager.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginFacebookenabled()) && (!TwitterSharer.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginTwitterenabled())) {
            _root.findViewById(R.id.login_break_container).setVisibility(View.GONE);
            _root.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");
        if(mSignUpWithTwitter) {
            // The flag is cleared before the call, so later resumes do not start the Twitter login
            // again.
            mSignUpWithTwitter = false;
            // Chooses the mandatory-fields variant with the social listener, or a direct Twitter
            // login with the intern listener, the same split as Facebook.
            if(mHasNextStep)
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener);
            else
                GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement both listener interfaces; if it implements only
        // GBApiUserListener, the first cast succeeds and mSocialLoginListener stays unset, and the
        // exception is logged rather than thrown.
        try {
            mInternLoginListener = (GBApiUserListener) activity;
            mSocialLoginListener = (GBSocialLoginApiUserListener) activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the intern listener is cleared on detach; mSocialLoginListener keeps its reference.
        mInternLoginListener = null;
    }
    
    /**
     * These getters read the current field text and need onCreateView to have built the UI;
     * getName also needs sign-up mode.
     */
    public String getName() {
        return mRegisterName.getText().toString();
    }
    
    public String getLogin() {
        return mLogOrRegisterEmail.getText().toString();
    }
    
    public String getPassword() {
        return mPassword.getText().toString();
    }
}
