/*
 * Shows a section's coupon list as a swipeable pager. It builds on the navbar pager base fragment,
 * adds the shared pager layout to that base's content view, and attaches a
 * CouponingListPagerAdapter built from the section id, the template type and the navbar. A
 * bookmark button on the navbar opens saved coupons for users who are logged in, and starts login
 * otherwise. The template type is saved with the instance state and restored when the view is
 * built again.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListPagerAdapter;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListPagerFragment extends SimpleNavbarPagerFragment {
    private static final String TAG = CouponingListPagerFragment.class.getSimpleName();

    private ViewGroup viewMainContainer;
    /**
     * Set by a constructor, replaced in onCreateView by any value from the saved bundle, then
     * given to the adapter.
     */
    private SettingsConstants.TemplateType mTemplateType;
    private static final String STATE_TEMPLATE_TYPE = "couponingListTemplateType";

    public CouponingListPagerFragment() {
        super();
        // The framework recreates fragments through this no-argument constructor, so the classic
        // default holds only until a saved value replaces it.
        mTemplateType = SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;

    }

    public CouponingListPagerFragment(final String pSectionId, final int pSubsectionIndex,
                                      final SettingsConstants.TemplateType pTemplateType) {
        super(pSectionId, pSubsectionIndex);
        mTemplateType = pTemplateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and then reused, so later calls do not create a second
        // adapter or add the bookmark button again.
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            GBLog.i(TAG, "onCreateView");

            // Passing true attaches the pager layout to the base class's content view, which is
            // why the pager is then looked up through viewMainContainer.
            inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
            mPager = (ViewPager) viewMainContainer.findViewById(R.id.multicat_pager);
            if (savedInstanceState != null) {
                mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
            }

            CouponingListPagerAdapter adapter = new CouponingListPagerAdapter(getChildFragmentManager(), mSectionId,
                    mTemplateType, mNavbar);
            mPager.setAdapter(adapter);

            initPagerBehaviour();

			// --- Bookmark button
			CommonNavbarButton button = CommonNavbarButton.createBookmarkCouponsButton(getContext(), mSectionId);
			mNavbar.addRightButton(button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved favorites are only shown when the stored user is valid; otherwise
					// login is started from this fragment with request code 3003.
					if (GBAppApiUser.instance().isValid()) {
						CouponingFavoritesSavedActivity
								.startActivity(CouponingListPagerFragment.this.getActivity(), mSectionId);
					} else {
						GBLoginActivity.startActivityFromFragment(getActivity(),
								CouponingListPagerFragment.this, 3003);
					}

				}
			});
        }
        return viewMainContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This value is read back in onCreateView when the fragment is recreated.
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }
}
