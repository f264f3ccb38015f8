/*
 * Upper-cases the first character of a text and each character that follows a marker character,
 * leaving every other character as it is.
 */
package com.lorlaza.aeris.util;

import java.util.List;
import java.util.Locale;

/**
 * Capitalizes the first letter of a text and the letters that follow its delimiters.
 */
public class WordsCapitalizer {

  public enum Behavior {
    CAPITALIZE_AFTER_MARKER
  }

  public static class Delimiter {
    private final Behavior behavior;
    private final char marker;

    public Delimiter(Behavior behavior, char marker) {
      this.behavior = behavior;
      this.marker = marker;
    }
  }

  public static String capitalizeEveryWord(String text, List<Delimiter> delimiters, Locale locale) {
    StringBuilder sb = new StringBuilder(text.length());
    boolean capitalizeNext = true;
    for (int i = 0; i < text.length(); i++) {
      // Each character is taken as a String so that the locale's upper-casing applies, which may
      // yield more than one character.
      String c = text.substring(i, i + 1);
      sb.append(capitalizeNext ? c.toUpperCase(locale) : c);
      capitalizeNext = false;
      // Example: "new york-city" with ' ' and '-' as markers gives "New York-City".
      for (Delimiter delimiter : delimiters) {
        if (delimiter.behavior == Behavior.CAPITALIZE_AFTER_MARKER && delimiter.marker == text.charAt(i)) {
          capitalizeNext = true;
        }
      }
    }
    return sb.toString();
  }
}
