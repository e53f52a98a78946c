/*
 * Collects placemarks and styles one at a time. A caller sets a current placemark or style, fills
 * it in, then calls the matching addCurrent method to commit it into the list or into the id-keyed
 * map. The current fields stay set after committing, so each new item needs a fresh set call
 * first.
 */
package com.obvizo.v2.core.maps.utils;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NavigationDataSet {

    private Map<String,NavigationDataSetStyle> styleMap;
    private ArrayList<Placemark> placemarks;

    private Placemark currentPlacemark = null;
    private NavigationDataSetStyle currentStyle = null;

    public NavigationDataSet() {
        placemarks = new ArrayList<Placemark>();
        styleMap = new HashMap<String, NavigationDataSetStyle>();
    }

    public String toString() {

        String s = "";
        Iterator<Placemark> iter = placemarks.iterator();
        while(iter.hasNext()) {
            Placemark p = iter.next();
            s = s + p.getTitle() + "\n" +p.getDescription()+"\n\n";

        }
        return s;
    }

    /**
     * A null current placemark is ignored. Calling this twice without setting a new placemark adds
     * the same object twice.
     */
    public void addCurrentPlacemark() {
        if( currentPlacemark != null ) {
            placemarks.add( currentPlacemark );
        }
    }
    public ArrayList<Placemark> getPlacemarks() {
        return  placemarks;
    }
    public Placemark getCurrentPlacemark() {
        return currentPlacemark;
    }

    public void setCurrentPlacemark(Placemark currentPlacemark) {
        this.currentPlacemark = currentPlacemark;
    }

    /**
     * Styles without a valid id are dropped. A later style with the same id replaces the earlier
     * one in the map.
     */
    public void addCurrentStyle(){
        if( currentStyle != null && Utils.isStringValid(currentStyle.getId()))
            styleMap.put( currentStyle.getId(), currentStyle );
    }
    public Map<String, NavigationDataSetStyle> getStyleMap() {
        return styleMap;
    }
    public NavigationDataSetStyle getCurrentStyle() {
        return currentStyle;
    }
    public void setCurrentStyle(NavigationDataSetStyle style ){
        currentStyle = style;
    }
}
