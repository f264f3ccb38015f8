package com.lorlaza.aeris.util;

/**
 * The units weather values are shown in.
 */
public enum UnitType {
  METRIC,
  IMPERIAL;

  /**
   * The global setting every formatter reads.
   */
  public static UnitType current = IMPERIAL;

  public boolean isMetric() {
    return this == METRIC;
  }
}
