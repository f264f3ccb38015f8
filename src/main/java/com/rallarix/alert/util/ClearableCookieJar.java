package com.rallarix.alert.util;

import okhttp3.CookieJar;

/**
 * The Interface ClearableCookieJar.
 */
public interface ClearableCookieJar extends CookieJar {
    
    /**
     * Clear cookie.
     */
    void clear();

	/**
	 * Removes all session cookies, i.e. cookies which didn't specify a valid expiration date.
	 */
	void clearSession();
}
