// A plain stand-in for Marker of Google Play services (maps), which cannot be had here.
// Keeps the position, title and icon it was added with, and whether it is shown; tells its map when it moves.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private boolean visible = true;
    private final Runnable onMove;

    public Marker(MarkerOptions options, Runnable onMove) {
        position = options.position;
        title = options.title;
        icon = options.icon;
        this.onMove = onMove;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onMove.run();
    }

    public String getTitle() {
        return title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
