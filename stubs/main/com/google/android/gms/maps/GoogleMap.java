// A plain stand-in for GoogleMap of Google Play services (maps), which cannot be had here.
// Draws nothing: it keeps the markers added to it and the camera's target and zoom, and writes each
// marker's title and position into the fragment's placeholder view whenever a marker is added or moves.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private TextView placeholder;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                showMarkers();
            }
        });
        markers.add(marker);
        showMarkers();
        return marker;
    }

    void showOn(TextView placeholder) {
        this.placeholder = placeholder;
        showMarkers();
    }

    private void showMarkers() {
        if (placeholder == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            text.append(marker.getTitle()).append(": ").append(position.latitude).append(", ").append(position.longitude).append('\n');
        }
        placeholder.setText(text);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    /** No animation: the camera is at the new target at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection();
    }
}
