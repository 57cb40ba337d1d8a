/*
 * Keeps a home-screen widget showing the lowest-priced station for the user's chosen fuel. On each
 * update, onUpdate creates one WidgetUpdateWorker per widget id. The worker's start first fills
 * its views from the last result cached in the "PREF" SharedPreferences. It then runs a Parse
 * query in the background, built from the fuel type, networks, location type and search text
 * stored in those same preferences. When the query finishes, onPostExecute refills the views,
 * writes the result back to the cache keys and pushes the views to the AppWidgetManager. The
 * result travels as a four-element String array: price, network, city, address.
 */
package md.peco.moldova;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.Arrays;

import md.peco.moldova.data.Benzinarie;
import md.peco.moldova.data.Utils;

public class PecoWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
// Perform this loop procedure for each widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            // Each widget id gets its own worker and its own RemoteViews, so several widgets
            // update independently of each other.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            WidgetUpdateWorker worker = new WidgetUpdateWorker(context, widgetManager, appWidgetId);
            worker.start();
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance of this widget is added, and logs a "Widget" analytics
        // event with no parameters.
        Log.d("xxx", "Widget enabled");
        // FA
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("Widget", null);
    }

    /**
     * Holds what one widget id needs to build and push its views. The Context is kept for use in
     * the background task and its completion callback.
     */
    private static class WidgetUpdateWorker {

        private final Context context;
        private final AppWidgetManager widgetManager;
        private final int appWidgetId;


        public WidgetUpdateWorker(Context context, AppWidgetManager widgetManager, int appWidgetId) {
            this.context = context;
            this.widgetManager = widgetManager;
            this.appWidgetId = appWidgetId;
        }

        /**
         * Writes a result under the same keys start reads as its cache, so the next update begins
         * from this value. The network is lowercased before storing. The array needs at least four
         * elements, or indexing throws.
         */
        private void saveWidgetData(String [] widgetData) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("widget_pret", widgetData[0]);
            editor.putString("widget_retea", widgetData[1].toLowerCase());
            editor.putString("widget_oras", widgetData[2]);
            editor.putString("widget_adresa", widgetData[3]);
            editor.apply();
        }

        /**
         * Fills the four views from the array: index 0 is the price and index 2 the city. Index 3
         * is the address. Index 1 is the network, used as the content description and, lowercased,
         * as a drawable name. getIdentifier yields 0 when no drawable of that name exists.
         */
        private void updateWidgetWithData(RemoteViews widgetView, String [] widgetData) {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();

            widgetView.setTextViewText(R.id.pret, widgetData[0]);
            widgetView.setContentDescription(R.id.retea, widgetData[1]);
            widgetView.setImageViewBitmap(R.id.retea, BitmapFactory.decodeResource(resources, resources.getIdentifier(packageName + ":drawable/" + widgetData[1].toLowerCase(), null, null)));
            // This resource, chosen through Utils.getProperImageRetea, is applied after the bitmap
            // above, so it is the image left on the view.
            widgetView.setImageViewResource(R.id.retea, resources.getIdentifier(packageName + ":drawable/" + Utils.getProperImageRetea(context, widgetData[1].toLowerCase()), null, null));
            widgetView.setTextViewText(R.id.oras, widgetData[2]);
            widgetView.setTextViewText(R.id.adresa, widgetData[3]);
        }

        public void start() {
            Log.d("xxx", "Widget is updating");

// Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // Register an onClickListener
            Intent intent = new Intent(context, MainActivity.class);

            // Tapping anywhere in tap_layout opens MainActivity. The flag makes the PendingIntent
            // immutable.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            views.setOnClickPendingIntent(R.id.tap_layout, pendingIntent);

            // Citim info de afisat in Widget din SharedPrederences
            SharedPreferences prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);

            // With nothing cached yet, the widget shows " -- " as the price, the "peco" drawable,
            // no city and a loading message in place of the address.
            String [] widgetData = {
                    prefs.getString("widget_pret", " -- "),
                    prefs.getString("widget_retea", "peco"),
                    prefs.getString("widget_oras", ""),
                    prefs.getString("widget_adresa", context.getString(R.string.preluare_date_in_curs))
            };

            // Only fills the local views. Nothing reaches the home screen until onPostExecute
            // calls updateAppWidget.
            updateWidgetWithData(views, widgetData);

            // doInBackground runs off the main thread and onPostExecute runs back on it. The
            // anonymous task captures views, so the same object is refilled and then pushed.
            AsyncTask<Void, Void, String []> asyncTask = new AsyncTask<Void, Void, String []>() {

                @Override
                protected String [] doInBackground(Void... voids) {
                    SharedPreferences prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);

                    // Citim tipuri carburant din Shared Prederences
                    String tipCarburantRaw = Utils.getRawFormatCarburant(prefs.getString("tipCarburantString", "Benzina Standard"));

                    // Citim Retelele disponibile din Shared Preferences
                    String reteleDisponibile = prefs.getString("benzinariiSelectate", "Avante, BasaPetrol, Bemol, Fox, Lukoil, Now, Petrom, PrimOil, Rompetrol, Tirex, Vento");

                    // Citim tipLocatie din Shared Preferences

                    String tipLocatieRaw = Utils.getTipLocatie(prefs.getString("tipLocatieString", "Judet"));


                    // Interogare in baza de date
                    ParseQuery<Benzinarie> query = ParseQuery.getQuery("benzinarii");

                    // Keeps only stations whose column for the chosen fuel lies strictly between 0
                    // and 999999, which drops zero prices.
                    query.whereGreaterThan(tipCarburantRaw, 0);
                    query.whereLessThan(tipCarburantRaw, 999999);

                    // The stored network list is split on ", ". For example, "Avante, Bemol"
                    // becomes [Avante, Bemol]; a list saved with another separator would match as
                    // one long name.
                    query.whereContainedIn("Retea", Arrays.asList(reteleDisponibile.split(", ")));

                    // Unless GPL is the chosen fuel, stations flagged DoarGPL = 1 are excluded.
                    if (!tipCarburantRaw.equalsIgnoreCase("GPL")) {
                        query.whereNotEqualTo("DoarGPL", 1);
                    }

                    String [] widgetData;

                    String searchQuery = prefs.getString("searchQuery", "");

                    // Daca avem textul din searchView il adaugam in query
                    if (searchQuery.length() > 1) {
                        // Search text of two or more characters is matched case-insensitively as a
                        // regular expression against the column chosen by tipLocatieRaw. The text
                        // is placed inside a group as-is, so regex characters in it keep their
                        // meaning. A single character is ignored.
                        query.whereMatches(tipLocatieRaw, "(" + searchQuery +")", "i");

                    }

                    // Sorting ascending on the fuel's price column makes getFirst return the
                    // cheapest matching station.
                    query.orderByAscending(tipCarburantRaw);

                    try {
                        Benzinarie benzinarie = query.getFirst();

                        if (benzinarie != null) {

                            Log.d("xxx", "Widget updated: exista rezultate");
                            String pret = Utils.getPriceBasedOnCarburantSelectat(tipCarburantRaw, benzinarie);
                            widgetData = new String[]{pret, benzinarie.getRetea(), benzinarie.getOras(), benzinarie.getAdresa()};
                        }
                        else {
                            Log.d("xxx", "Widget updated: benzinarie = null");
                            widgetData = new String[] {" -- ", "peco",  "", context.getString(R.string.nu_exista_statii) };
                        }
                    } catch (ParseException e) {
                        // No matching station gives the placeholder result with the "no stations"
                        // message, which is still shown and cached.
                        if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                            Log.d("xxx", "Widget updated: Object_not_found");
                            widgetData = new String[] {" -- ", "peco", "", context.getString(R.string.nu_exista_statii) };
                        }
                        else {
                            e.printStackTrace();
                            Log.d("xxx", "Widget updated: other ParseException type");
                            // Any other Parse error yields an empty array, which onPostExecute
                            // treats as "leave the widget as it is".
                            widgetData = new String[] {};
                        }
                    }
                    return widgetData;
                }

                @Override
                protected void onPostExecute(String [] widgetData) {
                    Log.d("xxx", "Mesaj la postExecute");
                    // facem update la widget atat in caz ca exista raspuns cat si in caz ca nu
                    if (widgetData.length > 0 ) {
                        // Reached only with a four-element result. The views are refilled, cached
                        // for the next start and then pushed. After other Parse errors nothing is
                        // pushed, so the cached values filled in at start never reach the screen.
                        updateWidgetWithData(views, widgetData);
                        saveWidgetData(widgetData);
                        // Instruct the widget manager to update the widget
                        widgetManager.updateAppWidget(appWidgetId, views);
                    }
                }
            };

            // The task starts last, after the views already hold the cached values, so the
            // callback builds on them.
            asyncTask.execute();
        }
    }
}
