/*
 * Renders one shared-link post as a list cell. Each constructor inflates the link layout into the
 * cell_content container built by the spaced-cell base. initUI then looks up the child views and
 * applies fonts, sizes, colours and optional right alignment, and refresh fills those views from a
 * GBLink item. initUI must run before refresh, because refresh writes to view fields that stay
 * null until initUI assigns them. Tapping anywhere on the cell opens the item's link through an
 * ACTION_VIEW intent.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBLink;

public class FacebookListClassicLinkCell extends CommonSpacedCell {
  public ImageView mFacebookThumb;
  private TextView mAuthor;
  private TextView mShared;
  private TextView mAgo;
  public ImageView mLinkImage;
  private TextView mTitle;
  private TextView mUrl;
  private TextView mDescription;
  private TextView mContent;
   
  public FacebookListClassicLinkCell (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The base constructor must already have created cell_content. The layout is attached to it
    // (attachToRoot true), so the link views become findable from this cell.
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_link, vg, true);
  }
  
  public FacebookListClassicLinkCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_link, vg, true);
  }

  public FacebookListClassicLinkCell(Context context) {
    super(context);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_link, vg, true);
  }
  
  /**
   * The title style goes to the author and title, the sub style to the shared label, age and url,
   * and the text style to the description and content. The fallback for the link image arrives
   * with each refresh call rather than here.
   */
  public void initUI(Bitmap defaultIcon,
                     Typeface titleFont, int titleSize, int titleColor,
                     Typeface subFont, int subSize, int subColor,
                     Typeface textFont, int textSize, int textColor,
                     int cellBackgroundColor,
                     int separatorBorderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, int spaceHeight, String pictoFontString, boolean isRTL) {
    
    // Separator, background colour and spacing are handled by the base before the link-specific
    // views are styled.
    super.initUI(separatorBorderColor, separatorType, separatorColor, cellBackgroundColor, spaceHeight);
    
    mFacebookThumb = (ImageView) findViewById(R.id.facebook_icon);
    mAuthor = (TextView) findViewById(R.id.facebook_link_author);
    mShared = (TextView) findViewById(R.id.facebook_link_shared);
    mAgo = (TextView) findViewById(R.id.facebook_link_ago);
    mLinkImage = (ImageView) findViewById(R.id.facebook_link_icon);
    mTitle = (TextView) findViewById(R.id.facebook_link_title);
    mUrl = (TextView) findViewById(R.id.facebook_link_url);
    mDescription = (TextView) findViewById(R.id.facebook_link_description);
    mContent = (TextView) findViewById(R.id.facebook_link_content);
    
    mAuthor.setTextColor(titleColor);
    mAuthor.setTypeface(titleFont);
    // setTextSize with a bare number interprets it as scaled pixels (sp), so a titleSize of 16
    // means 16sp.
    mAuthor.setTextSize(titleSize);
    
    mShared.setTextColor(subColor);
    mShared.setTypeface(subFont);
    mShared.setTextSize(subSize);
    
    mAgo.setTextColor(subColor);
    mAgo.setTypeface(subFont);
    mAgo.setTextSize(subSize);
    
    mTitle.setTextColor(titleColor);
    mTitle.setTypeface(titleFont);
    mTitle.setTextSize(titleSize);
    
    mUrl.setTextColor(subColor);
    mUrl.setTypeface(subFont);
    mUrl.setTextSize(subSize);
    
    mDescription.setTextColor(textColor);
    mDescription.setTypeface(textFont);
    mDescription.setTextSize(textSize);
    
    mContent.setTextColor(textColor);
    mContent.setTypeface(textFont);
    mContent.setTextSize(textSize);
    
    // Only the four body text views are right-aligned; the author, shared label and age keep the
    // gravity set in the layout.
    if (isRTL) {
      mTitle.setGravity(Gravity.RIGHT);
      mUrl.setGravity(Gravity.RIGHT);
      mDescription.setGravity(Gravity.RIGHT);
      mContent.setGravity(Gravity.RIGHT);
    }
  }

  public void refresh(final GBLink item, final Bitmap defaultIcon, final String facebookThumbUrl) {

    mAuthor.setText(item.getAuthor());
    // The localized shared-link template has each "[LINK]" placeholder replaced by the localized
    // default link word.
    String str = Languages.getSharedLink().replace("[LINK]", Languages.getDefaultLink());
    mShared.setText(str);
    mAgo.setText(item.getAgoString());
    mTitle.setText(item.getTitle());
    final String linkUrl = item.getLink(); 
    mUrl.setText(linkUrl);

    // Cells are reused by the list, so the old listener is cleared first. Without this, a cell
    // that last showed a linked item would keep opening that old URL for an item with no link.
    this.setOnClickListener(null);
    // A null or empty link leaves the cell with no click listener at all.
    if (item.getLink() != null && item.getLink().length() > 0) {
      this.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // linkUrl is captured when the cell is bound. startActivity throws
          // ActivityNotFoundException when no installed app handles the parsed URI.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
          v.getContext().startActivity(intent);
        }
      });
    }
    
    mDescription.setText(item.getDescription());
    mContent.setText(item.getContent());
    
    // The page avatar loads with a null fallback, while the link image below falls back to
    // defaultIcon.
    DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);

    DataManager.instance().loadItemImage(item.getThumbnail(), mLinkImage, defaultIcon);
  }
}
