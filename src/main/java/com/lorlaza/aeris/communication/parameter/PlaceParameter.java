package com.lorlaza.aeris.communication.parameter;

/**
 * The place of a request; a bounding box is given as its north, east, south and west edges.
 */
public class PlaceParameter extends Parameter {

    public PlaceParameter(double north, double east, double south, double west) {
        super("p", north + "," + east + "," + south + "," + west);
    }
}
