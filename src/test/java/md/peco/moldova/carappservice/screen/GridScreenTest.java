/*
 * Starts a grid screen with a location and clicks each of its three items in turn. After each
 * click it checks the screen pushed, then pops it before the next click.
 */
package md.peco.moldova.carappservice.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.Item;
import androidx.car.app.testing.TestScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C2: each grid item pushes its screen. */
@RunWith(RobolectricTestRunner.class)
public class GridScreenTest extends CarTestBase {

    @Test
    public void eachItemPushesItsScreen() {
        Location location = new Location("test");
        List<Item> items = ((GridTemplate) start(new GridScreen(ctx, location))).getSingleList().getItems();
        assertEquals(3, items.size());
        for (int i = 0; i < 3; i++) {
            ((GridItem) items.get(i)).getOnClickDelegate().sendClick(DONE);
            if (i < 2) {
                // Around the location, then by the saved search.
                ResultsScreen results = (ResultsScreen) top();
                assertEquals(location, results.currentLocation);
                // Both results screens get the same location; only the first searches around it.
                assertEquals(i == 0, results.searchAround);
            } else {
                assertTrue(top() instanceof SettingsScreen);
            }
            // Popping returns to the grid, so each item is clicked from the same stack.
            ctx.getCarService(TestScreenManager.class).pop();
        }
    }
}
