package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for lightning pulses
 */
public class LightningPulse {
    /**
     * Type of the lightning pulse, with its peak amplitude below.
     */
    public String type;
    public Number peakamp;
}
