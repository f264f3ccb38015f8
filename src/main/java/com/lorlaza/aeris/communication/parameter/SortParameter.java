package com.lorlaza.aeris.communication.parameter;

/**
 * The sort parameter of a request.
 */
public class SortParameter extends Parameter {

    public SortParameter(String sort) {
        super("sort", sort);
    }
}
