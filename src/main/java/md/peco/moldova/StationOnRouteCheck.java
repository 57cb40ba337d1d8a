package md.peco.moldova;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

import md.peco.moldova.data.Benzinarie;

/**
 * Tests one station against the route. A station within ROUTE_TOLERANCE metres of the route is on
 * it, and its objectId goes into Utile's object list, which the parallel tasks share.
 */
class StationOnRouteCheck implements Runnable {

    private static final double ROUTE_TOLERANCE = 1000;

    private final Benzinarie benzinarie;
    private final List<LatLng> ruta;

    StationOnRouteCheck(Benzinarie benzinarie, List<LatLng> ruta) {
        this.benzinarie = benzinarie;
        this.ruta = ruta;
    }

    @Override
    public void run() {
        LatLng locatie = new LatLng(benzinarie.getLat(), benzinarie.getLng());
        if (PolyUtil.isLocationOnPath(locatie, ruta, true, ROUTE_TOLERANCE)) {
            Utile.getObjectList().add(benzinarie.getObjectId());
        }
    }
}
