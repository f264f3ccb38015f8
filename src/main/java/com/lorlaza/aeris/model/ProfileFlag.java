package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for availability of certain data parameters booleans
 */
public class ProfileFlag {
    /**
     * Primitives, so a missing flag reads false.
     */
    public boolean prcp;
    public boolean snow;
    public boolean temp;
}
