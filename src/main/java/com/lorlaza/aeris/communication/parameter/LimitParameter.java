package com.lorlaza.aeris.communication.parameter;

/**
 * The limit parameter of a request.
 */
public class LimitParameter extends Parameter {

    public LimitParameter(int limit) {
        super("limit", String.valueOf(limit));
    }
}
