// Stand-in for the Places SDK's PlacesClient: the client for Google's Places server. The project
// calls none of its requests, so it has none.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
