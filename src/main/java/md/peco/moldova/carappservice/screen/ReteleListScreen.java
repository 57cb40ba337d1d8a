/*
 * Lists the station networks saved by PermissionScreen's download, networks that report prices
 * first, each with a toggle showing whether it is among the favourites stored under
 * "benzinariiSelectate". Flipping a toggle updates one in-memory list shared by all toggles and
 * rewrites the whole key from it. SettingsScreen shows that same key as text. When the key is
 * absent, a fixed default list of network names counts as selected.
 */
package md.peco.moldova.carappservice.screen;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.car.app.model.Toggle;

import java.util.ArrayList;
import java.util.Arrays;

import md.peco.moldova.car_app_service.R;

class ReteleListScreen extends Screen {

    CarContext context;

    public ReteleListScreen(@NonNull CarContext carContext) {
        super(carContext);
        context = carContext;
    }

    @NonNull
    @Override
    public Template onGetTemplate() {

        SharedPreferences prefs = context.getSharedPreferences("PREF", MODE_PRIVATE);

        // retrieve retele and benzinarii selectate
        ArrayList<String> listaReteleCuPret = new ArrayList<>(Arrays.asList((prefs.getString("reteleCuPret", "")).split(", ")));
        ArrayList<String> listaReteleFaraPret = new ArrayList<>(Arrays.asList((prefs.getString("reteleFaraPret", "")).split(", ")));
        // The default applies only until the first save; after that the key holds whatever the
        // user left, possibly an empty string.
        ArrayList<String> listaBenzinariiSelectate = new ArrayList<>(Arrays.asList((prefs.getString("benzinariiSelectate", "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento")).split(", ")));
        // "".split(", ") yields one empty string, so a missing key would otherwise produce a row
        // with no name, and an empty selection would be saved again with a leading separator.
        if (listaReteleCuPret.size() == 1 && listaReteleCuPret.get(0).equalsIgnoreCase(""))
            listaReteleCuPret.remove(0);
        if (listaReteleFaraPret.size() == 1 && listaReteleFaraPret.get(0).equalsIgnoreCase(""))
            listaReteleFaraPret.remove(0);
        if (listaBenzinariiSelectate.size() == 1 && listaBenzinariiSelectate.get(0).equalsIgnoreCase(""))
            listaBenzinariiSelectate.remove(0);
        // Sizes are taken after the empty-entry cleanup, so an absent key yields no rows.
        int tmpLength = listaReteleCuPret.size();
        int tmpLengthFaraPret = listaReteleFaraPret.size();

        ItemList.Builder builder = new ItemList.Builder();

        for (int i = 0; i < tmpLength; i++) {
            // The loop index is copied into a final local so the listener can capture it.
            final int finalI = i;
            // Every listener shares the same listaBenzinariiSelectate instance, so successive
            // toggles add up until the template is rebuilt and the list is read again.
            Toggle.Builder toggle = new Toggle.Builder(new Toggle.OnCheckedChangeListener() {
                @Override
                public void onCheckedChange(boolean isChecked) {
                    saveSelectedRetele(listaBenzinariiSelectate, listaReteleCuPret.get(finalI), isChecked);
                }
            });
            // Names match case-insensitively, e.g. a stored "abc" checks the row for "ABC".
            for (String item : listaBenzinariiSelectate) {
                if (item.equalsIgnoreCase(listaReteleCuPret.get(i)))
                    toggle.setChecked(true);
            }
            Row.Builder rowBuilder = new Row.Builder()
                    .setTitle(listaReteleCuPret.get(i))
                    .setToggle(toggle.build());


            builder.addItem(rowBuilder.build());
        }

        // Networks without price reports get the same toggle handling and appear after the priced
        // ones.
        for (int i = 0; i < tmpLengthFaraPret; i++) {
            final int finalI = i;
            Toggle.Builder toggle = new Toggle.Builder(new Toggle.OnCheckedChangeListener() {
                @Override
                public void onCheckedChange(boolean isChecked) {
                    saveSelectedRetele(listaBenzinariiSelectate, listaReteleFaraPret.get(finalI), isChecked);
                }
            });
            for (String item : listaBenzinariiSelectate) {
                if (item.equalsIgnoreCase(listaReteleFaraPret.get(i)))
                    toggle.setChecked(true);
            }

            Row.Builder rowBuilder = new Row.Builder()
                    .setTitle(listaReteleFaraPret.get(i))

                    .setToggle(toggle.build());


            builder.addItem(rowBuilder.build());
        }
        ListTemplate.Builder listaBenzinarii = new ListTemplate.Builder()
                .setSingleList(builder.build())
                .setTitle(context.getString(R.string.text_retele_favorite))
                .setHeaderAction(Action.BACK);


        return listaBenzinarii.build();

    }

    /**
     * Applies one toggle change to the shared list and stores the whole list again as a ",
     * "-joined string.
     */
    private void saveSelectedRetele(ArrayList<String> listaBenzinariiSelectate, String item, boolean isChecked) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PREF", MODE_PRIVATE).edit();


        // if benzinarie is checked and is not in our favorites, add it in listaBenzinariiSelectate
        if (isChecked) {
            // Removing before adding keeps an exact-case name from appearing twice and moves it to
            // the end; unchecking below removes every case-insensitive match instead.
            listaBenzinariiSelectate.remove(item);
            listaBenzinariiSelectate.add(item);
        } else   //regardless if its in our favorites, remove it if uncheck
            listaBenzinariiSelectate.removeIf(item::equalsIgnoreCase);

        Log.d("xxx", "Lista retele selectate: " + listaBenzinariiSelectate.size());

        // save changes to prefs
        String currentSelectedFavorites = "";
        // e.g. ["A", "B"] gives "A, B, " before the trailing separator is cut.
        for (int i = 0; i < listaBenzinariiSelectate.size(); i++) {
            currentSelectedFavorites += listaBenzinariiSelectate.get(i) + ", ";
        }

        // An empty selection is saved as "", which the cleanup in onGetTemplate turns back into an
        // empty list.
        if (currentSelectedFavorites.length() > 0)
            currentSelectedFavorites = currentSelectedFavorites.substring(0, currentSelectedFavorites.length() - 2);

        editor.putString("benzinariiSelectate", currentSelectedFavorites);
        // commit writes synchronously, so the new value is already stored when SettingsScreen next
        // reads it.
        editor.commit();
    }
}
