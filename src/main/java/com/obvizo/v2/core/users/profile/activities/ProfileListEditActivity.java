/*
 * Shows an edit screen for the signed-in user's profile, styled entirely from the per-section
 * Settings keyed by the section id passed in the launching intent. onCreate builds the fixed
 * chrome (navbar with Cancel and Save, avatar area, titles), then refreshUI fills the avatar, the
 * social account buttons and the profile field views from the current GBAppApiUser. A new photo is
 * chosen through a pick-or-capture chooser once storage and camera permissions are held;
 * onActivityResult resolves it to a file path kept in mPhotoPath. saveUser reads values back out
 * of the field and button views and sends them, with that path, to GBApiUserManager, finishing
 * only on success. The photo path and pending camera Uri are kept in the saved instance state so
 * they survive recreation while the chooser is in front.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SocialButtonListener so that every social button built in refreshSocialInfos, which
 * is given this activity as its listener, routes its clicks to onSocialButtonClick.
 */
public class ProfileListEditActivity extends FragmentActivity implements GBSocialAccountButton.SocialButtonListener {

    private static final String TAG = ProfileListEditActivity.class.getSimpleName();

    /**
     * Request code given to the photo chooser and matched in onActivityResult; results with any
     * other code get no photo handling and go straight to the superclass.
     */
    private static final int PHOTO_REQUEST_CODE = 1001;

    /**
     * File path of the picked or captured photo, null until one has been processed;
     * showNewThumbnail decodes it and saveUser passes it, possibly null, to the update request.
     */
    private String mPhotoPath = null;
    /**
     * Uri returned when the chooser is launched, where a camera capture is expected;
     * onActivityResult uses it only when the result carries no data Uri, and clears it after every
     * result.
     */
    private Uri mCameraPhotoUri = null;

    /**
     * Section key read from the "sectionIndex" extra; every Settings lookup on this screen is
     * keyed by it.
     */
    private String mSectionId;

    /**
     * Holds one view per visible profile field; saveUser reads its children back, so what is in
     * this container is exactly what can be saved.
     */
    private LinearLayout mInfosContainer;
    /**
     * saveUser casts every child of this container to GBSocialAccountButton, so only those buttons
     * may be added to it.
     */
    private LinearLayout mSocialContainer;
    private RoundedImageView mProfilePicture;
    private ImageView mProfilePictureBackground;
    private View mProfilePictureBackgroundOverlay;
    private TextView mName;

    /**
     * Puts the section key under "sectionIndex", the extra onCreate reads, and plays the
     * bottom-to-top entry animation that finish() reverses.
     */
    public static void startActivity(Activity activity, String sectionIndex) {
        Intent intent = new Intent(activity, ProfileListEditActivity.class);
        intent.putExtra("sectionIndex", sectionIndex);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }


