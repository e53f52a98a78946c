/*
 * Displays one photo post as a list cell. The constructors inflate the photo layout into the base
 * cell's cell_content container. initUI looks up and styles the author, age and caption views, and
 * refresh fills the text and loads the page avatar and photo through DataManager. initUI must
 * precede refresh, since the view fields are only assigned there.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.AspectRatioImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPhoto;

public class FacebookListClassicPhotoCell extends CommonSpacedCell {
  private TextView mAuthor;
  public ImageView mFacebookThumb;
  private TextView mAgo;
  public AspectRatioImageView mPhoto;
  public TextView mTitle;

  public FacebookListClassicPhotoCell (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_photo, vg, true);
  }
  
  public FacebookListClassicPhotoCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_photo, vg, true);
  }

  public FacebookListClassicPhotoCell(Context context) {
    super(context);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_photo, vg, true);
  }
  
  public void initUI(Typeface titleFont, int titleSize, int titleColor,
                     Typeface subFont, int subSize, int subColor,
                     Typeface textFont, int textSize, int textColor,
                     int cellBackgroundColor,
                     int separatorBorderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, int spaceHeight, String pictoFontString, boolean isRTL) {
    
    // The base applies the separator, background and spacing before the photo views are looked up.
    super.initUI(separatorBorderColor, separatorType, separatorColor, cellBackgroundColor, spaceHeight);
    
    mAuthor = (TextView) findViewById(R.id.facebook_photo_author);
    mFacebookThumb = (ImageView) findViewById(R.id.facebook_icon);
    mAgo = (TextView) findViewById(R.id.facebook_photo_ago);
    mPhoto = (AspectRatioImageView) findViewById(R.id.facebook_photo);
    mTitle = (TextView) findViewById(R.id.facebook_photo_title);

  
    mAuthor.setTextColor(titleColor);
    mAuthor.setTypeface(titleFont);
    mAuthor.setTextSize(titleSize);
    
    mAgo.setTextColor(subColor);
    mAgo.setTypeface(subFont);
    mAgo.setTextSize(subSize);

    // The caption uses the body text style. setLinkTextColor makes any link spans in the caption
    // take the body colour instead of the theme's link colour.
    mTitle.setTextColor(textColor);
    mTitle.setLinkTextColor(textColor);
    mTitle.setTypeface(textFont);
    mTitle.setTextSize(textSize);
    
    // Only the caption is right-aligned; the author and age keep the layout's gravity.
    if (isRTL) {
      mTitle.setGravity(Gravity.RIGHT);
    }
  }

  public void refresh(GBPhoto item, final Bitmap defaultPhotoIcon, final String facebookThumbUrl) {
    mAuthor.setText(item.getAuthor());
    mAgo.setText(item.getAgoString());
    mTitle.setText(item.getTitle());
    // The avatar gets no fallback bitmap, while the photo falls back to defaultPhotoIcon when its
    // URL yields nothing.
    DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
    DataManager.instance().loadItemImage(item.getUrlPhoto(), mPhoto, defaultPhotoIcon);

    // The photo URL is logged on every refresh.
    GBLog.d(null, "URL PHOTO = " + item.getUrlPhoto());
  }
}
