package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for historical quality control items
 */
public class QualityControl {
    // quality control related fields
    public Number max;
    public Number min;
    public Number count;
    /**
     * Can be null when the response has no types.
     */
    public String[] types;
}
