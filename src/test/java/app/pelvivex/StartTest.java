package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.mqtt.MQTTService;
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
    public void launcherLogsInAndReachesMenuWithSeededTypesAndDishes() {
        server.state.UI.put("mainColor", "#123456");
        InputFoodActivity menu = AppRun.launchToMenu();
        AppRun.waitFor(() -> menu.foodList.size() > 0);
        assertEquals("CS1001", PubVariable.deviceLoginResult.Current.ID); // device login
        assertEquals("PROD", PubVariable.redirectResult.API);             // redirect
        assertEquals(server.mqttUri, MQTTService.MQTT_Host);
        assertEquals("123456", PubVariable.sPosJiTuiChuMiMa);             // system parameters
        assertEquals("1", PubVariable.foodUseVipPriceResult.UseVipPrice); // VIP price
        assertEquals("#123456", PubVariable.rootColor.mainColor);         // theme
        assertTrue(PubVariable.hasHotFood);
        assertEquals("1001", menu.foodList.get(0).FD_ID);                 // the hot dishes come first
    }

    @Test
    public void loginAnsweredWithErrorShowsExitAlert() {
        server.stop(); // the request fails, and Api answers the login with err "1"
        Robolectric.buildActivity(app.pelvivex.foodapp.MainActivity.class).setup();
        AppRun.next(app.pelvivex.food.MainActivity.class);
        AlertActivity alert = AppRun.next(AlertActivity.class);
        assertEquals(AlertActivity.AlertType_ExitApp, alert.getIntent().getIntExtra("type", -1));
        assertFalse(alert.getIntent().getStringExtra("message").isEmpty());
    }
}
