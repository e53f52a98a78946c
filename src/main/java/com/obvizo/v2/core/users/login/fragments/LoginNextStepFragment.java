package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * This Fragment is used to register a new user with additional fields.
 */
public class LoginNextStepFragment extends Fragment {


    private static final String TAG = LoginNextStepFragment.class.getSimpleName();

    /**
     * The container for all fields to be displayed
     */
    private LinearLayout mFieldsContainer;

    /**
     * The circle imageView where the user can set his profile pictures.
     */
    private RoundedImageView mProfilePicture;

    private GBApiUserManager.GBApiUserListener mInternLoginListener;

    /**
     * This is the profile section id of the updated field
     */
    private String mProfileSectionId;

    /**
     * This is the null if not set, otherwise the path to the set profile picture
     */
    private String mPhotoPath = null;

    /**
     * The current Name Field value
     */
    private String mName;

    /**
     * The current Login Field value
     */
    private String mLogin;

    /**
     * The current Password Field value
     */
    private String mPassword;

    /**
     * This flag indicates whether the next step fragment is used to register internally or to register a new user who has log in via social
     */
    private boolean mIsInternSignup = false;

    /**
     * The current SocialCredentials sent by the API
     */
    private String mSocialCredentials;

    /**
     * the current SocialMail sent by the API
     */
    private String mSocialMail;

    /**
     * The current SocialDisplayName sent by the API
     */
    private String mSocialDisplayName;

    /**
     * The current SocialPictureUrl sent by the API
     */
    private String mSocialPictureUrl;

    /**
     * The current SocialLocation sent by the API
     */
    private String mSocialLocation;

    /**
     * The current accept the terms CheckBox
     */
    private CheckBox mTermsCheckBox;

    /**
     * Constructor for a social or internal profile creation. internal bundle configuration is inferred
     * from presence of bundle arguments during the construction.
     */
    public LoginNextStepFragment() {
        // Arguments are not yet attached when this runs, so nothing is recovered here; onCreate
        // reads them again after the framework has set them. On recreation the framework uses this
        // no-argument constructor, so all state must travel through the arguments bundle.
        recoverBundle(getArguments());
    }

    /**
     * constructs a social profile creation fragment
     * @param sectionId the current section id
     * @param data the data provided by social login
     */
    public LoginNextStepFragment(String sectionId, GBAppApiUser data) {

        // Reuses any existing arguments so that keys set earlier are kept. The keys written here
        // must match those read in recoverBundle.
        Bundle b = createOrGetBundle();

        b.putString("profileSectionId", sectionId);
        // Concatenation always yields a non-null string, so a null login is stored as the text
        // "null".
        b.putString("socialCredentials", data.getLogin() + "");
        b.putString("socialEmail", data.getEmail());
        b.putString("socialName", data.getDisplayName());
        b.putString("socialPictureUrl", data.getProfilePictureUrl());
        b.putString("socialLocation", data.getLocalization());

        setArguments(b);
    }

    /**
     * Constructs an internal profile creation fragment
     * @param sectionId current section id
     * @param name name provided by the user
     * @param login login provided by the user
     * @param password password provided by the user
     */
    public LoginNextStepFragment(String sectionId, String name, String login, String password) {

        Bundle b = createOrGetBundle();

        b.putString("profileSectionId", sectionId);
        b.putString("name", name);
        // The login is stored under "email"; recoverBundle reads that key back into mLogin.
        b.putString("email", login);
        b.putString("password", password);

        setArguments(b);
    }

