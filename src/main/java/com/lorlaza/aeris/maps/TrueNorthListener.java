/*
 * Turns accelerometer and magnetometer readings into a true-north heading for a Compass. Between
 * start and stop, each event stores its sensor's newest reading; once both kinds have arrived,
 * every event computes the azimuth, adds the declination at the location captured in the
 * constructor, and passes the result through getBearing, which subclasses override.
 */
package com.lorlaza.aeris.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Feeds the device's heading from true north (magnetic heading plus the declination at the
 * last known location) to a compass.
 */
public class TrueNorthListener implements SensorEventListener {

	private Compass compass;
	private SensorManager sensorManager;
	/**
	 * These hold the latest reading of each sensor; both must be non-null before a heading is
	 * computed.
	 */
	private float[] gravity;
	private float[] geomagnetic;

	// the device location, or null when none is known or allowed
	protected Location location;

	public TrueNorthListener(Compass compass, Context ctx) {
		this.compass = compass;
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		// The location is read once here and never refreshed, and it stays null without the
		// permission, in which case no declination is added.
		if (ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			location = ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		}
	}

	public void start() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The values are copied because the framework may reuse the event's values array.
			gravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = event.values.clone();
		}
		float[] rotation = new float[9];
		// getRotationMatrix returns false when the readings give no usable matrix, for example in
		// free fall; the compass is then not updated for this event.
		if (gravity != null && geomagnetic != null && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
			float[] orientation = new float[3];
			SensorManager.getOrientation(rotation, orientation);
			// The azimuth comes in radians and is turned into degrees, e.g. 1.5708 gives about 90.
			float heading = (float) Math.toDegrees(orientation[0]);
			if (location != null) {
				// The declination turns a magnetic heading into a true one: a magnetic 90 with a
				// declination of -10 gives 80.
				heading += new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(),
						(float) location.getAltitude(), location.getTime()).getDeclination();
			}
			compass.updateData(getBearing(heading));
		}
	}

	/**
	 * The value given to the compass for a true-north heading.
	 */
	protected float getBearing(float heading) {
		return heading;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
