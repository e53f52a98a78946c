/*
 * Renders one full-width photo row with an optional relative date and title over the image, styled
 * from the section's settings. The constructor inflates the layout and caches the child views;
 * initUI applies the section's fonts, sizes and colours once, and refreshUIContent binds a GBPhoto
 * each time the row shows a new item.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBPhoto;

public class PhotoListEdgeToEdgeItemView extends RelativeLayout
{

	private TextView viewTvDate;
	private ImageView viewIvImage;
	private TextView viewTvTitle;
	private GBPhoto mGBPhoto;
	private ViewGroup viewFrameBackground;
	private String mSectionId;

	public PhotoListEdgeToEdgeItemView(Context context)
	{
		super(context);
        LayoutInflater.from(context).inflate(R.layout.photo_list_edge_to_edge_cell, this, true);

		viewIvImage = (ImageView) findViewById(R.id.ivPhotoListEdgeToEdgeImage);
		viewTvDate = (TextView) findViewById(R.id.tvPhotoListEdgeToEdgeDateText);
		viewTvTitle = (TextView) findViewById(R.id.tvPhotoListEdgeToEdgeTitle);
        viewFrameBackground = (ViewGroup) findViewById(R.id.framePhotoListEdgeToEdgeBackground);		
	}

	/**
	 * Applies section-level styling only; content comes later through refreshUIContent.
	 */
	public void initUI(String sectionId)
	{
		mSectionId = sectionId;
		
        viewTvDate.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDatefontUrl(sectionId)));
        viewTvDate.setTextSize(Settings.getGbsettingsSectionsDatefontSize(sectionId));
        viewTvDate.setTextColor(Settings.getGbsettingsSectionsDatefontColor(sectionId));
        viewTvTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));
        viewTvTitle.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));
        viewTvTitle.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
        viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId));
        viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        // The background frame is styled from the list settings but starts hidden.
        viewFrameBackground.setVisibility(View.GONE);
		
	}

	public void refreshUIContent(Bitmap defaultIcon, GBPhoto gbPhoto)
	{
		mGBPhoto = gbPhoto;
		
		String strTimeAgo = mGBPhoto.getAgoString();
		// A null or empty ago string hides the date with GONE so it takes no space, and the text
		// is cleared so a reused row does not keep the previous photo's date.
		if (strTimeAgo != null && !strTimeAgo.isEmpty())
    	{
			viewTvDate.setText(strTimeAgo);
			viewTvDate.setVisibility(View.VISIBLE);
		}
		else
		{
			viewTvDate.setText("");
			viewTvDate.setVisibility(View.GONE);
		}
		
		String strTitle = mGBPhoto.getTitle();
		// The title follows the same rule: shown only when non-null and non-empty, otherwise
		// cleared and GONE.
		if (strTitle != null && !strTitle.isEmpty())
    	{
			viewTvTitle.setText(mGBPhoto.getTitle());
			viewTvTitle.setVisibility(View.VISIBLE);
		}
		else
		{
			viewTvTitle.setText("");
			viewTvTitle.setVisibility(View.GONE);
		}
		
		// The full photo image is loaded here, unlike the square image the classic cell uses, with
		// defaultIcon as fallback.
		DataManager.instance().loadItemImage(mGBPhoto.getPhotoImage().getUrl(), viewIvImage, defaultIcon, true, true, false);
	}

}
