/*
 * A placeholder row that overrides initField, initFieldWithData and setFieldClickable with empty
 * bodies, so it keeps the base defaults: type UNKNOWN, state PUBLIC and a null id.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

public class GBPublicProfileFieldEmpty extends GBPublicProfileFieldCommon {

	public GBPublicProfileFieldEmpty(Context context) {
		super(context);
	}
	
	public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs, int defStyleId) {
		super(context, attrs, defStyleId);
	}

	/**
	 * Not calling super skips every settings lookup, leaving the defaults in place.
	 */
	@Override
	public void initField(String sectionId, int fieldIndex) {
		// Do nothing
	}

	@Override
	public void initFieldWithData(String data) {
		// Do nothing
	}

	@Override
	public void setFieldClickable(String sectionId) {
		// Do nothing
	}
}
