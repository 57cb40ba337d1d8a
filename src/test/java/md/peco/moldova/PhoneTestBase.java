/*
 * Provides static helpers shared by the phone tests. nav and click act on the UI and then idle the
 * main looper, so posted work has finished before the caller asserts. text reads a TextView, and
 * log and logged read the app's log lines. The helpers rely on shownFragment and prefs inherited
 * from AppTestBase.
 */
package md.peco.moldova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Helpers of the phone app's tests. */
abstract class PhoneTestBase extends AppTestBase {

    /** Taps an item of the bottom navigation. */
    static void nav(Activity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Selecting an item posts the fragment change; idling runs it, so the new screen is shown
        // when nav returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View shownView(Activity activity) {
        // Gives null while the current fragment has no view.
        return shownFragment(activity).getView();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app's log lines, oldest first. */
    static List<String> log() {
        // Only messages logged under the tag "xxx" are collected; lines under other tags are not
        // seen.
        return ShadowLog.getLogsForTag("xxx").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static long logged(String part) {
        // A line counts if it contains the part anywhere, so "placement: MREC" matches every
        // message that mentions that placement.
        return log().stream().filter(line -> line.contains(part)).count();
    }
}
