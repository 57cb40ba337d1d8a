/*
 * Builds the phone app, the car session and the home-screen widget on Robolectric and prints what
 * each shows, for viewing by hand rather than asserting. phone and widget let background threads
 * and the main looper advance together through run. They then walk the visible view tree with
 * printTexts. phone also draws the window into target/phone.png. car resumes a session, prints the
 * first template, clicks its second action and prints the template then on top.
 */
package md.peco.moldova;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.car.app.HandshakeInfo;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.car.app.versioning.CarAppApiLevels;
import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import md.peco.moldova.carappservice.PecoCarAppService;

/**
 * Starts the app on Robolectric the way Android does and prints what it shows. Not a test: run one
 * entry point with `mvn test -Dtest=StartApp#phone` (or #car, #widget), see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void phone() throws Exception {
        // Sets a 411 by 891 dp screen at xxhdpi before the activity is built, so layouts and the
        // screenshot use that size.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds lets the downloads started at launch finish before the screen is read.
        run(3000);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view is drawn into an ARGB_8888 bitmap of its laid-out size; real pixels come
        // from the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/phone.png");
    }

    @Test
    public void car() {
        TestCarContext carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication());
        // The handshake makes the context act as a connected host at the latest API level.
        carContext.updateHandshakeInfo(new HandshakeInfo("androidx.car.app.testing", CarAppApiLevels.getLatest()));
        new SessionController(new PecoCarAppService().onCreateSession(), carContext, new Intent())
                .moveToState(Lifecycle.State.RESUMED);
        Screen screen = carContext.getCarService(TestScreenManager.class).getTop();
        printTemplate(screen.onGetTemplate());
        ((MessageTemplate) screen.onGetTemplate()).getActions().get(1).getOnClickDelegate()
                .sendClick(new androidx.car.app.OnDoneCallback() {});
        printTemplate(carContext.getCarService(TestScreenManager.class).getTop().onGetTemplate());
    }

    @Test
    public void widget() {
        Context context = RuntimeEnvironment.getApplication();
        // Creating the widget has the provider update it; run then gives its query time to answer.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(PecoWidgetProvider.class, R.layout.widget_layout);
        run(3000);
        printTexts(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id));
    }

    /** Lets the app's background work and the main looper run for the given time. */
    static void run(long millis) {
        // In steps of 50 ms, the looper clock and the wall clock advance together. Background
        // threads get real time, and the results they post then run; 3000 ms gives 60 rounds.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption ends the wait early.
                return;
            }
        }
    }

    private static void printTexts(View view) {
        // A view that isn't visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Prints the template's class name. For a message template it then prints the message and each
     * action title in brackets; for a grid it prints each item title; other types print only the
     * name.
     */
    private static void printTemplate(Template template) {
        System.out.println(template.getClass().getSimpleName());
        if (template instanceof MessageTemplate) {
            System.out.println(((MessageTemplate) template).getMessage());
            for (Action action : ((MessageTemplate) template).getActions()) {
                System.out.println("[" + action.getTitle() + "]");
            }
        } else if (template instanceof GridTemplate) {
            for (Object item : ((GridTemplate) template).getSingleList().getItems()) {
                System.out.println("[" + ((GridItem) item).getTitle() + "]");
            }
        }
    }
}
