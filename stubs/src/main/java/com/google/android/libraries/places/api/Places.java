// Stand-in for the Places SDK's Places: holds the API key and makes PlacesClient instances. No
// request reaches Google's server; the project only needs a client to exist.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Objects;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        Objects.requireNonNull(context, "context must not be null");
        Places.apiKey = Objects.requireNonNull(apiKey, "API key must not be null");
    }

    /** Throws IllegalStateException before initialize, as the real SDK does. */
    public static synchronized PlacesClient createClient(Context context) {
        Objects.requireNonNull(context, "context must not be null");
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient() {
        };
    }
}
