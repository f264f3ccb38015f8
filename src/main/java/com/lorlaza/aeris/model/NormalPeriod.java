/*
 * Takes the climate-normal fields from a generic Period in fillWithInfo; temp, prcp and snow are
 * copied as references, so the nested Normal objects stay shared with that Period.
 */
package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for normal analysis items
 */
public class NormalPeriod extends AbstractPeriod {

    public String type;
    public int mon; // month
    public int day;
    public NormalTemperature temp;
    public NormalPrecipitation prcp;
    public NormalSnow snow;
    public Number hdd;
    public Number cdd;

    @Override
    public void fillWithInfo(Period info)
    {
        type = info.type;
        mon = info.mon;
        day = info.day;
        temp = info.temp;
        prcp = info.prcp;
        snow = info.snow;
        hdd = info.hdd;
        cdd = info.cdd;
    }
}
