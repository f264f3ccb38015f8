package com.lorlaza.aeris.maps.handlers;

import com.lorlaza.aeris.maps.AerisMapView;

/**
 * Handles an advisories (warnings) response on the given map.
 */
public class AdvisoriesHandler implements AerisPointHandler {

    private AerisMapView map;

    public AdvisoriesHandler(AerisMapView map) {
        this.map = map;
    }
}