    /**
     * Restores photo state first, then inflates the layout and styles it from section settings;
     * refreshUI runs last because it relies on every view field found here.
     */
    @Override
    @TargetApi(16)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the state is restored; refreshProfile still shows the stored profile picture, but a
        // restored mPhotoPath is still what saveUser sends.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
            mCameraPhotoUri = savedInstanceState.getParcelable("cameraPhotoUri");
        }

        setContentView(R.layout.profile_edit_classic);

        // Read after setContentView and before the first Settings call below, all of which depend
        // on it.
        mSectionId = getIntent().getStringExtra("sectionIndex");

        // Background Image
        final ImageView background = (ImageView) findViewById(R.id.main_background);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setImageDrawable(backgroundDrawable);

        //Navbar
        CommonNavbar nb = (CommonNavbar) findViewById(R.id.navbar);
        nb.initUI(mSectionId, -1);
        nb.getTitle().setText(Languages.getProfile().toUpperCase());

        //Left Button
        String cancelTitle = Languages.getCancel();
        String backUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
        int buttonNavbarBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
        float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
        // The section button color is combined with the section opacity once and shared by both
        // navbar buttons.
        buttonNavbarBackgroundColor = UiUtils.addOpacity(buttonNavbarBackgroundColor, opacity);

        CommonNavbarButton buttonCancel = new CommonNavbarButton(this);
        buttonCancel.initUI(this, cancelTitle, Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backUrl), buttonNavbarBackgroundColor, null,
                CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, -2, true, false);
        // Cancel only finishes, so any edits typed into the field views are discarded.
        nb.addLeftButton(buttonCancel, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        }
        );

        //Right Button
        String saveTitle = Languages.getSave();
        DataManager.getDefaultDrawable(backUrl, buttonNavbarBackgroundColor);
        CommonNavbarButton saveButton = new CommonNavbarButton(this);
        saveButton.initUI(this, saveTitle, Settings.getGbsettingsNavbarButtoniconcolor(), DataManager.instance().getSettingsBitmap(backUrl), buttonNavbarBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED,
                mSectionId, -2, false, true);
        // Save does not close the screen itself; saveUser finishes only when the update request
        // succeeds.
        nb.addRightButton(saveButton, new View.OnClickListener() {
            public void onClick(View v) {
                saveUser();
            }
        });

        // Content
        findViewById(R.id.profile_scrollview).setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        mProfilePicture = (RoundedImageView) findViewById(R.id.profile_picture);
        mProfilePicture.setImageRadius(1f);
        mName = (TextView) findViewById(R.id.profile_name);
        mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        mProfilePictureBackground = (ImageView) findViewById(R.id.profile_background);
        mProfilePictureBackgroundOverlay = findViewById(R.id.background_overlay);
        // The overlay uses the section overlay color at 30% opacity, laid over the banner image.
        mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsOverlayColor(mSectionId), 0.3f));

        final RelativeLayout profileTopContainer = (RelativeLayout) findViewById(R.id.profile_top_container);
        // Posted so it runs after the layout pass, when getMeasuredHeight reports the real height;
        // read directly in onCreate it would still be 0. The banner image and its overlay are then
        // sized to exactly cover the top container.
        profileTopContainer.post(new Runnable() {

            @Override
            public void run() {
                mProfilePictureBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
                mProfilePictureBackgroundOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
            }
        });

        final Button changePhoto = (Button) findViewById(R.id.profile_picture_change_button);
        // With avatars allowed the change-photo button is styled and wired; otherwise the top
        // container gets navbar-height top padding and the button is made INVISIBLE, so it keeps
        // its space in the layout.
        if (Settings.getGbsettingsSectionsAllowavatar(mSectionId))
        {
            changePhoto.setText(Languages.getChangeYourPhoto());
            changePhoto.setTextColor(Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
            // setBackground exists only from API 16, which is why onCreate carries @TargetApi(16);
            // older devices take the deprecated setBackgroundDrawable path.
            if (Utils.hasJellyBean_API16())
                changePhoto.setBackground(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId), true));
            else
                changePhoto.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId), true));

            changePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser is opened only when both permissions are held, and the Uri it
                    // returns is kept for onActivityResult to use if the camera was chosen.
                    if(PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()){
                    	mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(ProfileListEditActivity.this, PHOTO_REQUEST_CODE);
                    }
                    else {
                    	// Only the missing permissions are requested; for example with storage
                    	// granted and camera denied the array is just CAMERA. The answer arrives
                    	// in onRequestPermissionsResult, which reopens the chooser.
                    	List<String> permissions = new ArrayList<String>();

                    	if (!PermissionsUtils.isStoragePermissionGranted()) {
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!PermissionsUtils.isCameraPermissionGranted()) {
                            permissions.add(Manifest.permission.CAMERA);
                        }

                        PermissionsUtils.requestMultiplePermissionFromActivity(ProfileListEditActivity.this, permissions.toArray(new String[permissions.size()]));
                    }
                }
            });
        }
        else
        {
            profileTopContainer.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
            changePhoto.setVisibility(View.INVISIBLE);
        }

        mSocialContainer = (LinearLayout) findViewById(R.id.social_accounts_container);

        mInfosContainer = (LinearLayout) findViewById(R.id.profile_infos_container);

        TextView infosEndtitle = (TextView) findViewById(R.id.profile_infos_endtitle);
        infosEndtitle.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        infosEndtitle.setTextSize(Settings.getGbsettingsSectionsEntitledfontSize(mSectionId));
        infosEndtitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsEntitledfontUrl(mSectionId)));
        infosEndtitle.setText(Languages.getProfileInfos());

        // Keeps the soft keyboard closed when the screen opens even though the field views can
        // take text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        refreshUI();
    }


    /**
     * Refreshes the three dynamic blocks in turn; each one reads the current GBAppApiUser and the
     * section settings independently.
     */
    private void refreshUI() {
        GBLog.d(TAG, "refreshing UI");
        // Set profile
        refreshProfile();
        // Set social buttons
        refreshSocialInfos();
        // Set informations block
        refreshProfileInfos();
    }

    /**
     * Three cases: avatars disabled hides the picture, banner and overlay; a valid picture URL
     * loads it; no URL shows the placeholder and clears the banner.
     */
    private void refreshProfile() {
        if (Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            // Set profile photo
            mProfilePicture.setVisibility(View.VISIBLE);

            // The picture loads with the placeholder as fallback; the banner copy is loaded only
            // when the section asks for the photo as banner, otherwise the banner keeps its layout
            // visibility.
            if (Utils.isStringValid(GBAppApiUser.instance().getProfilePictureUrl())) {
                DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), mProfilePicture, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));

                if (Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)) {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), mProfilePictureBackground, null, true, true, true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a URL the banner bitmap is cleared and its overlay hidden, so no tint
                // shows over an empty banner.
                mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.GONE);
            }
        } else {
            mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackground.setVisibility(View.GONE);
            mProfilePictureBackgroundOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every social button from scratch: for each configured index it reads the service
     * type, icon and on color, uses gray as the second color, and passes the user's current URL
     * for that service.
     */
    private void refreshSocialInfos() {
        final int nbSocialAccounts = Settings.getGbsettingsSectionsSocialCount(mSectionId);
        final int buttonsMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        String socialService;
        GBSocialAccountButton accountButton;
        LinearLayout.LayoutParams params;

        // Cleared first so that a repeated refresh does not duplicate buttons.
        mSocialContainer.removeAllViews();
        for (int i = 0; i < nbSocialAccounts; i++) {
            socialService = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
            accountButton = new GBSocialAccountButton(this);
            accountButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
                    Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
                    Color.GRAY, GBAppApiUser.instance().getAccountUrlWithSocialService(socialService), true, socialService, this);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each button gets the margin on both sides, so two neighbours are separated by twice
            // common_padding.
            params.leftMargin = buttonsMargin;
            params.rightMargin = buttonsMargin;
            accountButton.setLayoutParams(params);

            mSocialContainer.addView(accountButton);
        }

        // With no buttons the container becomes INVISIBLE rather than GONE, so the layout keeps
        // its space.
        if (mSocialContainer.getChildCount() > 0)
            mSocialContainer.setVisibility(View.VISIBLE);
        else
            mSocialContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates a field view for each configured index and adds only those whose state is not
     * HIDDEN; hidden fields never reach the container, so saveUser never sees them.
     */
    private void refreshProfileInfos() {
        mInfosContainer.removeAllViews();

        final int fieldCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);

        GBProfileFieldCommon field;

        for (int i = 0; i < fieldCount; i++) {
            field = GBProfileUtils.createEditProfileField(this, mSectionId, i);

            if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                // The header name is set only when a visible basic NAME field exists; otherwise
                // mName keeps whatever text the layout gives it.
                if (field instanceof GBProfileFieldBasic && field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                    mName.setText(GBAppApiUser.instance().getDisplayName());
                }

                fillInfosField(field);
            }
        }
    }

    /**
     * Picks the current value by field type: name, location and description come from dedicated
     * getters, and every other type from the user's attributes keyed by the field id.
     */
    private void fillInfosField(GBProfileFieldCommon fieldCommon) {
        String infoValue;
        switch (fieldCommon.getFieldType()) {
            case NAME:
                infoValue = GBAppApiUser.instance().getDisplayName();
                break;

            case LOCATION:
                infoValue = GBAppApiUser.instance().getLocation();
                break;

            case DESCRIPTION:
                infoValue = GBAppApiUser.instance().getDescription();
                break;

            default:
                infoValue = GBAppApiUser.instance().getInternAttribWithId(fieldCommon.getFieldId());
                break;

        }

        // A null value leaves the field in its initial state, but the field is still added so it
        // can be filled in and saved.
        if (infoValue != null) {
            fieldCommon.initFieldWithData(infoValue, true);
        }

        mInfosContainer.addView(fieldCommon);

    }

    /**
     * Increments the application counter and makes sure tracking is running; onStop decrements the
     * same counter, so the two calls must stay paired for tracking to stop once the counter
     * reaches 0.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Stats
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        // A page view is recorded on every resume, including a return from the photo chooser or
        // the browser.
        StatsManager.getInstance().trackPageView("UserProfileEdition");
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        // Stats
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", mPhotoPath);
        outState.putParcelable("cameraPhotoUri", mCameraPhotoUri);
    }

    /**
     * Overridden so that Cancel, a successful save and any other finish all leave with the
     * top-to-bottom slide that mirrors startActivity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    /**
     * Gathers the edited values from the views, validates the custom fields, and sends everything
     * plus mPhotoPath in a single update request.
     */
    private void saveUser() {
        // These stay null when no visible field of that type exists, and are passed as null to the
        // update.
        String displayName = null;
        String description = null;
        String location = null;
        ObjectNode infosFields = JsonNodeFactory.instance.objectNode();

        int nbFields = mInfosContainer.getChildCount();
        View child;
        GBProfileFieldCommon field;

        // Informations
        for (int i = 0; i < nbFields; i++) {
            child = mInfosContainer.getChildAt(i);
            if (child instanceof GBProfileFieldCommon) {
                field = (GBProfileFieldCommon) child;

                // Name, location and description are taken as plain strings without validation;
                // every other field must pass isFieldReadyToBeSent.
                switch (field.getFieldType()) {
                    case NAME:
                        displayName = field.getFieldDataAsSimpleString();
                        break;

                    case LOCATION:
                        location = field.getFieldDataAsSimpleString();
                        break;

                    case DESCRIPTION:
                        description = field.getFieldDataAsSimpleString();
                        break;

                    default:
                        if (field.isFieldReadyToBeSent())
                            infosFields.set(field.getFieldId(), field.getFieldDataAsJson());
                        else {
                            // The first field that is not ready shows its error animation and the
                            // whole save stops: nothing is sent, neither the photo nor fields
                            // already collected.
                            field.animateFieldError();
                            return;
                        }

                        break;
                }
            }
        }

        // Social Accounts
        ObjectNode socialAccounts = JsonNodeFactory.instance.objectNode();
        String accountUrl;
        GBSocialAccountButton accountButton;
        final int nbSocialAccounts = mSocialContainer.getChildCount();

        for (int i = 0; i < nbSocialAccounts; i++) {
            accountButton = (GBSocialAccountButton) mSocialContainer.getChildAt(i);
            accountUrl = accountButton.getAccountUrl();

            if (Utils.isStringValid(accountUrl))
                socialAccounts.put(accountButton.getSocialService(), accountUrl);
        }

        // On success the screen closes; on failure a toast is shown through the application
        // context and the screen stays open so the user can try again.
        GBApiUserManager.instance().doUpdateUserAndUpdatePhoto(this, displayName, description, location, infosFields, socialAccounts, mPhotoPath, new GBApiUserManager.GBApiUserListener() {

            @Override
            public void onRequestSuccess() {
                ProfileListEditActivity.this.finish();
            }

            @Override
            public void onRequestFailed() {
                Toast.makeText(GBApplication.getAppContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A photo result with RESULT_OK is a gallery pick when it carries a data Uri, or a camera
     * capture when there is no data Uri but a stored camera Uri; with neither, a toast is shown. A
     * cancel is silent, and any other result code shows an error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        GBLog.d(TAG, "on activity result");
        switch (requestCode) {

            case PHOTO_REQUEST_CODE: {

                GBLog.i(TAG, "photo requested");
                if  (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getData() != null)
                            processPhotoPicked(data.getData());
                        else if (mCameraPhotoUri != null)
                            processPhotoCaptured();
                        else
                            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (mCameraPhotoUri != null)
                            processPhotoCaptured();
                        else
                            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    }
                }

                else if (resultCode != Activity.RESULT_CANCELED)
                    Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();

                break;

            }
        }

        // Cleared after every result, whatever its request code, so a later result cannot reuse an
        // old capture Uri.
        mCameraPhotoUri = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing until the avatar view has a non-zero size. It first decodes only the bounds,
     * then samples by the smaller of the two integer ratios. For example a 4000x3000 photo in a
     * 200x200 view gives min(20, 15) = 15, which BitmapFactory rounds down to 8, decoding about
     * 500x375.
     */
    private void showNewThumbnail() {
        if (Utils.isStringValid(mPhotoPath)) {
            int width = mProfilePicture.getWidth();
            int height = mProfilePicture.getHeight();

            if (width != 0 && height != 0) {
                BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                factoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mPhotoPath, factoryOptions);

                int imageWidth = factoryOptions.outWidth;
                int imageHeigth = factoryOptions.outHeight;
                int scaleFactor = Math.min(imageWidth / width, imageHeigth / height);

                factoryOptions.inJustDecodeBounds = false;
                factoryOptions.inSampleSize = scaleFactor;
                Bitmap profileImage = BitmapFactory.decodeFile(mPhotoPath, factoryOptions);

                mProfilePicture.setImageBitmap(profileImage);

                mProfilePictureBackground.setVisibility(View.VISIBLE);
                // The banner gets a blurred copy (radius 20) of the new picture, with its overlay
                // shown; unlike refreshProfile, this step does not check the photo-as-banner
                // setting.
                mProfilePictureBackground.setImageBitmap(Blur.fastblur(this, profileImage, 20));
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resolves the camera Uri to a file path, adds the capture to the gallery and shows it; any
     * exception is logged and reported with a toast, and mPhotoPath keeps whatever was assigned
     * before the exception.
     */
    private void processPhotoCaptured() {
        try {
            mPhotoPath = ImageUtils.getPath(this, mCameraPhotoUri);
            ImageUtils.addMediaToGallery(this, mCameraPhotoUri);
            showNewThumbnail();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as a capture but without the gallery step; the resolved path is logged before the
     * preview is drawn.
     */
    private void processPhotoPicked(final Uri uri) {
        try {
            mPhotoPath = ImageUtils.getPath(this, uri);
            GBLog.i(TAG, "File Selected: " + mPhotoPath);
            showNewThumbnail();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the account URL in CustomBrowserActivity, sliding it in from the bottom.
     */
    @Override
    public void onSocialButtonClick(String url) {
        Intent intent = new Intent(this, CustomBrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);

    }

    /**
     * Checks the current storage permission rather than grantResults; while storage is missing it
     * only shows a toast. Camera is not rechecked here, so request code 4 reopens the chooser once
     * storage is held, and other codes reach the superclass only in that case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission();
        }
        else {

            // Request code used for the storage and camera permissions of the photo chooser
            if (requestCode == 4) {
                mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, PHOTO_REQUEST_CODE);
            }
            else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }

    }
}
