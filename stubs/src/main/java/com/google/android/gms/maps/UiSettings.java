// Stand-in for the Google Maps SDK's UiSettings: which of the map's own controls are shown. The map
// stand-in draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
