/*
 * Expands template tokens in a text from attribute values. For each attribute with a usable value,
 * a paired block such as {KEY}inner{/KEY} (with or without a GB: prefix) is replaced by its inner
 * text, and a placeholder [KEY] by the value. Attributes come either as a JSON object string or as
 * a string map. removeEmptyTokens strips any paired blocks still present, so calling it after the
 * replace methods drops the blocks of attributes that had no value.
 */
package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenSystem {

    /**
     * Returns the text unchanged when the JSON string is null, empty or unparsable. Quotes are
     * stripped from each value's JSON text, so "Paris" becomes Paris and a number such as 12 stays
     * 12. A JSON null gives "null" and is skipped, leaving its tokens in place.
     */
    public static String replaceExtendedAttributes(String text, String stringToParseExtendedAttributes) {
        if (stringToParseExtendedAttributes != null && !stringToParseExtendedAttributes.equals("")) {
            ObjectMapper mapper = new ObjectMapper(new JsonFactory());
            JsonNode rootNode = null;
            try {
                rootNode = mapper.readTree(stringToParseExtendedAttributes);
            } catch (IOException e) {
                return text;
            }

            Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();
            while (fieldsIterator.hasNext()) {
                Map.Entry<String, JsonNode> field = fieldsIterator.next();
                String tagName = field.getKey();
                String tagValue = field.getValue().toString().replace("\"", "");

                if (!tagValue.equals("null")) {
                    //Replace syntax like: {GB:TAG_NAME}...{/GB:TAG_NAME}
                    Pattern p = Pattern.compile("\\{GB:" + tagName + "\\}(.*?)\\{/GB:" + tagName + "\\}", Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(text);
                    while (m.find()) {
                        // m keeps scanning the string it was created on. Each found block is
                        // removed from the current text by a literal replace, which also replaces
                        // identical copies.
                        String toReplace = m.group(0); // includes {GB:"+key+"}
                        String replacement = m.group(1); // inner descriptions
                        text = text.replace(toReplace, replacement);
                    }

                    //Replace syntax like: [GB:TAG_NAME]
                    text = text.replaceAll("\\[GB:" + tagName.toUpperCase() + "\\]", Matcher.quoteReplacement(tagValue));
                }
            }
        }
        return text;
    }

    // Tags: "{GB:tagname}{/GB:tagname}" and "[GB:tagname]"
    public static String replaceGBAttributes(String text, Map<String, String> attributes) {
        // Null, empty or "null" values erase only the [GB:key] placeholder. The paired block stays
        // for removeEmptyTokens. Unlike the JSON variant, the key is not upper-cased for the
        // bracket form.
        if (attributes != null && !attributes.isEmpty()) {
            for (String key : attributes.keySet()) {
                String tagValue = attributes.get(key);
                if (tagValue != null && !tagValue.equals("") && !tagValue.equals("null")) {
                    //Replace syntax like: {GB:TAG_NAME}...{/GB:TAG_NAME}
                    Pattern p = Pattern.compile("\\{GB\\:" + key + "\\}(.*?)\\{\\/GB\\:" + key + "\\}", Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(text);
                    while (m.find()) {
                        String toReplace = m.group(0); // includes {GB:...}
                        String replacement = m.group(1); // inner descriptors
                        text = text.replace(toReplace, replacement);
                    }

                    //Replace syntax like: [GB:TAG_NAME]
                    text = text.replaceAll("\\[GB\\:" + key + "\\]", Matcher.quoteReplacement(tagValue));
                } else {
                    text = text.replaceAll("\\[GB\\:" + key + "\\]", "");
                }
            }
        }
        return text;
    }

    public static String replaceAttributes(String text, Map<String, String> attributes) {
        // Same rules as replaceGBAttributes, but for tokens without the GB: prefix, such as
        // {city}...{/city} and [city].
        if (attributes != null && !attributes.isEmpty()) {
            for (String key : attributes.keySet()) {
                String tagValue = attributes.get(key);
                if (tagValue != null && !tagValue.equals("") && !tagValue.equals("null")) {
                    //Replace syntax like: {TAG_NAME}...{/TAG_NAME}
                    Pattern p = Pattern.compile("\\{" + key + "\\}(.*?)\\{/" + key + "\\}", Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(text);
                    while (m.find()) {
                        String toReplace = m.group(0); // includes {...}
                        String replacement = m.group(1); // inner descriptors
                        text = text.replace(toReplace, replacement);
                    }

                    //Replace syntax like: [TAG_NAME]
                    text = text.replaceAll("\\[" + key + "\\]", Matcher.quoteReplacement(tagValue));
                } else {
                    text = text.replaceAll("\\[" + key + "\\]", "");
                }
            }
        }

        return text;
    }

    // Removes remaining {TAG_NAME}...{/TAG_NAME} blocks from the text
    public static String removeEmptyTokens(String text) {
        //Find syntax like {TAG_NAME} not starting with /
        Pattern p = Pattern.compile("\\{([^/].*?)\\}");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String key = m.group(1); // inner key

            //remove closed tags {TAG_NAME}.*?{/TAG_NAME}
            text = text.replaceAll("\\{" + key + "\\}.*?\\{/" + key + "\\}", "");
        }

        return text;
    }
}
