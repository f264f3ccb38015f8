package com.lorlaza.aeris.maps.handlers;

/**
 * Handles the response of a point or polygon data request on its map.
 */
public interface AerisPointHandler {
}
