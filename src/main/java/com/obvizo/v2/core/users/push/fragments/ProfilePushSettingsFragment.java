/*
 * Shows one section's push-notification choices as a list of switch rows and sends the user's
 * picks to the push API. Once the view is built, a connectivity check decides whether DataManager
 * is asked to load the settings, with this fragment as the callback, or whether onError runs at
 * once. onSettingsLoaded turns each section's settings into a header row plus child rows, then
 * hides the loader and enables Save. Pressing Save sorts every row that has a push id into checked
 * and unchecked lists and hands them to PushSettingsTask, which sends them off the main thread and
 * reports a failure back through onError.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPushSetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The fragment is the click listener for the switch rows and the settings-loading callback, so the
 * one onError handles both a failed load and a failed save.
 */
public class ProfilePushSettingsFragment extends SimpleNavbarFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IDataManager.PushSettingsCallback
{
    /**
     * Holds every switch row in display order; the Save handler reads its children back as
     * GBProfilePushSwitch instances.
     */
    private LinearLayout           mSettingsList;
    private ProgressBar            mLoader;
    private CommonNavbarButton     mSaveButton;
    /**
     * Switch rows grouped by section id, each list in the order its rows were added; if a section
     * id arrives again, its rows are appended to the existing list.
     */
    private Map<String, List<GBProfilePushSwitch>> mSettingsCells = new ArrayMap<String, List<GBProfilePushSwitch>>();

    /**
     * Navbar height in pixels. It is the top padding of the content and also the scroll distance
     * over which the navbar is collapsed.
     */
    private int                    mNavbarHeight;

    /**
     * Scroll offset from the previous scroll event, so each scale animation starts from the old
     * scale instead of jumping.
     */
    private int                    mOldY;
    /**
     * The navbar's own layout params, kept so the scroll listener can change their top margin and
     * apply them again.
     */
    private RelativeLayout.LayoutParams mParams;

