package com.lorlaza.aeris.model;

import com.google.gson.annotations.SerializedName;

/**
 * POJO object class for generating response objects for relative to
 */
public class RelativeTo {
    /**
     * Bearing comes as a Number plus int and text forms.
     */
    public Number bearing;
    public int bearingDEG;
    public int bearingNNW;
    public String bearingENG;
    public Number distanceKM;
    public Number distanceMI;
    public double lat;
    /**
     * The JSON key is long, a Java keyword, so it is mapped onto lon.
     */
    @SerializedName("long")
    public double lon;
}
