package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for permission on interactive map format
 */
public class InteractivePermission {
    /**
     * All flags are primitives and default to false when missing.
     */
    public boolean allow;
    public boolean advisories;
    public boolean currents;
    public boolean radar;
    public boolean satellite;
    public boolean nexrad;
}
