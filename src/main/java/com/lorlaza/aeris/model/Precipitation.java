package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for historical precipitation items
 */
public class Precipitation {
    // precipitation related fields
    public Number totalMM;
    public Number totalIN;
    /**
     * trace is a primitive, so it reads false when missing.
     */
    public Number traceCount;
    public boolean trace;
    public Number count;
    public Number QCcode;
    public String QC;
    public String method;
}
