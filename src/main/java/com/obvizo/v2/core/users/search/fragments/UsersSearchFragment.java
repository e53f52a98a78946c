/*
 * Shows a search bar with a cancel button. When the user submits a non-empty text from the
 * keyboard, it replaces itself with a result fragment chosen by the section template. Refresh and
 * load-more of the list area are switched off, and the keyboard is opened on entry. The result
 * fragment goes on the back stack, so back returns to this screen with the field emptied.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleSearchbarFragment;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public class UsersSearchFragment extends SimpleSearchbarFragment {

    public UsersSearchFragment(){}

    private UsersSearchFragment(String sectionId){
        super(sectionId);
    }

    /**
     * The section id is kept in the arguments so onCreate can read it back after the fragment is
     * recreated.
     */
    public static Fragment newInstance(String sectionId){

        Fragment fragment = new UsersSearchFragment(sectionId);
        Bundle arguments = new Bundle();
        arguments.putString("sectionId", sectionId);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);


        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);

        // Get swipe refresh layout
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        // Pull-to-refresh and load-more are both turned off for this screen.
        swipeRefreshLayout.setRefreshEnabled(false);
        swipeRefreshLayout.setLoadMoreEnabled(false);

        // Cancel just goes back, leaving the search screen.
        mSearchbar.addRightButton(CommonNavbarButton.createTextButton(getActivity(), mSectionId, Languages.getCancel()), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mSearchbar.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean res = false;
                String input = v.getText().toString();

                // Only the keyboard's search action is handled and consumed; other actions return
                // false and get default handling. Empty input keeps the user here but still hides
                // the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Changing the fragment
                    if (!input.isEmpty()) {
                        // The field is cleared before switching, so coming back through the back
                        // stack shows an empty field.
                        v.setText("");

                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
                                        R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right)
                                .replace(R.id.container, createResultFragment(mSectionId, input))
                                .addToBackStack(null)
                                .commit();
                    }

                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    res = true;
                }

                return res;
            }
        });

        // Focus the field and ask for the soft keyboard so typing can start at once.
        mSearchbar.getEdit().requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return v;
    }

    /**
     * Sections with the classic user-list template get the classic result fragment. Every other
     * template falls back to the grid result fragment.
     */
    private Fragment createResultFragment(String sectionId, String input){
        Fragment res;
        switch (Settings.getGbsettingsSectionsTemplate(sectionId)) {
            case USER_LIST_CLASSIC:
                res = UsersListClassicResultFragment.newInstance(sectionId, input);
                break;
            default:
                res = UsersListGridResultFragment.newInstance(sectionId, input);
                break;
        }
        return res;
    }

}
