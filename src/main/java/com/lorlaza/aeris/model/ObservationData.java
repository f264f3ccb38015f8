package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for invocation resultant observation objects
 */
public class ObservationData {
    // time related fields
    public Number timestamp;
    public String dateTimeISO;

    // storm cell identification fields
    public CellPosition cpos;
    public String cellID;

    // position fields
    public String location;

    // temperature fields
    public Number tempC;
    public Number tempF;

    // precipitation related fields
    public Number precipMM;
    public Number precipIN;

    // pressure related fields
    public Number altimeterMB;
    public Number altimeterIN;
    public Number spressureMB; // station pressure
    public Number spressureIN;
    public Number pressureMB;
    public Number pressureIN;

    // sky related fields
    public Number sky; // sky cloud coverage percentage
    public String cloudsCoded; // sky clouds

    // snow related fields
    public Number snowDepthCM;
    public Number snowDepthIN;

    // feels like related fields
    public Number feelslikeC;
    public Number feelslikeF;

    // dew point related fields
    public Number dewpointC;
    public Number dewpointF;

    // wind related fields
    public String windDir;
    public Number windDirDEG;
    public Number windGustKTS;
    public Number windGustKPH;
    public Number windGustMPH;
    public Number windSpeedKTS;
    public Number windSpeedKPH;
    public Number windSpeedMPH;

    // weather related fields
    public String weather;
    public String weatherShort;
    public String weatherCoded;
    public String weatherPrimary;
    public String weatherPrimaryCoded;

    // common fields
    public Number humidity;
    /**
     * Primitive, so it defaults to false when missing.
     */
    public boolean isDay;
    public Number sunrise;
    public String sunriseISO;
    public Number sunset;
    public String sunsetISO;
    public Number visibilityMI;
    public Number visibilityKM;
    public Number heatindexC;
    public Number heatindexF;
    public Number windchillC;
    public Number windchillF;
    public String icon;

    public String flightRule; // IFR/VFR classification string
    public Number solradWM2; // solar radiation in watts per square meter
    public Number light;
    public Number tempMax6hrC; // maximum temperature in the last 6 hours
    public Number tempMax6hrF;
    public Number tempMin6hrC; // minimum temperature in the last 6 hours
    public Number tempMin6hrF;
    /**
     * Lightning pulse data, which LightningObservation reads.
     */
    public LightningPulse pulse;

    // storm cell fields
    public Number mda;
    public CellMovement movement;
    public Hail hail;
    public Number vil;
    /**
     * top is text, while topFT holds the numeric top height.
     */
    public String top;
    public Number ht;
    public Number dbzm;
    public Number tvs;
    public Number topFT;
    public String radarID;
}
