package com.rallarix.alert.util;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * A Cache to store the cookies that the client receives.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Add all new cookies to the session.
     * @param cookies cookies received on the last request
     */
    void addAll(Collection<Cookie> cookies);
    /**
     * Clear non-persistent cookies when they are no longer needed to persist them.
     */
    void clear();
}
