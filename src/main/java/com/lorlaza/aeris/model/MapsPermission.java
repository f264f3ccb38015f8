package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for permission to request image type maps
 */
public class MapsPermission {
    /**
     * maxSize stays null unless it is filled in later.
     */
    public MapsPermission(boolean allow)
    {
        this.allow = allow;
    }

    /**
     * A nested height and width limit for the map image.
     */
    public class maxSize {
        public int height;
        public int width;
    }
    public maxSize maxSize;
    public boolean allow;
}