    /**
     * The section id goes into the argument bundle rather than a field, so onCreate can read it
     * back even when the framework recreates the fragment.
     */
    public static Fragment newInstance(String sectionId)
    {
        Fragment f = new ProfilePushSettingsFragment();

        Bundle b = new Bundle();
        b.putString("sectionId", sectionId);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Every style lookup below (navbar effect, button colours, hint font) is keyed by this
        // section id.
        mSectionId = getArguments().getString("sectionId");
        mNavbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is attached to the content view supplied by the superclass, not returned on
        // its own, so the navbar built by the superclass stays around it.
        inflater.inflate(R.layout.profile_pushs_settings_fragment, getContentView(), true);

        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        mUnderNavbar.setVisibility(View.INVISIBLE);
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        // The standard navbar buttons are hidden and replaced by a single back button that
        // forwards to the activity's back handling.
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
        showProfileButton(false);
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });
        mNavbar.setTitle(Languages.getSettings());
        // Save button
        Bitmap button_background = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId));
        int buttonNavbarBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
        float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
        // The configured opacity is folded into the background colour before the Save button is
        // built with it.
        buttonNavbarBackgroundColor = UiUtils.addOpacity(buttonNavbarBackgroundColor, opacity);

        mSaveButton = new CommonNavbarButton(getActivity());
        mSaveButton.initUI(getActivity(),
                Languages.getSave(),
                Settings.getGbsettingsNavbarButtoniconcolor(),
                button_background,
                buttonNavbarBackgroundColor,
                null,
                CommonNavbarButton.CommonNavbarButtonType.ROUNDED,
                mSectionId,
                -2,
                false,
                true);

        // Save stays disabled until onSettingsLoaded has built the rows, so nothing can be sent
        // before the list exists or after a failed load.
        mSaveButton.setEnabled(false);
        mNavbar.addRightButton(mSaveButton, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<String> enabledSwitches = new ArrayList<>();
                List<String> disabledSwitches = new ArrayList<>();
                GBProfilePushSwitch pushSwitch;
                // Every child of the list is cast to GBProfilePushSwitch, because only such rows
                // are added to it in onSettingsLoaded.
                int count = mSettingsList.getChildCount();
                for ( int i = 0; i < count; i++)
                {
                    pushSwitch = (GBProfilePushSwitch) mSettingsList.getChildAt(i);

                    // The else belongs to the isChecked test, so a row with a null push id, such
                    // as a header created without one, goes into neither list.
                    if(pushSwitch.getPushId() != null)
                        if(pushSwitch.isChecked())
                            enabledSwitches.add(pushSwitch.getPushId());
                        else
                            disabledSwitches.add(pushSwitch.getPushId());
                }

                // The activity is passed as the context for the progress dialog, and this fragment
                // is passed as the callback that receives onError if the request fails.
                new PushSettingsTask(ProfilePushSettingsFragment.this.getActivity(), ProfilePushSettingsFragment.this, enabledSwitches, disabledSwitches).execute();
            }
        });

        // Top padding equal to the navbar height keeps the first row from starting under the
        // navbar.
        v.findViewById(R.id.profile_pushs_settings_container).setPadding(0, mNavbarHeight, 0, 0);

        TextView hint = (TextView) v.findViewById(R.id.profile_pushs_settings_hint);
        hint.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        hint.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId)));
        hint.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));

        hint.setText(Languages.getChoosePushNotifications());

        mSettingsList = (LinearLayout) v.findViewById(R.id.profile_pushs_settings_list);
        mLoader = (ProgressBar) v.findViewById(R.id.profile_pushs_settings_loader);

        final ScrollView scrollView = (ScrollView) v.findViewById(R.id.profile_pushs_settings_scrollview);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // The collapse effect runs only for the HIDE navbar effect; for any other effect,
                // scrolling leaves the navbar alone.
                if(mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE)
                {
                    int newY = scrollView.getScrollY();
                    // For example, with a navbar height of 100 and a scroll of 40, navbarBottom is
                    // 60.
                    int navbarBottom = -newY + mNavbarHeight;
                    // While the scroll is within the navbar height, the navbar shrinks and slides
                    // up: a scroll of 40 out of 100 gives scale 0.6 and top margin -40, and a
                    // previous scroll of 20 makes the animation start at 0.8.
                    if (newY <= mNavbarHeight)
                    {
                        float newScaleY = 1 - (float) newY / (float) mNavbarHeight;
                        float oldScaleY = 1 - (float) mOldY / (float) mNavbarHeight;
                        int topMargin = -newY;
                        // The margin is positive only when the scroll offset is negative, and it
                        // is clamped so the navbar never moves below its resting place.
                        if (topMargin > 0)
                        {
                            topMargin = 0;
                        }
                        mParams.topMargin = topMargin;
                        mNavbar.setLayoutParams(mParams);
                        mNavbar.setAspectScaleAnim(oldScaleY, newScaleY);
                    }
                    mNavbar.checkNavBarLayout(navbarBottom);
                    mOldY = newY;
                }
            }
        });

        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Loading starts only when a network is connected or connecting; otherwise onError hides
        // the loader and shows the error title as a toast.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            DataManager.instance().loadProfilePushSettings(this);
        else
            onError(Languages.getErrorTitle());

        return v;
    }

    @Override
    public void onSettingsLoaded(Map<String, List<GBPushSetting>> settings)
    {
        // Returning here leaves the list hidden and Save disabled, so an empty result cannot be
        // saved.
        if(settings == null || settings.isEmpty())
        {
            // No settings: only the loader is removed so it does not keep spinning
            mLoader.setVisibility(View.GONE);
            return;
        }

        // i counts sections from 1, so i == sectionCount marks the last section, which gets
        // different row flags below.
        int i = 0, sectionCount = settings.keySet().size();

        String subsectionId;
        int j, size;
        int subsectionCount;

        GBPushSetting indexSubsection;
        GBProfilePushSwitch indexSwitch;


        // Let's explore the settings types !
        // First let's see if there will be some subsections
        List<GBPushSetting> settingsList;
        for (String sId : settings.keySet())
        {
            i++;

            settingsList = settings.get(sId);

            // A list is created only for a section id not seen before; a repeated call appends to
            // the existing list.
            if(!mSettingsCells.containsKey(sId))
                mSettingsCells.put(sId, new ArrayList<GBProfilePushSwitch>());

            // A single setting is either a plain section switch or a lone subsection under its section header
            if(settingsList.size() == 1)
            {
                indexSubsection = settingsList.get(0);
                subsectionId = indexSubsection.getSubSectionId();
                // This is a single setting
                if(subsectionId == null)
                {
                    indexSwitch = new GBProfilePushSwitch(getActivity(), false, sId, null, indexSubsection.getId());
                    // The argument i != sectionCount is false only for the row of the last
                    // section.
                    indexSwitch.initUI(mSectionId, this, true, indexSubsection.isEnabled(), i != sectionCount, false, indexSubsection.isFake());
                    mSettingsCells.get(sId).add(indexSwitch);
                    mSettingsList.addView(indexSwitch);
                }
                // This is a multi-subsection section; we already have its subsection to display
                else
                {
                    // The header row gets a null push id, so the Save handler skips it; the lone
                    // subsection follows as a separate row.
                    indexSwitch = new GBProfilePushSwitch(getActivity(), true, sId, null, null);
                    indexSwitch.initUI(mSectionId, this, false, false, true, false, indexSubsection.isFake());
                    mSettingsCells.get(sId).add(indexSwitch);
                    mSettingsList.addView(indexSwitch);

                    indexSwitch = new GBProfilePushSwitch(getActivity(), false, sId, subsectionId, indexSubsection.getId());
                    indexSwitch.initUI(mSectionId, this, true, indexSubsection.isEnabled(), i != sectionCount, false, indexSubsection.isFake());
                    mSettingsCells.get(sId).add(indexSwitch);
                    mSettingsList.addView(indexSwitch);
                }
            }
            // There is more than one setting but there might not be a section switch
            else
            {
                // Finds the first setting with no subsection id, if any; that setting is the
                // section-level switch.
                boolean findSubSection = false;
                int index = -1;
                for(j = 0, size = settingsList.size(); j < size; j++)
                {
                    subsectionId = settingsList.get(j).getSubSectionId();
                    if(subsectionId == null)
                    {
                        index = j;
                        findSubSection = true;
                        break;
                    }
                }
                // Found the section-level setting: it becomes the header switch
                if(findSubSection)
                {
                    // For example, [A with no subsection, B in s1, C in s2] gives a header row
                    // carrying A's id, followed by rows for B and C.
                    indexSubsection = settingsList.get(index);

                    indexSwitch = new GBProfilePushSwitch(getActivity(), true, sId, null, indexSubsection.getId());
                    indexSwitch.initUI(mSectionId, this, true, indexSubsection.isEnabled(), true, false, indexSubsection.isFake());
                    mSettingsCells.get(sId).add(indexSwitch);
                    mSettingsList.addView(indexSwitch);

                    // The header's setting is removed from the list the callback received, so the
                    // loop below builds only the subsection rows.
                    settingsList.remove(index);
                }
                // No section-level setting: add a header without a push id
                else
                {
                    indexSwitch = new GBProfilePushSwitch(getActivity(), true, sId, null, null);
                    // With no section-level setting, the header takes its fake flag from the first
                    // setting in the section.
                    indexSwitch.initUI(mSectionId, this, false, false, true, false, settingsList.get(0).isFake());
                    mSettingsCells.get(sId).add(indexSwitch);
                    mSettingsList.addView(indexSwitch);
                }

                // Now let's add the other's information
                for(j = 0, subsectionCount = settingsList.size(); j < subsectionCount; j++)
                {
                    indexSubsection = settingsList.get(j);
                    indexSwitch = new GBProfilePushSwitch(getActivity(), false, sId, indexSubsection.getSubSectionId(), indexSubsection.getId());
                    // The first flag is false only for the last row of the last section; the
                    // second is false for the last row of each section. For three subsections they
                    // run true, true, false on the second flag.
                    indexSwitch.initUI(mSectionId, this, true, indexSubsection.isEnabled(), i != sectionCount || j + 1 != subsectionCount, j + 1 != subsectionCount, indexSubsection.isFake());

                    mSettingsCells.get(sId).add(indexSwitch);
                    mSettingsList.addView(indexSwitch);
                }
            }
        }

        // Reached only after every section has been built, so the list appears in one step and
        // Save becomes usable.
        mLoader.setVisibility(View.GONE);
        mSettingsList.setVisibility(View.VISIBLE);
        mSaveButton.setEnabled(true);
    }

    @Override
    public void onError(String message)
    {
        // Used by both loading and saving failures: it hides the loader in either case and shows
        // the message as a short toast.
        mLoader.setVisibility(View.GONE);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v)
    {
        // Tapping a row flips its switch; any other view is ignored.
        if(v instanceof GBProfilePushSwitch)
            ((GBProfilePushSwitch) v).toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

    /**
     * Static, so it keeps no hidden reference to the fragment. It holds the callback only through
     * a weak reference, so a fragment that is gone gets no error report.
     */
    public static class PushSettingsTask extends AsyncTask<Void, Void, Boolean>
    {
        private final Context mContext;
        private WeakReference<IDataManager.PushSettingsCallback> mCallback;

        private ProgressDialog mProgressDialog;

        private List<String> mEnabledSwitches, mDisabledSwitches;

        public PushSettingsTask(Context context, IDataManager.PushSettingsCallback callback, List<String> enabledSwitches, List<String> disabledSwitches)
        {
            mContext = context;
            mCallback = new WeakReference<>(callback);
            mEnabledSwitches = enabledSwitches;
            mDisabledSwitches = disabledSwitches;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses
            // it.
            mProgressDialog = new ProgressDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Retrieve the device token
            SharedPreferences sharedPref = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // A missing device token reads as the empty string, and an empty token ends the task
            // with false, which is then reported as an error, without sending any request.
            String token = sharedPref.getString("deviceToken", "");

            if(token.isEmpty())
                return false;
            else
            {
                Map<String, String> params_get = new ArrayMap<>();
                params_get.put("webzine_id", Settings.getWebzineid());
                // Each id list is serialized as a JSON array string, for example ["12","15"], and
                // an empty list becomes [].
                params_get.put("subscribe_ids", new JSONArray(mEnabledSwitches).toString());
                params_get.put("unsubscribe_ids", new JSONArray(mDisabledSwitches).toString());
                params_get.put("token", token);
                params_get.put("user_id", GBAppApiUser.instance().getGBUserId());

                // The ids, token and user id are sent as a GET request with the push API auth
                // headers and a timeout argument of 10000; any 2xx status counts as success.
                HttpResult r = GBNetworkManager.instance().get(GBApplication.getPushApiUrl() + "/pushapi/subscribeAutoPush/", params_get, PushAPIUtils.getAuthHeaders(), 10000);

                return r.is2XX();
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // The dialog is dismissed only if it is still showing, whatever the result.
            if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            // Only a failure is reported back; on success the dialog is dismissed and nothing else
            // happens.
            if(!result)
            {
                IDataManager.PushSettingsCallback callback = mCallback.get();
                if(callback != null)
                    callback.onError(Languages.getErrorTitle());
            }
        }
    }
}
