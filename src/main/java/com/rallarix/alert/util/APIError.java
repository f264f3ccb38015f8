package com.rallarix.alert.util;

/**
 * The Class APIError.
 */
public class APIError {

    /** The status code. */
    private int statusCode;
    
    /** The message. */
    private String message;

    /**
     * Gets the status code.
     *
     * @return the status code
     */
    public int getStatusCode() {
        // Has no setter, so the value is only ever filled in by reflection-based deserialization;
        // otherwise it stays 0.
        return statusCode;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

}
