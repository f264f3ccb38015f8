/*
 * Holds cookies wrapped as IdentifiableCookie in a HashSet, so the wrapper's equals and hashCode
 * decide which cookies count as the same.
 */
package com.rallarix.alert.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

/**
 * Keeps one cookie per identity (name, domain, path, secure, host-only); a newer cookie replaces
 * the one it matches.
 */
public class SetCookieCache implements CookieCache {
    private Set<IdentifiableCookie> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (IdentifiableCookie cookie : IdentifiableCookie.decorateAll(newCookies)) {
            // HashSet.add keeps an existing equal element, so without this removal the older
            // cookie, with its stale value and expiry, would stay.
            cookies.remove(cookie);
            cookies.add(cookie);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        final Iterator<IdentifiableCookie> iterator = cookies.iterator();
        return new Iterator<Cookie>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Cookie next() {
                return iterator.next().getCookie();
            }

            // Delegates to the set's iterator, which lets a caller prune entries while iterating.
            @Override
            public void remove() {
                iterator.remove();
            }
        };
    }
}
