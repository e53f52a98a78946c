/*
 * Displays one video post as a list cell. The constructors inflate the video layout into the
 * base's cell_content container. initUI binds and styles the views and registers a tap handler on
 * the preview image; refresh fills the text, loads the avatar and preview, and stores the video
 * URL. The handler reads that stored URL when the tap happens. initUI must run before refresh,
 * because refresh uses the view fields initUI assigns.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.AspectRatioImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

public class FacebookListClassicVideoCell extends CommonSpacedCell {
  public ImageView mFacebookThumb;
  private TextView mAuthor;
  private TextView mAgo;
  public AspectRatioImageView mImage;
  private TextView mContent;
  /**
   * State shared between refresh, which writes it, and the image click listener, which reads it.
   * It stays null until the first refresh.
   */
  private String urlVideo;

  public FacebookListClassicVideoCell (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_video, vg, true);
  }
  
  public FacebookListClassicVideoCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_video, vg, true);
  }

  public FacebookListClassicVideoCell(Context context) {
    super(context);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_video, vg, true);
  }

  public void initUI(Bitmap defaultIcon,
      Typeface titleFont, int titleSize, int titleColor,
      Typeface subFont, int subSize, int subColor,
      Typeface textFont, int textSize, int textColor,
      int cellBackgroundColor,
      int separatorBorderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, int spaceHeight, String pictoFontString, boolean isRTL) {
    
    super.initUI(separatorBorderColor, separatorType, separatorColor, cellBackgroundColor, spaceHeight);
    
    mFacebookThumb = (ImageView) findViewById(R.id.facebook_icon);
    mAuthor = (TextView) findViewById(R.id.facebook_video_author);
    mAgo = (TextView) findViewById(R.id.facebook_video_ago);
    mImage = (AspectRatioImageView) findViewById(R.id.facebook_video_image);
    mContent = (TextView) findViewById(R.id.facebook_video_content);
    
    //Minwidth and onclick
    mImage.setAllowStrech(false);
    // The minimum width is read from a dimension resource already converted to pixels.
    mImage.setMinWidth(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.facebook_cell_video_w));
    // The listener is registered once, but it reads urlVideo at tap time. Rebinding a reused cell
    // through refresh therefore changes the target without registering a new listener.
    mImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (urlVideo==null || urlVideo.length()==0 || (!urlVideo.startsWith("http://")&&!urlVideo.startsWith("https://"))) return;
        IntentUtils.doActionView(getContext(), urlVideo);
      }
    });
    
    mAuthor.setTextColor(titleColor);
    mAuthor.setTypeface(titleFont);
    mAuthor.setTextSize(titleSize);
    
    mAgo.setTextColor(subColor);
    mAgo.setTypeface(subFont);
    mAgo.setTextSize(subSize);
    
    mContent.setTextColor(textColor);
    mContent.setTypeface(textFont);
    mContent.setTextSize(textSize);
    // Link spans in the content are drawn in the body colour.
    mContent.setLinkTextColor(textColor);
    
    if (isRTL) {
      mContent.setGravity(Gravity.RIGHT);
    }
  }

  public void refresh(final GBVideo item, final Bitmap defaultIcon, final String facebookThumbUrl) {
    mAuthor.setText(item.getAuthor());
    mAgo.setText(item.getAgoString());
    mContent.setText(item.getContent());
    DataManager.instance().loadItemImage(facebookThumbUrl, mFacebookThumb, null);
    // The preview image falls back to defaultIcon; the avatar has no fallback.
    DataManager.instance().loadItemImage(item.getImage(), mImage, defaultIcon);
    // Assigned after the images are requested; until this runs for the first time, taps on the
    // image are ignored by the null check.
    urlVideo = item.getVideoUrl();
  }
}
