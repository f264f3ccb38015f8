package com.rallarix.alert.util;

import java.io.Serializable;
import java.util.Date;

/**
 * Creates instance with activity details
 */
public class Detected implements Serializable {

	/** The activity type. */
	public int activityType;
	
	/** The confidence. */
	public int confidence;
	
	/** The time. */
	public Date time;

	/**
	 * Instantiates a new detected.
	 *
	 * @param activityType the integer activityType
	 * @param confidence the integer confidence
	 * @param time the date time
	 */
	public Detected(int activityType, int confidence, Date time) {
		// Serialized to JSON by DetectionService; the time field is written with a
		// second-precision date format, so milliseconds are lost.
		this.activityType = activityType;
		this.confidence = confidence;
		this.time = time;
	}
}
