package com.rallarix.alert.util;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * The Interface CookiePersistor.
 */
public interface CookiePersistor {
    
    /**
     * Load all the stored cookies.
     *
     * @return the list
     */
    List<Cookie> loadAll();
    
    /**
     * Save the cookies that are persistent.
     *
     * @param cookies the cookies
     */
    void saveAll(Collection<Cookie> cookies);
    
    /**
     * Serve to clean the persisted cookies that are no longer valid.
     *
     * @param cookies the cookies
     */
    void removeAll(Collection<Cookie> cookies);
    
    /**
     * Removes all the cookies.
     */
    void clear();
}
