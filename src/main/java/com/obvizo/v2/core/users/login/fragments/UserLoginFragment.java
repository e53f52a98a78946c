package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Login view
 */
public class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener
{
    /**
     * Listener called when the user is correctly connected or has skipped login view
     */
    public interface GBUserApiLoginListener
	{
		/**
		 * callback called when the users log in
		 */
		public void loginSuccessful();
	}

    /** The edittext border color */
    protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /** The boolean indicated if we should show the navigation bar */
    protected boolean mShowFragmentNavbar;

    /** The login listener */
    protected GBUserApiLoginListener mGBUserApiLoginListener;

    /**
     * Instantiates a new user login fragment.
     */
    public UserLoginFragment()
    {
        recoverBundle(getArguments());
    }

    /**
     * Instantiates a new user login fragment.
     *
     * @param listener the listener
     */
    public UserLoginFragment(String pSectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar)
    {
        super(pSectionId, -1);
        mShowFragmentNavbar = showFragmentNavbar;
        mGBUserApiLoginListener = listener;
        getArguments().putBoolean("showFragmentNavbar", showFragmentNavbar);
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", mShowFragmentNavbar);
        }
        if (mGBUserApiLoginListener == null && getActivity() instanceof GBUserApiLoginListener) {
            mGBUserApiLoginListener = (GBUserApiLoginListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setClickable(true);
        mUnderNavbar.setVisibility(View.INVISIBLE);
        return v;
    }

    /**
     * Perform login
     *
     * @param login    the login
     * @param password the password
     */
    public void doLogin(String login, String password)
    {
        UiUtils.hideSoftKeyboard(getActivity());
        GBApiUserManager.instance().doInternLogin(getActivity(), login, password, UserLoginFragment.this);
    }

    @Override
    public void onRequestSuccess()
    {
        if (mGBUserApiLoginListener != null)
            mGBUserApiLoginListener.loginSuccessful();
    }

    @Override
    public void onRequestFailed() { }

    /**
     * Should the skip button view be shown
     *
     * @param moduleType the module type
     * @return true should the skip button view be shown
     */
    protected boolean showSkipButton(SettingsConstants.ModuleType moduleType)
    {
        String sectionId = mSectionId == null ?  "" : mSectionId;

        return  (
                Settings.getGbsettingsLoginSkipenabled() &&
                        moduleType != SettingsConstants.ModuleType.PROFILE &&
                        moduleType != SettingsConstants.ModuleType.CHAT &&
                        moduleType != SettingsConstants.ModuleType.LOYALTY &&
                        !"gbLoginActivity".contentEquals(sectionId));
    }
}
