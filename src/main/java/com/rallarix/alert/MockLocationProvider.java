package com.rallarix.alert;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MockLocationProvider {
    String providerName;
    Context ctx;

    public MockLocationProvider(String name, Context ctx) {
        this.providerName = name;
        this.ctx = ctx;

        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Registers a test provider with no power or accuracy requirements, supporting speed and
        // bearing, at power level 0 and accuracy 5. The app must be allowed to mock locations or
        // this throws.
        lm.addTestProvider(providerName, false, false, false, false, false, true, true, 0, 5);
        lm.setTestProviderEnabled(providerName, true);
    }

    public void pushLocation(double lat, double lon) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        Location mockLocation = new Location(providerName);
        mockLocation.setLatitude(lat);
        mockLocation.setLongitude(lon);
        mockLocation.setAltitude(0);
        // Sets a current timestamp so the location counts as recent.
        mockLocation.setTime(System.currentTimeMillis());
        lm.setTestProviderLocation( providerName, mockLocation);
    }

    /**
     * Removes the test provider; pushLocation must not be called after this.
     */
    public void shutdown() {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        lm.removeTestProvider(providerName);
    }
}
