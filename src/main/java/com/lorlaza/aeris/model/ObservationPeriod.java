package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for current observation analysis items
 */
public class ObservationPeriod extends AbstractPeriod {
    /**
     * Keeps only the raw text and the observation from a Period.
     */
    public String raw;
    public Observation ob;

    @Override
    public void fillWithInfo(Period info)
    {
        raw = info.raw;
        ob = info.ob;
    }
}
