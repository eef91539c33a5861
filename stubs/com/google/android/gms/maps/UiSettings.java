package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: keeps whether the zoom controls are on; shows nothing.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
