package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for historical range items
 */
public class Range {
    /**
     * The ends of the range come both as ISO strings and as timestamps.
     */
    public String minDateTimeISO;
    public Number minTimestamp;
    public String maxDateTimeISO;
    public Number maxTimestamp;
    public Number count;
}
