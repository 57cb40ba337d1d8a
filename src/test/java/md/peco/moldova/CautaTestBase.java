package md.peco.moldova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the search screen's tests: the started app, its map, its list and the device location. */
abstract class CautaTestBase extends PhoneTestBase {

    MainActivity activity;
    CautaFragment fragment;
    GoogleMap map;

    void start() {
        activity = startApp();
        fragment = (CautaFragment) shownFragment(activity);
        GoogleMap[] ready = new GoogleMap[1];
        ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        idle();
        map = ready[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and waits until the search it starts has ended (the name field is enabled again). */
    void clickAndWait(int id) {
        activity.findViewById(id).performClick();
        waitUntil(activity.findViewById(R.id.nume_locatie)::isEnabled);
    }

    /** Waits (on the looper's clock) for the snackbar to show the text, then lets it time out. */
    void assertSnackbar(String expected) {
        for (int i = 0; i < 100 && !expected.equals(snackbar(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(expected, snackbar(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The list's rows as the app binds them: "network price city, county". */
    List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recycler_rezultate);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            rows.add(row.findViewById(R.id.retea).getContentDescription() + " " + text(row, R.id.pret) + " " + text(row, R.id.oras_judet));
        }
        return rows;
    }

    List<String> markerTitles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /** The device finds itself at Chisinau's centre, 47.0105,28.8638. */
    static void simulateLocationInChisinau() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(47.0105);
        location.setLongitude(28.8638);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }
}
