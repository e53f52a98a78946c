/*
 * Builds the twitter list header from a cover picture, a second copy of it in an overlay whose
 * alpha can be changed, a profile picture, the user's name and description, three counts and a
 * follow button. initUI binds the views into fields, loads the three images through DataManager
 * and styles everything; the constructors only inflate. After that, callers drive the fading
 * through two methods. setAlphaBlurImage changes only the overlay's alpha, and setOpacity fades
 * the personal info block while keeping the follow button's selected state. The getters hand out
 * the container and image views so callers can work with them directly.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

/**
 * Header view of the twitter list with a cover picture, a blurred copy of it and the profile info.
 */
public class TwitterListPhotoCoverCell extends RelativeLayout
{

    private RoundedImageView profileImage;
    private ImageView backgroundCover;
    private ImageView backgroundCoverBlur;
    private RelativeLayout mMainContainer;
    private TextView followButton;
    private LinearLayout personalInfoContainer;
    /**
     * Starts true and turns false in setOpacity once the profile picture has a drawable with a
     * real size; setOpacity sets it back to true if called before initUI.
     */
    private boolean isFirstTime = true;
    /**
     * Holds the last value given to setOpacity, so a value set before initUI is still applied when
     * initUI lays out the personal info block.
     */
    private float currentOpacity = 1.0f;

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.twiiter_list_photo_cover_cell, this, true);
    }

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.twiiter_list_photo_cover_cell, this, true);
    }

    public TwitterListPhotoCoverCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.twiiter_list_photo_cover_cell, this, true);
    }

    /**
     * The NewApi lint warning is suppressed because setBackground is only reached behind the API
     * 16 check below.
     */
    @SuppressLint("NewApi")
    public void initUI(Context context, String bgPic, String profilePic, String userName, int userNameColor, Typeface usernameTypeFace, int usernameSize, String userDescription, int userDescriptionColor,
            Typeface userDescriptionTypeFace, int userDescriptionSize, String nbTweets, String nbFollowers, String nbFollowing, int infosTextColor, Typeface infosTextTypeFace, int infosTextSize, int followBorderColor,
            int followBackgroundcolor, int followTextColor, int followingBackgroundColor, int followingTextColor, float profileCornerRadius, int defaultBackgroundColor, final String screenName, final String userId)
    {
        backgroundCover = (ImageView) findViewById(R.id.twitter_list_photo_cover_cell_cover_pic);
        backgroundCoverBlur = (ImageView) findViewById(R.id.twitter_list_photo_cover_cell_cover_pic_blur);
        profileImage = (RoundedImageView) findViewById(R.id.twitter_list_photo_cover_cell_profile_pic);
        TextView username = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_name);
        TextView description = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_description);
        TextView tweetsNb = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_nb);
        TextView tweetsString = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_str);
        TextView followersNb = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_nb);
        TextView followersString = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_str);
        TextView followingNb = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_nb);
        TextView followingString = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_str);
        personalInfoContainer = (LinearLayout) findViewById(R.id.twitter_list_photo_cover_cell_perso_info_container);
        mMainContainer = (RelativeLayout) findViewById(R.id.twitter_list_photo_cover_cell_main_container);

        mMainContainer.setClipChildren(true);
        profileImage.setImageRadius(profileCornerRadius);

        // --- Button layout
        followButton = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_follow_button);
        followButton.setTypeface(usernameTypeFace);

        // Set the follow icon for each selection state
        final int iconBounds = getResources().getDimensionPixelSize(R.dimen.twitter_photo_follow_button_h) - getResources().getDimensionPixelSize(R.dimen.common_padding) * 2;
        Drawable offIcon = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_follow_retina), null, followTextColor));
        Drawable onIcon = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_check_following_icon), null, followingTextColor));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The negated state matches an unselected button, so the follow icon shows until the
        // button is selected and the check icon shows after that.
        stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, offIcon);
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, onIcon);

        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set here
        // or the icon has zero size.
        stateListDrawable.setBounds(0, 0, iconBounds, iconBounds);
        followButton.setCompoundDrawables(stateListDrawable, null, null, null);

        StateListDrawable backgroundStateListDrawable = new StateListDrawable();
        Drawable d = getResources().getDrawable(R.drawable.follow_border);
        // Multiplying by followTextColor tints the unselected border to match the button text.
        d.setColorFilter(followTextColor, PorterDuff.Mode.MULTIPLY);
        backgroundStateListDrawable.addState(new int[] { -android.R.attr.state_selected }, d);
        backgroundStateListDrawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(followingBackgroundColor));
        // View.setBackground exists from API 16 on; older devices use setBackgroundDrawable, which
        // sets the same background.
        if (Utils.hasJellyBean_API16()) {
            followButton.setBackground(backgroundStateListDrawable);
        } else {
            followButton.setBackgroundDrawable(backgroundStateListDrawable);
        }

        // A text size of 20 is in scaled pixels, the unit setTextSize uses by default.
        followButton.setTextSize(20);
        followButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                IntentUtils.doActionView(v.getContext(), TwitterSharer.getFollowUrlForActionView(userId, screenName));
            }
        });

        // --- Data layout
        username.setText(userName);
        username.setTextSize(usernameSize);
        username.setTextColor(userNameColor);
        username.setTypeface(usernameTypeFace);

        description.setText(userDescription);
        description.setTextSize(userDescriptionSize);
        description.setTextColor(userDescriptionColor);
        description.setTypeface(userDescriptionTypeFace);

        tweetsNb.setText(nbTweets);
        // Counts are 8 units larger than their labels, e.g. an infosTextSize of 12 gives 20 for
        // the numbers and 12 for the words.
        tweetsNb.setTextSize(infosTextSize + 8);
        tweetsNb.setTextColor(infosTextColor);
        tweetsNb.setTypeface(infosTextTypeFace);

        tweetsString.setText(Languages.getTweetsString());
        tweetsString.setTextColor(infosTextColor);
        tweetsString.setTextSize(infosTextSize);
        tweetsString.setTypeface(infosTextTypeFace);

        followersNb.setText(nbFollowers);
        followersNb.setTextSize(infosTextSize + 8);
        followersNb.setTextColor(infosTextColor);
        followersNb.setTypeface(infosTextTypeFace);

        followersString.setText(Languages.getFollowers());
        followersString.setTextColor(infosTextColor);
        followersString.setTypeface(infosTextTypeFace);
        followersString.setTextSize(infosTextSize);

        followingNb.setText(nbFollowing);
        followingNb.setTextColor(infosTextColor);
        followingNb.setTextSize(infosTextSize + 8);
        followingNb.setTypeface(infosTextTypeFace);

        followingString.setText(Languages.getFollowing());
        followingString.setTextColor(infosTextColor);
        followingString.setTypeface(infosTextTypeFace);
        followingString.setTextSize(infosTextSize);

        // defaultBackgroundColor fills the cover view's background, which shows wherever the cover
        // image does not cover it.
        backgroundCover.setBackgroundColor(defaultBackgroundColor);
        DataManager.instance().loadItemImage(bgPic, backgroundCover, null);
        DataManager.instance().loadItemImage(profilePic, profileImage, null);
        // The same bgPic loads into the blur view with three extra flags. Its alpha is then set to
        // 0, so only the plain cover shows until setAlphaBlurImage raises it.
        DataManager.instance().loadItemImage(bgPic, backgroundCoverBlur, null, false, true, true);
        setAlphaBlurImage(0);

        followButton.setText(Languages.getFollow().toUpperCase());
        followButton.setTextColor(followTextColor);

        // The button starts unselected, and the info block takes currentOpacity, which is 1 unless
        // setOpacity ran earlier.
        setFollowButtonLayout(false, currentOpacity);

        // Both cover images are made at least as wide as the screen in pixels, so neither is
        // narrower than the display.
        backgroundCover.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        backgroundCoverBlur.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);

    }

    public void setAlphaBlurImage(float alpha)
    {
        // Because of this null check, calls made before initUI do nothing; initUI assigns both
        // cover views together, so after it runs the blur view is set too.
        if (this.backgroundCover != null) {
            // Alpha runs from 0, which hides the blur copy, to 1, which makes it fully opaque.
            backgroundCoverBlur.setAlpha(alpha);
        }
    }

    private void setFollowButtonLayout(boolean selected, float alphaLayout)
    {
        // The selected flag picks the check icon and the filled background from the state lists
        // built in initUI, and the alpha applies to the whole personal info block.
        followButton.setSelected(selected);
        personalInfoContainer.setAlpha(alphaLayout);
    }

    public void setOpacity(float opacity)
    {
        currentOpacity = opacity;

        // followButton is null only before initUI has run; in that case just the opacity is
        // stored, and initUI applies it later.
        if (followButton != null) {
            // stays the first time as long as the profile picture is empty
            if (isFirstTime && profileImage.getDrawable() != null && profileImage.getDrawable().getIntrinsicHeight() > 0 && profileImage.getDrawable().getIntrinsicWidth() > 0)
                isFirstTime = false;

            // The current selected state is passed back unchanged, so only the alpha of the info
            // block changes here.
            setFollowButtonLayout(followButton.isSelected(), opacity);
        } else {
            isFirstTime = true;
        }
    }

    /**
     * These getters return null until initUI has bound the views.
     */
    public View getPersonalInfoContainer()
    {
        return personalInfoContainer;
    }

    public View getBackgroundCover()
    {
        return backgroundCover;
    }

    public View getBackgroundCoverBlur()
    {
        return backgroundCoverBlur;
    }

    public View getMainContainer()
    {
        return mMainContainer;
    }

}
