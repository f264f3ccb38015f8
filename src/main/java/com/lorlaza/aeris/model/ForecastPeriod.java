/*
 * Holds one forecast period as flat public fields and fills them from a generic Period through the
 * overridden fillWithInfo, which copies each forecast value across by plain assignment. A caller
 * first obtains a populated Period, then creates a ForecastPeriod and calls fillWithInfo on it;
 * the fields have no other setter or logic. Values stay exactly as given: nothing converts between
 * units or checks ranges, so each Celsius/Fahrenheit, millimetre/inch and knot/kph/mph pair is
 * only as consistent as the source Period.
 */
package com.lorlaza.aeris.model;

import java.util.List;

/**
 * Class to represent a data structure for forecast period item objects
 */
public class ForecastPeriod extends AbstractPeriod {

    // copies the forecast related fields from the generic period
    @Override
    public void fillWithInfo(Period forecastPeriod)
    {
        // A null forecastPeriod throws NullPointerException here, before any field changes. Each
        // assignment copies a reference or primitive, so Number and String values are shared with
        // the source, and a Number left null in the Period stays null here.
        timestamp = forecastPeriod.timestamp;
        validTime = forecastPeriod.validTime;
        dateTimeISO = forecastPeriod.dateTimeISO;
        // Every unit variant has its own field and its own copy line, so adding a unit to Period
        // means adding both the field below and an assignment here, or the new value is silently
        // dropped.
        maxTempC = forecastPeriod.maxTempC;
        maxTempF = forecastPeriod.maxTempF;
        minTempC = forecastPeriod.minTempC;
        minTempF = forecastPeriod.minTempF;
        avgTempC = forecastPeriod.avgTempC;
        avgTempF = forecastPeriod.avgTempF;
        tempC = forecastPeriod.tempC;
        tempF = forecastPeriod.tempF;
        // pop is taken as given; no range is checked.
        pop = forecastPeriod.pop;
        precipMM = forecastPeriod.precipMM;
        precipIN = forecastPeriod.precipIN;
        pressureMB = forecastPeriod.pressureMB;
        pressureIN = forecastPeriod.pressureIN;
        sky = forecastPeriod.sky;
        snowCM = forecastPeriod.snowCM;
        snowIN = forecastPeriod.snowIN;
        feelslikeC = forecastPeriod.feelslikeC;
        feelslikeF = forecastPeriod.feelslikeF;
        minFeelslikeC = forecastPeriod.minFeelslikeC;
        minFeelslikeF = forecastPeriod.minFeelslikeF;
        maxFeelslikeC = forecastPeriod.maxFeelslikeC;
        maxFeelslikeF = forecastPeriod.maxFeelslikeF;
        avgFeelslikeC = forecastPeriod.avgFeelslikeC;
        avgFeelslikeF = forecastPeriod.avgFeelslikeF;
        dewpointC = forecastPeriod.dewpointC;
        dewpointF = forecastPeriod.dewpointF;
        minDewpointC = forecastPeriod.minDewpointC;
        minDewpointF = forecastPeriod.minDewpointF;
        maxDewpointC = forecastPeriod.maxDewpointC;
        maxDewpointF = forecastPeriod.maxDewpointF;
        avgDewpointC = forecastPeriod.avgDewpointC;
        avgDewpointF = forecastPeriod.avgDewpointF;
        windDir = forecastPeriod.windDir;
        windDirDEG = forecastPeriod.windDirDEG;
        windDirMax = forecastPeriod.windDirMax;
        windDirMaxDEG = forecastPeriod.windDirMaxDEG;
        windDirMin = forecastPeriod.windDirMin;
        windDirMinDEG = forecastPeriod.windDirMinDEG;
        windGustKTS = forecastPeriod.windGustKTS;
        windGustKPH = forecastPeriod.windGustKPH;
        windGustMPH = forecastPeriod.windGustMPH;
        windSpeedKTS = forecastPeriod.windSpeedKTS;
        windSpeedKPH = forecastPeriod.windSpeedKPH;
        windSpeedMPH = forecastPeriod.windSpeedMPH;
        windSpeedMaxKTS = forecastPeriod.windSpeedMaxKTS;
        windSpeedMaxKPH = forecastPeriod.windSpeedMaxKPH;
        windSpeedMaxMPH = forecastPeriod.windSpeedMaxMPH;
        windSpeedMinKTS = forecastPeriod.windSpeedMinKTS;
        windSpeedMinKPH = forecastPeriod.windSpeedMinKPH;
        windSpeedMinMPH = forecastPeriod.windSpeedMinMPH;
        // Only the list reference is copied, so this object and the Period then hold the same
        // list, and adding or removing entries through either one changes both.
        weather = forecastPeriod.weather;
        weatherCoded = forecastPeriod.weatherCoded;
        weatherPrimary = forecastPeriod.weatherPrimary;
        weatherPrimaryCoded = forecastPeriod.weatherPrimaryCoded;
        cloudsCoded = forecastPeriod.cloudsCoded;
        icon = forecastPeriod.icon;
        humidity = forecastPeriod.humidity;
        minHumidity = forecastPeriod.minHumidity;
        maxHumidity = forecastPeriod.maxHumidity;
        // isDay and index are primitives in Period too, so a source that never set them yields
        // false and 0 here rather than null.
        isDay = forecastPeriod.isDay;
        sunrise = forecastPeriod.sunrise;
        sunriseISO = forecastPeriod.sunriseISO;
        sunset = forecastPeriod.sunset;
        sunsetISO = forecastPeriod.sunsetISO;
        uvi = forecastPeriod.uvi;
        iceaccum = forecastPeriod.iceaccum;
        // The 80m wind group mirrors the surface wind fields in the same units; each assignment is
        // independent, so their order has no effect.
        windDir80mDEG = forecastPeriod.windDir80mDEG;
        windDir80m = forecastPeriod.windDir80m;
        windDirMax80mDEG = forecastPeriod.windDirMax80mDEG;
        windDirMax80m = forecastPeriod.windDirMax80m;
        windDirMin80mDEG = forecastPeriod.windDirMin80mDEG;
        windDirMin80m = forecastPeriod.windDirMin80m;
        windGust80mKTS = forecastPeriod.windGust80mKTS;
        windGust80mKPH = forecastPeriod.windGust80mKPH;
        windGust80mMPH = forecastPeriod.windGust80mMPH;
        windSpeed80mKTS = forecastPeriod.windSpeed80mKTS;
        windSpeed80mKPH = forecastPeriod.windSpeed80mKPH;
        windSpeed80mMPH = forecastPeriod.windSpeed80mMPH;
        windSpeedMax80mKTS = forecastPeriod.windSpeedMax80mKTS;
        windSpeedMax80mKPH = forecastPeriod.windSpeedMax80mKPH;
        windSpeedMax80mMPH = forecastPeriod.windSpeedMax80mMPH;
        windSpeedMin80mKTS = forecastPeriod.windSpeedMin80mKTS;
        windSpeedMin80mKPH = forecastPeriod.windSpeedMin80mKPH;
        windSpeedMin80mMPH = forecastPeriod.windSpeedMin80mMPH;
        index = forecastPeriod.index;
        // Period fields outside this list, such as raw, ob, type, mon, temp, prcp, snow, hdd and
        // cdd, are not read here; ObservationPeriod and NormalPeriod copy those instead.
        indexENG = forecastPeriod.indexENG;
    }

