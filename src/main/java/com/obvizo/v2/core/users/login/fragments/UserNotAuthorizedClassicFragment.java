/*
 * Shows the configured unauthorized title and subtitle over the login background, with a logout
 * link styled from the login settings. Logout goes through GBApiUserManager, and on either outcome
 * the fragment notifies a NotAuthorizedLogoutListener: the one passed in, or else the hosting
 * activity if it implements the interface. The full constructor writes the navbar flag into the
 * fragment arguments, and recoverBundle reads it back.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager.GBApiUserListener;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment {

    private boolean mShowFragmentNavbar = false;
    /**
     * Held only in memory, not in the arguments bundle; when it is null, refreshViewsAfterLogout
     * falls back to the activity.
     */
    private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;

    public interface NotAuthorizedLogoutListener {
        public void onLogoutDone();
    }

    public UserNotAuthorizedClassicFragment() {
        recoverBundle(getArguments());
    }

    public UserNotAuthorizedClassicFragment(String pSectionId, boolean showFragmentNavbar, NotAuthorizedLogoutListener notAuthorizedLogoutListener) {
        super(pSectionId, -1);
        mShowFragmentNavbar = showFragmentNavbar;
        mNotAuthorizedLogoutListener = notAuthorizedLogoutListener;
        // Writes the navbar flag into the arguments, the bundle that recoverBundle later reads it
        // back from.
        saveBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);

        /*
         * BACKGROUND IMAGE
         */
        ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A transparent configured colour falls back to white before it is paired with the
        // background image URL.
        if (backgroundColor == Color.TRANSPARENT) {
            backgroundColor = Color.WHITE;
        }
        Drawable backgroundDrawable = DataManager
                .getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(), backgroundColor);
        background.setImageDrawable(backgroundDrawable);

        /*
         * TEXT
         */
        TextView unauthorizedTitle = (TextView) v.findViewById(R.id.unhauthorized_title);
        unauthorizedTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        unauthorizedTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        unauthorizedTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        unauthorizedTitle.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

        TextView unauthorizedDescription = (TextView) v.findViewById(R.id.unhauthorized_description);
        unauthorizedDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        unauthorizedDescription.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        unauthorizedDescription.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        unauthorizedDescription.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

        TextView unauthorizedLogout = (TextView) v.findViewById(R.id.unhauthorized_logout);
        unauthorizedLogout.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        unauthorizedLogout.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        unauthorizedLogout.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        unauthorizedLogout.setText(Languages.getLogout());
        unauthorizedLogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both success and failure lead to refreshViewsAfterLogout, so the listener is
                // told even when the logout request fails.
                GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        refreshViewsAfterLogout();
                    }

                    @Override
                    public void onRequestFailed() {
                        refreshViewsAfterLogout();
                    }
                });
            }
        });


        if (!mShowFragmentNavbar) {
            mNavbar.setVisibility(View.GONE);
            mUnderNavbar.setVisibility(View.GONE);
        }

        // A clickable root consumes touches, so taps on empty areas do not reach views beneath
        // this fragment.
        v.setClickable(true);

        return v;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // A bundle without the key yields true, which shows the navbar, unlike the field's
            // default of false.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    protected void saveBundle() {
        Bundle args = createOrGetBundle();
        args.putBoolean("showFragmentNavbar", mShowFragmentNavbar);
        setArguments(args);
    }

    private void refreshViewsAfterLogout() {
        // Looks up the activity lazily, e.g. when the instance was built through the no-argument
        // constructor, which sets no listener.
        if (mNotAuthorizedLogoutListener == null && getActivity() instanceof NotAuthorizedLogoutListener) {
            mNotAuthorizedLogoutListener = (NotAuthorizedLogoutListener) getActivity();
        }
        if (mNotAuthorizedLogoutListener != null) {
            mNotAuthorizedLogoutListener.onLogoutDone();
        }
    }
}
