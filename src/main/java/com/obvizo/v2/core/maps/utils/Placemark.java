/*
 * Holds one map geometry, filled in by a caller through setters: title, description, type flags,
 * raw style strings and a style reference. setCoordinates is the only setter with logic: it keeps
 * the raw text and parses it into GeoPoints in microdegrees. getmPointsList returns the stored
 * list object itself, so a caller's changes to it show in this placemark. The style values are
 * kept as the unparsed strings they were set with.
 */
package com.obvizo.v2.core.maps.utils;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

/**
 * A geometry read from a KML or GeoJSON file: a point, a line or a polygon,
 * with its own simplestyle values and the id of a shared KML style.
 * The coordinates are kept as read ("lon,lat[,alt]" tuples separated by blanks)
 * and as the list of points to draw.
 */
public class Placemark {

    private String id;
    private String title;
    private String description;
    private String coordinates;
    private String styleUrl;
    private String type;
    private boolean isFilled;
    private boolean isPoint;

    /**
     * Style values are stored as given and are not parsed or checked here.
     */
    private String markersize;
    private String markercolor;
    private String markersymbol;
    private String stroke;
    private String strokeopacity;
    private String strokewidth;
    private String fill;
    private String fillOpacity;

    /**
     * Empty until setCoordinates runs, then rebuilt on each call.
     */
    private ArrayList<GeoPoint> mPointsList = new ArrayList<GeoPoint>();

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoordinates() {
        return coordinates;
    }

    /**
     * Sets the coordinates and builds the list of points from them.
     * @param coordinates "lon,lat[,alt]" tuples separated by blanks
     */
    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
        // A new list rather than clear(), so a list handed out earlier by getmPointsList keeps its
        // old points.
        mPointsList = new ArrayList<GeoPoint>();
        if (coordinates == null) {
            // Null coordinates leave the raw field null and the list empty.
            return;
        }
        // Trimming first avoids an empty first token. Runs of spaces, tabs or newlines separate
        // tuples, and an empty or blank string yields one empty token, which the length check
        // skips.
        String[] tuples = coordinates.trim().split("\\s+");
        for (String tuple : tuples) {
            String[] lonLat = tuple.split(",");
            // Tuples with fewer than two parts are skipped, and any altitude is ignored. A part
            // that is not a number makes parseDouble throw. The exception leaves this method with
            // the raw field already set and the list holding the points read so far.
            if (lonLat.length >= 2) {
                double lon = Double.parseDouble(lonLat[0]);
                double lat = Double.parseDouble(lonLat[1]);
                // GeoPoint takes latitude first, in millionths of a degree: "10.5,-3.25" gives
                // latitude −3250000 and longitude 10500000.
                mPointsList.add(new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6)));
            }
        }
    }

    public ArrayList<GeoPoint> getmPointsList() {
        return mPointsList;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsFilled() {
        return isFilled;
    }

    public void setIsFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public boolean getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(boolean isPoint) {
        this.isPoint = isPoint;
    }

    public void setMarkersize(String markersize) {
        this.markersize = markersize;
    }

    public String getMarkercolor() {
        return markercolor;
    }

    public void setMarkercolor(String markercolor) {
        this.markercolor = markercolor;
    }

    public String getMarkersymbol() {
        return markersymbol;
    }

    public void setMarkersymbol(String markersymbol) {
        this.markersymbol = markersymbol;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public String getStrokeopacity() {
        return strokeopacity;
    }

    public void setStrokeopacity(String strokeopacity) {
        this.strokeopacity = strokeopacity;
    }

    public String getStrokewidth() {
        return strokewidth;
    }

    public void setStrokewidth(String strokewidth) {
        this.strokewidth = strokewidth;
    }

    public String getFill() {
        return fill;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public String getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(String fillOpacity) {
        this.fillOpacity = fillOpacity;
    }
}
