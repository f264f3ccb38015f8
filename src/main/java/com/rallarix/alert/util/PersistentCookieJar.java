/*
 * Implements OkHttp's cookie jar on two layers: a CookieCache holding every cookie in memory and a
 * CookiePersistor for the ones that survive restarts. Every public method is synchronized on the
 * jar, so iterating and pruning the cache never interleaves with adding or clearing.
 */
package com.rallarix.alert.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps every cookie in the cache and writes the persistent ones through the persistor, so a new
 * jar starts with the cookies that outlive a session. Expired cookies are dropped when found.
 */
public class PersistentCookieJar implements ClearableCookieJar {
    private CookieCache cache;
    private CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Persisted cookies are loaded at construction, so the persistor must be readable before
        // the jar is built.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Session cookies go into the cache only; e.g. of a session cookie and a persistent one,
        // only the latter is written.
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> matching = new ArrayList<>();
        for (Iterator<Cookie> iterator = cache.iterator(); iterator.hasNext(); ) {
            Cookie cookie = iterator.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                // Removal goes through the iterator, not the cache, so the loop is not broken
                // mid-iteration.
                iterator.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return matching;
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }

    @Override
    public synchronized void clearSession() {
        cache.clear();
        // Rebuilding from storage drops session-only cookies while persistent ones survive.
        cache.addAll(persistor.loadAll());
    }
}
