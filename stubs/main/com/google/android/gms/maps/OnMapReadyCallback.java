// A plain stand-in for OnMapReadyCallback of Google Play services (maps), which cannot be had here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
