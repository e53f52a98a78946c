package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Settings
{
	private static final String TAG = Settings.class.getSimpleName(); 
	private static boolean useImages3x;
	private static JsonNode inMemorySettings = null;
	
	public static void invalidateSettings()
	{
		inMemorySettings = null;
	}

	private static JsonNode getSettings()
	{
		if (inMemorySettings == null)
		{
			inMemorySettings = DataManager.instance().getSettings();
			useImages3x = UiUtils.useImages3x();
		}
		return inMemorySettings;
	}

	public static Set<String> getArrayStringValuesFromJson(JsonNode json, String itemKey)
	{
		Set<String> values = new HashSet<String>();

		JsonParser parser = json.traverse();
		try
		{
			while (parser.nextValue() != null)
			{
				String key = parser.getCurrentName();
				if (itemKey.equals(key))
				{
					while (parser.nextToken() != JsonToken.END_OBJECT)
					{
						String value = parser.getValueAsString();
						if (value != null)
							values.add(value);
					}
				}
			}
		} catch (Exception e)
		{
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return values;
	}
	
	public static Set<String> getStringValuesFromJson(JsonNode json, String itemKey)
	{
		Set<String> values = new HashSet<String>();
		JsonParser parser = json.traverse();
		try
		{
			while (parser.nextValue() != null)
			{
				String key = parser.getCurrentName();
				String value = parser.getText();
				
				if ((itemKey.equals(key)) && (value != null && value.length() > 0))
				{
					values.add(value);
				}
			}
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return values;
	}

	public static Set<String> getImages3xUrlFromJson(JsonNode json)
	{
		Set<String> images = new HashSet<String>();
		try
		{
			if (json.isArray())
			{
				for (JsonNode node : json)
				{
					images.addAll(getImages3xUrlFromJson(node));
				}
			}
			else if (json.isObject())
			{
				Iterator<String> fieldNames = json.fieldNames();
				while (fieldNames.hasNext())
				{
					String field = fieldNames.next();
					JsonNode childNode = json.get(field);
					if (field.contentEquals("imageUrl"))
					{
						String stringFieldName = childNode.textValue();
						if (stringFieldName != null && !stringFieldName.isEmpty())
						{
							String stringImage = json.path("otherImagesUrl").path("iphone6plus").textValue();
							if (stringImage == null || stringImage.isEmpty())
							{
								stringImage = stringFieldName;
							}
							images.add(stringImage);
						}
					}
					else if (!childNode.isValueNode())
					{
						images.addAll(getImages3xUrlFromJson(childNode));
					}
				}
			}
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Problem retrieving items for JSON", e);
		}

		return images;
	}

	public static int getColor(JsonNode from, String key, int defaultValue)
	{
		int result;
		try
		{
			String rgb = from.get(key).asText();
            if ("transparent".equals(rgb))
                result = 0;
            else if (rgb.length() == 0)
                result = defaultValue;
            else
                result = Color.parseColor(rgb);
		}
		catch (Exception e)
		{
			result = defaultValue;
			GBLog.v(TAG, "Color '" + key + "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;
	}
	
    public static String getImage3x(JsonNode from)
    {
    	String url = getImageurl(from);

    	if (useImages3x)
    	{     		
	        try
	        {
	            url = getString(getOtherimagesurl(from), "iphone6plus", url);
	        }
	        catch(Exception e)
	        {
	        	
	        }
    	}

        return url;
    }
    
    private static String getImageurl(JsonNode from)
    {
    	return getString(from, "imageUrl", null);
    }

    private static JsonNode getOtherimagesurl(JsonNode from)
    {
    	return getObject(from, "otherImagesUrl");
    }

	public static boolean getBool(JsonNode from, String key, boolean defaultValue)
	{
		boolean result;
		try
		{
			String stringbool = from.get(key).asText();
			result = (stringbool.length() == 0) ? defaultValue : "1".equals(stringbool);
        }
        catch (Exception e)
        {
            result = defaultValue;
            GBLog.v(TAG, "Integer '" +key+ "' impossible to get, default is '" + defaultValue + "'");
        }
		return result;
	}

	public static int getInt(JsonNode from, String key, int defaultValue)
	{
		int result;
        try
        {
            String stringInt = from.get(key).asText();
            result = (stringInt.length() == 0) ? defaultValue : Integer.parseInt(stringInt);
        }
        catch (Exception e)
        {
            result = defaultValue;
            GBLog.v(TAG, "Integer '" +key+ "' impossible to get, default is '" + defaultValue + "'");
        }
        return result;
	}

    public static float getFloat(JsonNode from, String key, float defaultValue)
    {
        float result;
        try
        {
            String stringInt = from.get(key).asText();
            result = (stringInt.length() == 0) ? defaultValue : Float.parseFloat(stringInt);
        }
        catch (Exception e)
        {
            result = defaultValue;
            GBLog.v(TAG, "Float '" +key+ "' impossible to get, default is '" + defaultValue + "'");
        }
        return result;
    }
	
	public static String getString(JsonNode from, String key, String defaultValue)
	{
		String result;
		try
		{
			String string = from.get(key).asText();
			result = (string.length() == 0) ? defaultValue : string;
		}
		catch (Exception e)
		{
			result = defaultValue;
			GBLog.v(TAG, "String '" +key+ "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;	
	}

	/**
	 * Like getString, but keeps an empty value instead of falling back to the default.
	 */
	public static String getStringOrSpace(JsonNode from, String key, String defaultValue)
	{
		String result = defaultValue;
		try
		{
			String string = from.get(key).asText();
			if (string != null)
				result = string;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "String '" + key + "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;

	}

	public static String[] getStringArray(JsonNode from, String key)
	{
		String[] texts;
		try
		{
			JsonNode textArray = from.get(key);
			texts = new String[textArray.size()];
			for (int i = 0; i < textArray.size(); i++)
			{
				texts[i] = textArray.get(i).asText();
			}
		}
		catch (Exception e)
		{
			texts = new String[0];
			GBLog.v(TAG, "String array '" + key + "' impossible to get");
		}
		return texts;
	}
	
	public static String getString2(JsonNode from, String key1, String key2, String defaultValue)
	{
		String result;
		try
		{
			if ((result = getString(from, key1, null)) == null)
			{
				result = getString(from, key2, defaultValue);
			}
		}
		catch (Exception e)
		{
			result = defaultValue;
			GBLog.v(TAG, "String '" +key1+ "' or + '" +key2+ "' impossible to get, default is '" + defaultValue + "'");
		}
		return result;	
	}

	public static JsonNode getObject(JsonNode from, String key)
	{
		JsonNode object = null;
		try
		{
			object = from.get(key);
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "JsonNode '" + key + "' impossible to get");
		}
		return object;
	}
	
	public static JsonNode getObject(JsonNode from, int index)
	{
		JsonNode object = null;
		try
		{
			object = from.get(index);
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "JsonNode impossible to get at index " + index);
		}
		return object;
	}

	public static int getCount(JsonNode from)
	{
		int count = 0;
		try
		{
			count = from.size();
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Impossible to count array");
		}
		return count;		
	}
	
	public static SettingsConstants.SeparatorType getSeparatorType(JsonNode from, String key, SettingsConstants.SeparatorType defaultValue)
	{
		String separator = null;
		SettingsConstants.SeparatorType type = defaultValue;
		
		try
		{
			separator = getString(from, key, null);
			if ("solid".equals(separator))
				type = SettingsConstants.SeparatorType.PLAIN;
			else if ("dashed".equals(separator))
				type = SettingsConstants.SeparatorType.DASHED;
			else if ("dotted".equals(separator))
				type = SettingsConstants.SeparatorType.POINT;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Separator type impossible to get " + separator);
		}
		
		return type;
	}

	private static SettingsConstants.ThumbFormat getThumbFormat(JsonNode from, String key, SettingsConstants.ThumbFormat defaultValue)
	{
		String format = null;
		SettingsConstants.ThumbFormat result = defaultValue;
		try
		{
			format = getString(from, key, null);
			if ("GBThumbFormat43".equals(format))
				result = SettingsConstants.ThumbFormat.SQUARE;
			else if ("GBThumbFormat169".equals(format))
				result = SettingsConstants.ThumbFormat.WIDE;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Thumb format impossible to get " + format);
		}

		return result;
	}
	
	private static SettingsConstants.RootType getRootType(JsonNode from, String key, SettingsConstants.RootType defaultValue)
	{
		String controller = null;
		SettingsConstants.RootType result = defaultValue;
		try
		{
			controller = getString(from, key, null);

			if ("GBRootControllerTypeFacebookMenu".equals(controller))
				result = SettingsConstants.RootType.SWIPE;
			else if ("GBRootControllerTypeCustomTabBar".equals(controller))
				result = SettingsConstants.RootType.TABBAR;
			else if ("GBRootControllerTypeClassicTabBar".equals(controller))
				result = SettingsConstants.RootType.TABBAR_CLASSIC;
			else if ("GBRootControllerTypeSlate".equals(controller))
				result = SettingsConstants.RootType.SLATE;
			else if ("GBRootControllerTypeTypo".equals(controller))
				result = SettingsConstants.RootType.TYPO;
			else if ("GBRootControllerTypeLargeTypo".equals(controller))
				result = SettingsConstants.RootType.LARGE_TYPO;
			else if ("GBRootControllerTypeGrid".equals(controller))
				result = SettingsConstants.RootType.GRID;
			else if ("GBRootControllerTypeScratch".equals(controller))
				result = SettingsConstants.RootType.FROM_SCRATCH;
			else if ("GBRootControllerTypeLittleSwipe".equals(controller))
				result = SettingsConstants.RootType.LITTLE_SWIPE;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Root type impossible to get " + controller);
		}

		return result;
	}
	
	private static SettingsConstants.ThumbPosition getThumbPosition(JsonNode from, String key, SettingsConstants.ThumbPosition defaultValue)
	{
		String thumbPosition = null;
		SettingsConstants.ThumbPosition result = defaultValue;
		try
		{
			thumbPosition = getString(from, key, null);
			if ("left".equals(thumbPosition))
				result = SettingsConstants.ThumbPosition.LEFT;
			else if ("right".equals(thumbPosition))
				result = SettingsConstants.ThumbPosition.RIGHT;
		}
		catch (Exception e)
		{
			GBLog.v(TAG, "Thumb position impossible to get " + thumbPosition);
		}

		return result;
	}

}
