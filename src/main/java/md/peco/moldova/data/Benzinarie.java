/*
 * Wraps a Parse object of class "benzinarii" as a fuel station. Each getter reads one named
 * column: network, address, town, county, six fuel prices and coordinates. toIntent builds an
 * Intent for the given action whose data is a geo URI made from those coordinates.
 */
package md.peco.moldova.data;

import android.content.Intent;
import android.net.Uri;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("benzinarii")
public class Benzinarie extends ParseObject{
    public String getRetea(){
        return getString("Retea");
    }

    public String getAdresa(){
        return getString("Adresa");
    }
    public String getOras(){
        return getString("Oras");
    }
    public String getJudet(){
        return getString("Judet");
    }
    public Number getBenzinaRegular() {return getNumber("Benzina_Regular");}
    public Number getBenzinaPremium() {return getNumber("Benzina_Premium");}
    public Number getGPL() {return getNumber("GPL");}
    public Number getAdBlue() {return getNumber("AdBlue");}
    public Number getMotorinaRegular() {return getNumber("Motorina_Regular");}
    public Number getMotorinaPremium() {return getNumber("Motorina_Premium");}
    public double getLat(){return getDouble("lat");}
    public double getLng(){return getDouble("lng");}

    public Intent toIntent(String action) {
        Intent intent = new Intent(action);
        // Builds the URI by concatenating the coordinates, e.g. lat 47.02 and lng 28.83 give
        // "geo:47.02,28.83".
        Uri uri = Uri.parse("geo:"+getLat()+","+getLng());
        intent.setData(uri);
        return intent;
    }
}
