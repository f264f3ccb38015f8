package com.lorlaza.aeris.maps.markers;

/**
 * The kinds of point data markers, each with its default icon. No point data is shown in this
 * app, so there are none.
 */
public enum AerisMarkerType {
    ;

    private int icon;

    AerisMarkerType(int icon) {
        this.icon = icon;
    }

    /**
     * @return the drawable resource id of the type's default marker
     */
    public int getIcon() {
        return icon;
    }
}
