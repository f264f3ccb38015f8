// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap. It keeps its markers,
// polygons, tile overlays, camera, padding, settings and listeners in memory and draws nothing. Its
// projection is Web-Mercator over a screen the size of the device's display, so the visible region
// follows the camera. Listeners hear of camera moves after them, on the main thread, as on a device.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    // width of the whole world in pixels at zoom 0
    private static final int TILE_SIZE = 256;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int width;
    private final int height;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private Marker infoWindowMarker;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    // Made by SupportMapFragment and MapView.
    protected GoogleMap(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.target.positionFor(this);
        final CameraPosition moved = new CameraPosition(to.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
        camera = moved;
        handler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(moved);
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    // Nothing is drawn, so there is nothing to animate: the camera is at its end at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Projection getProjection() {
        double world = TILE_SIZE * Math.pow(2, camera.zoom);
        // half the padded area, as a part of the world's width, around the camera target
        double halfWidth = (width - paddingLeft - paddingRight) / 2.0 / world;
        double halfHeight = (height - paddingTop - paddingBottom) / 2.0 / world;
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double north = latitude(y - halfHeight);
        double south = latitude(y + halfHeight);
        double west = -180;
        double east = Math.nextDown(180.0);
        if (halfWidth < 0.5) {
            // LatLng wraps a side that passes the 180th meridian
            west = (x - halfWidth) * 360 - 180;
            east = (x + halfWidth) * 360 - 180;
        }
        LatLng nearLeft = new LatLng(south, west);
        LatLng farRight = new LatLng(north, east);
        return new Projection(new VisibleRegion(nearLeft, new LatLng(south, east), new LatLng(north, west),
                farRight, new LatLngBounds(nearLeft, farRight)));
    }

    // The camera that shows the bounds as large as fits inside the padded area less padding pixels.
    CameraPosition positionFitting(LatLngBounds bounds, int padding) {
        return positionFitting(bounds, width - paddingLeft - paddingRight, height - paddingTop - paddingBottom, padding);
    }

    // The camera that shows the bounds as large as fits inside an area of areaWidth by areaHeight
    // pixels less padding pixels.
    CameraPosition positionFitting(LatLngBounds bounds, int areaWidth, int areaHeight, int padding) {
        double west = x(bounds.southwest.longitude);
        double spanX = ((x(bounds.northeast.longitude) - west) % 1 + 1) % 1;
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double zoomX = log2((areaWidth - 2 * padding) / (spanX * TILE_SIZE));
        double zoomY = log2((areaHeight - 2 * padding) / ((south - north) * TILE_SIZE));
        LatLng centre = new LatLng(latitude((north + south) / 2), (west + spanX / 2) * 360 - 180);
        return new CameraPosition(centre, (float) Math.min(zoomX, zoomY), 0, 0);
    }

    // Web-Mercator: a point's distance from the west edge and from the north edge, in world widths
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    // The newest fix the device's location providers hold, while the my-location layer is on.
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    // Removes every marker, polygon and overlay; the camera, settings and listeners stay.
    public void clear() {
        infoWindowMarker = null;
        markers.clear();
        polygons.clear();
        tileOverlays.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    // The stand-in map is loaded at once: the callback runs once, next on the main thread.
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        handler.post(() -> {
            if (callback != null && onMapLoadedCallback == callback) {
                onMapLoadedCallback = null;
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // Stand-in only (no such members in Play services): what the map holds, for the stand-in's
    // model classes and for tests, and what a user's taps on the device's map would do.

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<TileOverlay> getTileOverlays() {
        return tileOverlays;
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    // Opens the marker's info window (null closes it). Its view is asked of the adapter as the
    // device does, then dropped: nothing is drawn.
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        if (marker != null && infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    // Unless the listener consumes the tap, the camera centres on the marker and its info window opens.
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    public void clickInfoWindow() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    // A tap on the map closes the info window.
    public void clickMap(LatLng point) {
        infoWindowMarker = null;
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }
}
