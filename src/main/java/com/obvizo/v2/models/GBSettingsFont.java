/*
 * Holds one font setting (type, URL, colour and size) read from a Jackson JsonNode through the
 * Settings helpers, falling back to a default font when a value is absent or invalid. The
 * two-argument constructor does the fallback, while the nested Builder gathers a node, a default
 * font and override values, builds the font, then applies the overrides to the result. The private
 * no-argument constructor seeds a default from Settings.getDefaultfontNode(), which both the
 * Builder and CloneGBSettinsFont rely on.
 */
package com.obvizo.v2.models;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

public class GBSettingsFont implements Serializable {

	private String mFontType;
	private String mUrlFont;
	private int mColor;
	private int mSize;
	
	/**
	 * Starts black with size 0, then copies only the URL and type from a font parsed from the
	 * default node. The default node's colour and size are not carried over, so this object keeps
	 * black and 0.
	 */
	private GBSettingsFont()
	{
		setColor(Color.BLACK);
		setSize(0);
		GBSettingsFont defaultFont = new GBSettingsFont(Settings.getDefaultfontNode());
		if(defaultFont != null )
		{
			setUrlFont(defaultFont.getUrlFont());
			setFontType(defaultFont.getFontType());
		}
		
	}
	/**
	 * With a non-null node, all four fields are read from it. With a null node, type and URL stay
	 * null, and colour and size come from the helpers called with that null node and the defaults
	 * black and 0.
	 */
	public GBSettingsFont(JsonNode jsonNode){
		if(jsonNode != null)
		{
			mFontType = Settings.getString(jsonNode, "fontType", null);
			mUrlFont = Settings.getString2(jsonNode, "urlFont","localFont", null);
			mColor = Settings.getColor(jsonNode, "color", Color.BLACK);
			mSize = Settings.getInt(jsonNode, "size", 0);
		}else
		{
			mColor = Settings.getColor(jsonNode, "color", Color.BLACK);
			mSize = Settings.getInt(jsonNode, "size", 0);
		}
		
	}
	
	
	/**
	 * Allow to generate new font object dynamically.
	 * If you give a default font object using setDefaultFontObject or setDefaultXX() the building process 
	 * will test if the current font params are valid and if it's not the case it will use the default settings font 
	 * @param jsonNode
	 * @param objectDefaultFont
	 */
	public GBSettingsFont(JsonNode jsonNode, GBSettingsFont objectDefaultFont){ 
		
		// With a null node nothing is assigned, so the fields keep Java defaults: null strings,
		// colour 0 (transparent, not black) and size 0.
		if(jsonNode != null){
		
			mFontType = Settings.getString(jsonNode, "fontType", null);
			// The default's type is used only when the node's value is invalid and the default's
			// value is valid, so an invalid default never replaces the node's value.
			if( ! Utils.isStringValid(mFontType) && objectDefaultFont != null)
			{
				if(Utils.isStringValid(objectDefaultFont.getFontType()))
				{
					mFontType = objectDefaultFont.getFontType();
				}
			}
			// Load the url/file or default value for font to use
			mUrlFont = Settings.getString2(jsonNode, "urlFont","localFont", null);
			if( ! Utils.isStringValid(mUrlFont) && objectDefaultFont != null)
			{
				if(Utils.isStringValid(objectDefaultFont.getUrlFont()))
				{
					mUrlFont = objectDefaultFont.getUrlFont();
				}
			}
			// Load the color 
			if(objectDefaultFont != null){
				// The default font's colour is passed as the helper's fallback instead of black,
				// so a node without "color" inherits it.
				mColor = Settings.getColor(jsonNode, "color", objectDefaultFont.getColor());
			}else
			{
				mColor = Settings.getColor(jsonNode, "color", Color.BLACK);
			}
			
			// Load the size 
			mSize = Settings.getInt(jsonNode, "size", 0 );
			
			// A size of 0, whether read or defaulted, counts as unset. For example, a missing
			// "size" with a default size of 14 gives 14, and a default size of 0 leaves 0. A
			// negative size from the node is kept.
			if(mSize == 0 && objectDefaultFont != null && objectDefaultFont.getSize() > 0)
			{
				mSize = objectDefaultFont.getSize();
			}
		}
	}
	public String getFontType() {
		return mFontType;
	}
	public void setFontType(String mFontType) {
		this.mFontType = mFontType;
	}
	public String getUrlFont() {
		return mUrlFont;
	}
	public void setUrlFont(String mUrlFont) {
		this.mUrlFont = mUrlFont;
	}
	public int getColor() {
		return mColor;
	}
	public void setColor(int mColor) {
		this.mColor = mColor;
	}
	public int getSize() {
		return mSize;
	}
	public void setSize(int mSize) {
		this.mSize = mSize;
	}	
	
