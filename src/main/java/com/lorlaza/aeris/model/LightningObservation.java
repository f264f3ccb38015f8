package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for ongoing lightning observation item objects
 */
public class LightningObservation {
    // convenience constructor for the lightning related fields from the ObservationData object
    public LightningObservation(ObservationData observationData)
    {
        // References are shared with the source object, so the pulse object is the same instance,
        // not a copy.
        timestamp = observationData.timestamp;
        dateTimeISO = observationData.dateTimeISO;
        pulse = observationData.pulse;
    }

    // time related fields
    public Number timestamp;
    public String dateTimeISO;
    public LightningPulse pulse;
}
