package com.rallarix.alert.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Custom API Response class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse {

    /** The code. */
    public int code;
    
    /** The success. */
    public boolean success;
    
    /** The error. */
    public ApiError error;
    
    /** The data. */
    public Object data;

    /**
     * Error data
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class ApiError {
        
        /** The exception tye. */
        public String exception_tye;
        
        /** The exception_message. */
        public String exception_message;
        
        /** The message. */
        public String message;
        
        /** The stacktrace. */
        public String stacktrace;
    }

}
