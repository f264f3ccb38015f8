package com.lorlaza.aeris.communication;

/**
 * The API endpoints requests can be made on.
 */
public enum EndpointType {
    ADVISORIES
}
