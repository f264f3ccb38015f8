/*
 * Gathers in one flat class every field that the period kinds read, so a single Period can be
 * passed to the fillWithInfo of ForecastPeriod, NormalPeriod or ObservationPeriod, each taking
 * only its own subset. Fields a given source does not supply remain at Java defaults: null for
 * objects, 0 for the int fields and false for isDay. A field's name and type here must match those
 * in each subclass that copies it, since the copies are direct assignments.
 */
package com.lorlaza.aeris.model;

import java.util.List;

/**
 * Class to emulate the standard set of possible WeatherPeriod data objects for all conditions
 */
public class Period {
    public Number timestamp;
    public String validTime;
    public String dateTimeISO;
    /**
     * index, mon and day are int, so a missing value cannot be told apart from 0.
     */
    public int index;
    public Number maxTempC;
    public Number maxTempF;
    public Number minTempC;
    public Number minTempF;
    public Number avgTempC;
    public Number avgTempF;
    public Number tempC;
    public Number tempF;
    public Number pop;
    public Number minHumidity;
    public Number maxHumidity;
    public String indexENG;
    public Number precipIN;
    public Number precipMM;
    public Number pressureMB;
    public Number pressureIN;
    public Number sky; // cloud coverage percentage
    public Number snowIN;
    public Number snowCM;
    public Number feelslikeC;
    public Number feelslikeF;
    public Number minFeelslikeC;
    public Number minFeelslikeF;
    public Number maxFeelslikeC;
    public Number maxFeelslikeF;
    public Number avgFeelslikeC;
    public Number avgFeelslikeF;
    public Number dewpointC;
    public Number dewpointF;
    public Number minDewpointC;
    public Number minDewpointF;
    public Number maxDewpointC;
    public Number maxDewpointF;
    public Number avgDewpointC;
    public Number avgDewpointF;
    public String windDir; // compass representation
    public Number windDirDEG; // degree representation
    public String windDirMax;
    public Number windDirMaxDEG;
    public String windDirMin;
    public Number windDirMinDEG;
    public Number windGustKTS;
    public Number windGustKPH;
    public Number windGustMPH;
    public Number windSpeedKTS;
    public Number windSpeedKPH;
    public Number windSpeedMPH;
    public Number windSpeedMaxKTS;
    public Number windSpeedMaxKPH;
    public Number windSpeedMaxMPH;
    public Number windSpeedMinKTS;
    public Number windSpeedMinKPH;
    public Number windSpeedMinMPH;
    public String weather;
    /**
     * The List type matches ForecastPeriod.weatherCoded, which receives this same list reference.
     */
    public List<WeatherCoded> weatherCoded;
    public String weatherPrimary;
    public String weatherPrimaryCoded;
    public String cloudsCoded; // clouds
    public String icon;
    public Number humidity;
    public boolean isDay;
    public Number sunrise;
    public String sunriseISO;
    public Number sunset;
    public String sunsetISO;
    public Summary summary;
    /**
     * ob and raw are the only fields ObservationPeriod reads.
     */
    public Observation ob;
    public Number uvi; // ultraviolet index
    public Number iceaccum; // amount of ice accumulation
    public String raw;
    /**
     * type through cdd are the fields NormalPeriod copies; temp, prcp and snow are nested objects
     * passed on by reference.
     */
    public String type;
    public int mon; // month
    public int day;
    public NormalTemperature temp;
    public NormalPrecipitation prcp;
    public NormalSnow snow;
    public Number hdd;
    public Number cdd;
    public Number heightM;
    public Number heightFT;
    /**
     * The 80m wind fields are copied only by ForecastPeriod.
     */
    public Number windDir80mDEG;
    public String windDir80m;
    public Number windDirMax80mDEG;
    public String windDirMax80m;
    public Number windDirMin80mDEG;
    public String windDirMin80m;
    public Number windGust80mKTS;
    public Number windGust80mKPH;
    public Number windGust80mMPH;
    public Number windSpeed80mKTS;
    public Number windSpeed80mKPH;
    public Number windSpeed80mMPH;
    public Number windSpeedMax80mKTS;
    public Number windSpeedMax80mKPH;
    public Number windSpeedMax80mMPH;
    public Number windSpeedMin80mKTS;
    public Number windSpeedMin80mKPH;
    public Number windSpeedMin80mMPH;
}
