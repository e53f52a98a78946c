package com.obvizo.v2.models.couponing;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Represents a basic coupon.
 *
 */
public class GBBaseCoupon implements Serializable {

    /**
     * A null JSON object leaves id and webzine_id null and the flag false. A missing key instead
     * gives -1.
     */
    private Integer id;
    private Integer webzine_id;

    private boolean isCorrectlyGenerated;

    /**
     * Generates a coupon from the passed JSON Object.
     *
     * @param couponDict the JSON Object to parse
     */
    public GBBaseCoupon(JSONObject couponDict) {
        super();
        if (couponDict != null) {
            id = couponDict.optInt("id",-1);
            webzine_id = couponDict.optInt("webzine_id", -1);
            // Subclasses may clear this flag again after checking their own required fields.
            isCorrectlyGenerated = true;
        } else {
            isCorrectlyGenerated = false;
        }
    }
    
    public Integer getId(){
        return id;
    }

    /**
     * Indicates if the coupon is correctly generated
     *
     * @return True if everything has been generated , otherwise false
     */
    public boolean isCorrectlyGenerated() {
        return isCorrectlyGenerated;
    }

    /**
     * Sets the correctly generated flag in the object
     *
     * @param isCorrectlyGenerated the flag indicates if all object is generated
     */
    protected void setCorrectlyGenerated(boolean isCorrectlyGenerated) {
        this.isCorrectlyGenerated = isCorrectlyGenerated;
    }
}
