/*
 * Shows another user's public profile for one section. The constructor stores the section id, user
 * and subsection index as arguments, and onCreate reads them back. onCreateView inflates and
 * styles the layout from the section's detail settings, then refreshUI fills the picture, social
 * buttons and field rows; onResume runs refreshUI again. A send-message button appears only when
 * the chat module is present, the user allows contact and is not the signed-in user. Tapping it
 * opens the chat directly, or sends the user to login first, in which case onActivityResult opens
 * the chat afterwards.
 */
package com.obvizo.v2.core.users.profile.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBUser;

public class ProfilPublicDetailFragment extends Fragment implements GBSocialAccountButton.SocialButtonListener {

	private static final String TAG = ProfilPublicDetailFragment.class.getSimpleName();

	protected RoundedImageView mProfilePicture;
	protected TextView mName, mDescription;
	protected LinearLayout mInfosContainer;
	protected ImageView mProfilePictureBackground;
	protected View mProfilePictureBackgroundOverlay;

	protected Button sendMessageButton;

	private LinearLayout mSocialContainer;

	/**
	 * Comes from the arguments and must be present before onCreateView, which calls its methods
	 * without a null check.
	 */
	protected GBUser mUser;
	private String mSectionId;
    private int mSubsectionIndex;

	/**
	 * A null bundle leaves every field unchanged; a missing subsection index becomes -1.
	 */
	private void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mSectionId = bundle.getString("sectionId");
            mSubsectionIndex = bundle.getInt("subsection_index", -1);
			mUser = bundle.getParcelable("user");
		}
	}

	/**
	 * Arguments are not attached yet while a fragment is being constructed, so the values are
	 * actually read in onCreate.
	 */
	public ProfilPublicDetailFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Values go only into the arguments bundle, under the keys recoverBundle reads, so they
	 * survive recreation and reach the fields in onCreate.
	 */
	public ProfilPublicDetailFragment(String pSectionId, GBUser user, int subsectionIndex) {
		Bundle bundle = new Bundle();
		bundle.putString("sectionId", pSectionId);
        bundle.putInt("subsection_index", subsectionIndex);
		bundle.putParcelable("user", user);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading in onCreate covers both the argument constructor and a fragment recreated
		// through the no-argument constructor.
		recoverBundle(getArguments());
	}

	@TargetApi(16)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.profil_public, container, false);
		view.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));

		mProfilePicture = (RoundedImageView) view.findViewById(R.id.profile_picture);
		mProfilePicture.setImageRadius(1);

		mName = (TextView) view.findViewById(R.id.profile_name);
		mName.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		mDescription = (TextView) view.findViewById(R.id.profile_description);
		mDescription.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
		mDescription.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
		mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		mProfilePictureBackground = (ImageView) view.findViewById(R.id.profile_background);
		mProfilePictureBackgroundOverlay = view.findViewById(R.id.background_overlay);
		// The overlay always uses 0.3 opacity over the configured color, independent of the
		// section's background opacity setting.
		mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailOverlaycolor(mSectionId), 0.3f));

		final RelativeLayout profileTopContainer = (RelativeLayout) view.findViewById(R.id.profile_top_container);
		// Posting defers the sizing until after layout; read directly here, getMeasuredHeight
		// would still be 0. The banner image and overlay are then stretched to the top container's
		// height.
		profileTopContainer.post(new Runnable() {

			@Override
			public void run() {
				mProfilePictureBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						profileTopContainer.getMeasuredHeight()));
				mProfilePictureBackgroundOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						profileTopContainer.getMeasuredHeight()));
			}
		});

		mSocialContainer = (LinearLayout) view.findViewById(R.id.social_accounts_container);

		mInfosContainer = (LinearLayout) view.findViewById(R.id.profile_infos_container);
		mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		sendMessageButton = (Button) view.findViewById(R.id.button_send_message);

		// The button needs all three conditions: the chat module is present, the user allows
		// contact, and the user's id differs from the signed-in user's id. refreshUI checks the
		// same conditions again on every refresh.
		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && mUser.isAllowContact()
				&& !mUser.getUnformattedId().equals(GBAppApiUser.instance().getGBUserId())) {
			// setBackground exists only from API 16; older devices use the deprecated
			// setBackgroundDrawable with the same pressed-state drawable.
			if (Utils.hasJellyBean_API16()) {
				sendMessageButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Settings
						.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId), true));
			} else {
				sendMessageButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Settings
						.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId), true));
			}
			sendMessageButton.setTextColor(Settings.getGbsettingsSectionDetailButtontextcolor(mSectionId));
			sendMessageButton.setText(Languages.getSendAMessage());
			sendMessageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// When no one is signed in, a detached fragment can only show a toast. An
					// attached one starts login with REQUEST_CODE_LOGIN so onActivityResult can
					// continue to the chat.
					if (!GBAppApiUser.instance().isValid()) {
						if (getActivity() == null) {
							Toast.makeText(arg0.getContext(), Languages.getPleaseLogin(), Toast.LENGTH_SHORT).show();
						} else {
							GBLoginActivity.startActivityFromFragment(getActivity(), ProfilPublicDetailFragment.this, REQUEST_CODE_LOGIN);
						}
					} else {
						if (mUser != null) {
							openChatConversationActivity();
						}
					}
				}
			});

		} else {
			sendMessageButton.setVisibility(View.GONE);
		}

		refreshUI();

		return view;
	}

	/**
	 * Re-evaluates the message button's visibility and then rebuilds the header, social buttons
	 * and field rows, in that order, from the current mUser and settings.
	 */
	private void refreshUI() {
		GBLog.d(TAG, "refreshing profile");
		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && mUser.isAllowContact()
				&& !mUser.getUnformattedId().equals(GBAppApiUser.instance().getGBUserId())) {
			sendMessageButton.setVisibility(View.VISIBLE);
		} else {
			sendMessageButton.setVisibility(View.GONE);
		}
		refreshProfile();
		refreshSocialInfos();
		refreshProfileInfos();
	}

	private void refreshProfile() {
		// When avatars are not allowed for the section, the picture views are left as inflated.
		if (Settings.getGbsettingsSectionsDetailAllowavatar(mSectionId)) {
			Bitmap defaultThumb = DataManager.instance()
					.getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
			// Falls back to a bundled placeholder when the settings image for the default thumb
			// cannot be loaded.
			if (defaultThumb == null) {
				defaultThumb = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			}

			mProfilePicture.setVisibility(View.VISIBLE);
			if (Utils.isStringValid(mUser.getUrlPhoto())) {
				// The default thumb doubles as the placeholder while the user's photo loads.
				DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePicture, defaultThumb);

				if (Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId)) {
					mProfilePictureBackground.setVisibility(View.VISIBLE);
					DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePictureBackground, null, true, true, true);
					mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
				}

				mProfilePicture.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						int[] viewPostion = new int[2];
						// getLocationOnScreen fills [x, y]; the activity receives y first, then x,
						// along with the view size so it can animate from the thumbnail.
						view.getLocationOnScreen(viewPostion);

						PictureDetailWithAnimationActivity.startActivity(getActivity(), mSectionId, viewPostion[1], viewPostion[0],
								view.getWidth(), view.getHeight(), mUser.getUrlPhoto());
					}
				});

			} else {
				// Without a photo, the default thumb is shown, the banner image is cleared and the
				// overlay is hidden, and no click listener is attached.
				mProfilePicture.setImageBitmap(defaultThumb);
				mProfilePictureBackground.setImageBitmap(null);
				mProfilePictureBackgroundOverlay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * For each of the user's social accounts with a valid URL, the configured social entries of
	 * the profile section are scanned, and one button is added for every entry whose type equals
	 * the account's service key. For example, an account keyed "twitter" that matches config index
	 * 2 gets the icon and on-color from index 2; a type listed twice in the config yields two
	 * buttons.
	 */
	private void refreshSocialInfos() {
        int count = mUser.getSocialAccountCount();
        int margins = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);

        // Cleared first because refreshUI runs on every resume; otherwise buttons would pile up.
        mSocialContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            String serviceKey = mUser.getSocialService(i);
            String address = mUser.getSocialServiceURL(serviceKey);

            if (Utils.isStringValid(address)) {
                for (int j = 0; j < Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId()); j++) {
                    if (Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), j).equals(serviceKey)) {
                        GBSocialAccountButton button = new GBSocialAccountButton(getActivity());
                        button.initUI(
                                Settings.getGbsettingsSectionsSocialIconImageurl(Settings.getProfileSectionId(), j),
                                Settings.getGbsettingsSectionsSocialOncolor(Settings.getProfileSectionId(), j),
                                Color.GRAY, address, false, serviceKey, this);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = margins;
                        params.rightMargin = margins;

                        button.setLayoutParams(params);
                        mSocialContainer.addView(button);
                    }
                }
            }
        }

        // INVISIBLE rather than GONE, so the row keeps its space even with no buttons.
        if (mSocialContainer.getChildCount() > 0)
            mSocialContainer.setVisibility(View.VISIBLE);
        else
            mSocialContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Rebuilds the field rows from the profile section's field list, while styling each row with
	 * the displaying section's fonts through the factory. Hidden and private fields are skipped.
	 */
	protected void refreshProfileInfos() {
		// Cleared before rebuilding for the same reason as the social container: this runs on each
		// resume.
		mInfosContainer.removeAllViews();

		if (mUser.getDescription() != null && !mUser.getDescription().isEmpty()) {
			mDescription.setVisibility(View.VISIBLE);
		} else {
			mDescription.setVisibility(View.GONE);
		}
		// The description always goes to the header text view, which is why basic DESCRIPTION
		// fields are not added as rows below.
		mDescription.setText(mUser.getDescription());

		int count = Settings.getGbsettingsSectionsFieldsCount(Settings.getProfileSectionId());
		String uniqueFieldId = "";
		for (int i = 0; i < count; i++) {
			GBPublicProfileFieldCommon fieldCommon = GBProfileUtils.createPublicProfileField(getActivity(), mSectionId, i);

			if (fieldCommon.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN
					|| fieldCommon.getFieldState() == SettingsConstants.ProfileFieldState.PRIVATE)
				continue;

			if (Utils.isStringValid(fieldCommon.getFieldId()) && fieldCommon.getFieldId().contentEquals(uniqueFieldId)) {
				continue;
			}

			// For basic fields, the NAME type fills the header title and DESCRIPTION is skipped;
			// all other types, and all non-basic fields, go through fillInfosField.
			if (fieldCommon instanceof GBPublicProfileFieldBasic) {
				if (fieldCommon.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION) {
					if (fieldCommon.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
						mName.setText(mUser.getDisplayName());
					} else {
						fillInfosField(fieldCommon);
					}
				}
			} else {
				fillInfosField(fieldCommon);
			}
		}
	}

	/**
	 * NAME, LOCATION and DESCRIPTION read dedicated user properties; every other type looks up the
	 * user's attribute by field id. The row is added only when that value is a valid string, so
	 * empty fields never appear. The field receives its data before being made clickable and
	 * added.
	 */
	protected void fillInfosField(GBPublicProfileFieldCommon fieldCommon) {
        String infoValue;
        switch (fieldCommon.getFieldType()) {
            case NAME:
                infoValue = mUser.getDisplayName();
                break;
            case LOCATION:
                infoValue = mUser.getLocation();
                break;
            case DESCRIPTION:
                infoValue = mUser.getDescription();
                break;
            default:
                infoValue = mUser.getInternAttribWithId(fieldCommon.getFieldId());
                break;
        }

        if (Utils.isStringValid(infoValue)) {
            fieldCommon.initFieldWithData(infoValue);
            fieldCommon.setFieldClickable(mSectionId);
            mInfosContainer.addView(fieldCommon);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first display this follows the refreshUI in onCreateView, so the profile is built
		// twice; the clearing in each refresh step keeps views from being duplicated.
		refreshUI();
	}

	@Override
	public void onSocialButtonClick(String url) {
        // A detached fragment has no activity to start the browser from.
        if (getActivity() == null)
            return;

		Intent i = new Intent(getActivity(), CustomBrowserActivity.class);
		i.putExtra("url", url);
		getActivity().startActivity(i);
		// The browser slides in from the bottom, with no exit animation for the current screen.
		getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
	}

	/**
	 * Checks sign-in and not-self again because it is also reached from onActivityResult after
	 * login, when the signed-in user may differ.
	 */
	private void openChatConversationActivity() {
		if (mUser != null && GBAppApiUser.instance().isValid()
                && !GBAppApiUser.instance().getGBUserId().contentEquals(mUser.getUnformattedId())) {
			ChatDetailActivity.startActivity(getActivity(), Settings.getChatSectionId(), mUser);
		}
	}

	/**
	 * Ties the login started from the message button to its result in onActivityResult.
	 */
	private static final int REQUEST_CODE_LOGIN = 2001;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and the current sign-in state are checked, so the chat opens
		// whenever the user is signed in afterwards, whatever the result code.
		if (requestCode == REQUEST_CODE_LOGIN && GBAppApiUser.instance().isValid()) {
			openChatConversationActivity();
		}
	}
}
