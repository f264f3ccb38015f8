/*
 * Checks, against a backend server started for each test, that the cookie from a login is sent
 * with calls on the state service, although each RetrofitInterface is made anew with no shared
 * client. One test runs the whole sequence in order: sign-up, repeated sign-up, clearing cookies,
 * failed and successful login, then device and alert updates and a warnings query.
 */
package com.rallarix.alert.util;

import static org.junit.Assert.assertEquals;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BackendSessionTest {
    private static final String T = CodeOneConstants.getTimestamp();
    private static final String APP = CodeOneConstants.APPLICATION;
    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginCookieReachesTheStateCallsThroughNewClients() throws IOException {
        // as the app does before creating or logging in: no shared client, every call a new one
        CodeRED.getInstance().setOkClient(null);
        // Account calls use the mobile service base URI and state() uses the state one, so the
        // login cookie has to carry across both.
        RetrofitInterface account = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        assertEquals(200, account.createUser(T, APP, "ann@example.com", "secret", "ann@example.com", "5550100", "{}").execute().body().code);
        // This and the line above check the code field in the response body; the checks below that
        // use code() check the HTTP status instead.
        assertEquals(402, account.createUser(T, APP, "ann@example.com", "other", "ann@example.com", "5550101", "{}").execute().body().code);
        ((ClearableCookieJar) RetrofitAdapter.getOkClient().cookieJar()).clear();
        // Cookies are cleared first, so a cookie left by sign-up cannot be what makes the later
        // state calls pass; with no cookie this check gets HTTP status 401.
        assertEquals(401, account.checkSubscription(T, APP).execute().code());
        assertEquals(401, account.login(T, APP, "ann@example.com", "wrong").execute().body().code);
        assertEquals(200, account.login(T, APP, "ann@example.com", "secret").execute().body().code);
        // A new state client gets 200 after login, which shows the login cookie reached it.
        assertEquals(200, state().checkSubscription(T, APP).execute().code());

        assertEquals(200, state().updateDeviceInfo1(T, APP, "LAC-1", "Pixel", "2", "35", "token", "34.06", "-118.24", "5").execute().code());
        assertEquals(200, state().updateDeviceAlerts1(T, APP, "LAC-1", "LAC", "SV|TO|FF").execute().code());
        // The query uses the device id LAC-1 and the alert types just sent; the server is expected
        // to return exactly one warning, with aid 1001.
        WarningModel near = state().getMyWarnings1(T, APP, "LAC-1", 0).execute().body();
        assertEquals(1, near.data.warnings.size());
        assertEquals(1001, near.data.warnings.get(0).aid);
    }

    /**
     * Builds a new interface on the state base URI for each call.
     */
    private static RetrofitInterface state() {
        return RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE);
    }
}