    /**
     * Used to recover bundled arguments if any when constructed or recreated
     */
    protected void recoverBundle(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mProfileSectionId = savedInstanceState.getString("profileSectionId");
            mName = savedInstanceState.getString("name");
            mLogin = savedInstanceState.getString("email");
            mPassword = savedInstanceState.getString("password");
            mSocialCredentials = savedInstanceState.getString("socialCredentials");
            mSocialMail = savedInstanceState.getString("socialEmail");
            mSocialDisplayName = savedInstanceState.getString("socialName");
            mSocialPictureUrl = savedInstanceState.getString("socialPictureUrl");
            mSocialLocation = savedInstanceState.getString("socialLocation");

            // Intern mode is inferred only when name, login and password are all valid. The social
            // constructor never sets these keys, so it always yields social mode.
            mIsInternSignup = Utils.areStringValid(mName, mLogin, mPassword);
        }
    }

    /**
     * Create a new bundle or fetch the one linked to the fragment. Ensures that if the fragment has args,
     * they aren't lost.
     * @return a non null bundle
     */
    public Bundle createOrGetBundle() {

        Bundle b = getArguments();

        if (b == null) {
            b = new Bundle();
        }

        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // This runs before super.onCreate so the fields are ready before the view is built.
        // photoPath comes only from saved state, because it is chosen after construction.
        recoverBundle(getArguments());
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen picture path across recreation so it is still sent on registration.
        outState.putString("photoPath", mPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.login_second_step_fragment, container, false);

        initUI(v);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Log out locally before the profile creation
        GBApiUserManager.instance().doLocalLogout();

        return v;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initUI(View v) {

        RelativeLayout profilePictureContainer = (RelativeLayout)v.findViewById(R.id.nextstep_photo_container);

        // set the base profile picture according to the settings
        if (Settings.getGbsettingsSectionsAllowavatar(mProfileSectionId)) {

            profilePictureContainer.setVisibility(View.VISIBLE);
            // setBackground exists only from API 16; older versions need the deprecated
            // setBackgroundDrawable.
            if (Utils.hasJellyBean_API16()) {
                profilePictureContainer.setBackground(UiUtils.createOvalBackground(Color.WHITE));
            } else {
                profilePictureContainer.setBackgroundDrawable(UiUtils.createOvalBackground(Color.WHITE));
            }

            TextView addPictureLabel = (TextView)v.findViewById(R.id.nextstep_add_photo_textview);
            addPictureLabel.setText(Languages.getAddYourPhoto());

            profilePictureContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PermissionsUtils.isStoragePermissionGranted()) {
                        // 789 must match the case handled in onActivityResult.
                        startGetPhotoChooser(789);
                    } else {
                        // onRequestPermissionsResult reopens the chooser only for request code 2
                        // with a single granted result.
                        PermissionsUtils.requestStoragePermissionFromFragment(LoginNextStepFragment.this);
                    }
                }
            });

            mProfilePicture = (RoundedImageView)v.findViewById(R.id.nextstep_photo);
            mProfilePicture.setImageRadius(1.0f);
        }

        //name
        TextView nameTextView = (TextView)v.findViewById(R.id.next_step_name);
        nameTextView.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        nameTextView.setTextColor(Settings.getGbsettingsLoginTitlefontColor());

        Typeface tf = DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl());
        nameTextView.setTypeface(tf);

        mFieldsContainer = (LinearLayout)v.findViewById(R.id.nextstep_fields_container);

        int nbFields = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);

        if (mIsInternSignup) {
            for (int i = 0 ; i < nbFields ; i++) {

                // Optional fields are never shown in this step, so they are never sent.
                if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) { // here we handle required field only (ask for couple of required Name, email and password in first step).

                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(v.getContext(), mProfileSectionId, i);
                    // Hidden fields are neither shown nor sent.
                    if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                        if (field instanceof GBNextstepFieldBasic
                                && field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                            // The name field becomes the title text and is not added to the
                            // container, so registerUser never sees it. The name is sent
                            // separately as mName.
                            nameTextView.setText(mName);
                        } else {
                            mFieldsContainer.addView(field);
                        }
                    }
                }
            }
        } else {
            // The social picture is loaded only when avatars are allowed for this section.
            if (mProfilePicture != null) {
                DataManager.instance().loadItemImage(mSocialPictureUrl, mProfilePicture, null);
            }
            for (int i = 0 ; i < nbFields ; i++) {

                if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) { // here we handle required field only

                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(v.getContext(),mProfileSectionId, i);

                    if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {

                        if (field instanceof GBNextstepFieldBasic) {
                            if (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                                nameTextView.setText(mSocialDisplayName);
                                // Skips adding the name field; it is only shown as the title.
                                continue;
                            } else if (field.getFieldType() == SettingsConstants.ProfileFieldType.MAIL) {
                                // Mail and location are prefilled from the social data before the
                                // field is added.
                                field.initFieldWithData(mSocialMail, true);
                            } else if (field.getFieldType() == SettingsConstants.ProfileFieldType.LOCATION) {
                                field.initFieldWithData(mSocialLocation, true);
                            }
                        }
                        mFieldsContainer.addView(field);

                    }
                }
            }
        }

        // mTermsCheckBox stays null unless terms must be accepted; the register button's check
        // depends on this.
        if (LoginUtils.mustAcceptTerms()) {
            addAgreeTermsCheckBox(v);
        }

        initRegisterButton(v);
    }

    /**
     * Adds the terms checkBox at bottom of the view
     * @param v the root view
     */
    private void addAgreeTermsCheckBox(View v) {

        v.findViewById(R.id.nextstep_terms_container).setVisibility(View.VISIBLE);

        int textSize = 10;
        int checkBoxeSize = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());

        mTermsCheckBox = (CheckBox)v.findViewById(R.id.nextstep_terms_checkbox);

        int checkedcolor = Settings.getGbsettingsLoginTextfontColor();
        int uncheckedcolor = Color.parseColor("#333333");

        // A white checked color is swapped for the same grey used when unchecked. The text below
        // still uses the unswapped color.
        mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(
                GBApplication.getAppContext(),
                checkedcolor == Color.WHITE ? Color.parseColor("#333333") : checkedcolor,
                uncheckedcolor,
                checkBoxeSize));

        TextView termsTextView = (TextView)v.findViewById(R.id.nextstep_terms_text);
        termsTextView.setText(Languages.getAgreeWithTermsOfSerfice());
        termsTextView.setTextSize(textSize);
        termsTextView.setTextColor(checkedcolor);

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });
    }

    /**
     * Configure the Register button and links it to the registration
     * @param v the root view
     */
    private void initRegisterButton(View v) {
        Button registerButton = (Button)v.findViewById(R.id.nextstep_register_button);
        registerButton.setTextSize(Settings.getGbsettingsLoginSigninButtontextfontSize());
        registerButton.setTextColor(Settings.getGbsettingsLoginSigninButtontextfontColor());

        Typeface tf = DataManager.instance().getTypeface(Settings.getGbsettingsLoginSigninButtontextfontUrl());
        registerButton.setTypeface(tf);
        registerButton.setText(Languages.getRegister());

        int buttonColor = Settings.getGbsettingsLoginSigninbuttonbackgroundcolor();
        // The configured opacity is applied on top of the background color before the
        // pressed-state drawable is built.
        buttonColor = UiUtils.addOpacity(buttonColor, Settings.getGbsettingsLoginSigninbuttonbackgroundopacity());

        if (Utils.hasJellyBean_API16()) {
            registerButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(v.getContext(), buttonColor, true));
        } else {
            registerButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(v.getContext(), buttonColor, true));
        }

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null checkbox lets registration proceed. Because the checkbox is created under
                // the same mustAcceptTerms test, it exists whenever terms are required.
                if (LoginUtils.mustAcceptTerms() && (mTermsCheckBox != null && !mTermsCheckBox.isChecked())) {
                    Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                } else {
                    registerUser();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try { // instantiate the listener that will notify the activity after login
            // If the activity does not implement the listener, the listener stays null and that
            // null is passed on to the registration calls.
            mInternLoginListener = (GBApiUserManager.GBApiUserListener)a;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    /**
     * Call a photo chooser
     * @param rqstCode the requestCode to identify the photoChooser
     */
    public void startGetPhotoChooser (int rqstCode) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);

        String title = null;
        title = Languages.getPluginChoosePicture();

        intent.setType( "image/*" );

        Intent chooserIntent = Intent.createChooser(intent, title);
        startActivityForResult(chooserIntent, rqstCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        GBLog.d(TAG,"on activity result");

        switch (requestCode) {
            case 789:
                GBLog.i(TAG,"photo requested");
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result without data is ignored with no message.
                    if (data != null) { // get and display the photo chosen by the user

                        Uri imagePickedByUserUri = data.getData();
                        GBLog.i(TAG, "Uri = " + imagePickedByUserUri);
                        try {
                            // If getPath throws, the previous mPhotoPath is kept. If the thumbnail
                            // fails instead, the new path is kept but not displayed.
                            mPhotoPath = ImageUtils.getPath(getActivity(), imagePickedByUserUri);
                            GBLog.i(TAG, "File Selected: " + mPhotoPath);
                            showNewThumbnail();
                        } catch(Exception e) {
                            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
                        }
                    }
                } else {
                    // A cancelled chooser also shows the error toast.
                    Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // super is always called, including for other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getting the dimension from the given profile picture File, and shows it in the profile picture field
     */
    private void showNewThumbnail() {

        if (Utils.isStringValid(mPhotoPath)) {


        	int photoWidth = mProfilePicture.getWidth();
        	int photoHeight = mProfilePicture.getHeight();

            // Before layout the view measures 0, which would divide by zero below. The path is
            // still kept and sent, only the preview is skipped.
            if (photoWidth == 0 || photoHeight == 0) {
                return;
            }

            //adjusting the picture display in function of the preset width/height and using bitmap factory
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPhotoPath, bmOptions);
            int imageWidth = bmOptions.outWidth;
            int imageHeight = bmOptions.outHeight;

            // Example: a 2000x1500 image in a 200x200 view gives min(10, 7) = 7. BitmapFactory
            // rounds this down to a power of two, 4, and decodes 500x375. An image smaller than
            // the view gives 0, which the decoder treats as 1.
            int scaleFactor = Math.min(imageWidth/photoWidth, imageHeight/photoHeight);

            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            Bitmap thumbnail = BitmapFactory.decodeFile(mPhotoPath, bmOptions);
            mProfilePicture.setImageBitmap(thumbnail);
        }
    }

    /**
     * Register the new user using the API.
     */
    private void registerUser() {

        String info = null;
        String personalLocation = null;

        ObjectNode infosFields = JsonNodeFactory.instance.objectNode();

        // Only direct children of the container that are profile fields are read; the name title
        // and other views are skipped.
        int nbFields = mFieldsContainer.getChildCount();
        /* 
         * we retrieve user fields from the UI and prepare data to be sent to the server. User info
         * and location are retrieved separately and passed as their own API call parameters
         */
        for (int i = 0 ; i < nbFields ; i++) {

            if (mFieldsContainer.getChildAt(i) instanceof GBProfileFieldCommon) {

                GBProfileFieldCommon fieldView = (GBProfileFieldCommon)mFieldsContainer.getChildAt(i);

                switch (fieldView.getFieldType()) {
                    // Description and location are not validated here and are sent as their own
                    // parameters rather than inside infosFields.
                    case DESCRIPTION:
                        info = fieldView.getFieldDataAsSimpleString();
                        break;
                    case LOCATION:
                        personalLocation = fieldView.getFieldDataAsSimpleString();
                        break;
                    default:
                        // The first field that is not ready aborts the whole registration. Later
                        // fields are not checked, so only one error is animated at a time.
                        if (!fieldView.isFieldReadyToBeSent()) { // user must complete every required field correctly first.
                            fieldView.animateFieldError();
                            return;
                        }
                        // Values are keyed by field id; two fields with the same id leave only the
                        // last value.
                        infosFields.set(fieldView.getFieldId(), fieldView.getFieldDataAsJson());
                        break;
                }


            }
        }

        // Intern mode takes precedence. The social request is sent only with valid credentials;
        // otherwise the click does nothing and shows no message.
        if (mIsInternSignup) {
            // finally send the profile creation request to the API
            GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), mName, mLogin, mPassword, infosFields, mPhotoPath,
                    info, personalLocation, mInternLoginListener);
        } else if (Utils.isStringValid(mSocialCredentials)){
            GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), mSocialCredentials, info, personalLocation, infosFields, mPhotoPath,mInternLoginListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 2:
                // Anything but exactly one granted result counts as a refusal.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGetPhotoChooser(789);

                } else {
                    PermissionsUtils.showToastForStoragePermission();
                }
                break;
            default:
                // Other request codes are left to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
