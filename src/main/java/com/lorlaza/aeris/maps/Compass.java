package com.lorlaza.aeris.maps;

/**
 * This interface represents a compass that can update its compass elements.
 * 
 */
public interface Compass {
	/**
	 * Updates the compass data.
	 * 
	 * @param bearing
	 *            the bearing to send to the compass
	 */
	public void updateData(float bearing);
}