    // time related fields
    public Number timestamp;
    /**
     * validTime and dateTimeISO are kept as received strings; nothing here parses them or checks
     * that they agree with the numeric timestamp.
     */
    public String validTime;
    public String dateTimeISO;

    // temperature related fields
    public Number maxTempC;
    public Number maxTempF;
    public Number minTempC;
    public Number minTempF;
    public Number avgTempC;
    public Number avgTempF;
    public Number tempC;
    public Number tempF;

    // precipitation related fields
    public Number pop; //precipitation probability
    public Number precipMM;
    public Number precipIN;

    // pressure related fields
    public Number pressureMB;
    public Number pressureIN;

    // sky related fields
    public Number sky; // cloud coverage percentage

    // snow related fields
    public Number snowCM;
    public Number snowIN;

    // feels like related fields
    public Number feelslikeC;
    public Number feelslikeF;
    public Number minFeelslikeC;
    public Number minFeelslikeF;
    public Number maxFeelslikeC;
    public Number maxFeelslikeF;
    public Number avgFeelslikeC;
    public Number avgFeelslikeF;

    // dew point related fields
    public Number dewpointC;
    public Number dewpointF;
    public Number minDewpointC;
    public Number minDewpointF;
    public Number maxDewpointC;
    public Number maxDewpointF;
    public Number avgDewpointC;
    public Number avgDewpointF;

    // wind related fields
    public String windDir; // compass representation
    /**
     * windDir and windDirDEG are copied independently, so nothing keeps the two forms of the
     * direction in step if one is changed.
     */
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
    /**
     * Direction fields are String and the DEG variants Number, matching the same-named Period
     * fields, which is what lets fillWithInfo assign them directly.
     */
    public String windDir80m;
    public Number windDir80mDEG;
    public String windDirMax80m;
    public Number windDirMax80mDEG;
    public String windDirMin80m;
    public Number windDirMin80mDEG;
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

    // weather related fields
    public String weather;
    /**
     * The type must stay List<WeatherCoded> to match Period; Observation declares a String field
     * of the same name, so the two cannot be assigned to each other.
     */
    public List<WeatherCoded> weatherCoded;
    public String weatherPrimary;
    public String weatherPrimaryCoded;
    public String cloudsCoded;
    public String icon;

    // common fields
    public Number humidity;
    public Number minHumidity;
    public Number maxHumidity;
    public boolean isDay;
    public Number sunrise;
    public String sunriseISO;
    public Number sunset;
    public String sunsetISO;

    public Number uvi; // ultraviolet index
    public Number iceaccum; // amount of ice accumulation

    // index related fields
    public int index;
    /**
     * indexENG is copied alongside the int index, but the two are not cross-checked.
     */
    public String indexENG;
}
