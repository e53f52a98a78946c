/*
 * Shows a punch card's progress for one section as a circular bar with a center icon, a
 * progression line, an "until" line, the reward text and a validation button. The section id
 * travels in the fragment arguments or saved state and is read back in onCreate. onCreateView
 * builds and styles the views from per-section settings, keeps the root hidden, and asks
 * LoyaltyManager for the punch card with this fragment as callback. The success and failure
 * callbacks lead to refreshUI, which fills or hides the views and then reveals the root.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButtonFont;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.SCLoyaltyProgressCircle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBPunchCard;

public class LoyaltyListPunchProgressFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener {

    private final static String TAG = LoyaltyListPunchProgressFragment.class.getSimpleName();

    // UI
    private ViewGroup mLayoutContainer;
    private ViewGroup mLayoutRootContianer;

    private SCLoyaltyProgressCircle mProgressCircle;
    private GBTextView mProgressText;
    private GBTextView mUntilText;
    private GBTextView mGiftText;
    private ImageView mIvCenterIcon;
    private GBButtonFont mBtnValdiation;

    /**
     * Copies "sectionId" into the base class; a null bundle leaves the current section id
     * unchanged.
     */
    protected void recoverBundle(Bundle b) {
        if (b != null) {
            setSectionId(b.getString("sectionId"));
        }
    }

    /**
     * Reuses the existing arguments so adding the id keeps any keys already set; a new Bundle is
     * made only when none exist.
     */
    public Bundle createOrGetBundle() {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        return b;
    }

    /**
     * When the framework recreates a fragment it uses this constructor and sets the arguments
     * afterwards, so the id is read again in onCreate.
     */
    public LoyaltyListPunchProgressFragment() {
        super();
        recoverBundle(getArguments());
    }

    public LoyaltyListPunchProgressFragment(String sectionId) {
        super();
        Bundle b = createOrGetBundle();
        // Keeping the id in the arguments lets it survive recreation through the no-argument
        // constructor.
        b.putString("sectionId", sectionId);
        setArguments(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is used only if it holds the key, otherwise the arguments; the id is set
        // before super.onCreate runs.
        recoverBundle(savedInstanceState != null && savedInstanceState.containsKey("sectionId") ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_progress_fragment, container, false);

        mLayoutRootContianer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchProgressRootContainer);
        // Stays hidden until refreshUI has filled or hidden the child views, so a half-filled
        // layout is never shown.
        mLayoutRootContianer.setVisibility(View.INVISIBLE);

        mProgressCircle = (SCLoyaltyProgressCircle) mLayoutContainer.findViewById(R.id.loyalty_progress_circle);
        mProgressText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_progress_text_and_icon);
        mUntilText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_until_text);
        mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_gift_text);
        mIvCenterIcon = (ImageView) mLayoutContainer.findViewById(R.id.ivLoyaltyProgressPunchCenterIcon);

        SettingsConstants.LoyaltyProgressTemplate progressTemplate = Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId());

        mProgressCircle.initUI(Settings.getGbsettingsSectionsProgressbarBackgroundcolor(getSectionId()),
                Settings.getGbsettingsSectionsProgressbarColor(getSectionId()),
                getResources().getDimensionPixelSize(R.dimen.loyalty_list_progress_bar_width_bar));

        String iconUrl;
        // The IMAGE template takes the image URL; ICON and any other template value take the icon
        // URL.
        switch (progressTemplate) {
            case IMAGE:
                iconUrl = Settings.getGbsettingsSectionsProgressbarImageImageUrl(getSectionId());
                break;
            case ICON:
            default:
                iconUrl = Settings.getGbsettingsSectionsProgressbarIconImageOtherImageUrlIphone6Plus(getSectionId());
                break;
        }

        if (iconUrl != null && Utils.isStringValid(iconUrl)) {
            DataManager.instance().loadItemImage(iconUrl, mIvCenterIcon, null);
            // Tinting applies only to the ICON template and to URLs without "/color/"; MULTIPLY
            // blends the configured icon color with the image's own pixels.
            if (iconUrl != null && !iconUrl.contains("/color/")
                    && Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId()) == SettingsConstants.LoyaltyProgressTemplate.ICON) {
                mIvCenterIcon.setColorFilter(Settings.getGbsettingsSectionsProgressbarIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);
            }
            mIvCenterIcon.setVisibility(View.VISIBLE);
        } else {
            mIvCenterIcon.setVisibility(View.GONE);
        }

        GBSettingsFont progressTextFont = Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId());
        // Only the progress text's font gets size 0; the until and gift texts fetch their font
        // from settings with separate calls.
        progressTextFont.setSize(0);
        mProgressText.setGBSettingsFont(progressTextFont);
        mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
        mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
        // The flags are OR'd onto the current ones, so existing paint flags are kept while
        // underline and fake bold are added.
        mGiftText.setPaintFlags(mGiftText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

        mBtnValdiation = (GBButtonFont) mLayoutContainer.findViewById(R.id.validation_button);
        mBtnValdiation.setOnClickListener(this);
        setupValidationButtonUI(mBtnValdiation);

        // The answer arrives later in onRequestSuccess or onRequestFailed, which drive refreshUI.
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
        return mLayoutContainer;
    }

    protected void refreshUI() {
        // Callbacks can come after the fragment has lost its activity; then no view is touched.
        if (getActivity() == null) {
            return;
        }
        if (getCurrentGBPunchCard() != null) {

            int progress = getCurrentGBPunchCard().getPunches();
            int limit = getCurrentGBPunchCard().getPunchesLimit();

            // The circle takes a fraction of the limit, for example 3 punches of a limit of 10
            // give 0.3.
            mProgressCircle.refreshProgress(((float) progress) / ((float) limit));
            mProgressText.setText(getProgressionText(getCurrentGBPunchCard()));
            mUntilText.setText(getUntilText(getCurrentGBPunchCard()));
            mGiftText.setText(getCurrentGBPunchCard().getGBReward().getReward());
            setupValidationButtonUI(mBtnValdiation);
        } else {
            // Without a card the views are made INVISIBLE, which keeps their space in the layout.
            mProgressCircle.setVisibility(View.INVISIBLE);
            mProgressText.setVisibility(View.INVISIBLE);
            mUntilText.setVisibility(View.INVISIBLE);
            mGiftText.setVisibility(View.INVISIBLE);
            mBtnValdiation.setVisibility(View.INVISIBLE);
        }

        super.refreshUI();
        // Reached in both branches, so the root becomes visible once data or a failure has been
        // handled.
        mLayoutRootContianer.setVisibility(View.VISIBLE);

    }

    /**
     * The text template comes from Languages and the punch card fills in its tokens.
     */
    private String getProgressionText(GBPunchCard punchCard) {
        return punchCard.replaceTokens(Languages.getPunchesProgressionTemplate());
    }

    private String getUntilText(GBPunchCard punchCard) {
        return punchCard.replaceTokens(Languages.getPunchesUntilTemplate());
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean result) {

        super.onRequestSuccess(requestType, data, result);

        // The instanceof test already fails for null; only a valid punch card triggers a refresh.
        if (data != null && data instanceof GBPunchCard) {

            if (((GBPunchCard) data).isValid()) {
                // After a punch the refresh waits 600 ms, posted on a Handler bound to the calling
                // thread's looper; refreshUI's activity check covers a detach during that delay.
                if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) { // refreshing punchcard after do punch
                    final Handler handler = new Handler();
                    final Runnable postRunnable = new Runnable() {

                        @Override
                        public void run() {
                            LoyaltyListPunchProgressFragment.this.refreshUI();
                        }
                    };
                    handler.postDelayed(postRunnable, 600);

                } else {
                    refreshUI();
                }
            }
        }

    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError) {
        super.onRequestFailed(requestType, messageError);
        // With no current card this hides the progress views before the gone-fishing cell is
        // processed against the main container.
        refreshUI();
        processGoneFishingLayout((GoneFishingCell) mLayoutContainer.findViewById(R.id.viewGoneFishingCell), mLayoutContainer.findViewById(R.id.layoutMainContainer));
    }

    @Override
    public void onClick(View v) {
        // Only the validation button is handled; it is passed the current card, which may still be
        // null if no data has arrived.
        switch (v.getId()) {
            case R.id.validation_button:
                doValidationButtonAction(getCurrentGBPunchCard());
                break;

            default:
                break;
        }
    }

}
