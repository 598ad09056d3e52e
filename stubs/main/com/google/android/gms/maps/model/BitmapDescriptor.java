// A plain stand-in for BitmapDescriptor of Google Play services (maps), which cannot be had here.
// Holds the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
