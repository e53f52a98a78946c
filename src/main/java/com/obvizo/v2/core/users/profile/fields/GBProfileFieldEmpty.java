/*
 * Placeholder field that shows nothing and always counts as filled and valid, so it never blocks
 * sending. Its initField skips the base class, so no settings are loaded and mFieldType stays
 * UNKNOWN.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

public class GBProfileFieldEmpty extends GBProfileFieldCommon
{	
	public GBProfileFieldEmpty(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	public GBProfileFieldEmpty(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public GBProfileFieldEmpty(Context context) 
	{
		super(context);
	}
	
	@Override
	public void initField(String sectionId, int fieldIndex, boolean editMode) {
		;
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	protected boolean isFieldFilled()
	{
		return true;
	}
	
	@Override
	public void animateFieldError() {
		;
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		return "";
	}
	
	/**
	 * Sends an empty JSON object instead of the base class's type, value and name.
	 */
	public JsonNode getFieldDataAsJson()
	{
		return JsonNodeFactory.instance.objectNode();
	}
	
	@Override
	public void initFieldWithData(String data, boolean editMode) {
		;
	}
}
