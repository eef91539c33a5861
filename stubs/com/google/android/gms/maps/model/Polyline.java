package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline: a line kept by a GoogleMap stand-in with its points,
 * colour and width. Nothing is drawn.
 */
public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by the GoogleMap stand-in from the options given to addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
