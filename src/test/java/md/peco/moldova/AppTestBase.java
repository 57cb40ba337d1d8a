package md.peco.moldova;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hms.iap.IapClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the phone app's tests: the app starts as Android starts it (PecoMoldova, then
 * MainActivity) on a phone-sized screen, against the seeded backend of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetApp() throws ClassNotFoundException {
        // Static state outlives a test in Robolectric's sandbox.
        AppSingleton.instance.setIsPremiumUser(false);
        AppSingleton.instance.setGotResponseFromAppGalerry(false);
        IapClient.clearRecordedPurchases();
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        // Material's snackbar queue is static and holds a waiting snackbar only weakly: no test
        // starts behind an earlier test's snackbar.
        Object manager = ReflectionHelpers.callStaticMethod(
                Class.forName("com.google.android.material.snackbar.SnackbarManager"), "getInstance");
        ReflectionHelpers.setField(manager, "currentSnackbar", null);
        ReflectionHelpers.setField(manager, "nextSnackbar", null);
    }

    static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad SDK finishes initialising a moment after the first screen is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0);
    }

    static Fragment shownFragment(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs the main looper, and lets background work go on, until the condition holds (20 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The text of the Snackbar shown last, or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