	// -----------------------------------------------------------------------------------------------
	// BUILDER PATTERN 
	// -----------------------------------------------------------------------------------------------
	public static class Builder{
		
		/**
		 * Override values are applied by mergeWithOverrideData after building. The boxed Integer
		 * fields use null to mean no override, so an override of 0 can be told apart from an unset
		 * one.
		 */
		private String mOverrideFontUrl;
		private String mOverrideFontytpe;
		private Integer mOverrideColor;
		private Integer mOverrideSize;
		private JsonNode mJsonNode = null;
		
		/**
		 * Set methods on the builder mutate this object in place. When there is no node, build()
		 * returns this same instance.
		 */
		private GBSettingsFont mDefaultSettingsFont;
		
		public Builder(){
			mDefaultSettingsFont = new GBSettingsFont();
		}
		
		public Builder(JsonNode node){
			mJsonNode = node;
			mDefaultSettingsFont = new GBSettingsFont();
		}
		
				
		public Builder setDefaultFontObject(GBSettingsFont defaultFontObject){
			mDefaultSettingsFont = defaultFontObject;
			return this;
		}
		

		/**
		 * Recreates the default lazily if setDefaultFontObject(null) cleared it, so the setDefault
		 * methods never hit a null.
		 */
		private GBSettingsFont getDefaultSettingsFont(){
			if(mDefaultSettingsFont == null)
			{
				mDefaultSettingsFont = new GBSettingsFont();
			}
			
			return mDefaultSettingsFont;
		}
		
		
		public Builder setDefaultColor(int color){
			getDefaultSettingsFont().setColor(color);
			return this;
		}	
		
		/**
		 * Only strings starting with "#" are parsed; anything else is silently ignored.
		 * Color.parseColor throws IllegalArgumentException for a malformed value such as "#12".
		 */
		public Builder setDefaultColor(String color){
			if(color != null && color.startsWith("#"))
			{
				setDefaultColor(Color.parseColor(color));
			}
			return this;
		}
		
		public Builder setDefaultSize(int size)
		{
			getDefaultSettingsFont().setSize(size);
			return this;
		}
		
		public Builder setDefaultUrlFont(String fontUrl){
			getDefaultSettingsFont().setUrlFont(fontUrl);
			return this;
		}
		
		
		/**
		 * Allow to add the data then to override font properties 
		 * @param originalFont
		 * @return return the font create with Builder after set the data
		 */
		private GBSettingsFont mergeWithOverrideData(final GBSettingsFont originalFont){
			
			// Mutates and returns the same object. The size override accepts 0, unlike the node
			// path, where 0 means unset.
			if(Utils.isStringValid(mOverrideFontUrl))
			{
				originalFont.setUrlFont(mOverrideFontUrl);
			}
			if(Utils.isStringValid(mOverrideFontytpe))
			{
				originalFont.setFontType(mOverrideFontytpe);
			}
				
			if( mOverrideSize != null && mOverrideSize >= 0)
			{
				originalFont.setSize(mOverrideSize);
			}
			
			if(mOverrideColor != null)
			{
				originalFont.setColor(mOverrideColor);
			}

			return originalFont;
		}
				
		public GBSettingsFont build(){
			GBSettingsFont generatedSettingsFont = null;
			if(mJsonNode != null){
				generatedSettingsFont = new GBSettingsFont(mJsonNode, getDefaultSettingsFont());
			}else
			{
				// This is the builder's own default object, not a copy, so two build() calls
				// without a node return the same instance, and later setDefault calls change it.
				generatedSettingsFont = getDefaultSettingsFont();
			}
			
			mergeWithOverrideData(generatedSettingsFont);
			
			return generatedSettingsFont;
		}
	}

	public static Builder Builder(JsonNode jsonNode)
	{
		return new Builder(jsonNode);
	}
	
	public static Builder Builder(){
		return new Builder();
	}
	
	/**
	 * Returns null for null input. Otherwise it creates a font through the default-reading
	 * constructor, then overwrites all four fields from the source.
	 */
	public static GBSettingsFont CloneGBSettinsFont(final GBSettingsFont fontToClone){
		GBSettingsFont secondFont = null;
		if(fontToClone != null){
			secondFont = new GBSettingsFont();
			secondFont.setSize(fontToClone.getSize());
			secondFont.setColor(fontToClone.getColor());
			secondFont.setFontType(fontToClone.getFontType());
			secondFont.setUrlFont(fontToClone.getUrlFont());
		}
		
		return secondFont;
	}
}
