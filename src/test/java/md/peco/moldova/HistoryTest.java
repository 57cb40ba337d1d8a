/*
 * Drives the history screen and checks how each range button samples the price history. The test
 * first opens the screen from the bottom navigation. It then waits until the fuel chart holds two
 * series, the barrel chart holds one, and the diesel paragraph is filled. assertCharted collects
 * the x values of every series on both charts. It requires the three lists to be equal, evenly
 * spaced by the given number of weeks, and starting at the first point after the cut. It reads the
 * fuel and barrel fields, so the test sets them before the first call.
 */
package md.peco.moldova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryTest extends PhoneTestBase {

    /**
     * One week in milliseconds, 7 × 86,400,000 = 604,800,000, the unit in which the spacing of
     * points is checked.
     */
    private static final double WEEK = 7 * 864e5;
    private GraphView fuel, barrel;

    /** Both fuels and the barrel share points `weeks` apart, from the first after `cut`. */
    private List<Double> assertCharted(int weeks, double cut) {
        List<List<Double>> all = new ArrayList<>();
        for (GraphView chart : new GraphView[]{fuel, barrel}) {
            for (Series<?> series : chart.getSeries()) {
                List<Double> xs = new ArrayList<>();
                // Asking for values between the extreme doubles returns every point of the series,
                // whatever part of it the chart shows.
                series.getValues(-Double.MAX_VALUE, Double.MAX_VALUE).forEachRemaining(p -> xs.add(p.getX()));
                all.add(xs);
            }
        }
        assertEquals(3, all.size());
        List<Double> xs = all.get(0);
        assertTrue(all.get(1).equals(xs) && all.get(2).equals(xs));
        for (int i = 1; i < xs.size(); i++) {
            // The 1 ms tolerance absorbs rounding in the stored dates; with weeks = 2 each gap
            // must be 1,209,600,000 ms.
            assertEquals(weeks * WEEK, xs.get(i) - xs.get(i - 1), 1);
        }
        // The first point lies after the cut but at most one step past it, so no older point that
        // still fits the range was left out.
        assertTrue(xs.get(0) > cut && xs.get(0) - weeks * WEEK <= cut);
        return xs;
    }

    private static long ago(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        return calendar.getTimeInMillis();
    }

    @Test
    public void chartsTheChosenRangeAndTellsTheMonthsChange() {
        MainActivity a = startApp();
        nav(a, R.id.nav_istoric);
        View history = shownView(a);
        fuel = history.findViewById(R.id.grafic_carburanti);
        barrel = history.findViewById(R.id.grafic_baril);
        waitUntil(() -> fuel.getSeries().size() == 2 && barrel.getSeries().size() == 1
                && text(history, R.id.paragraph2).startsWith("In "));

        // The default range is three months, sampled every week.
        List<Double> xs = assertCharted(1, ago(Calendar.MONTH, 3));
        double newest = xs.get(xs.size() - 1);
        assertTrue(newest > System.currentTimeMillis() - WEEK);
        click(history, R.id.b12luni);
        xs = assertCharted(2, ago(Calendar.YEAR, 1));
        // The coarser two-week sampling may end up to a week before the newest weekly point.
        assertTrue(xs.get(xs.size() - 1) >= newest - WEEK);
        // 3 years: every sixth of the 170 rows, from the oldest.
        click(history, R.id.b3ani);
        // Taking indices 0, 6, …, 168 of the 170 rows gives 29 points; the oldest row is 169 weeks
        // before the newest, just inside a cut of 170 weeks.
        assertEquals(29, assertCharted(6, newest - 170 * WEEK).size());

        String petrol = text(history, R.id.paragraph1), diesel = text(history, R.id.paragraph2);
        // Petrol is expected to have risen and diesel to have fallen, each with a decimal
        // percentage and an amount in MDL.
        assertTrue(petrol, petrol.matches(".* benzina s-a scumpit cu [\\d.]+%.* [\\d.]+ MDL mai mult\\."));
        assertTrue(diesel, diesel.matches(".* motorina a scazut cu [\\d.]+%.* [\\d.]+ MDL mai putin\\."));
    }
}
