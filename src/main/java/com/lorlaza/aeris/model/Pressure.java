package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for historical pressure items
 */
public class Pressure {
    /**
     * Averages and extremes, each in millibars and inches.
     */
    public Number avgMB;
    public Number avgIN;
    public Number minMB;
    public Number minIN;
    public Number maxMB;
    public Number maxIN;
}
