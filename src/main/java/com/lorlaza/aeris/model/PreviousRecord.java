package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for previous weather record items
 */
public class PreviousRecord {
    public Number timestamp;
    /**
     * The name uses different casing from dateTimeISO elsewhere.
     */
    public String datetimeISO;
    public RecordsDetails details;
}
