// Stand-in for Google Play services' com.google.android.gms.wearable.Node: a connected wearable
// device. The stand-in never has one.
package com.google.android.gms.wearable;

public interface Node {
}
