/*
 * Covers the app shell: the start screen, the ad requests seen through log lines, navigation to
 * every section, and the info tabs fed by downloaded lists. The first test reads the log written
 * since startApp. It compares ad request counts taken before and after returning to search. The
 * second test waits until the utile and consum lists are stored in preferences. It then checks
 * each tab's rows against that stored JSON and the link each row opens.
 */
package md.peco.moldova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class ShellTest extends PhoneTestBase {

    @Test
    public void startsOnSearchWithAdsAllowedAndReachesEverySection() {
        MainActivity a = startApp();
        assertTrue(shownFragment(a) instanceof CautaFragment);
        // Both flags are read from AppSingleton.instance right after start: the store has
        // answered, and the user is unpaid.
        assertTrue(AppSingleton.instance.getGotResponseFromAppGalerry());
        assertFalse(AppSingleton.instance.getIsPremiumUser());
        // Both callbacks reach the search screen; the later one has the banners asked for.
        List<String> log = log();
        // indexOf gives -1 for a missing line, which the >= 0 checks reject; the requests are then
        // looked for only from the later callback onward.
        int sdk = log.indexOf("AppLovin SDK initialized callback"), unpaid = log.indexOf("Nu e premium callback");
        assertTrue(log.toString(), sdk >= 0 && unpaid >= 0 && log.subList(Math.max(sdk, unpaid), log.size())
                .containsAll(List.of("Ad requested with placement: MREC", "Ad requested with placement: BANNER")));
        // Neither banner is served: each falls back to a native ad.
        assertEquals(2, logged("Fallback native ad requested"));

        nav(a, R.id.nav_istoric);
        assertTrue(shownFragment(a) instanceof IstoricFragment);
        nav(a, R.id.nav_calculator);
        assertTrue(shownFragment(a) instanceof CalculatorFragment);
        nav(a, R.id.nav_info);
        // Info is not shown in the fragment container: its own layout becomes visible and the
        // container is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.info_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fragment_container).getVisibility());
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("Utile", tabs.getTabAt(0).getText().toString());
        assertEquals("Consum", tabs.getTabAt(1).getText().toString());
        nav(a, R.id.nav_setari);
        assertTrue(shownFragment(a) instanceof SetariFragment);
        // Leaving info hides its layout again.
        assertEquals(View.GONE, a.findViewById(R.id.info_layout).getVisibility());
        // Counts taken here let the next check ignore the requests made at start.
        long mrec = logged("placement: MREC"), banner = logged("placement: BANNER");
        nav(a, R.id.nav_cauta);
        assertTrue(shownFragment(a) instanceof CautaFragment);
        // Back on search, each banner is asked for once.
        assertEquals(mrec + 1, logged("placement: MREC"));
        assertEquals(banner + 1, logged("placement: BANNER"));
    }

    @Test
    public void tabsListTheDownloadedItemsAndOpenTheirLinks() throws Exception {
        MainActivity a = startApp();
        waitUntil(() -> prefs().contains("utile") && prefs().contains("consum"));
        // After the download, the stored priced networks equal Utile.RETELE_IMPLICITE and the
        // unpriced ones are only Zimbru.
        assertEquals(Utile.RETELE_IMPLICITE, prefs().getString("reteleCuPret", null));
        assertEquals("Zimbru", prefs().getString("reteleFaraPret", null));

        nav(a, R.id.nav_info);
        String[] utileLinks = {"anre.md", "asd.md", "Despre rovinietă", "Întrebări frecvente"};
        for (int tab = 0; tab < 2; tab++) {
            // Pages are looked up by the tag built from the pager's id and the page position.
            Fragment page = a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
            assertEquals(tab == 0 ? UtileFragment.class : ConsumFragment.class, page.getClass());
            JSONArray served = new JSONArray(prefs().getString(tab == 0 ? "utile" : "consum", null));
            RecyclerView list = (RecyclerView) page.getView();
            assertEquals(served.length(), list.getAdapter().getItemCount());
            for (int i = 0; i < served.length(); i++) {
                JSONObject item = served.getJSONObject(i);
                // findViewByPosition returns only rows that are laid out, so every stored item
                // must have a row on screen.
                View row = list.getLayoutManager().findViewByPosition(i);
                assertEquals(item.getString("titlu"), text(row, R.id.titluUtil));
                assertEquals(item.getString("descriere"), text(row, R.id.descriereUtil));
                // Utile rows show their own link texts in this order; every consum row shows "Mai
                // multe".
                assertEquals(tab == 0 ? utileLinks[i] : "Mai multe", text(row, R.id.linkUtil));
                row.performClick();
                // getNextStartedActivity also takes the intent off the queue, so the next row's
                // check sees only its own VIEW intent.
                Intent opened = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(item.getString("link"), opened.getDataString());
            }
        }
    }
}
