package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for weather records items details
 */
public class RecordsDetails {
    public Number rainIN;
    public Number rainMM;
    public Number snowCM;
    public Number snowIN;
    public Number tempC;
    public Number tempF;
    /**
     * Free-form text alongside the numeric record values.
     */
    public String text; // extra description text
}
