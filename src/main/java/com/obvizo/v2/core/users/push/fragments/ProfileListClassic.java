/*
 * Shows the logged-in user's profile: an avatar with an optional banner, the name and description,
 * social account buttons, an edit button, and below them a ViewPager of ProfileTabFragment pages
 * with an optional tab bar. onCreateView builds and styles these views from the section's
 * Settings, decides between two tabbed pages or one untabbed page, and fills them if a user is
 * logged in. onResume refreshes again, and every refresh schedules a one-shot layout check that
 * puts the list background color either on the pager or on the overlay behind it. The tab bar and
 * the pager are kept in step in both directions: swiping reports through the page listener, and
 * tab taps arrive through notifyChangeSorting.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class ProfileListClassic extends SimpleNavbarFragment implements
		RootActivity.SortingChangeListener, GBSocialAccountButton.SocialButtonListener {

	private static final String TAG = ProfileListClassic.class.getSimpleName();

	private RoundedImageView mProfilePicture;
	private TextView mName;
	private TextView mDescription;
	private LinearLayout mSocialContainer;
	private ImageView mProfilePictureBackground;
	private View mProfilePictureBackgroundOverlay;
	private SortingTab mTabs;
	private ViewPager mTabsPager;
	private View mProfileListBackgroundOverlay;

	private View mGlobalContainer;

	private int mListBackgroundColor;

	public ProfileListClassic() {
		recoverBundle(getArguments());
	}

	/**
	 * Constructor To be called when creating a new Instance of the Fragment
	 *
	 * @param pSectionId
	 *            Id of the Section
	 */
	public ProfileListClassic(String pSectionId) {
		super(pSectionId, -1);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// With attachToRoot set to true, inflate returns the root it was given, so contentView is
		// the content container and not the root of profile_classic.
		View contentView = inflater
				.inflate(R.layout.profile_classic, getContentView(), true);

		mUnderNavbar.setVisibility(View.GONE);

		// Ui Init
		mProfilePicture = (RoundedImageView) view
				.findViewById(R.id.profile_picture);
		mProfilePicture.setImageRadius(1f);
		mName = (TextView) contentView.findViewById(R.id.profile_name);
		mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		mDescription = (TextView) contentView.findViewById(R.id.profile_description);
		mDescription.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
		mDescription.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
		mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		mProfilePictureBackground = (ImageView) view
				.findViewById(R.id.profile_background);
		mProfilePictureBackgroundOverlay = view
				.findViewById(R.id.background_overlay);
		// The banner overlay uses the section overlay color at 30% opacity.
		mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils
				.addOpacity(Settings.getGbsettingsSectionsOverlayColor(mSectionId), 0.3f));
		final RelativeLayout profileTopContainer = (RelativeLayout) view
				.findViewById(R.id.profile_top_container);
		// Posting defers this until after layout, when the top container's measured height is
		// known. Both the banner image and its overlay are then stretched to exactly that height.
		profileTopContainer.post(new Runnable() {

			@Override
			public void run() {
				mProfilePictureBackground
						.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								profileTopContainer.getMeasuredHeight()));
				mProfilePictureBackgroundOverlay
						.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								profileTopContainer.getMeasuredHeight()));
			}
		});
		mGlobalContainer = view.findViewById(R.id.profile_container);
		Button editProfile = (Button) contentView
				.findViewById(R.id.profile_picture_change_button);
		// The edit button is either hidden or styled with the section's text color and a
		// background that has a pressed state.
		if (Settings.getGbsettingsSectionsHideeditbutton(mSectionId)) {
			editProfile.setVisibility(View.GONE);
		} else {
			editProfile.setText(Languages.getEditYourProfile());
			editProfile.setTextColor(Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
			// setBackground exists only from API 16, so older devices fall back to
			// setBackgroundDrawable with the same drawable.
			if (Utils.hasJellyBean_API16()) {
				editProfile.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(),
					Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId), true));
			} else {
				editProfile.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getActivity(),
					Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId), true));
			}
			editProfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProfileListEditActivity.startActivity(getActivity(),
							mSectionId);
				}

			});
		}
		mSocialContainer = (LinearLayout) contentView
				.findViewById(R.id.social_accounts_container);

		// Check if we should display tabs
		boolean showTabs;
		// Tabs appear when push history is enabled for the section and a valid device token is
		// stored, or when the chat or loyalty module is present. Otherwise the pager holds a
		// single page.
		String deviceToken = getActivity()
				.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
						Context.MODE_PRIVATE).getString("deviceToken", "");
		if ((Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && Utils.isStringValid(deviceToken))
				|| Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)
				|| Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
			showTabs = true;
		} else {
			showTabs = false;
		}

		// The tab bar is always built, so mTabs is never null; when tabs are off only its
		// container is hidden.
		mTabs = initializeTabbar(contentView, showTabs);

		// Computed once so the layout check can apply the color without reading Settings again.
		mListBackgroundColor = UiUtils.addOpacity(
				Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

		mProfileListBackgroundOverlay = contentView
				.findViewById(R.id.listbackground_overlay);
		mTabsPager = (ViewPager) contentView
				.findViewById(R.id.profile_tabs_pager);
		// showTabs is assigned exactly once in each branch, so it is effectively final and the
		// anonymous adapter can capture it. With tabs, pages 0 and 1 are built from their
		// positions; without tabs, the single page is built with -1.
		mTabsPager.setAdapter(new FragmentPagerAdapter(
				getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				if (showTabs) {
					return ProfileTabFragment.newInstance(position, mSectionId);
				} else {
					return ProfileTabFragment.newInstance(
							-1, mSectionId);
				}
			}

			@Override
			public int getCount() {
				return showTabs ? 2 : 1;
			}

		});
		// Swiping the pager updates the tab highlight; the reverse direction goes through
		// notifyChangeSorting.
		mTabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				mTabs.setSelection(page);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The first tab is highlighted only when the bar is visible, matching the pager's starting
		// page 0.
		if (showTabs) {
			mTabs.setSelection(0);
		}
		// A logged-out user sees the unfilled layout. onResume then calls refreshUI again, which
		// repeats its own login check.
		if (GBApiUserManager.instance().isLoggedIn()) {
			refreshUI();
		}
		return view;
	}

	/**
	 * Refresh all the ui of the fragment
	 */
	private void refreshUI() {
		GBLog.d(TAG, "refreshing profile");
		// When logged out, only the navbar's right buttons are removed; the profile views keep
		// whatever they last showed.
		if (GBApiUserManager.instance().isLoggedIn()) {
			// Top right buttons
			addSettingsButton();

			// refreshProfileInfos runs last because it ends by scheduling the background-color
			// layout check.
			refreshProfile();
			refreshSocialInfos();
			refreshProfileInfos();
		} else {
			mNavbar.removeRightButtons();
		}

	}

	/**
	 * Refresh the circular profile picture and its banner background
	 */
	private void refreshProfile() {
		// Turning off the avatar setting hides the picture, the banner and the overlay together.
		if (Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
			mProfilePicture.setVisibility(View.VISIBLE);
			if (Utils.isStringValid(GBAppApiUser.instance()
					.getProfilePictureUrl())) {

				DataManager
						.instance()
						.loadItemImage(
								GBAppApiUser.instance().getProfilePictureUrl(),
								mProfilePicture,
								DataManager
										.instance()
										.getBitmapFromResources(
												R.drawable.userprofile_placeholder));

				// The banner loads the same URL as the avatar, and its overlay is shown only with
				// it.
				if (Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)) {
					mProfilePictureBackground.setVisibility(View.VISIBLE);
					DataManager.instance().loadItemImage(
							GBAppApiUser.instance().getProfilePictureUrl(),
							mProfilePictureBackground, null, true, true, true);
					mProfilePictureBackgroundOverlay
							.setVisibility(View.VISIBLE);
				}
				// The detail activity gets the avatar's on-screen position and size, with y passed
				// before x. screenLocation[0] is x and screenLocation[1] is y.
				mProfilePicture.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int[] screenLocation = new int[2];
						v.getLocationOnScreen(screenLocation);
						PictureDetailWithAnimationActivity.startActivity(
								getActivity(),
								mSectionId,
								screenLocation[1],
								screenLocation[0],
								v.getWidth(),
								v.getHeight(),
								GBAppApiUser.instance().getProfilePictureUrl());
					}
				});
			} else {
				// Without a picture URL the placeholder is shown, the banner image is cleared and
				// its overlay is hidden.
				mProfilePicture.setImageBitmap(DataManager.instance()
						.getBitmapFromResources(
								R.drawable.userprofile_placeholder));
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
	 * Refresh the data about social accounts linked
	 */
	private void refreshSocialInfos() {
		// The container is emptied first because this runs on every refresh; otherwise each
		// onResume would append a duplicate set of buttons.
		int buttonsMargin = getResources().getDimensionPixelOffset(
				R.dimen.userprofile_socialbutton_margins);
		mSocialContainer.removeAllViews();

		int socialAccountsCount = Settings
				.getGbsettingsSectionsSocialCount(mSectionId);
		// Each configured service gets a button only if the user has a valid account URL for it;
		// for example, 3 configured services with 1 linked account give one button.
		for (int i = 0; i < socialAccountsCount; i++) {
			String socialService = Settings
					.getGbsettingsSectionsSocialType(mSectionId, i);
			String accountUrl = GBAppApiUser.instance()
					.getAccountUrlWithSocialService(socialService);
			if (Utils.isStringValid(accountUrl)) {
				GBSocialAccountButton accountButton = new GBSocialAccountButton(
						getActivity());
				// The fragment is passed as the listener, so a tap comes back to
				// onSocialButtonClick with the account URL.
				accountButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
						Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
						Color.GRAY,
						accountUrl, false, socialService, ProfileListClassic.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = buttonsMargin;
				params.rightMargin = buttonsMargin;
				accountButton.setLayoutParams(params);
				mSocialContainer.addView(accountButton);
			}
		}
		// INVISIBLE rather than GONE keeps the row's space in the layout even when no account is
		// linked.
		if (mSocialContainer.getChildCount() > 0) {
			mSocialContainer.setVisibility(View.VISIBLE);
		} else {
			mSocialContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Refresh the users informations displayed
	 */
	private void refreshProfileInfos() {
		// Each configured field is built, but only visible basic fields of type DESCRIPTION or
		// NAME change the header text. If neither is visible, the name and description keep their
		// previous text.
		int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
		for (int i = 0; i < fieldsCount; i++) {
			GBProfileFieldCommon field = GBProfileUtils.createProfileField(
					getActivity(), mSectionId, i);
			if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
				if (field instanceof GBProfileFieldBasic) {
					if (field.getFieldType() == SettingsConstants.ProfileFieldType.DESCRIPTION) {
						mDescription.setText(GBAppApiUser.instance()
								.getDescription());
					} else if (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
						mName.setText(GBAppApiUser.instance().getDisplayName());
					}
				}
			}
		}
		// Scheduled after the texts change, since different text can change the height of the
		// header and so where the pager ends.
		checkPagerSizeForListBackgroundColor();
	}

	/**
	 * Add settings button to the navbar
	 */
	public void addSettingsButton() {
		// Existing right buttons are cleared before adding, so repeated refreshes do not stack
		// settings buttons. When the setting hides the button, nothing is removed.
		if (!Settings.getGbsettingsSectionsHidesettingsbutton(mSectionId)) {
			// Right buttons
			mNavbar.removeRightButtons();
			mNavbar.addRightButton(
					CommonNavbarButton.createSettingsButton(getActivity(),
							mSectionId),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ProfileListSettingsClassicActivity.startActivity(
									getActivity(), mSectionId);
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up changes made in screens launched from here, such as
		// the edit and settings activities.
		refreshUI();
	}

	@Override
	public void onSocialButtonClick(String url) {
		// A click can arrive after the fragment is detached, when getActivity is null and no
		// activity can be started.
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(),
					CustomBrowserActivity.class);
			intent.putExtra("url", url);
			getActivity().startActivity(intent);
			// The browser slides in from the bottom, and the leaving screen gets no exit
			// animation.
			getActivity().overridePendingTransition(
					R.anim.swipe_in_bottom_to_top, 0);
		}
	}

	@Override
	public void notifyChangeSorting(int position) {
		// A tab tap moves the pager, and the pager's listener then sets the same tab as selected.
		mTabsPager.setCurrentItem(position);
	}

	/**
	 * Init the tab bar containing the categories : Account / MyInfos
	 *
	 * @param parentView The parent view
	 * @param showTabs If false the tab bar is hidden
	 * @return The Sorting Tab
	 */
	private SortingTab initializeTabbar(View parentView, boolean showTabs) {
		SortingTab tabs;
		// BLOCK and CAPSULE pick their own tab styles; any other template falls back to the
		// material style.
		SettingsConstants.TabTemplate sortingTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
		switch (sortingTemplate) {
			case BLOCK:
				tabs = new SortingTabBlock(getActivity());
				break;
			case CAPSULE:
				tabs = new SortingTabCapsule(getActivity());
				break;
			default:
				tabs = new SortingTabMaterial(getActivity());
		}

		// Exactly two names are always given, matching the two pages the pager holds when tabs are
		// shown.
		List<String> tabsName = new ArrayList<String>();

		tabsName.add(Languages.getMyaccount());
		tabsName.add(Languages.getMyinfos());
		tabs.initUIWithTabsName(getActivity(), mSectionId, this, tabsName);

		// Container
		ViewGroup tabsContainer = (ViewGroup) parentView
				.findViewById(R.id.profile_tabs_container);
		tabsContainer.addView(tabs);
		if (!showTabs) {
			tabsContainer.setVisibility(View.GONE);
		}

		return tabs;
	}

	/**
 	 *Check if the userprofile's pager is fulfilling the screen.
	 *
	 * If not, add the list background color as background. Otherwise add it on
	 * the pager.
	 */
	private void checkPagerSizeForListBackgroundColor() {
		// Each call registers a new listener, so every refresh triggers one check on the next
		// layout pass.
		ViewTreeObserver vto = mTabsPager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first callback so that it runs only once.
				// removeOnGlobalLayoutListener exists only from API 16, and older devices use the
				// deprecated name.
				if (Utils.hasJellyBean_API16()) {
					mTabsPager.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				} else {
					mTabsPager.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
				int globalLayoutBottom = mGlobalContainer.getBottom();
				int pagerBottom = mTabsPager.getBottom();
				// If the container ends below the pager (for example a container bottom of 1800 px
				// and a pager bottom of 1500 px leave a 300 px gap), the overlay behind the pager
				// carries the list color and the pager turns transparent. Otherwise the pager
				// carries the color and the overlay is cleared, so the color is never applied
				// twice.
				if (globalLayoutBottom - pagerBottom > 0) {// Empty space below
															// the pager's
					// bottom
					mProfileListBackgroundOverlay
							.setBackgroundColor(mListBackgroundColor);
					mTabsPager.setBackgroundColor(Color.TRANSPARENT);
				} else { // The pager reaches the bottom of the
					// container
					mTabsPager.setBackgroundColor(mListBackgroundColor);
					mProfileListBackgroundOverlay
							.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});

	}

}
