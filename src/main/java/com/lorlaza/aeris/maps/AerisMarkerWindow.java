package com.lorlaza.aeris.maps;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for custom info windows; keeps a marker-to-data map so click handlers can get back
 * the object a marker was added with.
 */
public abstract class AerisMarkerWindow {

	/***
	 * A map of markers to stored data used to populate info window.
	 */
	private Map<Marker, Object> dataMap = new HashMap<Marker, Object>();

	public abstract void fillView(View view, Marker marker);

	public abstract View getView();

	/***
	 * What to do when the info window is pressed(i.e. load new activity).
	 * 
	 * @param marker the marker whose info window was pressed
	 */
	public abstract void onInfoWindowPressed(Marker marker);

	/**
	 * Adds a marker to the map that associates the marker object it creates with the data.
	 * Data will be passed to the infowindow when clicked.
	 * 
	 * @param map
	 *            - the map
	 * @param latitude
	 *            - the latitude of the marker
	 * @param longitude
	 *            - the longitude of the marker
	 * @param title
	 *            - the marker title
	 * @param icon
	 *            - the marker icon
	 * @param snippet
	 *            - the marker snippet
	 * @return the Marker
	 */
	public Marker addGoogleMarker(GoogleMap map, double latitude, double longitude, BitmapDescriptor icon, String title, String snippet) {
		// The anchor 0.5, 0.5 centers the icon on the point rather than the default bottom-center.
		// No data is stored, so getData returns null for this marker.
		return addGoogleMarker(map, new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon).title(title).snippet(snippet).anchor(0.5f, 0.5f), null);
	}

	/**
	 * Adds the marker to a map.
	 * 
	 * @param map
	 *            - the Google maps
	 * @param latitude
	 *            - the marker's latitude
	 * @param longitude
	 *            - the marker's longitude
	 * @param icon
	 *            - the marker icon to use
	 * @return the GoogleMap Marker
	 */
	public Marker addGoogleMarker(GoogleMap map, double latitude, double longitude, BitmapDescriptor icon, Object data) {
		return addGoogleMarker(map, new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon).anchor(0.5f, 0.5f), data);
	}

	/*
	 * @param markerOptions the marker options
	 * @param data additional data for passing info through windows
	 * @return the GoogleMap Marker
	 */
	public Marker addGoogleMarker(GoogleMap map, MarkerOptions markerOptions, Object data) {
		// Null data is never stored, so getData cannot tell null data from a marker this class did
		// not add.
		Marker marker = map.addMarker(markerOptions);
		if (data != null) {
			dataMap.put(marker, data);
		}
		return marker;
	}

	/***
	 * Gets the data associated to the marker.
	 * 
	 * @param marker the marker
	 * @return object associated to the marker.
	 */
	public Object getData(Marker marker) {
		return dataMap.get(marker);
	}

	/***
	 * Remove the marker from map.
	 * 
	 * @param marker
	 *            marker to remove
	 */
	public void removeMarker(Marker marker) {
		// Data is dropped first so the map does not keep a reference to a marker that is gone.
		removeMarkerData(marker);
		marker.remove();
	}

	/***
	 * Removes the additional data associated to the marker. Any future clicking of the info window will cause
	 * {@link #getData(Marker)} to return null.
	 * 
	 * @param marker the marker
	 */
	public void removeMarkerData(Marker marker) {
		// Markers removed straight from the map, not via removeMarker, stay in dataMap until this
		// is called.
		dataMap.remove(marker);
	}
}
