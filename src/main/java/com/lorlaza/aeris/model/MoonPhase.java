package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for moon phase information
 */
public class MoonPhase {
    public String name;
    /**
     * Numeric phase details next to the phase name.
     */
    public Number phase;
    public Number illum;
    public Number age;
    public Number angle;
}
