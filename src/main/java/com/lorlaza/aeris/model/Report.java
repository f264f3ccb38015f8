/*
 * Holds the union of fields a report item may carry. The RecordsReport constructor copies only
 * timestamp, dateTimeISO, type, code, station, location, details, tied and prev, so the remaining
 * fields, starting with sat, are not carried into a RecordsReport.
 */
package com.lorlaza.aeris.model;

/**
 * POJO object class for resultant interactive weather report objects
 */
public class Report {
    public Number timestamp;
    public String dateTimeISO;
    public String type;
    public String code;

    // station related fields
    public Station station;

    public String location;

    // details about the report
    public RecordsDetails details;
    /**
     * tied is a primitive, so an unset value reads as false.
     */
    public boolean tied;

    public PreviousRecord prev;

    public Satellite sat; // satellite information
    public Number imtType;
    public Number conf;
    public Number mag; // magnitude
    public Number depthMI;
    public Number depthKM;
    public String cause;
    public String id;
    public String name;
    public String wfo;
    public String comments;
    public String startTimestamp;
    public Number expContainedTimestamp;
    public String expContainedISO;
    public Number perContained;
    public String startDateISO;
    public Number areaMI;
    public Number areaKM;
    public Number areaAC;
    public String fuels;
    public String terrain;
    public String reporter;
    public String region;
    public StormReportDetail detail;
}
