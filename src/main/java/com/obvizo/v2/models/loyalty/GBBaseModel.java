/*
 * Shared base of the loyalty models, recording whether an instance came from a non-null JSON
 * object; subclasses pass their JSON to super before parsing their own fields.
 */
package com.obvizo.v2.models.loyalty;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class GBBaseModel implements Serializable {
    
    private static final String TAG = GBBaseModel.class.getSimpleName();
    
    private boolean isValidGeneration;
    
    public GBBaseModel() {
        isValidGeneration = true;
    }
    
    public GBBaseModel(JSONObject jsonObject) {
        isValidGeneration = jsonObject != null;
    }
    
    public boolean isValidGeneration() {
        return isValidGeneration;
    }
}
