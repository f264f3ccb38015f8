package com.lorlaza.aeris.maps;

import android.content.Context;
import android.location.Location;

/**
 * Feeds a compass the heading less the bearing to a destination, so a compass drawn against the
 * value points at the destination.
 */
public class BearingCompassListener extends TrueNorthListener {

	private Location destLocation;

	public BearingCompassListener(Compass compass, Context ctx) {
		super(compass, ctx);
	}

	public void setDestLocation(Location destLocation) {
		this.destLocation = destLocation;
	}

	@Override
	protected float getBearing(float heading) {
		// with no destination or no own location, it falls back to true north
		if (destLocation == null || location == null) {
			return heading;
		}
		return heading - location.bearingTo(destLocation);
	}
}
