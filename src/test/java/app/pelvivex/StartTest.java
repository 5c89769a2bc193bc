package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.utils.PubVariable;
import standin.VenueServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private VenueServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherReachesMenuWithSeededTypesAndDishes() {
        InputFoodActivity menu = AppRun.launchToMenu();
        AppRun.waitFor(() -> menu.foodList.size() > 0);
        assertEquals("CS1001", PubVariable.deviceLoginResult.Current.ID);
        assertTrue(PubVariable.hasHotFood);
    }
}
