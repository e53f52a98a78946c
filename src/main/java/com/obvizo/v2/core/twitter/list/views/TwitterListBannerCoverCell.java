/*
 * Builds a profile banner header: inflating the layout fills this RelativeLayout with a profile
 * picture, a user name, three count and label pairs and a follow button. initUI then styles and
 * fills them all in one pass. The constructors only inflate, so until initUI runs the views show
 * no data and the button does nothing. The follow button gets icon and background drawables that
 * depend on its state, and a tap opens a follow URL for the given user. Nothing is kept in fields,
 * so every view is looked up again on each initUI call.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

public class TwitterListBannerCoverCell extends RelativeLayout
{

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The last argument true attaches the layout's views as children of this cell, which is
        // how initUI finds them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }


    public TwitterListBannerCoverCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }


    public TwitterListBannerCoverCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);

    }


    /**
     * Styles and fills every child view, and can be called again to rebind the same cell because
     * each view is looked up afresh. Sizes go to setTextSize, which reads them as scaled pixels.
     */
    public void initUI(Context c, int backgroundColor, String profilePic, float profilePicRadius, final String userName, int userNameColor, Typeface usernameTypeFace, int usernameSize, String nbTweets, String nbFollowers, String nbFollowing,
            int infosTextColor, Typeface infosTextTypeFace, int infosTextSize, int followBorderColor, int followBackgroundcolor, int followTextColor, int followingBackgroundColor, int followingTextColor,
            final String screenName, final String userId)
    {

        RoundedImageView profileImage = (RoundedImageView) findViewById(R.id.profile_pic);
        TextView username = (TextView) findViewById(R.id.user_name);
        TextView tweetsNb = (TextView) findViewById(R.id.tweets_nb);
        TextView tweetsString = (TextView) findViewById(R.id.tweets_str);
        TextView followersNb = (TextView) findViewById(R.id.followers_nb);
        TextView followersString = (TextView) findViewById(R.id.followers_str);
        TextView followingNb = (TextView) findViewById(R.id.following_nb);
        TextView followingString = (TextView) findViewById(R.id.following_str);

        setBackgroundColor(backgroundColor);

        // --- Button layout
        final TextView followButton = (TextView) findViewById(R.id.follow_button);
        followButton.setTypeface(usernameTypeFace);

        // Set the follow icon for each selection state
        final int iconBounds = getResources().getDimensionPixelSize(R.dimen.twitter_photo_follow_button_h) - getResources().getDimensionPixelSize(R.dimen.common_padding) * 2;
        Drawable offIcon = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_follow_retina), null, followTextColor));
        Drawable onIcon = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_check_following_icon), null, followingTextColor));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // A minus sign before a state attribute matches when that state is off, so the follow icon
        // shows while the button is unselected and the check icon once it is selected.
        stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, offIcon);
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, onIcon);

        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size and not appear.
        stateListDrawable.setBounds(0, 0, iconBounds, iconBounds);
        followButton.setCompoundDrawables(stateListDrawable, null, null, null);

        StateListDrawable backgroundStateListDrawable = new StateListDrawable();
        Drawable d = getResources().getDrawable(R.drawable.follow_border);
        backgroundStateListDrawable.addState(new int[] { -android.R.attr.state_selected }, d);
        // Unselected shows the follow_border drawable; selected swaps to a flat fill of
        // followingBackgroundColor.
        backgroundStateListDrawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(followingBackgroundColor));
        followButton.setBackgroundDrawable(backgroundStateListDrawable);

        followButton.setTextSize(16);
        followButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener captures userId and screenName, so a tap uses the values from the
                // initUI call that set this listener.
                IntentUtils.doActionView(v.getContext(), TwitterSharer.getFollowUrlForActionView(userId, screenName));
            }
        });

        // --- Data layout
        username.setText(userName);
        username.setTextSize(usernameSize);
        username.setTextColor(userNameColor);
        username.setTypeface(usernameTypeFace);

        tweetsNb.setText(nbTweets);
        // Counts are drawn 5 units larger than their labels, e.g. an infosTextSize of 12 gives 17
        // for the number and 12 for the word.
        tweetsNb.setTextSize(infosTextSize + 5);
        tweetsNb.setTextColor(infosTextColor);
        tweetsNb.setTypeface(infosTextTypeFace);

        // The label words come from Languages, while the counts are shown exactly as the caller
        // passed them as strings.
        tweetsString.setText(Languages.getTweetsString());
        tweetsString.setTextSize(infosTextSize);
        tweetsString.setTextColor(infosTextColor);
        tweetsString.setTypeface(infosTextTypeFace);

        followersNb.setText(nbFollowers);
        followersNb.setTextSize(infosTextSize + 5);
        followersNb.setTextColor(infosTextColor);
        followersNb.setTypeface(infosTextTypeFace);

        followersString.setText(Languages.getFollowers());
        followersString.setTextSize(infosTextSize);
        followersString.setTextColor(infosTextColor);
        followersString.setTypeface(infosTextTypeFace);

        followingNb.setText(nbFollowing);
        followingNb.setTextColor(infosTextColor);
        followingNb.setTextSize(infosTextSize + 5);
        followingNb.setTypeface(infosTextTypeFace);

        followingString.setText(Languages.getFollowing());
        followingString.setTextSize(infosTextSize);
        followingString.setTextColor(infosTextColor);
        followingString.setTypeface(infosTextTypeFace);

        profileImage.setImageRadius(profilePicRadius);
        // The radius is applied before the image load starts, and no default bitmap is passed to
        // DataManager.
        DataManager.instance().loadItemImage(profilePic, profileImage, null);

        int cellPadding = getResources().getDimensionPixelSize(R.dimen.twitter_banner_padding_cover);
        // Padding goes on the left, top and right only; the bottom edge gets none.
        setPadding(cellPadding, cellPadding, cellPadding, 0);

        // toUpperCase without an argument uses the device's default locale.
        followButton.setText(Languages.getFollow().toUpperCase());
        followButton.setTextColor(followTextColor);

    }


}
