/*
 * Shows the price history screen. Two Parse queries run as AsyncTasks and load the full "evolutie"
 * fuel records and the "baril" records, oldest first, into fields. A third query covers the last
 * month and fills two paragraphs with how the Benzina_Regular and Motorina_Regular prices moved.
 * Once both full lists are loaded, the 3-month button is checked, and the toggle group's listener
 * picks a subset of records for the chosen range and passes them to addToGraficCarburant and
 * addToGraficBaril, which rebuild each chart's series, axis bounds and tap toasts. The two
 * responseFrom flags gate that first draw, and onDetach cancels the pending loads and clears both
 * charts.
 */
package md.peco.moldova;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends the platform android.app.Fragment, so isAdded() and getString() follow that class's
 * attach lifecycle.
 */
public class IstoricFragment extends Fragment {

    /**
     * Chart for the two fuel series; set up once in onCreateView and redrawn on each range change.
     */
    private GraphView graficCarburanti;
    /**
     * Chart for the single Pret series built from the baril records.
     */
    private GraphView graficBaril;
    /**
     * Kept as fields so onDetach can cancel both loads; a cancelled AsyncTask does not run
     * onPostExecute.
     */
    private AsyncTask<Void, Void, List<ParseObject>> asyncTaskCarburant;
    private AsyncTask<Void, Void, List<ParseObject>> asyncTaskBaril;
    /**
     * Full evolutie result in ascending Data order; stays null until a non-empty result arrives,
     * and the toggle listener checks for null before charting.
     */
    private List<ParseObject> parseCarburantObjects;
    /**
     * Same for the baril records; each range change filters this list rather than querying again.
     */
    private List<ParseObject> parseBarilObjects;
    /**
     * Both spinners are hidden together, either once both lists are in or as soon as either load
     * comes back empty.
     */
    private CircularProgressIndicator progressBarCarburant;
    private CircularProgressIndicator progressBarBaril;
    /**
     * Boxed flags set to false in onCreateView before the loads start and set to true when each
     * load returns data; the first draw happens only when both are true.
     */
    private Boolean responseFromCarburanti;
    private Boolean responseFromBaril;
    /**
     * Kept as a field so onDetach can cancel the one-month summary query.
     */
    private ParseQuery<ParseObject> queryBenzina;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_istoric, container, false);

        // Captured once for chart setup, the label formatter and the tap toasts; later callbacks
        // check isAdded() before they touch resources.
        final Context mContext = getActivity();

        final TextView paragraph1 = v.findViewById(R.id.paragraph1);
        final TextView paragraph2 = v.findViewById(R.id.paragraph2);

        progressBarCarburant = v.findViewById(R.id.progressBarCarburant);
        progressBarBaril = v.findViewById(R.id.progressBarBaril);

        graficCarburanti = v.findViewById(R.id.grafic_carburanti);
        // The returned chart replaces the field value, so later drawing uses whatever
        // Utile.setupGrafic returns.
        graficCarburanti = Utile.setupGrafic(graficCarburanti, mContext);
        graficBaril = v.findViewById(R.id.grafic_baril);
        graficBaril = Utile.setupGrafic(graficBaril, mContext);

        final MaterialButtonToggleGroup toggleButton = v.findViewById(R.id.toggleButton);
        // Nothing is checked at first, so the later check(R.id.b3luni) is a real state change and
        // fires the listener that does the first draw.
        toggleButton.clearChecked();
        final MaterialButton b3luni = v.findViewById(R.id.b3luni);
        final MaterialButton b12luni = v.findViewById(R.id.b12luni);
        final MaterialButton b3ani = v.findViewById(R.id.b3ani);

        // Only the baril chart gets this formatter here. Its X values are the milliseconds of each
        // record's Data, because the points are built from Date objects.
        graficBaril.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(mContext) {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    // The double X value is truncated back to whole milliseconds to rebuild a
                    // Calendar. The label is the short month name in the default locale, an
                    // apostrophe, and the year modulo 100, so a four-digit year keeps only its
                    // last two digits.
                    long timestamp = Double.valueOf(value).longValue();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timestamp);


                    // show dates
                    return String.format("%s '%d", new SimpleDateFormat("MMM", Locale.getDefault()).format(calendar.getTime()), calendar.get(Calendar.YEAR) % 100);
                } else {
                    // show y values as whole numbers
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
                    // Y labels drop decimals, so a price of 72.6 shows as 73 under NumberFormat's
                    // default half-even rounding.
                    numberFormat.setMaximumFractionDigits(0);
                    return numberFormat.format(value);
                }
            }
        });

        // Without a network the spinners are hidden and a snackbar is shown, but the queries below
        // are still started.
        if (!Utile.isNetworkAvailable(mContext)) {
            progressBarCarburant.setVisibility(View.GONE);
            progressBarBaril.setVisibility(View.GONE);
            // The snackbar anchors on the activity's content view, so it is shown only while an
            // activity is present.
            if (getActivity() != null) {
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection_error), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }

        // Reset before either task starts, since each onPostExecute reads both flags through
        // setToggleButtonChecked.
        responseFromCarburanti = false;
        responseFromBaril = false;

        // Loads the whole fuel history off the main thread, and the result comes back on the main
        // thread in onPostExecute.
        asyncTaskCarburant = new AsyncTask<Void, Void, List<ParseObject>>() {

            @Override
            protected List<ParseObject> doInBackground(Void... unused) {

                ParseQuery<ParseObject> parseQuery = new ParseQuery<>("evolutie");
                // Ascending order puts the oldest record first; the chart code uses the first
                // point as minimum X and the last as maximum X.
                parseQuery.orderByAscending("Data");
                // Raises the row cap so up to 10000 records come back in a single find() call.
                parseQuery.setLimit(10000);

                try {
                    // find() blocks, which is why it runs in doInBackground.
                    return parseQuery.find();
                } catch (ParseException e) {
                    Log.d("xxx", "A ParseException carburant");
                    e.printStackTrace();
                }

                // A failed query yields an empty list, never null, so onPostExecute takes its
                // empty branch.
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(final List<ParseObject> parseObjectList) {
                Log.d("xxx", "Mesaj la postExecute carburant");

                // An empty list leaves parseCarburantObjects null and the flag false, so this load
                // never triggers a draw.
                if (parseObjectList.size() > 0) {
                    parseCarburantObjects = parseObjectList;
                    Log.d("xxx", "Nr rez carburant " + parseCarburantObjects.size());
                    responseFromCarburanti = true;
                    // The button is checked only if the baril load has already succeeded;
                    // otherwise the baril onPostExecute does it when it finishes.
                    setToggleButtonChecked(toggleButton, R.id.b3luni);
                } else {
                    // Without this data neither chart can be drawn.
                    progressBarCarburant.setVisibility(View.GONE);
                    progressBarBaril.setVisibility(View.GONE);
                }

            }
        };

        // With execute() both tasks go to AsyncTask's default serial executor, so the baril query
        // starts after this one finishes.
        asyncTaskCarburant.execute();

        // Mirrors the fuel task for the baril class, whose records carry a Pret value.
        asyncTaskBaril = new AsyncTask<Void, Void, List<ParseObject>>() {

            @Override
            protected List<ParseObject> doInBackground(Void... unused) {

                ParseQuery<ParseObject> parseQuery = new ParseQuery<>("baril");
                parseQuery.orderByAscending("Data");
                parseQuery.setLimit(10000);

                try {
                    return parseQuery.find();
                } catch (ParseException e) {
                    Log.d("xxx", "A ParseException baril");
                    e.printStackTrace();
                }

                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(final List<ParseObject> parseObjectList) {
                Log.d("xxx", "Mesaj la postExecute baril");

                // Same gating as the fuel task: whichever of the two loads succeeds second
                // triggers the first draw.
                if (parseObjectList.size() > 0) {
                    parseBarilObjects = parseObjectList;
                    Log.d("xxx", "Nr rez baril " + parseBarilObjects.size());
                    responseFromBaril = true;
                    setToggleButtonChecked(toggleButton, R.id.b3luni);
                } else {
                    // The button stays unchecked, so nothing is drawn until the user picks a
                    // range.
                    progressBarCarburant.setVisibility(View.GONE);
                    progressBarBaril.setVisibility(View.GONE);
                }
            }
        };

        asyncTaskBaril.execute();

        // The cutoff is one calendar month before now and is used only by the summary paragraphs.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        Date intervalPrecedent = calendar.getTime();

        queryBenzina = ParseQuery.getQuery("evolutie");
        // Descending order puts the newest record at index 0 and the oldest record in the window
        // at the last index.
        queryBenzina.orderByDescending("Data");
        queryBenzina.whereGreaterThanOrEqualTo("Data", intervalPrecedent);
        queryBenzina.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parseObjects, ParseException e) {
                // A failed query leaves the paragraphs unchanged.
                if (e == null) {
                    // isAdded() guards the getString() calls, which need an attached fragment; an
                    // empty month also leaves the text untouched.
                    if (isAdded() && !parseObjects.isEmpty()) {

                        int size = parseObjects.size();

                        // Compares the newest price in the window with the oldest; with a single
                        // record the two are equal and the unchanged message is used.
                        float pretRecentBenzina = parseObjects.get(0).getNumber("Benzina_Regular").floatValue();
                        float pretVechiBenzina = parseObjects.get(size - 1).getNumber("Benzina_Regular").floatValue();

                        String stireBenzina = getString(R.string.istoric_benzina_part1) + " ";

                        // Worked example: old 20.00 and recent 21.00 give a difference of 1.00 and
                        // a percentage of (1.00 / 20.00) * 100 = 5.0, printed as 5 with at most
                        // one decimal. The difference times 50 is 50.
                        if (pretRecentBenzina > pretVechiBenzina) {
                            float difBenzina = pretRecentBenzina - pretVechiBenzina;
                            // In both branches the percentage is taken relative to the older
                            // price, and the difference is kept positive.
                            float percentBenzina = (difBenzina / pretVechiBenzina) * 100;
                            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
                            numberFormat.setMaximumFractionDigits(1);
                            stireBenzina = stireBenzina + getString(R.string.istoric_carburant_crescut_var1) + " " + numberFormat.format(percentBenzina) + getString(R.string.istoric_carburant_part2) + " ";
                            stireBenzina = stireBenzina + numberFormat.format(difBenzina * 50) + " " + getString(R.string.istoric_carburant_mai_mult);
                        } else if (pretRecentBenzina < pretVechiBenzina) {
                            float difBenzina = pretVechiBenzina - pretRecentBenzina;
                            float percentBenzina = (difBenzina / pretVechiBenzina) * 100;
                            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
                            numberFormat.setMaximumFractionDigits(1);
                            stireBenzina = stireBenzina + getString(R.string.istoric_carburant_scazut_var1) + " " + numberFormat.format(percentBenzina) + getString(R.string.istoric_carburant_part2) + " ";
                            stireBenzina = stireBenzina + numberFormat.format(difBenzina * 50) + " " + getString(R.string.istoric_carburant_mai_putin);
                        } else {
                            stireBenzina = stireBenzina + getString(R.string.istoric_pret_nemodificat);
                        }

                        paragraph1.setText(stireBenzina);

                        // Same comparison for the Motorina_Regular column of the same two records;
                        // this text uses the var2 strings instead of var1.
                        float pretRecentMotorina = parseObjects.get(0).getNumber("Motorina_Regular").floatValue();
                        float pretVechiMotorina = parseObjects.get(size - 1).getNumber("Motorina_Regular").floatValue();

                        String stireMotorina = getString(R.string.istoric_motorina_part1) + " ";

                        if (pretRecentMotorina > pretVechiMotorina) {
                            float difMotorina = pretRecentMotorina - pretVechiMotorina;
                            float percentMotorina = (difMotorina / pretVechiMotorina) * 100;
                            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
                            numberFormat.setMaximumFractionDigits(1);
                            stireMotorina = stireMotorina + getString(R.string.istoric_carburant_crescut_var2) + " " + numberFormat.format(percentMotorina) + getString(R.string.istoric_carburant_part2) + " ";
                            stireMotorina = stireMotorina + numberFormat.format(difMotorina * 50) + " " + getString(R.string.istoric_carburant_mai_mult);
                        } else if (pretRecentMotorina < pretVechiMotorina) {
                            float difMotorina = pretVechiMotorina - pretRecentMotorina;
                            float percentMotorina = (difMotorina / pretVechiMotorina) * 100;
                            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
                            numberFormat.setMaximumFractionDigits(1);
                            stireMotorina = stireMotorina + getString(R.string.istoric_carburant_scazut_var2) + " " + numberFormat.format(percentMotorina) + getString(R.string.istoric_carburant_part2) + " ";
                            stireMotorina = stireMotorina + numberFormat.format(difMotorina * 50) + " " + getString(R.string.istoric_carburant_mai_putin);
                        } else {
                            stireMotorina = stireMotorina + getString(R.string.istoric_pret_nemodificat);
                        }

                        paragraph2.setText(stireMotorina);
                    }
                }

            }
        });

        // Runs for every check and uncheck in the group, including the programmatic check from
        // setToggleButtonChecked. The lists are built fresh on each call, so switching range never
        // mixes in points from the previous range.
        toggleButton.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            List<DataPoint> listMotorina = new ArrayList<>();
            List<DataPoint> listBenzina = new ArrayList<>();
            List<ParseObject> listCarburanti = new ArrayList<>();
            List<DataPoint> listBaril = new ArrayList<>();
            List<ParseObject> listBaruri = new ArrayList<>();
            // nr always equals the list's current size, so add(nr, ...) appends.
            int nr = 0;
            // Starts at now; each case moves it back by its range to form the cutoff.
            Calendar calendar1 = Calendar.getInstance();

            // checkedId names the button whose state changed. Each case re-reads that button's
            // isChecked(), so the uncheck event of the previous button does nothing and only the
            // newly checked button redraws.
            switch (checkedId) {
                case R.id.b3ani:
                    // The 3-year view applies no date filter and keeps every sixth record of the
                    // whole list, starting at index 0. Example: 60 records give indices 0, 6, ...,
                    // 54, which is 10 points.
                    if (b3ani.isChecked()) {
                        if (parseCarburantObjects != null) {
                            int dimensiune = parseCarburantObjects.size();
                            listCarburanti.clear();
                            nr = 0;
                            for (int i = 0; i < dimensiune; i++) {
                                if (i % 6 == 0) {
                                    listCarburanti.add(parseCarburantObjects.get(i));
                                    listMotorina.add(nr, new DataPoint(parseCarburantObjects.get(i).getDate("Data"), parseCarburantObjects.get(i).getNumber("Motorina_Regular").floatValue()));
                                    listBenzina.add(nr, new DataPoint(parseCarburantObjects.get(i).getDate("Data"), parseCarburantObjects.get(i).getNumber("Benzina_Regular").floatValue()));
                                    nr++;
                                }
                            }

                            addToGraficCarburant(listMotorina, listBenzina, listCarburanti, mContext);
                        }

                        // The baril list is thinned with the same step, independently of the fuel
                        // list.
                        if (parseBarilObjects != null) {
                            int dimensiune = parseBarilObjects.size();
                            listBaruri.clear();
                            nr = 0;
                            for (int i = 0; i < dimensiune; i++) {
                                if (i % 6 == 0) {
                                    listBaruri.add(parseBarilObjects.get(i));
                                    listBaril.add(nr, new DataPoint(parseBarilObjects.get(i).getDate("Data"), parseBarilObjects.get(i).getNumber("Pret").floatValue()));
                                    nr++;
                                }
                            }

                            addToGraficBaril(listBaril, listBaruri, mContext);
                        }
                    }

                    break;
                case R.id.b3luni:
                    if (b3luni.isChecked()) {
                        // The 3-month view keeps every record dated strictly after the cutoff,
                        // with no thinning.
                        calendar1.add(Calendar.MONTH, -3);
                        if (parseCarburantObjects != null) {
                            int dimensiune = parseCarburantObjects.size();
                            listCarburanti.clear();
                            nr = 0;
                            for (int i = 0; i < dimensiune; i++) {
                                // compareTo > 0 excludes a record dated exactly at the cutoff.
                                if (parseCarburantObjects.get(i).getDate("Data").compareTo(calendar1.getTime()) > 0) {
                                    listCarburanti.add(parseCarburantObjects.get(i));
                                    listMotorina.add(nr, new DataPoint(parseCarburantObjects.get(i).getDate("Data"), parseCarburantObjects.get(i).getNumber("Motorina_Regular").floatValue()));
                                    listBenzina.add(nr, new DataPoint(parseCarburantObjects.get(i).getDate("Data"), parseCarburantObjects.get(i).getNumber("Benzina_Regular").floatValue()));
                                    nr++;
                                }
                            }

                            addToGraficCarburant(listMotorina, listBenzina, listCarburanti, mContext);
                        }
                        if (parseBarilObjects != null) {
                            int dimensiune = parseBarilObjects.size();
                            listBaruri.clear();
                            nr = 0;
                            for (int i = 0; i < dimensiune; i++) {
                                if (parseBarilObjects.get(i).getDate("Data").compareTo(calendar1.getTime()) > 0) {
                                    listBaruri.add(parseBarilObjects.get(i));
                                    listBaril.add(nr, new DataPoint(parseBarilObjects.get(i).getDate("Data"), parseBarilObjects.get(i).getNumber("Pret").floatValue()));
                                    nr++;
                                }
                            }

                            addToGraficBaril(listBaril, listBaruri, mContext);
                        }
                    }

                    break;
                case R.id.b12luni:
                    if (b12luni.isChecked()) {
                        // The 12-month view keeps records after a cutoff one year back.
                        calendar1.add(Calendar.YEAR, -1);
                        if (parseCarburantObjects != null) {
                            int dimensiune = parseCarburantObjects.size();
                            listCarburanti.clear();
                            nr = 0;

                            for (int i = 0; i < dimensiune; i++) {
                                if (parseCarburantObjects.get(i).getDate("Data").compareTo(calendar1.getTime()) > 0) {
                                        // The even test uses the index in the full list, not the
                                        // count of kept records. Example: if index 7 is the first
                                        // record past the cutoff, the first kept point is index 8.
                                        if (i % 2 == 0) {
                                        listCarburanti.add(parseCarburantObjects.get(i));
                                        listMotorina.add(nr, new DataPoint(parseCarburantObjects.get(i).getDate("Data"), parseCarburantObjects.get(i).getNumber("Motorina_Regular").floatValue()));
                                        listBenzina.add(nr, new DataPoint(parseCarburantObjects.get(i).getDate("Data"), parseCarburantObjects.get(i).getNumber("Benzina_Regular").floatValue()));
                                        nr++;
                                    }
                                }
                            }

                            addToGraficCarburant(listMotorina, listBenzina, listCarburanti, mContext);
                        }
                        if (parseBarilObjects != null) {
                            int dimensiune = parseBarilObjects.size();
                            listBaruri.clear();
                            nr = 0;
                            for (int i = 0; i < dimensiune; i++) {
                                if (parseBarilObjects.get(i).getDate("Data").compareTo(calendar1.getTime()) > 0) {
                                    if (i % 2 == 0) {
                                        listBaruri.add(parseBarilObjects.get(i));
                                        listBaril.add(nr, new DataPoint(parseBarilObjects.get(i).getDate("Data"), parseBarilObjects.get(i).getNumber("Pret").floatValue()));
                                        nr++;
                                    }
                                }
                            }

                            addToGraficBaril(listBaril, listBaruri, mContext);
                        }
                    }

                    break;
            }

        });

        // Logs a SELECT_CONTENT analytics event with content "Istoric" each time the view is
        // created.
        FirebaseAnalytics mFB = FirebaseAnalytics.getInstance(mContext);
        Bundle bundle = new Bundle();
        bundle.putString("content", "Istoric");
        mFB.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        return v;
    }

    /**
     * This runs only once both datasets have arrived. Both onPostExecute callbacks call it, so
     * whichever finishes second checks the button and hides both spinners. check() fires the
     * toggle listener, which draws both charts. If either query comes back empty, its flag stays
     * false, the button is never checked and that query's onPostExecute hides the spinners.
     */
    void setToggleButtonChecked(MaterialButtonToggleGroup toggleButton, int id) {
        if (responseFromCarburanti && responseFromBaril) {
            toggleButton.check(id);
            progressBarCarburant.setVisibility(View.GONE);
            progressBarBaril.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the fuel chart from points that are already filtered; lista holds the same records
     * and is used only for the Y bounds.
     */
    void addToGraficCarburant(List<DataPoint> listMotorina, List<DataPoint> listBenzina, List<ParseObject> lista, Context mContext) {
        // The getString() calls below need the fragment attached, so a detached fragment returns
        // before touching the chart.
        if (!isAdded()) {
            return;
        }

        DataPoint[] motorinaPoints = new DataPoint[listMotorina.size()];
        DataPoint[] benzinaPoints = new DataPoint[listBenzina.size()];

        // toArray fills the presized arrays, and the points stay in the ascending Data order in
        // which they were collected.
        motorinaPoints = listMotorina.toArray(motorinaPoints);
        benzinaPoints = listBenzina.toArray(benzinaPoints);

        LineGraphSeries<DataPoint> motorinaRegularSeries = new LineGraphSeries<>(motorinaPoints);
        motorinaRegularSeries.setColor(Color.RED);

        motorinaRegularSeries.setTitle(getString(R.string.legenda_grafic_motorina));

        LineGraphSeries<DataPoint> benzinaRegularSeries = new LineGraphSeries<>(benzinaPoints);
        benzinaRegularSeries.setTitle(getString(R.string.legenda_grafic_benzina));
        benzinaRegularSeries.setColor(Color.BLUE);

        // Clearing first makes each call replace the previous range's lines instead of adding to
        // them; benzina is added before motorina.
        graficCarburanti.removeAllSeries();
        graficCarburanti.addSeries(benzinaRegularSeries);
        graficCarburanti.addSeries(motorinaRegularSeries);
        graficCarburanti.getLegendRenderer().setVisible(true);
        graficCarburanti.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
        graficCarburanti.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);
        graficCarburanti.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);

        // With no points the viewport bounds are left as they were.
        if (listMotorina.size() > 0) {
            int size = listMotorina.size();

            graficCarburanti.getViewport().setMinX(listMotorina.get(0).getX());
            // X ends one week past the last point: 7 * 24 * 60 * 60 * 1000 = 604800000 ms.
            graficCarburanti.getViewport().setMaxX(listMotorina.get(size - 1).getX() + 7 * 24 * 60 * 60 * 1000d);
            graficCarburanti.getViewport().setXAxisBoundsManual(true);
            // Y spans the lowest and highest values from Utile.getMin and Utile.getMax over both
            // fuel columns of the plotted records, so both lines share one scale.
            graficCarburanti.getViewport().setMinY(Math.min(Utile.getMin(lista, "Motorina_Regular"), Utile.getMin(lista, "Benzina_Regular")));
            graficCarburanti.getViewport().setMaxY(Math.max(Utile.getMax(lista, "Motorina_Regular"), Utile.getMax(lista, "Benzina_Regular")));
            graficCarburanti.getViewport().setYAxisBoundsManual(true);
            // Lets the user zoom and scroll starting from these manual bounds.
            graficCarburanti.getViewport().setScalable(true);
        }

        // A tap shows a toast with the point's day, full month name and year in the default
        // locale, the benzina label, and the price to at most two decimals followed by MDL.
        benzinaRegularSeries.setOnDataPointTapListener((series, dataPoint) -> {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            numberFormat.setMaximumFractionDigits(2);
            long timestamp = Double.valueOf(dataPoint.getX()).longValue();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            Toast.makeText(mContext, "In " + String.format("%s %d", new SimpleDateFormat("d MMMM", Locale.getDefault()).format(calendar.getTime()), calendar.get(Calendar.YEAR)) + " " + getString(R.string.toast_grafic_benzina) + " " + numberFormat.format(dataPoint.getY()) + " MDL", Toast.LENGTH_SHORT).show();
        });

        // Same toast for the motorina series, with its own label.
        motorinaRegularSeries.setOnDataPointTapListener((series, dataPoint) -> {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            numberFormat.setMaximumFractionDigits(2);
            long timestamp = Double.valueOf(dataPoint.getX()).longValue();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            Toast.makeText(mContext, "In " + String.format("%s %d", new SimpleDateFormat("d MMMM", Locale.getDefault()).format(calendar.getTime()), calendar.get(Calendar.YEAR)) + " " + getString(R.string.toast_grafic_motorina) + " " + numberFormat.format(dataPoint.getY()) + " MDL", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Single-series version for the baril Pret values, with the same attach check, viewport rules
     * and tap toast.
     */
    void addToGraficBaril(List<DataPoint> listBaril, List<ParseObject> lista, Context mContext) {
        if (!isAdded()) {
            return;
        }

        DataPoint[] barilPoints = new DataPoint[listBaril.size()];
        barilPoints = listBaril.toArray(barilPoints);

        LineGraphSeries<DataPoint> barilSeries = new LineGraphSeries<>(barilPoints);
        barilSeries.setColor(Color.BLUE);

        barilSeries.setTitle(getString(R.string.legenda_grafic_baril));

        graficBaril.removeAllSeries();
        graficBaril.addSeries(barilSeries);
        graficBaril.getLegendRenderer().setVisible(true);
        graficBaril.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
        graficBaril.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);
        graficBaril.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);

        if (listBaril.size() > 0) {
            int size = listBaril.size();

            graficBaril.getViewport().setMinX(listBaril.get(0).getX());
            // Same one-week padding past the last point as the fuel chart.
            graficBaril.getViewport().setMaxX(listBaril.get(size - 1).getX() + 7 * 24 * 60 * 60 * 1000d);
            graficBaril.getViewport().setXAxisBoundsManual(true);
            graficBaril.getViewport().setMinY(Utile.getMin(lista, "Pret"));
            graficBaril.getViewport().setMaxY(Utile.getMax(lista, "Pret"));
            graficBaril.getViewport().setYAxisBoundsManual(true);
            graficBaril.getViewport().setScalable(true);
        }

        barilSeries.setOnDataPointTapListener((series, dataPoint) -> {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            numberFormat.setMaximumFractionDigits(2);
            long timestamp = Double.valueOf(dataPoint.getX()).longValue();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            Toast.makeText(mContext, "In " + String.format("%s %d", new SimpleDateFormat("d MMMM", Locale.getDefault()).format(calendar.getTime()), calendar.get(Calendar.YEAR)) + " " + getString(R.string.toast_grafic_baril) + " " + numberFormat.format(dataPoint.getY()) + " MDL", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling each AsyncTask stops its onPostExecute from running after detach; the month
        // query is cancelled as well.
        asyncTaskCarburant.cancel(true);
        asyncTaskBaril.cancel(true);
        queryBenzina.cancel();
        // Series are removed and a redraw is posted so both charts drop their points;
        // postInvalidate can be called from any thread.
        graficCarburanti.removeAllSeries();
        graficCarburanti.postInvalidate();
        graficBaril.removeAllSeries();
        graficBaril.postInvalidate();
    }

}
