/*
 * Holds the product SKU that purchases are requested and matched against.
 */
package com.rallarix.alert.billing;

public class Subscription {
	public final static String SKU = "subscription_365";
}
