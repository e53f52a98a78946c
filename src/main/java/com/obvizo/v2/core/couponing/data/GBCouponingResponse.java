/*
 * Holds the result of one couponing API call: its HTTP status, the content URL and a payload kept
 * either as a single object or as a list. is2XX decides whether callers treat the response as a
 * success.
 */
package com.obvizo.v2.core.couponing.data;

import java.io.Serializable;
import java.util.List;

public class GBCouponingResponse implements Serializable {

    private int httpResponseCode;
    private String contentUrl;
    private List<Object> responseListObjects = null;
    private Object responseObject = null;

    public GBCouponingResponse(String contentUrl, int httpResponseCode) {
        super();
        this.httpResponseCode = httpResponseCode;
        this.contentUrl = contentUrl;
    }

    public boolean is2XX() {
        // Checks the first digit of the decimal text, so 204 gives "204" and returns true, while
        // 404 and -200 return false.
        return String.valueOf(httpResponseCode).startsWith("2");
    }

    public Object getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(Object responseObject) {
        this.responseObject = responseObject;
    }

    public List<Object> getResponseListObjects() {
        return responseListObjects;
    }

    public void setResponseListObjects(List<Object> responseListObjects) {
        this.responseListObjects = responseListObjects;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
