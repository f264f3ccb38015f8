package com.rallarix.alert.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The account's subscription as the Subscription call returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionInfo {

    /** The code. */
    public int code;

    /** The success. */
    public boolean success;

    /** The subscription. */
    public SubscriptionData data;

    /**
     * Order id and dates; the expiration date starts with MM/dd/yyyy.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubscriptionData {

        /** The order id. */
        public String orderId;

        /** The purchase date. */
        public String purchaseDate;

        /** The expiration date. */
        public String expirationDate;
    }

}
