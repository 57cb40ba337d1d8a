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
        GridScreen grid = new GridScreen(ctx, location);
        List<Item> items = ((GridTemplate) start(grid)).getSingleList().getItems();
        assertEquals(3, items.size());

        Class<?>[] expected = {ResultsScreen.class, ResultsScreen.class, SettingsScreen.class};
        for (int i = 0; i < 3; i++) {
            ((GridItem) items.get(i)).getOnClickDelegate().sendClick(DONE);
            assertTrue(expected[i].isInstance(top()));
            if (top() instanceof ResultsScreen results) {
                assertEquals(location, results.currentLocation);
                // The first item searches around the location, the second by the saved search.
                assertEquals(i == 0, results.searchAround);
            }
            ctx.getCarService(TestScreenManager.class).pop();
        }
    }
}
