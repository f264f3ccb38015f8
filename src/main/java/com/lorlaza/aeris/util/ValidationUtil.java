package com.lorlaza.aeris.util;

import java.util.regex.Pattern;

/**
 * This utility class contains common validation routines commonly used by Aeris API
 * strings for various validations (such as numbers, integers)
 */
public class ValidationUtil {

  /**
   * Sign is optional, the integer part may be empty, and leading zeros are rejected. So "", "+",
   * ".", "-.5" and "3." all match, but "01" does not.
   */
  public final static String REGEX_FOR_NUMBERS = "^([+-]?)(?:|0|[1-9]\\d*)(?:\\.\\d*)?$";
  /**
   * Same integer rules as REGEX_FOR_NUMBERS without the fraction: "" and "-" match, "007" does
   * not.
   */
  public final static String REGEX_FOR_INTEGERS = "^([+-]?)(?:|0|[1-9]\\d*)?$";
  /**
   * One to three comma-separated parts. The first must be non-empty; later ones may be empty, so
   * "a,,b" matches and "a,b,c,d" does not.
   */
  public final static String REGEX_FOR_PLACE = "^([^,]+)(,([^,]*))?(,([^,]*))?$";

  /**
   * Checks if the string is empty or not
   */
  public static boolean isNotEmptyString(final String text) {
    // Throws on null rather than returning false.
    return (text.length() > 0);
  }

  /**
   * Determines if a place string is in the correct format
   */
  public static boolean isValidPlaceString(final String place) {
    return Pattern.matches(REGEX_FOR_PLACE, place);
  }

  /**
   * Checks if the zipcode is valid or not
   */
  public static boolean isValidZipcode(final String zipcode) {
    // US zipcode or Canadian postal code pattern
    final String regex_for_zipcode = "^(\\d\\d\\d\\d\\d(?:-\\d\\d\\d\\d)?|"
            + "[ABCEGHJKLMNPRSTVXY]\\d[A-Z] ?\\d[A-Z]\\d)$";
    // Matches "12345", "12345-6789", or "A1B 2C3" with the inner space optional. The letters must
    // be upper case.
    return Pattern.matches(regex_for_zipcode, zipcode);
  }

  /**
   * Checks if the coordinate is in the correct format
   */
  public static boolean isValidCoordinate(final String coordinate) {
    // split drops trailing empty strings, so "1," yields 1 and is rejected before the regex runs.
    final int count = coordinate.split(",").length;
    if (count == 2) {
      // Latitude and Longitude coordinate
      final String regex_for_coordinate = "^(-?[\\d\\.]+),(-?[\\d\\.]+)$";
      // Only digits, dots and a leading minus are checked. Ranges and dot counts are not, so
      // "1..2,3" passes.
      return Pattern.matches(regex_for_coordinate, coordinate);
    }
    return false;
  }

  /**
   * Checks if the string is a valid number or not
   */
  public static boolean isNumber(final String number) {
    return Pattern.matches(REGEX_FOR_NUMBERS, number);
  }

  /**
   * Checks if the string is a valid integer or not
   */
  public static boolean isInteger(final String number) {
    return Pattern.matches(REGEX_FOR_INTEGERS, number);
  }
}
