/*
 * Checks that MockLocationProvider.pushLocation makes the pushed coordinates the mock provider's
 * last known location. The test installs a LocationManager shadow whose setTestProviderLocation
 * first runs the framework method, keeping its argument checks, and then records the location with
 * ShadowLocationManager.simulateLocation, which getLastKnownLocation reads back. The test runs
 * with a plain Application in its Config.
 */
package com.rallarix.alert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = MockLocationProviderTest.TestProviderShadow.class)
public class MockLocationProviderTest {

    /**
     * Robolectric lets LocationManager's test-provider calls run (with their argument checks) but
     * drops the location; this hands it on to the provider as a device does.
     */
    @Implements(LocationManager.class)
    public static class TestProviderShadow extends ShadowLocationManager {
        /**
         * The real LocationManager behind this shadow, needed to call its own method through the
         * reflector.
         */
        @RealObject LocationManager real;

        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            // @Direct calls the framework's implementation instead of this shadow method, so the
            // argument checks run without recursing back here.
            reflector(LocationManagerReflector.class, real).setTestProviderLocation(provider, location);
            // Hands the location to the shadow so getLastKnownLocation for this provider returns
            // it.
            simulateLocation(provider, location);
        }
    }

    /**
     * Binds the direct call above to LocationManager's own setTestProviderLocation.
     */
    @ForType(LocationManager.class)
    interface LocationManagerReflector {
        @Direct
        void setTestProviderLocation(String provider, Location location);
    }

    @Test
    public void pushedLocationIsTheProvidersLastKnown() {
        Context context = RuntimeEnvironment.getApplication();
        MockLocationProvider mock = new MockLocationProvider("mock", context);
        mock.pushLocation(40.7, -74.0);

        Location last = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation("mock");
        // Tolerance 0 because the coordinates are expected back exactly as pushed.
        assertEquals(40.7, last.getLatitude(), 0);
        assertEquals(-74.0, last.getLongitude(), 0);
        mock.shutdown();
    }
}
