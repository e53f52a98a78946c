package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;

/**
 * Class used as a way to create subsections into a list of the setting part
 * The interaction is managed in the activity
 * 
 */

public class SettingsListClassicCellContainer extends LinearLayout {

	/**
	 * The header TextView from the subsection layout; cells added later go below it.
	 */
	private TextView mTitleTextView;
	
	/**
	 * Constructor for creating the container in code. It inflates the same layout as the XML
	 * constructor.
	 */
	public SettingsListClassicCellContainer(Context context) {
		super(context);
		
		//Inflate layout
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_subpart, this, true);
        mTitleTextView = (TextView)findViewById(R.id.settings_list_classic_infos_title_textview);
        
        // Vertical orientation stacks the title and each added cell in order.
        setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Constructor used when the container is declared in an XML layout.
	 */
	public SettingsListClassicCellContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Inflate layout
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_subpart, this, true);
        mTitleTextView = (TextView)findViewById(R.id.settings_list_classic_infos_title_textview);
        
        setOrientation(LinearLayout.VERTICAL);
    }
	
	/**
	 * Initialize the container that regroups all the information
	 * @param backgroundColor: The background color of the generic element
	 * @param textTitle: The title text for the container
	 * @param textColor: The text color of the container
	 * @param textSize: The size of the text in the container
	 * @param font: The font of the text in the container
	 * @param isRTL: Set the alignment of the infos container to the right if the user is using this setting
	 */
	public void initContainer(int backgroundColor, String textTitle, int textColor, int textSize,
			Typeface font, Boolean isRTL){
		// Container background color
		this.setBackgroundColor(backgroundColor);
		
		// Only right alignment is applied, and only when isRTL is set. Otherwise the layout's
		// gravity stays.
		if (isRTL){
			mTitleTextView.setGravity(Gravity.RIGHT);
		}
		// TextView configuration
		mTitleTextView.setText(textTitle);
		mTitleTextView.setTextColor(textColor);
		// The int is read as a size in sp.
		mTitleTextView.setTextSize(textSize);
		mTitleTextView.setTypeface(font);
		// A transparent title lets the container's background color show behind it.
		mTitleTextView.setBackgroundColor(Color.TRANSPARENT);
		mTitleTextView.setSingleLine();
		mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

}
