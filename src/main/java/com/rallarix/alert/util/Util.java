/*
 * Static helpers that keep no state between calls. wktPointToDouble turns a decimal string into a
 * double one digit at a time, and wktToGeopoints uses it to turn WKT polygon, multipolygon or
 * geometry-collection text into lists of LatLng rings. The date helpers try several timestamp
 * patterns in turn and read them as UTC, then format for the device time zone; daysBetween and
 * minutesBetween supply the gaps for relative display and for the throttle that
 * shouldUpdateDeviceInfo keeps in shared preferences. compress and decompress are inverses over a
 * Base64 payload made of a 4-byte little-endian length followed by gzip data.
 */
package com.rallarix.alert.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Util {

	/**
	 * Convert a wkt format number to a double
	 * @param num WKT format number
	 * @return A double value
	 */
	public static double wktPointToDouble(String num)
	{
		//If the number is an integer, set a dot to it
		if (! num.contains("."))
			num = num + ".0";

		// sign is a flag, where 1 means the leading minus was stripped; srcIndex outlives the loop
		// so that the fraction substring starts right after the dot, and an empty string fails at
		// charAt(0).
		int srcIndex, sign = 0;

		//If the first character of the number is -
		if (num.charAt(0) == '-')
		{
			// Omit the - from the number, set sign to 1 to indicate a negative number
			num = num.substring(1);
			sign = 1;
		}

		double intPart = 0, decPart = 0;

		//Accumulate the integer part up to the dot
		for (srcIndex = 0; num.charAt(srcIndex) != '.'; srcIndex++)
		{
			// Shifting the total one decimal place before adding each digit builds the integer
			// part, so "47" goes 0 to 4, then 40 to 47; characters other than 1-9, including '0',
			// add nothing and so count as zero.
			intPart *= 10;

			switch (num.charAt(srcIndex))
			{
			case '1': 
				intPart += 1; 
				break;
			case '2': 
				intPart += 2; 
				break;
			case '3': 
				intPart += 3; 
				break;
			case '4': 
				intPart += 4; 
				break;
			case '5': 
				intPart += 5; 
				break;
			case '6': 
				intPart += 6; 
				break;
			case '7': 
				intPart += 7; 
				break;
			case '8': 
				intPart += 8; 
				break;
			case '9': 
				intPart += 9; 
				break;
			}

		}

		//Accumulate the fractional part, reading from the last digit backwards
		String decPartStr = num.substring(srcIndex + 1);

		for (int decIndex = 0; decIndex < decPartStr.length(); decIndex++)
		{

			// Reading the fraction last digit first and dividing by ten after each add avoids
			// powers of ten: for "25", 5/10 gives 0.5, then (0.5+2)/10 gives 0.25.
			switch (decPartStr.charAt(decPartStr.length() - 1 - decIndex))
			{
			case '1': 
				decPart += 1; 
				break;
			case '2': 
				decPart += 2; 
				break;
			case '3': 
				decPart += 3; 
				break;
			case '4': 
				decPart += 4; 
				break;
			case '5': 
				decPart += 5; 
				break;
			case '6': 
				decPart += 6; 
				break;
			case '7': 
				decPart += 7; 
				break;
			case '8': 
				decPart += 8; 
				break;
			case '9': 
				decPart += 9; 
				break;
			}

			decPart /= 10;
		}

		// For "-12.5" the sign flag is 1, intPart is 12 and decPart is 0.5, so the result is
		// -12.5.
		double returnNumber = intPart + decPart;

		if (sign == 1)
			returnNumber *= -1;

		return returnNumber;
	}

	/**
	 * Convert a WKT format string to a list of polygons, each a list of points
	 * @param wkt String in WKT format
	 * @return List of polygons, each a list of LatLng points, or null if nothing could be parsed
	 */
	public static ArrayList<ArrayList<LatLng>> wktToGeopoints(String wkt)
	{
		ArrayList<ArrayList<LatLng>> list = new ArrayList<ArrayList<LatLng>>();
		// patternPolygonSplit cuts between polygons at ")), ((", patternPolygon cuts between rings
		// at "), (" so that element 0 is the outer ring, patternNotNumber keeps only digits,
		// minus, dot and space, and patternPoints splits the coordinates on single spaces.
		Pattern patternPolygonSplit = Pattern.compile("\\)\\), \\(\\(");
		Pattern patternNotNumber = Pattern.compile("[^0-9-. ]");
		Pattern patternPolygon = Pattern.compile("\\), \\(");
		Pattern patternPoints = Pattern.compile(" ");

		if (wkt == null)
			return null;
		
		// Branch order matters, because collection text can hold "POLYGON" and "MULTIPOLYGON"
		// contains "POLYGON", so the broader keywords are tested first.
		if(wkt.contains("GEOMETRYCOLLECTION")) {
		
			ArrayList<String> polykey = new ArrayList<String>();
			
			int leftBracket = 0;
			while (leftBracket < wkt.length()) {
				if (Character.isLetter(wkt.charAt(leftBracket))) {
					int rightBracket = 0;
					// Each entry runs from a letter through its run of letters and then up to the
					// next letter, so "GEOMETRYCOLLECTION(POLYGON((..." first yields
					// "GEOMETRYCOLLECTION(" and then the POLYGON entry with its coordinates; the
					// final entry may stop one character short of the end.
					if (leftBracket + rightBracket + 1 < wkt.length())
						while (leftBracket + rightBracket < wkt.length() && Character.isLetter(wkt.charAt(leftBracket + rightBracket)))rightBracket++; //Goes forward until it reaches a non letter character or the end
					if (leftBracket + rightBracket + 1 < wkt.length())
						while (!Character.isLetter(wkt.charAt(leftBracket + rightBracket))) { //Goes forward until it reaches a letter
							rightBracket++;
							if (leftBracket + rightBracket + 1 >= wkt.length())break;
						}
					polykey.add(wkt.substring(leftBracket, leftBracket + rightBracket));
					leftBracket += rightBracket;
				} else
					leftBracket++;

			}
			
			
			for (String type: polykey) {
				// Line and point geometries are skipped, because both checks match their MULTI
				// forms as well.
				if(! type.contains("LINESTRING") && ! type.contains("MULTILINESTRING") && ! type.contains("POINT") && ! type.contains("MULTIPOINT") ) {
					String[] polygons = { type };
					// Only multipolygon entries are split into several polygons; any other entry
					// is handled as a single polygon.
					if(type.contains("MULTIPOLYGON"))
						polygons = patternPolygonSplit.split(type);

					for (String polygon: polygons)
					{
						//Divide them into polygon segments
						String exteriorRing = patternPolygon.split(polygon)[0];

						//Remove all characters other than the numerics and spaces
						try {
							// An OutOfMemoryError here makes the whole call return null, and any
							// polygons already parsed are dropped.
							exteriorRing = patternNotNumber.matcher(exteriorRing).replaceAll("");
						}
						catch (OutOfMemoryError e)
						{
							if (CodeOneConstants.DEVELOPER_MODE)e.printStackTrace();
							return null;
						}
						//Initialize a list for the points
						ArrayList<LatLng> points = new ArrayList<LatLng>();

						//If the ring has the numeric base at minimum
						if (exteriorRing.length() >= 3)
						{
							// Because only numbers and spaces remain, keyword-only entries such as
							// "GEOMETRYCOLLECTION(" are reduced to an empty string and are
							// filtered out by the length check above.
							String[] polygonpoints = patternPoints.split(exteriorRing.trim());
							//Read lon/lat pairs
							for (int i = 0; i < polygonpoints.length - 1; i += 2)
							{
								// WKT lists longitude before latitude, so each pair is swapped
								// into LatLng(latitude, longitude); the loop stops at length - 1,
								// which ignores an odd trailing value.
								double longitude = wktPointToDouble(polygonpoints[i]);
								double latitude = wktPointToDouble(polygonpoints[i + 1]);

								//Add the point
								points.add(new LatLng(latitude, longitude));
							}
							//If the list contains points
							if (points.size() > 0)
							{
								//Add the polygon to the list
								list.add(points);
							}
						}


					}
				}
			}



		} else if (wkt.contains("MULTIPOLYGON"))
		{
			//Divide them into polygon segments
			String[] polygons = patternPolygonSplit.split(wkt);

			for (String polygon: polygons)
			{
				//Divide them into polygon segments
				String exteriorRing = patternPolygon.split(polygon)[0];

				//Initialize a list for the points
				ArrayList<LatLng> points = new ArrayList<LatLng>();

				// Unlike the collection branch, this branch has no length check, so a polygon with
				// no numbers splits to a single empty string and is still added as an empty list.
				String[] polygonpoints = patternPoints.split(patternNotNumber.matcher(exteriorRing).replaceAll("").trim());
				//Read lon/lat pairs
				for (int i = 0; i < polygonpoints.length - 1; i += 2)
				{
					double longitude = wktPointToDouble(polygonpoints[i]);
					double latitude = wktPointToDouble(polygonpoints[i + 1]);

					//Add the point
					points.add(new LatLng(latitude, longitude));
				}

				//Add the polygon to the list
				list.add(points);
			}

		}
		else if (wkt.contains("POLYGON"))
		{
			//Initialize a list for the points
			ArrayList<LatLng> points = new ArrayList<LatLng>();

			//Divide them into polygon segments
			String exteriorRing = patternPolygon.split(wkt)[0];
			String[] polygonpoints = patternPoints.split(patternNotNumber.matcher(exteriorRing).replaceAll("").trim());

			//Read lon/lat pairs
			for (int i = 0; i < polygonpoints.length - 1; i += 2)
			{
				double longitude = wktPointToDouble(polygonpoints[i]);
				double latitude = wktPointToDouble(polygonpoints[i + 1]);

				//Add the point
				points.add(new LatLng(latitude, longitude));
			}

			//Add the polygon to the list
			list.add(points);
		}
		else {
			// Text with none of the three keywords gives null, the same as null input, whereas a
			// collection that yields no polygons gives an empty list.
			return null;
		}


		return list;
	}

	/**
	 * Tries ISO with milliseconds, then ISO without, then "MM/dd/yyyy hh:mm a", and all three read
	 * the text as UTC. The millisecond pattern comes first because DateFormat.parse needs only a
	 * matching prefix, so the plain pattern would accept "...:00.123" and drop the .123. Returns
	 * null when no pattern matches.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(String dateString) {
		// Format is like this : 2016-07-24T12:00:00

		try {
			// Some dates carry milliseconds.
			SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			TimeZone tzGmt = TimeZone.getTimeZone("UTC");
			TimeZone tzDeviceDefault = TimeZone.getDefault(); 

			gmtFormat.setTimeZone(tzGmt);

			SimpleDateFormat localFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
			localFormat.setTimeZone(tzDeviceDefault);

			return gmtFormat.parse(dateString);
		} catch (ParseException e) {
		}

		try {
			// Others don't.
			SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			TimeZone tzGmt = TimeZone.getTimeZone("UTC");
			TimeZone tzDeviceDefault = TimeZone.getDefault(); 

			gmtFormat.setTimeZone(tzGmt);

			SimpleDateFormat localFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
			localFormat.setTimeZone(tzDeviceDefault);

			return gmtFormat.parse(dateString);
		} catch (ParseException e) {

		}

		// Locale.ENGLISH lets "AM"/"PM" match whatever the device language; despite its name, this
		// parser is set to UTC.
		try {
			// Some dates are like so 07/31/2016 12:00 AM
			SimpleDateFormat localFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
			TimeZone tzGmt = TimeZone.getTimeZone("UTC");
			TimeZone tzDeviceDefault = TimeZone.getDefault(); 

			localFormat.setTimeZone(tzGmt);

			SimpleDateFormat gmtFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
			gmtFormat.setTimeZone(tzDeviceDefault);

			return localFormat.parse(dateString);
		} catch (ParseException e) {
		}

		return null;
	}


	/**
	 * Returns null when getDateFromString does; otherwise returns a Calendar in the device's
	 * default zone.
	 */
	public static Calendar getCalendarFromString(String dateString) {
		Date d = getDateFromString(dateString);
		if (d != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c;
		}
		return null;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFormattedDateString(Date d) {

		SimpleDateFormat desiredFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
		desiredFormat.setTimeZone(TimeZone.getDefault());

		String formatted = desiredFormat.format(d);
		formatted = formatted.replace(".", "");

		return formatted;
	}



	/**
	 * Uses the same three patterns and order as getDateFromString and writes the result as "MMM dd
	 * yyyy" in the device zone, for example "Jul 24 2016" in English. Month names follow the
	 * default locale, and failure returns "" rather than null.
	 */
	public static String getShortDateString(String dateString) {
		// Format is like this : 2016-07-24T12:00:00

		try {
			// Some dates carry milliseconds.
			SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			TimeZone tzGmt = TimeZone.getTimeZone("UTC");
			TimeZone tzDeviceDefault = TimeZone.getDefault(); 

			gmtFormat.setTimeZone(tzGmt);

			SimpleDateFormat localFormat = new SimpleDateFormat("MMM dd yyyy");
			localFormat.setTimeZone(tzDeviceDefault);

			return localFormat.format(gmtFormat.parse(dateString));
		} catch (ParseException e) {
		}

		try {
			// Others don't.
			SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			TimeZone tzGmt = TimeZone.getTimeZone("UTC");
			TimeZone tzDeviceDefault = TimeZone.getDefault(); 

			gmtFormat.setTimeZone(tzGmt);

			SimpleDateFormat localFormat = new SimpleDateFormat("MMM dd yyyy");
			localFormat.setTimeZone(tzDeviceDefault);

			return localFormat.format(gmtFormat.parse(dateString));
		} catch (ParseException e) {

		}

		try {
			// Some dates are like so 07/31/2016 12:00 AM
			SimpleDateFormat gmtFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
			TimeZone tzGmt = TimeZone.getTimeZone("UTC");
			TimeZone tzDeviceDefault = TimeZone.getDefault(); 

			gmtFormat.setTimeZone(tzGmt);

			SimpleDateFormat localFormat = new SimpleDateFormat("MMM dd yyyy");
			localFormat.setTimeZone(tzDeviceDefault);

			return localFormat.format(gmtFormat.parse(dateString));
		} catch (ParseException e) {
		}



		return "";

	}

	/**
	 * Returns true when no stamp is stored (0) or when more than two whole minutes have passed
	 * since the stored stamp. Because minutesBetween truncates, 2 min 59 s still gives false. A
	 * stored stamp in the future gives a negative gap and false.
	 */
	public static boolean shouldUpdateDeviceInfo(Context context)
	{
		Calendar currentDate = Calendar.getInstance();
		SharedPreferences sp = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

		long twoMinstampMillis = sp.getLong(CodeOneConstants.SP_KEY_DEVICE_TWO_MINUTES, 0);
		boolean shouldUpdate = false;

		if (twoMinstampMillis == 0) {
			shouldUpdate = true;
		} else {
			Calendar twoMinProcessedDate = Calendar.getInstance();
			twoMinProcessedDate.setTimeInMillis(twoMinstampMillis);

			long minutes = Util.minutesBetween(currentDate, twoMinProcessedDate);
			if (minutes > 2) {
				shouldUpdate = true;
			}
		}

		if (shouldUpdate) {
			SharedPreferences.Editor e = sp.edit();
			// The stamp is written only when the method returns true, so calls inside the window
			// return false until it expires; commit writes it before the method returns.
			e.putLong(CodeOneConstants.SP_KEY_DEVICE_TWO_MINUTES, currentDate.getTime().getTime());
			e.commit();
		}

		return shouldUpdate;
	}


	/**
	 * msUTC is epoch milliseconds; neither the Calendar nor the format sets a zone, so the output
	 * is in the device's default zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormattedDateString(long msUTC) {

		SimpleDateFormat desiredFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(msUTC);

		String formatted = desiredFormat.format(cal.getTime());
		formatted = formatted.replace(".", "");

		return formatted;
	}

	/**
	 * Gives "today" text plus "hh:mm a" for the same calendar day, weekday plus time such as "Mon
	 * 03:15 PM" when the gap is under five days, and "MM/dd hh:mm a" otherwise. daysBetween(now,
	 * cal) is now minus cal, so times in the future are negative and also take the weekday form.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormattedDateStringShort(long msUTC, Context context) {

		Calendar now = Calendar.getInstance();
		SimpleDateFormat desiredFormat = new SimpleDateFormat("MM/dd hh:mm a", Locale.ENGLISH);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(msUTC);

		String datePortion = desiredFormat.format(cal.getTime());

		if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && now.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
			SimpleDateFormat hoursMins = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			datePortion = context.getString(R.string.today) + hoursMins.format(cal.getTime());
		} else if (daysBetween(now, cal) < 5) {
			SimpleDateFormat hoursMins = new SimpleDateFormat("E hh:mm a", Locale.ENGLISH);
			datePortion = hoursMins.format(cal.getTime());
			datePortion = datePortion.replace(".", "");
		}

		return datePortion;
	}

	public static Calendar getDateFromMilli(long millis) {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(millis);
		return date;
	}

	/**
	 * SV and TS share one sound, and unknown codes return -1, so callers must check the value
	 * before using it as a resource; alertCode must not be null because equals is called on it.
	 */
	public static int getAlertSound(String alertCode) 
	{
		int soundID;
		if(alertCode.equals("FF"))
			soundID=R.raw.flashflood;
		else if(alertCode.equals("SV"))
			soundID=R.raw.severe;
		else if(alertCode.equals("TO"))
			soundID=R.raw.tornado;
		else if(alertCode.equals("TS"))
			soundID=R.raw.severe;
		else if(alertCode.equals("TEST"))
			soundID=R.raw.test; 
		else if(alertCode.equals("CRE"))
			soundID=R.raw.ermergency;
		else if(alertCode.equals("CRG"))
			soundID=R.raw.general;
		else if(alertCode.equals("ACIM"))
			soundID=R.raw.acimwarning;
		else
			soundID = -1;

		return soundID;
	}

	public static Drawable resizeImage(Context context, int id, int newWidth, int newHeight) {
		// load the original bitmap
		Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(),id);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// The width and height scale independently, so the aspect ratio is not kept: 200x100
		// resized to 50x50 scales by 0.25 and 0.5; passing true to createBitmap enables filtering.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap,0,0,width, height,	matrix, true);
		return new BitmapDrawable(resizedBitmap);
	}

	public static long daysBetween(Calendar START_DATE, Calendar END_DATE) {
		// Integer division truncates toward zero, so +36 hours gives 1 and -36 hours gives -1;
		// 86400000 is the number of milliseconds in a day.
		return (START_DATE.getTimeInMillis() - END_DATE.getTimeInMillis()) / 86400000L;
	}
	
	public static long minutesBetween(Calendar START_DATE, Calendar END_DATE) {
		return (START_DATE.getTimeInMillis() - END_DATE.getTimeInMillis()) / DateUtils.MINUTE_IN_MILLIS;
	}

	public static String compress(String string) throws IOException {

		// The 4-byte little-endian header holds string.length(), which is the count of chars, not
		// bytes; the gzip body encodes getBytes() in the platform charset.
		byte[] bytesSize = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(string.length()).array();

		ByteArrayOutputStream ost = new ByteArrayOutputStream(string.length());
		GZIPOutputStream gzip = new GZIPOutputStream(ost);
		gzip.write(string.getBytes());
		gzip.close();
		ost.close();

		// The layout is header bytes 0-3 followed by the gzip stream; Base64.DEFAULT wraps long
		// output across lines, which decode with DEFAULT accepts.
		byte[] result = new byte[ost.toByteArray().length + 4];
		System.arraycopy(bytesSize,0,result,0, 4);
		System.arraycopy(ost.toByteArray(), 0, result, 4, ost.toByteArray().length);
		return Base64.encodeToString(result, Base64.DEFAULT);
	}

	public static String decompress(String compressed) throws IOException {
		byte[] data = Base64.decode(compressed, Base64.DEFAULT);
		// The header is skipped and never read; input of four bytes or fewer returns "", and the
		// body is read one byte at a time until -1 and decoded as UTF-8.
		if(data.length>4){
			GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data,4,data.length-4));
			ByteArrayOutputStream ost = new ByteArrayOutputStream();
			int content = 0;
			while (content != -1) {
				content = gis.read();
				if (content != -1)ost.write(content);
			}
			gis.close();
			ost.close();
			return new String(ost.toByteArray(), "UTF-8");
		}
		else return "";
	}
}
