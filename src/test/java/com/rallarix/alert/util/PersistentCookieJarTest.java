/*
 * Saves three cookies through one PersistentCookieJar and reads them through a second jar on the
 * same SharedPrefsCookiePersistor storage, so only what was persisted can come back. Of the three,
 * only session, which has a positive Max-Age, is expected to remain: visit has no expiry and old
 * has Max-Age 0.
 */
package com.rallarix.alert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieJarTest {

    @Test
    public void aNewJarGetsOnlyThePersistedLiveCookiesOfTheUrl() {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.get("http://localhost:8089/api/Login");
        new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)).saveFromResponse(url, Arrays.asList(
                Cookie.parse(url, "session=a; Max-Age=600; Path=/"),
                Cookie.parse(url, "visit=b; Path=/"),
                Cookie.parse(url, "old=c; Max-Age=0; Path=/")));

        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        List<Cookie> sent = jar.loadForRequest(HttpUrl.get("http://localhost:8089/api/StateWarnings"));
        assertEquals(1, sent.size());
        assertEquals("session", sent.get(0).name());
        // A different host gets nothing, because the cookie was set for localhost.
        assertTrue(jar.loadForRequest(HttpUrl.get("http://example.com/api/StateWarnings")).isEmpty());
        // The stored set itself also holds one cookie.
        assertEquals(1, new SharedPrefsCookiePersistor(context).loadAll().size());
    }
}
