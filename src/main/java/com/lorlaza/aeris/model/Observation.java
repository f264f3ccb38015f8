/*
 * Carries the current conditions from one ObservationData, copied field by field in the
 * constructor so the object is complete once built. Only the weather readings are taken: location,
 * storm cell identification, the lightning pulse and the storm cell metrics in ObservationData are
 * left out, the pulse being picked up by LightningObservation instead. A Period holds one of these
 * in its ob field, and ObservationPeriod.fillWithInfo passes that reference on unchanged.
 */
package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for weather document ongoing weather observation item objects
 */
public class Observation {

    // convenience constructor copying the fields from an ObservationData object
    public Observation(ObservationData input)
    {
        // A null input throws NullPointerException on this first read. Every assignment shares the
        // source's String and Number references, and a null reading stays null.
        timestamp = input.timestamp;
        dateTimeISO = input.dateTimeISO;
        tempC = input.tempC;
        cloudsCoded = input.cloudsCoded;
        dewpointC = input.dewpointC;
        dewpointF = input.dewpointF;
        feelslikeC = input.feelslikeC;
        feelslikeF = input.feelslikeF;
        flightRule = input.flightRule;
        heatindexC = input.heatindexC;
        heatindexF = input.heatindexF;
        humidity = input.humidity;
        icon = input.icon;
        // isDay is a primitive, so a source that never set it gives false rather than an unknown
        // state.
        isDay = input.isDay;
        pressureIN = input.pressureIN;
        pressureMB = input.pressureMB;
        snowDepthCM = input.snowDepthCM;
        snowDepthIN = input.snowDepthIN;
        sunrise = input.sunrise;
        sunriseISO = input.sunriseISO;
        sunset = input.sunset;
        sunsetISO = input.sunsetISO;
        tempF = input.tempF;
        visibilityKM = input.visibilityKM;
        visibilityMI = input.visibilityMI;
        weather = input.weather;
        // weatherCoded is a String here, as in ObservationData, not the List<WeatherCoded> used by
        // Period and ForecastPeriod.
        weatherCoded = input.weatherCoded;
        weatherPrimary = input.weatherPrimary;
        weatherPrimaryCoded = input.weatherPrimaryCoded;
        weatherShort = input.weatherShort;
        windchillC = input.windchillC;
        windchillF = input.windchillF;
        windDir = input.windDir;
        windDirDEG = input.windDirDEG;
        windGustKPH = input.windGustKPH;
        windGustKTS = input.windGustKTS;
        windGustMPH = input.windGustMPH;
        windSpeedKPH = input.windSpeedKPH;
        windSpeedKTS = input.windSpeedKTS;
        windSpeedMPH = input.windSpeedMPH;
        // Station pressure, altimeter and pressureMB/pressureIN are three distinct readings copied
        // separately; none is derived from another here.
        spressureMB = input.spressureMB;
        spressureIN = input.spressureIN;
        altimeterMB = input.altimeterMB;
        altimeterIN = input.altimeterIN;
        sky = input.sky;
        precipMM = input.precipMM;
        precipIN = input.precipIN;
        solradWM2 = input.solradWM2;
        light = input.light;
        // The six-hour extremes are the last values copied; the order of these assignments has no
        // effect, since each is independent.
        tempMax6hrC = input.tempMax6hrC;
        tempMax6hrF = input.tempMax6hrF;
        tempMin6hrC = input.tempMin6hrC;
        tempMin6hrF = input.tempMin6hrF;
    }

    // time related fields
    public Number timestamp;
    public String dateTimeISO;

    public Number tempC;
    public String cloudsCoded; // clouds
    public Number dewpointC;
    public Number dewpointF;
    public Number feelslikeC;
    public Number feelslikeF;
    public String flightRule; // IFR/VFR classification string
    public Number heatindexC;
    public Number heatindexF;
    public Number humidity;
    public String icon;
    public boolean isDay;
    public Number pressureIN;
    public Number pressureMB;
    public Number snowDepthCM;
    public Number snowDepthIN;
    public Number sunrise;
    public String sunriseISO;
    public Number sunset;
    public String sunsetISO;
    public Number tempF;
    public Number visibilityKM;
    public Number visibilityMI;
    public String weather;
    public String weatherCoded;
    public String weatherPrimary;
    public String weatherPrimaryCoded;
    public String weatherShort;
    public Number windchillC;
    public Number windchillF;
    public String windDir;
    public Number windDirDEG;
    public Number windGustKPH;
    public Number windGustKTS;
    public Number windGustMPH;
    public Number windSpeedKPH;
    public Number windSpeedKTS;
    public Number windSpeedMPH;
    public Number spressureMB; // station pressure
    public Number spressureIN;
    public Number altimeterMB;
    public Number altimeterIN;

    public Number sky; // cloud coverage percentage

    // precipitation related fields
    public Number precipMM;
    public Number precipIN;

    /**
     * solradWM2 is in watts per square metre according to ObservationData's comment; unlike most
     * readings, neither it nor light comes in a second unit.
     */
    public Number solradWM2;
    public Number light;

    public Number tempMax6hrC;
    public Number tempMax6hrF;
    public Number tempMin6hrC;
    public Number tempMin6hrF;
}
