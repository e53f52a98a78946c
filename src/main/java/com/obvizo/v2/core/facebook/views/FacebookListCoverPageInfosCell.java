/*
 * Page header showing an avatar, a cover image, a blurred copy of the cover, the page title and
 * its categories. The constructors inflate the layout directly into this FrameLayout. initUI looks
 * up the views and containers, styles both texts in white at sizes taken from dimension resources,
 * and may hide the categories for the section. refresh loads the text and the three images, then
 * hides the blurred cover; setAlphaBlurImage adjusts its opacity, and the getters expose the
 * views. initUI must run first, otherwise refresh dereferences null fields and the getters return
 * null.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBFacebookPageinfo;

public class FacebookListCoverPageInfosCell extends FrameLayout {

  private TextView mAuthor;
  private TextView mCategories;
  public ImageView mFacebookThumb;
  public ImageView mFacebookCover;
  public ImageView mFacebookCoverBlur;
  private RelativeLayout mainContainer;
  private LinearLayout textContainer;
  private RelativeLayout mInfoContainer;
  
public FacebookListCoverPageInfosCell(Context context) {
    super(context);
    // Unlike the classic cells, there is no cell_content container; the layout is attached to this
    // view itself.
    LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell, this, true);
  }

public FacebookListCoverPageInfosCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell, this, true);
  }

  public FacebookListCoverPageInfosCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell, this, true);
  }
 
  /**
   * The text colour is fixed to white and the sizes come from dimensions. Of the parameters, only
   * sectionUid, titleFont and subFont affect the result.
   */
  public void initUI(final String sectionUid,
                     Typeface titleFont, int titleSize, int titleColor,
                     Typeface subFont, int cellBackgroundColor, boolean isRTL)
  {
			
    mFacebookThumb = (ImageView) findViewById(R.id.facebook_cover_pageinfos_cell_facebook_icon);
    mFacebookCover = (ImageView) findViewById(R.id.facebook_cover_pageinfos_cell_facebook_cover);
    mFacebookCoverBlur = (ImageView) findViewById(R.id.facebook_cover_pageinfos_cell_facebook_cover_blur);
    mAuthor = (TextView) findViewById(R.id.facebook_pageinfos_author);
    mCategories = (TextView) findViewById(R.id.facebook_pageinfos_categories);
    mainContainer = (RelativeLayout) findViewById(R.id.facebook_cover_pageinfos_cell_main_container);
    textContainer = (LinearLayout) findViewById(R.id.facebook_cover_pageinfos_cell_text_container);
    mInfoContainer = (RelativeLayout) findViewById(R.id.facebook_cover_pageinfos_cell_infos_container);
    
    // Keeps children from drawing outside mainContainer's bounds.
    mainContainer.setClipChildren(true);
    
    mAuthor.setTextColor(Color.WHITE);
    mAuthor.setTypeface(titleFont, Typeface.BOLD);
    // COMPLEX_UNIT_PX is needed because getDimensionPixelSize already returns pixels; the default
    // sp unit would apply scaling a second time.
    mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_textname_size));
    
    mCategories.setTextColor(Color.WHITE);
    mCategories.setTypeface(subFont);
    mCategories.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_textcategorie_size));
    
    // The per-section setting uses INVISIBLE, which keeps the categories' space in the layout, so
    // the title does not shift.
    if (Settings.getGbsettingsSectionsHidepagecategorie(sectionUid)) {
      mCategories.setVisibility(View.INVISIBLE);
    }
  }
  
  public void refresh(final GBFacebookPageinfo pageinfo, final String facebookThumbUrl, final String facebookCoverUrl) {
    // A null pageinfo leaves whatever text the views already show, but the images below still
    // load.
    if (pageinfo!=null) {
      mAuthor.setText(pageinfo.getTitle());
      mCategories.setText(pageinfo.getCategories());
    }
    DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
    DataManager.instance().loadItemImage(facebookCoverUrl, mFacebookCover, null);
    
    //Blurred image
    DataManager.instance().loadItemImage(facebookCoverUrl, mFacebookCoverBlur, null, false, true, true);
    // The blurred copy starts each bind fully transparent and stays hidden until a caller raises
    // its alpha.
    setAlphaBlurImage(0);
  }
  
  public void setAlphaBlurImage(float alpha) {
    // The null check makes a call before initUI do nothing instead of throwing.
    if(mFacebookCoverBlur != null) {
      // View alpha runs from 0 (invisible) to 1 (opaque).
      mFacebookCoverBlur.setAlpha(alpha);
    }
  }
  
  public View getBackgroundCover() {
    return mFacebookCover;
  }
  
  public View getBackgroundCoverBlur() {
    return mFacebookCoverBlur;
  }
  
  public View getMainContainer() {
    return mainContainer;
  }
  
  public View getTextContainer() {
    return textContainer;
  }
  
  public View getFacebookThumb() {
    return mFacebookThumb;
  }
  
  public View getInfoContainer() {
    return mInfoContainer;
  }
}
