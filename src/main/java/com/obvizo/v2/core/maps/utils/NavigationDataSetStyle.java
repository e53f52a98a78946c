/*
 * Holds one style entry, identified by its id, that groups line, polygon and icon settings kept as
 * raw strings. The three sub-styles are created along with the style, so their getters never
 * return null and callers fill them in place through setters.
 */
package com.obvizo.v2.core.maps.utils;

public class NavigationDataSetStyle {
    private LineStyle lineStyle = new LineStyle();
    private PolyStyle polyStyle = new PolyStyle();
    private IconStyle iconStyle = new IconStyle();
    /**
     * Stays null until setId is called. NavigationDataSet.addCurrentStyle skips any style whose id
     * is not valid, so set this before committing the style.
     */
    private String id;

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public PolyStyle getPolyStyle() {
        return polyStyle;
    }

    public IconStyle getIconStyle() {
        return iconStyle;
    }

    public String getId() {
        return id;
    }

    public void setId(String styleId) {
        this.id = styleId;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing style.
     * The width is kept as text, not as a number.
     */
    public class LineStyle{
        private String lineStyleColor;
        private String lineStyleWidth;

        public String getLineStyleColor() {
            return lineStyleColor;
        }

        public void setLineStyleColor(String lineStyleColor) {
            this.lineStyleColor = lineStyleColor;
        }

        public String getLineStyleWidth() {
            return lineStyleWidth;
        }

        public void setLineStyleWidth(String lineStyleWidth) {
            this.lineStyleWidth = lineStyleWidth;
        }


    }

    public class PolyStyle {
        private String polyStyleColor;

        public String getPolyStyleColor() {
            return polyStyleColor;
        }

        public void setPolyStyleColor(String polyStyleColor) {
            this.polyStyleColor = polyStyleColor;
        }
    }

    /**
     * The colour and the icon URL both stay null until they are set.
     */
    public class IconStyle {
        private String iconStyleColor;
        private String iconStyleUrl;

        public String getIconStyleColor() {
            return iconStyleColor;
        }

        public void setIconStyleColor(String iconStyleColor) {
            this.iconStyleColor = iconStyleColor;
        }

        public String getIconStyleUrl() {
            return iconStyleUrl;
        }

        public void setIconStyleUrl(String iconStyleUrl) {
            this.iconStyleUrl = iconStyleUrl;
        }
    }


}
