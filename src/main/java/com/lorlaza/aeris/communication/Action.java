package com.lorlaza.aeris.communication;

/**
 * The action of an API request on its endpoint.
 */
public enum Action {
    /** Items inside the place given as a bounding box. */
    WITHIN
}
