// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate: a camera move that
// GoogleMap.moveCamera or animateCamera applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Target {
        CameraPosition positionFor(GoogleMap map);
    }

    final Target target;

    CameraUpdate(Target target) {
        this.target = target;
    }
}
