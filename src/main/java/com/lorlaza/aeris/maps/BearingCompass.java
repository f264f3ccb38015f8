/*
 * Compass that points toward a destination: initCompass installs a BearingCompassListener, and
 * each setDestLocation overload passes a Location to it.
 */
package com.lorlaza.aeris.maps;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

public class BearingCompass extends AbstractCompass {

	public BearingCompass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initCompass(View.OnClickListener listener) {
		super.initCompass(listener);

		// The setDestLocation methods cast this field, so initCompass must run before any of them.
		this.compassListener = new BearingCompassListener(this, getContext());
	}

	public void setDestLocation(double[] latlon) {
		// Index 0 is latitude and index 1 is longitude.
		setDestLocation(latlon[0], latlon[1]);
	}

	public void setDestLocation(double latitude, double longitude) {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		((BearingCompassListener)compassListener).setDestLocation(location);
	}

	public void setDestLocation(Location destLocation) {
		((BearingCompassListener)compassListener).setDestLocation(destLocation);
	}
}
