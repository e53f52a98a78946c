package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The common class for an attachment field.<br>
 *
 */
public class GBFieldFile extends GBFieldCommon {
	
	/** The send text view. */
	private TextView mSendTextView;
	
	/** The file preview. */
	private RoundedImageView mFilePreview;
	
	/** The top placeholder. */
	private TextView mTopPlaceHolder;
	
	/** The instructions text view. */
	private TextView mInstructionsTextView;
	
	/** The field listener. */
	private FormFileFieldListener mFormFieldListener;
	
	/** The media file path. */
	private String mMediaFilePath;
	
	/** The file type. */
	private SettingsConstants.FormsFieldFileType mFileType;

    /**
     * Instantiates a new GB field file.
     *
     * @param context the activity context
     */
    public GBFieldFile(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    /**
     * Instantiates a new GB field file.
     *
     * @param context the activity context
     * @param attrs the attribute set
     */
    public GBFieldFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    /**
     * Instantiates a new GB field file.
     *
     * @param context the activity context
     * @param attrs the attribute set
     * @param defStyle the style
     */
    public GBFieldFile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }
    
    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#initField(java.lang.String, java.lang.String)
     */
    public void initField(String sectionId, String fieldId) {
    	// The base settings come first. The placeholder and instructions below use its colors and
    	// sizes.
    	super.initField(sectionId, fieldId);

    	mSendTextView = (TextView)findViewById(R.id.form_field_file_button);
    	// The send button is styled from its own settings, separate from the field colors.
    	mSendTextView.setTextSize(Settings.getGbsettingsSectionsFieldsSendbuttontextfontSize(sectionId, fieldId));
    	mSendTextView.setTextColor(Settings.getGbsettingsSectionsFieldsSendbuttontextfontColor(sectionId, fieldId));
    	mSendTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsSendbuttontextfontUrl(sectionId, fieldId)));
    	mSendTextView.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), 
    			Settings.getGbsettingsSectionsFieldsSendbuttonbackgroundcolor(sectionId, fieldId), 
    			Settings.getGbsettingsSectionsFieldsSendbuttonbordercolor(sectionId, fieldId), 
    			Settings.getGbsettingsSectionsFieldsSendbuttonrounded(sectionId, fieldId)));
    	mSendTextView.setText(Settings.getGbsettingsSectionsFieldsSendbuttontext(sectionId, fieldId));
    	// Choosing a file is handed to the listener. Without one, taps do nothing.
    	mSendTextView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(mFormFieldListener != null) {
					mFormFieldListener.startActivityPicker(GBFieldFile.this);
				}
			}
		});
    	
    	mFilePreview = (RoundedImageView)findViewById(R.id.form_field_file_image);
    	mFilePreview.setImageRadius(0.15f);
    	
    	/* Top Placeholder */
    	if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
            // These views are kept in members only when shown. Otherwise they stay null, and the
            // error and normal state methods skip them.
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            mTopPlaceHolder.setVisibility(View.VISIBLE);
        }
    	
    	/* Instructions */
        if (Utils.isStringValid(mInstructions)) {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(View.VISIBLE);
        }
        
        // This is read last, so getFormsFieldFileType returns null until initField has run.
        mFileType = Settings.getGbsettingsSectionsFieldsFiletype(sectionId, fieldId);
    }
    
    /**
     * Sets the form field listener.
     *
     * @param listener the field listener
     */
    public void setFormFieldListener(FormFileFieldListener listener) {
    	mFormFieldListener = listener;
    }
    
    /**
     * Gets the forms field file type.
     *
     * @return the forms field file type {@link SettingsConstants.FormsFieldFileType}
     */
    public SettingsConstants.FormsFieldFileType getFormsFieldFileType() {
    	return mFileType;
    }
    
    /**
     * Creates a small photo preview.
     *
     * @param filePath the uncompressed file path
     */
	public void refreshPhotoPreview(String filePath) {
		
		// The path is stored before decoding. The field counts as filled even if the preview
		// cannot be decoded.
		mMediaFilePath = filePath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at 1/8 of the width and height, so a 4000x3000 photo becomes a 500x375 bitmap
		// with 1/64 of the pixels.
		options.inSampleSize = 8;
		mFilePreview.setImageBitmap(BitmapFactory.decodeFile(filePath, options));
	}
	
	/**
	 * Creates a small video preview.
	 *
	 * @param filePath the uncompressed video path
	 */
	public void refreshVideoPreview(String filePath) {
		
		// The path is stored before the thumbnail attempt. A thrown exception is only printed, and
		// the path stays set.
		mMediaFilePath = filePath;
		try {
			mFilePreview.setImageBitmap(ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isRegexOK()
     */
	@Override
	protected boolean isRegexOK() {
		return true;
	}
	
	/* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#isFieldFilled()
     */
	@Override
	protected boolean isFieldFilled() {
		// Filled when a path was set since the last cleanField. With isRegexOK always true,
		// readiness depends only on this and mIsRequired.
		return Utils.isStringValid(mMediaFilePath);
	}
	
	/* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#animateFieldError()
     */
	@Override
	public void animateFieldError() {
		// The text turns red and the send button shakes. Colors are restored after 2.5 s by a
		// Handler bound to the calling thread's Looper, so this must be called on a thread that
		// has one.
		setErrorState();
    	processErrorTranslateAnimationWithView(mSendTextView);
    	new Handler().postDelayed(new Runnable() {
			
			public void run() {
				setNormalState();
			}
		}, 2500);
	}
	
	/* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#cleanField()
     */
	@Override
	public void cleanField() {
		// Clearing the path makes isFieldFilled false again.
		mFilePreview.setImageBitmap(null);
		mMediaFilePath = null;
	}
	
	/**
     * Sets the error state (the text will be in red).
     *
     * @see #mTopPlaceHolder mTopPlaceHolder
     * @see #mInstructionsTextView mInstructionsTextView
     */
    private void setErrorState() {
        // Either view is null when its text was not configured.
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(Color.RED);
        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(Color.RED);
    }

    /**
     * Sets the normal state (the text color is set back to the default values).
     *
     * @see #mFieldTextColor mFieldTextColor
     * @see #mTopPlaceHolder mTopPlaceHolder
     * @see #mFieldSubtitleColor mFieldSubtitleColor
     * @see #mInstructionsTextView mInstructionsTextView
     */
    private void setNormalState() {
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(mFieldTextColor);
        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.forms.fields.GBFieldCommon#getFieldData()
     */
	@Override
	public String getFieldData() {
		// Returns the raw path rather than a JSON fragment. The value is null when nothing has
		// been picked or after cleanField.
		return mMediaFilePath;
	}
    
    /**
     * The listener interface for receiving formFileField events.
     */
    public interface FormFileFieldListener {
    	
	    /**
	     * Start activity picker.
	     *
	     * @param field the field
	     */
	    void startActivityPicker(GBFieldFile field);
    }
}
