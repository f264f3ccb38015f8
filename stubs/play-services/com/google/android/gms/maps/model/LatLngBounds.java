// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLngBounds: a latitude and
// longitude box; its east edge may lie west of its west edge when it crosses the 180th meridian.
package com.google.android.gms.maps.model;

/**
 * The stub overrides neither equals nor hashCode, so two bounds with the same corners are unequal,
 * unlike Play services' LatLngBounds, which compares the corners; nor is it Parcelable.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(point.longitude);
    }

    private boolean containsLongitude(double longitude) {
        if (southwest.longitude <= northeast.longitude) {
            return southwest.longitude <= longitude && longitude <= northeast.longitude;
        }
        return southwest.longitude <= longitude || longitude <= northeast.longitude;
    }

    // The smallest bounds holding these and the point; longitude grows on the side that is nearer.
    public LatLngBounds including(LatLng point) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (!containsLongitude(point.longitude)) {
            if (degreesEastward(east, point.longitude) < degreesEastward(point.longitude, west)) {
                east = point.longitude;
            } else {
                west = point.longitude;
            }
        }
        return new LatLngBounds(new LatLng(Math.min(southwest.latitude, point.latitude), west),
                new LatLng(Math.max(northeast.latitude, point.latitude), east));
    }

    private static double degreesEastward(double from, double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    public LatLng getCenter() {
        double west = southwest.longitude;
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                west + degreesEastward(west, northeast.longitude) / 2);
    }

    public static final class Builder {
        private LatLngBounds bounds;

        public Builder include(LatLng point) {
            bounds = bounds == null ? new LatLngBounds(point, point) : bounds.including(point);
            return this;
        }

        public LatLngBounds build() {
            if (bounds == null) {
                throw new IllegalStateException("no included points");
            }
            return bounds;
        }
    }
}
