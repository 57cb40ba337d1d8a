// Stand-in for the Google Maps SDK's CameraUpdate: a camera move, made by CameraUpdateFactory.
// The map stand-in draws nothing, so a move holds nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
