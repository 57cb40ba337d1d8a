/*
 * Gives each car screen test a test car context with a host handshake, a resumed lifecycle and the
 * PREF preferences. start resumes a screen and returns the newest template the host received. top
 * gives the screen on top of the stack. text and titles flatten car texts to plain strings.
 */
package md.peco.moldova.carappservice.screen;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import androidx.car.app.HandshakeInfo;
import androidx.car.app.OnDoneCallback;
import androidx.car.app.Screen;
import androidx.car.app.model.CarText;
import androidx.car.app.model.Item;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.car.app.testing.ScreenController;
import androidx.car.app.testing.TestAppManager;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.car.app.versioning.CarAppApiLevels;
import androidx.lifecycle.Lifecycle;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A connected test car host, the app's prefs and small helpers. */
public abstract class CarTestBase {

    /**
     * sendClick needs a callback, and this one does nothing.
     */
    static final OnDoneCallback DONE = new OnDoneCallback() {};

    TestCarContext ctx;
    SharedPreferences prefs;

    @Before
    public void setUpCar() {
        ctx = TestCarContext.createCarContext(RuntimeEnvironment.getApplication());
        // The handshake of a host, and a started app: each push then asks for the top template.
        ctx.updateHandshakeInfo(new HandshakeInfo("androidx.car.app.testing", CarAppApiLevels.getLatest()));
        ctx.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.RESUMED);
        // Private preferences named PREF, through which tests see what screens have stored.
        prefs = ctx.getSharedPreferences("PREF", MODE_PRIVATE);
    }

    /** Puts the screen on the stack, resumed, and returns its template. */
    Template start(Screen screen) {
        new ScreenController(screen).moveToState(Lifecycle.State.RESUMED);
        // The template produced for the resumed screen is the newest one the host recorded.
        return lastTemplate();
    }

    Template lastTemplate() {
        List<android.util.Pair<Screen, Template>> t = ctx.getCarService(TestAppManager.class).getTemplatesReturned();
        // The last entry is the newest template; an empty list throws.
        return t.get(t.size() - 1).second;
    }

    Screen top() {
        return ctx.getCarService(TestScreenManager.class).getTop();
    }

    static String text(CarText t) {
        return t.toCharSequence().toString();
    }

    static List<String> titles(List<Item> items) {
        // Every item must be a Row; a grid item would fail the cast.
        return items.stream().map(i -> text(((Row) i).getTitle())).toList();
    }
}
