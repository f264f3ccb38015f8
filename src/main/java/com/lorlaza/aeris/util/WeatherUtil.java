package com.lorlaza.aeris.util;

import com.lorlaza.aeris.model.Observation;
import com.lorlaza.aeris.model.Place;
import com.lorlaza.aeris.model.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common utility functions for displaying weather content in string formats
 */
public class WeatherUtil {

  private static final String ISO_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
  private static final String REPORTED_AT_FORMAT = "as reported by %s at %s";

  public static String appendDegree(String value){
    // Unlike the Number overload, a null here becomes "null°".
    return value+"°";
  }
  public static String appendDegree(Number value){
    // A missing value is shown as "N/A" instead of throwing.
    if (value==null)
      return "N/A";
    return value.toString()+"°";
  }
  /**
   * Formats the winds variable into the wind direction speed
   */
  public static String getWindSpeedDirDesc(String windDir, Number windSpeed) {
    // The unit label follows the global UnitType setting. The speed is truncated, not rounded:
    // 12.9 prints as 12.
    if (UnitType.current.isMetric())
      return String.format(Locale.ENGLISH,"Winds %s %d km/h", windDir, windSpeed.intValue());
    else
      return String.format(Locale.ENGLISH, "Winds %s %d mph", windDir, windSpeed.intValue());
  }

  /**
   * Describes the place and time the observation was reported at
   */
  public static String getWeatherFromAtTime(Observation obs, Place place) {
    // The observation time goes through getTimeFromISO, so an unparsable timestamp shows as "ERR"
    // inside the sentence.
    return String.format(Locale.ENGLISH, REPORTED_AT_FORMAT, capitalize(place.name), getTimeFromISO(obs.dateTimeISO));
  }

  /**
   * Format the current date time for the location zone
   */
  public static String getFormatFromTimeZone(Profile profile, String format){
    if (profile != null && profile.tz != null) {
      // An unknown zone id is not rejected by TimeZone.getTimeZone. The time is then formatted in
      // GMT.
      TimeZone placeZone = TimeZone.getTimeZone(profile.tz);
      SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
      sdf.setTimeZone(placeZone);

      // The current instant is formatted in the profile's zone, not the device zone.
      return sdf.format(new Date());
    }
    // Returned when the profile or its zone is absent, so callers get text rather than null.
    return "NA";
  }

  /**
   * Format the current date time for the location zone
   */
  public static String getTimeFromTimezone(Profile profile) {
    return getFormatFromTimeZone(profile, "hh:mm a");
  }

  /**
   * Format the day of month from ISO string.
   */
  public static String getDayNumFromISO(String time){
    // The ISO pattern has no zone part, so the string is read in the device's default zone. A new
    // formatter is made per call because SimpleDateFormat is not thread-safe.
    SimpleDateFormat formatter = new SimpleDateFormat(ISO_TIME_FORMAT, Locale.getDefault());

    try {
      Date date = formatter.parse(time);
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // The day of month is taken in the device zone, matching how the string was parsed.
      return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    } catch (ParseException e) {
      // Parse failures become "ERR" for display; a null input is not caught here.
      return "ERR";
    }
  }


  /**
   * Format the day name from ISO string.
   */
  public static String getDayFromISO(String time){
    SimpleDateFormat formatter = new SimpleDateFormat(ISO_TIME_FORMAT, Locale.getDefault());

    try {
      Date date = formatter.parse(time);
      SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());
      return sdf.format(date);
    } catch (ParseException e) {
      return "ERR";
    }
  }

  /**
   * Format the time from ISO Date String
   */
  public static String getTimeFromISO(String time) {
    // Defaults to the "h:mm aa" form with minutes.
    return getTimeFromISO(time, true);
  }
  /**
   * Format the time from ISO Date String
   */
  public static String getFormatFromISO(String time, String dateFormat) {
    SimpleDateFormat formatter = new SimpleDateFormat(ISO_TIME_FORMAT, Locale.getDefault());

    try {
      Date date = formatter.parse(time);
      SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
      return sdf.format(date);
    } catch (ParseException e) {
      return "ERR";
    }
  }
  /**
   * Format the time from ISO Date String
   */
  public static String getTimeFromISO(String time, boolean minutes) {
    SimpleDateFormat formatter = new SimpleDateFormat(ISO_TIME_FORMAT, Locale.getDefault());

    try {
      Date date = formatter.parse(time);
      // With minutes false only the hour and marker are shown, e.g. "3 PM" instead of "3:05 PM".
      SimpleDateFormat sdf = minutes? new SimpleDateFormat("h:mm aa", Locale.getDefault())
                                    : new SimpleDateFormat("h aa", Locale.getDefault());
      return sdf.format(date);
    } catch (ParseException e) {
      return "ERR";
    }
  }

  /**
   * Format placename from the place object
   */
  public static String getPlaceFormat(Place place){
    // The state is required too; a place without one is shown as "NA" even if its name is known.
    if (place != null && place.name != null && place.state != null)
      return String.format(Locale.ENGLISH, "%s, %s", capitalize(place.name), place.state);
    return "NA";
  }

  /**
   * Capitalize the string
   */
  public static String capitalize(final String text) {
    List<WordsCapitalizer.Delimiter> delimiters = new ArrayList<WordsCapitalizer.Delimiter>();
    // Words split on spaces and hyphens are both capitalized, so a hyphenated place name gets a
    // capital after each hyphen.
    delimiters.add(new WordsCapitalizer.Delimiter(WordsCapitalizer.Behavior.CAPITALIZE_AFTER_MARKER, ' '));
    delimiters.add(new WordsCapitalizer.Delimiter(WordsCapitalizer.Behavior.CAPITALIZE_AFTER_MARKER, '-'));

    return WordsCapitalizer.capitalizeEveryWord(text, delimiters, Locale.ENGLISH);
  }

  /**
   * Radius for all the bubble overlays
   */
  public static double getBubbleRadius(double speed) {
    return 25;
  }

  /**
   * Format and return formatted precipitation text
   */
  public static String getFormattedPrecipText(final Number precip) {
    return getFormattedPrecipText(precip, false);
  }
  /**
   * Format and return formatted precipitation text
   */
  public static String getFormattedPrecipText(final Number precip, final boolean metricCm) {
    StringBuilder sb = new StringBuilder();

    // A missing amount is shown as zero rather than "N/A".
    if (precip == null)
      sb.append("0.0");
    else
      sb.append(precip.doubleValue());

    if (UnitType.current.isMetric()) {
      // metricCm only matters in metric mode. Imperial always appends an inch mark.
      if (metricCm)
        sb.append(" cm");
      else
        sb.append(" mm");
    }
    else
      sb.append("\"");

    return sb.toString();
  }

}
