/*
 * Shows a loyalty punch card as pages of punch rows in a ViewPager, with a row of page dots under
 * it and a validation button. onCreateView picks a row count from the screen height, builds the
 * adapter and sizes the pager from it, draws the dots, then asks LoyaltyManager for the card
 * details with this fragment as the callback. Request results lead to refreshUI, which pushes the
 * card's punch limit and punch count into the adapter, resizes the pager and rebuilds the dots.
 * The section id is kept in the arguments Bundle under "sectionId" and is restored before the base
 * class's onCreate runs.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.adapters.LoyaltyListRoundedPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBPunchCard;

public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment
                                                     implements View.OnClickListener
{
    
    /*+++++++++++++++++++++++ CONSTANTS +++++++++++++++++*/

    private static final String TAG = LoyaltyListPunchRoundedOrSquareFragment.class.getSimpleName();
    
    /**
     * Pixel size of one punch, read once when the class loads from the application's resources; it
     * sizes both the adapter's cells and the pager height.
     */
    private static final int PUNCH_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.loyalty_list_punch_size);

    /*+++++++++++++++++++++++ MEMBERS +++++++++++++++++*/
    
    private ViewGroup mMainContainer;
    private ViewPager mViewPager;
    private LinearLayout mDotsContainer;
    private Button mValidationButton;
    /** The pager adapter. */
    private LoyaltyListRoundedPagerAdapter mPagerAdapter;

    /*+++++++++++++++++++++++ CONSTRUCTORS +++++++++++++++++*/
    
    protected void recoverBundle(Bundle bundle)
    {
        // A null bundle leaves the current section id untouched.
        if (bundle != null)
        {
            // Restore the section Id
            setSectionId(bundle.getString("sectionId"));
        }
    }
    
    /**
     * Reuses any arguments already attached so that adding "sectionId" keeps their other entries;
     * a new Bundle is made only when none exist.
     */
    public Bundle createOrGetBundle()
    {
        Bundle bundle = this.getArguments();
        if(bundle == null)
        {
            bundle = new Bundle();
        }
        
        return bundle;  
    }
    
    public LoyaltyListPunchRoundedOrSquareFragment()
    {
        super();
        // recoverBundle ignores a null bundle, so this does nothing when no arguments are attached
        // yet; onCreate restores the id again.
        this.recoverBundle(getArguments());
    }

    public LoyaltyListPunchRoundedOrSquareFragment(String sectionId)
    {
        super();
        // The section id goes into the arguments so it is still there when the fragment is later
        // built through the no-argument constructor.
        Bundle bundle = createOrGetBundle();
        bundle.putString("sectionId", sectionId);
        setArguments(bundle);        
    }
        

    /*+++++++++++++++++++++++ LIFE CYCLE +++++++++++++++++*/
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Saved state is used only if it holds the "sectionId" key; on first creation
        // savedInstanceState is null, so the arguments are used.
        Bundle bundle = savedInstanceState != null && savedInstanceState.containsKey("sectionId") ? savedInstanceState : getArguments();
        recoverBundle(bundle);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mMainContainer = (ViewGroup)inflater.inflate(R.layout.loyalty_list_punch_rounded_fragment, null, false);
        mViewPager = (ViewPager)mMainContainer.findViewById(R.id.viewpager);
        mDotsContainer = (LinearLayout)mMainContainer.findViewById(R.id.loyalty_list_dots_container);

        int nbLines = getNbLines();
        // The adapter gets the section id, the row count, the literal 3 and the punch pixel size.
        mPagerAdapter = new LoyaltyListRoundedPagerAdapter(getSectionId(), nbLines, 3, PUNCH_SIZE);
        mViewPager.setAdapter(mPagerAdapter);

        // Keeps the dot colours in step with the page the user swipes to.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
            
            @Override
            public void onPageScrollStateChanged(int state){}
        });
        
        int pagerHeight = generateViewPagerHeight(nbLines);
        // The cast needs the pager's parent in the layout to be a LinearLayout; the height is set
        // on the params before the view is laid out, so no setLayoutParams call is made here.
        LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams)mViewPager.getLayoutParams();
        viewPagerParams.height = pagerHeight;

        // Dots are built from the adapter's page count before any card data arrives; refreshUI
        // rebuilds them later.
        refreshPagerCount();
        
        mValidationButton = (Button)mMainContainer.findViewById(R.id.validation_button);
        mValidationButton.setOnClickListener(this);
        setupValidationButtonUI(mValidationButton);
        
        // Results come back to onRequestSuccess or onRequestFailed on this fragment.
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
        return mMainContainer;
    }

    private int generateViewPagerHeight(int nbLines)
    {
        // PAGER HEIGHT
        if (mPagerAdapter != null && !mPagerAdapter.shouldHaveEmptyLines())
        {
            // When the adapter reports no empty lines, its own total line count replaces the
            // screen-based count.
            nbLines = mPagerAdapter.getTotalNbLines();
        }
        
        // Each line takes one punch plus padding above and below. For example, a 60 px punch, 8 px
        // padding and 3 lines give 60*3 + 3*2*8 = 228 px.
        int pagerHeight = PUNCH_SIZE*nbLines + (nbLines * 2 * getResources().getDimensionPixelOffset(R.dimen.loyalty_list_main_padding));
        return pagerHeight;
    }
       
    @Override
    protected void refreshUI()
    {
        // Skipped while detached, since resources and views cannot be used then.
        if (getActivity() == null)
        {
            return;
        }
        if(getCurrentGBPunchCard() != null){
            mPagerAdapter.refreshPunchData(getCurrentGBPunchCard().getPunchesLimit(), getCurrentGBPunchCard().getPunches());
        }
        else{
            // With no current card the adapter gets a zero limit and zero punches.
            mPagerAdapter.refreshPunchData(0, 0);
        }
        
        mPagerAdapter.notifyDataSetChanged();

        setupValidationButtonUI(mValidationButton);
        
        int pagerHeight = generateViewPagerHeight(getNbLines());
        LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams)mViewPager.getLayoutParams();
        viewPagerParams.height = pagerHeight;
        // The view is already laid out here, so the params must be set again to get a new layout
        // with the new height.
        mViewPager.setLayoutParams(viewPagerParams);
        mViewPager.invalidate();
        mMainContainer.findViewById(R.id.frameValidationButtonContainer).invalidate();

        // The page count may have changed with the new limit; rebuilding the dots also moves the
        // highlight back to the first dot.
        refreshPagerCount();            

        super.refreshUI();
    }

    
    private void refreshPagerCount()
    {
        if (getActivity() != null)
        {
            // Old dots are removed first so repeated calls do not stack up duplicates.
            mDotsContainer.removeAllViews();
            // A single page, or none, needs no dots, so the container is hidden.
            if (mPagerAdapter.getCount() > 1)
            {
                final int sliderDotOffset = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
                final int sliderDotDiameter = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);
                for (int i = 0; i < mPagerAdapter.getCount(); ++i)
                {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sliderDotDiameter, sliderDotDiameter);
                    // Spacing goes only between dots; with 3 pages the first two get a right
                    // margin and the last does not.
                    if (i < mPagerAdapter.getCount() - 1)
                    {
                        lp.setMargins(0, 0, sliderDotOffset, 0);
                    }
                    ImageView iv = new ImageView(getActivity());
                    iv.setLayoutParams(lp);
                    ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
                    dotDrawable.setIntrinsicHeight(sliderDotDiameter);
                    dotDrawable.setIntrinsicWidth(sliderDotDiameter);
                    iv.setImageDrawable(dotDrawable);
                    mDotsContainer.addView(iv);
                }
                setSelection(0);
                mDotsContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                mDotsContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setSelection(int newIndex)
    {
        // Expects one ImageView holding a ShapeDrawable per page in the dots container, as built
        // by refreshPagerCount; the section's on colour marks the selected index and its off
        // colour marks the rest.
        for (int i = 0; i < mPagerAdapter.getCount(); ++i)
        {
            ImageView iv = (ImageView) mDotsContainer.getChildAt(i);
            ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();
            int color;
            if (i != newIndex)
            {
                color = Settings.getGbsettingsSectionsPagerOffcolor(getSectionId());
            }
            else
            {
                color = Settings.getGbsettingsSectionsPagerOncolor(getSectionId());
            }
            circle.getPaint().setColor(color);
            iv.invalidate();
        }
    }

    /**
     * Tall screens get 4 lines of punches unless the club card is enabled, others get 3.
     */
    private int getNbLines()
    {
        int nbLines = 3;
        int height = (int)UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(GBApplication.getAppContext()).y, GBApplication.getAppContext());
        // For example a height of 640 dp can give 4 lines, while 480 dp always gives 3.
        if (height >= 540)
        {
            if (!Settings.getGbsettingsSectionsClubcardenabled(getSectionId()))
            {
                nbLines = 4;
            }
        }

        return nbLines;
    }
    
    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean fromCache)
    {
        super.onRequestSuccess(requestType, data, fromCache);
        // Only a valid punch card updates the view; other models or invalid cards get just the
        // base class handling.
        if(data instanceof GBPunchCard
           && ((GBPunchCard)data).isValid())
        {
            final GBPunchCard punchCard = (GBPunchCard)data;
            if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH){
                // After a punch the refresh is delayed by 500 ms on a Handler tied to the calling
                // thread's looper; refreshUI then reads the base class's current card, not this
                // response.
                Handler handler = new Handler();
                
                Runnable postRunnable = new Runnable()
                {
                    @Override
                    public void run() {
                        refreshUI();
                    }
                };
                handler.postDelayed(postRunnable, 500);                
            }
            else{

                // The adapter is fed from this response first; refreshUI then applies the data of
                // the base class's current card again.
                mPagerAdapter.refreshPunchData(punchCard.getPunchesLimit(), punchCard.getPunches());
                mPagerAdapter.notifyDataSetChanged();
                refreshUI();
            }
        }
    }
    

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError)
    {
        super.onRequestFailed(requestType, messageError);
        // On failure the base class's gone-fishing handling gets the cell and the main layout from
        // this fragment's view.
        processGoneFishingLayout((GoneFishingCell)mMainContainer.findViewById(R.id.viewGoneFishingCell), mMainContainer.findViewById(R.id.layoutMainContainer));
    }

    /*+++++++++++++++++++++ CLICK LISTENER ++++++++++++++++++++*/
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.validation_button:
                // Passes the current card, which can be null before the details have loaded.
                doValidationButtonAction(getCurrentGBPunchCard());
                break;
         
            default:
                break;
        }
        
    }
}
