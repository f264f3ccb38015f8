package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for moon information
 */
public class Moon {
    /**
     * Rise and set times come as a number and also as an ISO string.
     */
    public Number rise;
    public String riseISO;
    public Number set;
    public String setISO;
    public MoonPhase phase;
}
