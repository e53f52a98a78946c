package com.obvizo.v2.core.users.profile.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Class that represents a view used to manage an account url to the user.
 * This class is composed of an icon with dynamic background and a little button to add or delete the associated url.
 * When a url is associated to the potential user, the icon is clickable.
 * The class need an object that implements SocialButtonListener to execute the final action.
 *
 */
public class GBSocialAccountButton extends FrameLayout{
    /**
     * Interface to use to get the button action
     */
    public interface SocialButtonListener {

        /**
         * Called when button is clicked.
         * @param url : The URL of the user
         */
        public void onSocialButtonClick(String url);
    }

    /**
     * Icon image with dynamic background and center image
     */
    private ImageView mAccountIcon;

    /**
     * Small add or delete indicator, shown in edit mode
     */
    private ImageView mAddOrDeleteAccountIcon;

    /**
     * Listener to execute the final action if the user is linked to this account.
     */
    private SocialButtonListener mListener;

    /**
     * The associated url of the user - null if not associated
     */
    private String mAccountUrl;

    /**
     * Is this view used for edition to add or delete and account or just for visualization
     */
    private boolean mIsEditMode;

    /**
     * The social service name of this button
     */
    private String mSocialService;

    /**
     * Edit mode on click listener
     */
    private OnClickListener mEditModeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In edit mode one tap toggles the association. A set URL is cleared to null at once,
            // with no confirmation, while a missing one opens the input dialog.
            if(Utils.isStringValid(mAccountUrl)) {
                setAccountAndManageUI(null);
            } else {
                showFillAccountUrlAlertDialog();
            }
        }
    };

    /**
     * View mode on click listener
     */
    private OnClickListener mViewModeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In view mode taps do nothing until both a URL and a listener are present. The
            // listener is only set by initUI, so taps before that are ignored.
            if(Utils.isStringValid(mAccountUrl) && mListener != null) {
                mListener.onSocialButtonClick(mAccountUrl);
            }
        }
    };

    /**
     * Basic constructor
     * @param context
     */
    public GBSocialAccountButton(Context context) {
        super(context);
        inflateViews();
    }

    /**
     * Constructor which is called when instantiating by xml inflater
     * @param context
     * @param attrs
     */
    public GBSocialAccountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Constructor which is called when instantiating by xml inflater with a defStyle
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GBSocialAccountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    /**
     * Method to connect views inflated with findViewById
     */
    private void inflateViews() {
        /* Basic inflate from xml file */
        View view = inflate(getContext(), R.layout.profile_social_account_button, this);

        /* Give value to inflated members */
        mAccountIcon = (ImageView) view.findViewById(R.id.social_icon);
        mAddOrDeleteAccountIcon = (ImageView) view.findViewById(R.id.social_add_or_remove_icon);
    }

    /**
     * Method to init UI
     *
     * accountIconUri - Uri of the account icon settings
     * onColor - Background color when url is set (view edit and watch mode)
     * offColor - Background color when url is not set (view edit mode)
     * accountUrl - the already set URL, or NULL if not set
     * isEditMode - indicate if we are the edit form in option (true) or if we are on profile watch mode (false)
     * socialService - the social service name corresponding to this button
     * clickListener - The listener to trigger an action when the button is pressed
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUI(String accountIconUri, int onColor, int offColor, String accountUrl, boolean isEditMode, String socialService, SocialButtonListener clickListener) {
        /* Save listener */
        mListener = clickListener;

        /* Configure account icon */
        mAccountIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(accountIconUri));
        // setBackground needs API 16, so older devices use setBackgroundDrawable. Each branch
        // builds its own StateListDrawable.
        if(Utils.hasJellyBean_API16()) {
            mAccountIcon.setBackground(createBackgroundButton(onColor, offColor));
        } else {
            mAccountIcon.setBackgroundDrawable(createBackgroundButton(onColor, offColor));
        }

        /* Is this view use in edit mode ? */
        mIsEditMode = isEditMode;

        /* Save social service name */
        mSocialService = socialService;

        /* Set right click listener according to current mode */
        setRightClickListener();

        /* Set the good background color according to account url */
        setAccountAndManageUI(accountUrl);

        /* Set right add or delete visibility feedback */
        if (isEditMode==true) {
            // The add/delete indicator is only ever made visible here. In view mode it keeps the
            // visibility given by the layout.
            mAddOrDeleteAccountIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Private method to set the account url in this View and to manage its UI according to url
     */
    private void setAccountAndManageUI(String accountUrl) {
        // This path reads mIsEditMode through updateUIWithOffColor, so initUI must set the mode
        // before calling it.
        mAccountUrl= accountUrl;

        // The URL is stored before this check, so getAccountUrl returns whatever was stored,
        // including text that fails the check.
        if(Utils.isStringValid(accountUrl)) {
            updateUIWithOnColor();
        } else {
            updateUIWithOffColor();
        }
    }

    /**
     * Update UI with onColor color
     */
    private void updateUIWithOnColor() {
        // Selection drives the StateListDrawable from createBackgroundButton: selected shows
        // onColor, unselected shows offColor.
        mAccountIcon.setSelected(true);
        mAddOrDeleteAccountIcon.setSelected(true);
    }

    /**
     * Update UI with offColor color
     */
    private void updateUIWithOffColor() {
        mAccountIcon.setSelected(false);
        mAddOrDeleteAccountIcon.setSelected(false);
        // In view mode a button without a URL is removed from the layout, and nothing in this
        // class makes it visible again.
        if(mIsEditMode==false)
            setVisibility(View.GONE);
    }

    /**
     * Private method to set view mode listener and edit mode right listener to the right click listener
     */
    private void setRightClickListener() {
        setOnClickListener(mIsEditMode ? mEditModeOnClickListener : mViewModeOnClickListener);
    }

    /**
     * Create background color dynamically
     * @param onColor: background color when url is set, view edit and watch mode
     * @param offColor: background color when url is not set, only in edit mode
     * @return the state list drawable
     */
    private static StateListDrawable createBackgroundButton(int onColor, int offColor){
        // Two separate GradientDrawable instances are needed because each carries its own color.
        // StateListDrawable uses the first matching state and the empty state set matches
        // anything, so the catch-all must be added after state_selected.
        StateListDrawable result = new StateListDrawable();
        GradientDrawable drawable = null;
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(onColor);
        // Active
        result.addState(new int[] {android.R.attr.state_selected}, drawable);

        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(offColor);
        // default
        result.addState(new int[] {}, drawable);

        return result;
    }

    /**
     * Private method to manage adding url
     */
    private void showFillAccountUrlAlertDialog() {
        /**
         * Show an alert dialog filled with a text input to fill the URL and buttons to manage cancel or validate the dialog
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(Languages.getProfileAccountWithType(mSocialService));
        // The dialog is not cancelable, so back presses and outside taps do nothing; only OK or
        // Cancel closes it.
        builder.setCancelable(false);

        final EditText input = new EditText(getContext());
        input.setMaxLines(1);
        builder.setView(input);

        builder.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text is stored as typed, without trimming, and goes through the same
                // validity check as any other URL.
                setAccountAndManageUI(input.getText().toString());
            }
        });
        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the current URL unchanged.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Getters to know social service name
     * @return the social service name
     */
    public String getSocialService() {
        return mSocialService;
    }

    /**
     * Getters to know associate account url
     * @return if a url as been associated return the url, otherwise return NULL
     */
    public String getAccountUrl() {
        return mAccountUrl;
    }
}
