/*
 * Drives device registration, room binding and self-update against a VenueServer that each test
 * starts. Each test first changes server.state: it removes the device record, sets a wrong device
 * type, clears the room, raises the version or corrupts the APK. It then walks the screens with
 * AppRun.next and AppRun.returnResult. At the end it checks that PubVariable and server.state
 * agree. setUp clears the static showIng flags of four dialog activities, so each test starts with
 * all of them marked as not showing. tearDown destroys the MQTT service if one was built, stops
 * any UdpServer thread and stops the server.
 */
package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.dialog.DownProgressActivity;
import app.pelvivex.dialog.DownTipsActivity;
import app.pelvivex.dialog.ScanRegDeviceActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.MainActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.DownloadApkService;
import app.pelvivex.mqtt.MQTTService;
import app.pelvivex.udp.UdpServer;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;
import standin.Cashier;
import standin.VenueServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private VenueServer server;
    private Application app;
    /**
     * Only registerByQrLogsInAgain builds the service; the field stays null in the other tests.
     */
    private ServiceController<MQTTService> mqtt;
    /**
     * Kept so that the result of each dialog can be handed back to it through AppRun.returnResult.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        // These flags are static, so a value left by an earlier test in the same JVM would carry
        // over without this reset.
        ScanRegDeviceActivity.showIng = false;
        BoundRoomActivity.showIng = false;
        DownTipsActivity.showIng = false;
        DownProgressActivity.showIng = false;
    }

    @After
    public void tearDown() throws Exception {
        // JUnit makes a new test instance for each test, so mqtt is non-null only after the QR
        // test.
        if (mqtt != null) mqtt.destroy();
        // The app drops its UdpServer once the device is registered; its thread still holds port 8993.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Every live thread is checked, because the test holds no reference to the UdpServer
            // that the app created.
            if (t instanceof UdpServer) {
                ((UdpServer) t).isFinish = true;
                // Any small payload will do; its only job is to make a receive on port 8993
                // return.
                byte[] b = "{}".getBytes(StandardCharsets.UTF_8);
                try (DatagramSocket s = new DatagramSocket()) {
                    s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 8993));
                }
                // The wait is bounded at 2 s, so a thread that never exits cannot hang the
                // teardown.
                t.join(2000);
            }
        }
        // The server is stopped last, after the app's listener thread has been told to finish.
        server.stop();
    }

    /** The host launcher and the SDK's login screen, up to the screen the login leads to. */
    private MainActivity launch() {
        // The launcher is the foodapp MainActivity, a different class from the food.MainActivity
        // this method returns.
        Robolectric.buildActivity(app.pelvivex.foodapp.MainActivity.class).setup();
        return AppRun.next(MainActivity.class);
    }

    /** Repeats act until done: the app's MQTT subscription and UDP socket come up on their own threads. */
    private static void repeatUntil(Callable<?> act, BooleanSupplier done) throws Exception {
        // Up to 40 attempts are made, and each one polls up to 25 times at 20 ms. That gives each
        // attempt about 0.5 s to take effect, and about 20 s in total.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            act.call();
            for (int j = 0; j < 25 && !done.getAsBoolean(); j++) {
                // Idling the main looper runs the callbacks that the app's background threads
                // posted, so done can become true.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // Fails the test if done is still false after all 40 attempts.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void registerByQrLogsInAgain() throws Exception {
        // The service is only created, not started; the next line routes the app's bindService to
        // this instance.
        mqtt = Robolectric.buildService(MQTTService.class).create();
        // This registers the service's binder, so a bindService call for MQTTService connects to
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MQTTService.class), mqtt.get().onBind(null));
        // With the record removed, login finds no registered device and the app opens
        // ScanRegDeviceActivity.
        server.state.devices.remove(server.state.device(""));
        main = launch();
        ScanRegDeviceActivity reg = AppRun.next(ScanRegDeviceActivity.class);
        // Once the QR image is drawn, the server has recorded the topic in miniQR.
        AppRun.waitFor(() -> ((ImageView) reg.findViewById(R.id.qrCodeImageView)).getDrawable() != null);
        // The first key in miniQR is taken as the topic that the QR shown was built for.
        String topic = server.state.miniQR.keySet().iterator().next();
        assertTrue(topic.startsWith("/device/"));
        // The topic is URL-encoded because it contains '/' characters, for example the "/device/"
        // prefix checked above.
        String scan = "http://127.0.0.1:" + server.port() + "/standin/scan?topic=" + URLEncoder.encode(topic, "UTF-8");
        // The scan is repeated because the MQTT subscription comes up on its own thread; it stops
        // once the registration dialog finishes.
        repeatUntil(() -> {
            try (InputStream in = new URL(scan).openStream()) {
                return in.readAllBytes();
            }
        }, reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        AppRun.returnResult(main, reg);
        // After a successful registration, the app logs in again and goes on to room binding.
        AppRun.next(BoundRoomActivity.class);
        assertEquals("7", PubVariable.deviceLoginResult.Type);
        assertEquals("7", server.state.device(PubVariable.deviceMac).Type);
    }

    @Test
    public void registerThroughLanCashierLogsInAgain() throws Exception {
        // No MQTTService is bound here, so the registration can only arrive through the LAN
        // datagram.
        server.state.devices.remove(server.state.device(""));
        main = launch();
        ScanRegDeviceActivity reg = AppRun.next(ScanRegDeviceActivity.class);
        byte[] stray = "not json".getBytes(StandardCharsets.UTF_8); // another datagram on the LAN port, first
        // Each attempt sends the stray datagram before the cashier's message. Registration
        // therefore only succeeds if a non-JSON packet ahead of it does not stop the listener.
        repeatUntil(() -> {
            try (DatagramSocket s = new DatagramSocket()) {
                s.send(new DatagramPacket(stray, stray.length, InetAddress.getLoopbackAddress(), 8993));
            }
            Cashier.send(server.state.CS_ID);
            return null;
        }, reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        AppRun.returnResult(main, reg);
        AppRun.next(BoundRoomActivity.class);
        assertFalse(main.isFinishing());
        // The IP the app recorded for itself must equal the one the server stored for its MAC.
        assertEquals(PubVariable.deviceIp, server.state.device(PubVariable.deviceMac).IP);
        assertEquals("7", PubVariable.deviceLoginResult.Type);
    }

    @Test
    public void wrongDeviceTypeIsCorrectedThenMenu() {
        // The device type on the server is set to "3"; launchToMenu must still reach the menu,
        // with the type set back to "7" on both sides.
        server.state.device("").Type = "3";
        AppRun.launchToMenu();
        assertEquals("7", server.state.device(PubVariable.deviceMac).Type);
        assertEquals("7", PubVariable.deviceLoginResult.Type);
    }

    @Test
    public void bindRoomThenMenu() throws Exception {
        // An empty R_ID leaves the device without a room, so login leads to BoundRoomActivity.
        server.state.device("").R_ID = "";
        main = launch();
        BoundRoomActivity bind = AppRun.next(BoundRoomActivity.class);
        GridView grid = bind.findViewById(R.id.boxRoomGridView);
        Spinner area = bind.findViewById(R.id.areaSpinner);
        Spinner type = bind.findViewById(R.id.typeSpinner);
        // The counts come from the server's data: 4 rooms in the grid, 3 areas and 4 room types in
        // the spinners.
        AppRun.waitFor(() -> grid.getCount() == 4 && area.getCount() == 3 && type.getCount() == 4);
        AppRun.settle();
        area.setSelection(2); // 二楼
        // Choosing the area at position 2 narrows the grid from 4 rooms to 2; the room type at
        // position 3 then narrows it to 1.
        AppRun.waitFor(() -> grid.getCount() == 2);
        type.setSelection(3); // 大包
        AppRun.waitFor(() -> grid.getCount() == 1);

        // Confirming with no room chosen must open AlertActivity instead of binding.
        bind.findViewById(R.id.btnConfirmBound).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("请先选择房台", alert.getStringExtra("message"));

        // Position 0 is the only room left after both filters.
        grid.performItemClick(null, 0, 0);
        // The second tap on confirm follows the first within moments, so the last-click time is
        // cleared to keep it from being dropped.
        AppRun.clearLastClick();
        bind.findViewById(R.id.btnConfirmBound).performClick();
        AppRun.waitFor(bind::isFinishing);
        AppRun.returnResult(main, bind);
        AppRun.next(InputFoodActivity.class);
        // R202 is the one room that is both in the chosen area and of the chosen type.
        assertEquals("R202", PubVariable.roomState.R_ID);
        assertEquals("R202", server.state.device(PubVariable.deviceMac).R_ID);
    }

    /**
     * The server offers version 9: login → DownTipsActivity → DownProgressActivity with the download done;
     * a tap just before the dialog opens does not stop its automatic confirm.
     */
    private DownProgressActivity downloadUpdate() throws InterruptedException {
        server.state.Ver = "9";
        main = launch();
        // Waits until the login has started its next screen before the tap below is made.
        AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Utils.isFastClick(); // a tap just before the dialog opens
        DownTipsActivity tips = AppRun.next(DownTipsActivity.class);
        // The tips dialog confirms by itself, so it is already finishing when built.
        assertTrue(tips.isFinishing());
        AppRun.returnResult(main, tips);
        DownProgressActivity progress = AppRun.next(DownProgressActivity.class);
        // The progress dialog has asked for DownloadApkService; the started intent is taken to run
        // the service by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        // Runs the service with the intent the app sent; startId 1 is the first start.
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
        AppRun.waitFor(progress::isFinishing);
        // A finished download leaves the progress bar at 100.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pbDownLoad)).getProgress());
        return progress;
    }

    @Test
    public void selfUpdateDownloadsChecksMd5AndInstalls() throws Exception {
        DownProgressActivity progress = downloadUpdate();
        // Handing the progress result back to the menu makes it start the install intent for the
        // downloaded file.
        AppRun.returnResult(main, progress);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The "path" extra of the progress result must equal the path of the Uri being installed.
        assertEquals(shadowOf(progress).getResultIntent().getStringExtra("path"), install.getData().getPath());
    }

    @Test
    public void corruptDownloadFailsTheMd5Check() throws Exception {
        // XOR with 1 flips the lowest bit of byte 100, so the served file's MD5 no longer matches
        // apkMd5.
        server.apk[100] ^= 1; // the file served no longer matches the MD5 /redirect gives
        DownProgressActivity progress = downloadUpdate();
        AppRun.returnResult(main, progress);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        // A failed MD5 check ends in the exit-app kind of alert; -1 is only the default when the
        // extra is absent.
        assertEquals(AlertActivity.AlertType_ExitApp, alert.getIntExtra("type", -1));
        assertTrue(alert.getStringExtra("message").contains(server.apkMd5));
    }
}
