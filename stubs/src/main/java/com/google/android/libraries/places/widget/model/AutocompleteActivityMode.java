// Stand-in for the Places SDK's AutocompleteActivityMode: whether the place picker covers part of
// the screen or all of it.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY,
    FULLSCREEN
}
