package md.peco.moldova.carappservice;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import md.peco.moldova.data.Benzinarie;
import md.peco.moldova.data.Utils;

/**
 * Finds stations for the car screens with the same query and filters as the phone's searches.
 * The query runs synchronously, because ResultsScreen uses the result at once.
 */
public class PlacesRepository {

    @NonNull
    public List<Benzinarie> getPlaces(CarContext carContext, Location location, Boolean aroundSearch) {
        SharedPreferences prefs = carContext.getSharedPreferences("PREF", MODE_PRIVATE);
        String rawCarburantSelectat = Utils.getRawFormatCarburant(prefs.getString("tipCarburantString", "Benzina Standard"));
        String benzinariiSelectate = prefs.getString("benzinariiSelectate", "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento");

        ParseQuery<Benzinarie> parseQuery = new ParseQuery<>("benzinarii");
        parseQuery.whereGreaterThan(rawCarburantSelectat, 0);//cel putin exista
        parseQuery.whereContainedIn("Retea", Arrays.asList(benzinariiSelectate.split(", ")));//din retelele selectate
        if (!rawCarburantSelectat.equalsIgnoreCase("GPL"))
            parseQuery.whereNotEqualTo("DoarGPL", 1);//exclude benzinariile de tip doar GPL

        if (Boolean.TRUE.equals(aroundSearch) && location != null) {
            int razaSelectata = prefs.getInt("razaSelectata", 5);
            parseQuery.whereWithinKilometers("ParseGeoPoint", new ParseGeoPoint(location.getLatitude(), location.getLongitude()), razaSelectata);//in raza selectata
        } else {
            // Without a location the saved place name is used, with the same defaults as
            // SettingsScreen. Like the phone, a name shorter than 2 characters finds nothing.
            String searchQuery = prefs.getString("searchQuery", "Chisinau");
            String tipLocatieRaw = Utils.getTipLocatie(prefs.getString("tipLocatieString", "Localitate"));
            if (searchQuery.length() < 2)
                return new ArrayList<>();
            parseQuery.whereMatches(tipLocatieRaw, "(" + searchQuery + ")", "i");//ca regex, fara diferenta intre majuscule si minuscule
        }
        parseQuery.orderByAscending(rawCarburantSelectat);
        parseQuery.setLimit(1000);//limita maxima de 1k

        try {
            return parseQuery.find();
        } catch (ParseException e) {
            Log.d("xxx", "PlacesRepository: " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
