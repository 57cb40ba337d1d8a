/*
 * Checks how the premium state drives the settings screen, the widget component and the ad and
 * consent steps. A purchase is recorded on IapClient either before startApp or before the purchase
 * result is delivered. The asserts then read the premium flag from AppSingleton.instance. Ads and
 * consent are observed only through counts of the app's log lines.
 */
package md.peco.moldova;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.iap.IapClient;

import org.junit.Test;

public class PremiumAndAdsTest extends PhoneTestBase {

    private static int widgetState(MainActivity a) {
        // Reports whether the package manager has the widget provider enabled or disabled, which
        // these tests tie to the premium state.
        return a.getPackageManager().getComponentEnabledSetting(new ComponentName(a, PecoWidgetProvider.class));
    }

    @Test
    public void upgradeWithoutPaymentLeavesTheUserUnpaid() {
        MainActivity a = startApp();
        nav(a, R.id.nav_setari);
        View settings = shownView(a);
        // With no purchase recorded, the upgrade tap ends in the snackbar holding
        // achizitie_neefectuata, and the user stays unpaid.
        click(settings, R.id.buton_upgrade);
        assertEquals(a.getString(R.string.achizitie_neefectuata), snackbar(a));
        assertFalse(AppSingleton.instance.getIsPremiumUser());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.buton_upgrade).getVisibility());
        assertFalse(settings.findViewById(R.id.auto_search_switch).isEnabled());
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, widgetState(a));
        // The payment screen's answer has the store asked again: a purchase made there counts.
        IapClient.recordPurchase("premium");
        a.onActivityResult(MainActivity.REQUEST_PURCHASE, Activity.RESULT_OK, null);
        // Idling lets the store's new answer be applied before the premium flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSingleton.instance.getIsPremiumUser());
    }

    @Test
    public void aRecordedPurchaseUnlocksPremiumAndNoAdIsAskedFor() {
        // Recording the purchase before start lets the first query at launch find it.
        IapClient.recordPurchase("premium");
        MainActivity a = startApp();
        assertTrue(AppSingleton.instance.getIsPremiumUser());
        nav(a, R.id.nav_setari);
        View settings = shownView(a);
        assertTrue(settings.findViewById(R.id.auto_search_switch).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.buton_upgrade).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.explicatie_premium_label).getVisibility());
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, widgetState(a));
        // The second search screen is an even launch: a premium user is not asked for consent.
        nav(a, R.id.nav_cauta);
        // launchCount is 1 after start and becomes 2 when the search screen is shown again.
        assertEquals(2, prefs().getInt("launchCount", 0));
        assertEquals(0, logged("Consent gathered"));
        assertEquals(0, logged("requested"));
    }

    @Test
    public void consentIsAskedEveryOtherLaunchAndItsEntryReachesTheForm() {
        MainActivity a = startApp();
        // After start the count is 1, which is odd, so consent is not gathered.
        assertEquals(1, prefs().getInt("launchCount", 0));
        assertEquals(0, logged("Consent gathered"));
        nav(a, R.id.nav_cauta);
        // The count is now 2, which is even, so consent is gathered once.
        assertEquals(1, logged("Consent gathered"));
        nav(a, R.id.nav_cauta);
        // The count is now 3, which is odd, so nothing new is gathered.
        assertEquals(1, logged("Consent gathered"));

        nav(a, R.id.nav_setari);
        click(shownView(a), R.id.consent);
        // The consent entry in settings tries to load the form; the load fails here, and its log
        // line shows that the request reached the form.
        assertEquals(1, logged("Form load failure due to: "));
    }
}
