package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for humidity
 */
public class Humidity {
    // humidity related fields
    public Number avg;
    /**
     * count is the number of readings behind the summary.
     */
    public Number min;
    public Number max;
    public Number count;
}
