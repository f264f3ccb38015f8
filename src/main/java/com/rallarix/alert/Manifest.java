/*
 * Holds the app's C2D_MESSAGE permission name as a Manifest.permission constant.
 */
package com.rallarix.alert;

public final class Manifest {
  public final static class permission {
    public final static String C2D_MESSAGE="com.rallarix.alert.permission.C2D_MESSAGE";
  }
}
