// A plain stand-in for Projection of Google Play services (maps), which cannot be had here.
// A fixed linear mapping: one screen pixel is a millionth of a degree, x east, y south.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private static final double PIXELS_PER_DEGREE = 1000000;

    Projection() {
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(location.longitude * PIXELS_PER_DEGREE),
                (int) Math.round(-location.latitude * PIXELS_PER_DEGREE));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(-point.y / PIXELS_PER_DEGREE, point.x / PIXELS_PER_DEGREE);
    }
}
