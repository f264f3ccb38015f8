package com.lorlaza.aeris.model;

/**
 * POJO object class for weather records report objects
 */
public class RecordsReport {
    /**
     * Copies only the record fields from a Report, and the nested objects are shared by reference.
     */
    public RecordsReport(Report reportIn)
    {
        timestamp = reportIn.timestamp;
        dateTimeISO = reportIn.dateTimeISO;
        type = reportIn.type;
        code = reportIn.code;
        station = reportIn.station;
        location = reportIn.location;
        // details and prev are the same instances held by the Report.
        details = reportIn.details;
        tied = reportIn.tied;
        prev = reportIn.prev;
    }

    public Number timestamp;
    public String dateTimeISO;
    public String type;
    public String code;

    // station related fields
    public Station station;

    public String location;

    // details about the record
    public RecordsDetails details;
    /**
     * tied is a primitive and reads false when missing.
     */
    public boolean tied;

    public PreviousRecord prev;
}
