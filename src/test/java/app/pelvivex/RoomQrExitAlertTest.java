/*
 * Checks the room QR dialog and the exit-password dialog. It also covers the counting-down alert
 * shown when the device login fails, and how the app reacts to an invalid token and to a long
 * network outage. Two kinds of failure are produced without touching the real network. One sets
 * the pelvivex.api system property to CLOSED_PORT. The other writes the private networkLossTime
 * field of Api.INSTANCE through reflection, moving the start of an outage into the past. tearDown
 * sets that field back to 0 and then stops the VenueServer that each test starts.
 */
package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.ExitPasswordActivity;
import app.pelvivex.dialog.RoomQrActivity;
import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.food.MainActivity;
import app.pelvivex.food.R;
import app.pelvivex.http.Api;
import app.pelvivex.utils.PubVariable;
import standin.VenueServer;

/** The room QR, leaving with the password, alerts and the server's errors. */
@RunWith(RobolectricTestRunner.class)
public class RoomQrExitAlertTest {
    /**
     * A loopback URL on port 1, used where the tests need the app's requests to fail.
     */
    private static final String CLOSED_PORT = "http://127.0.0.1:1";
    private VenueServer server;

    @Before
    public void setUp() {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() throws Exception {
        outageStart().setLong(Api.INSTANCE, 0); // Api is shared by the tests of this JVM
        server.stop();
    }

    private static Field outageStart() throws Exception {
        // networkLossTime is private, so it is made reachable through reflection; the field is on
        // the shared Api.INSTANCE.
        Field f = Api.class.getDeclaredField("networkLossTime");
        f.setAccessible(true);
        return f;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void press(Activity root, String digits) {
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        // Each digit maps to its key by c - '0'; for example, '6' gives index 6, R.id.btn6.
        for (char c : digits.toCharArray())
            root.findViewById(keys[c - '0']).performClick();
    }

    @Test
    public void roomQrShowsTheLoginResultsQr() throws Exception {
        InputFoodActivity menu = AppRun.launchToMenu();
        menu.findViewById(R.id.btnRoomQr).performClick();
        RoomQrActivity qr = AppRun.next(RoomQrActivity.class);
        // The pixels of the QR image are read back and decoded with ZXing, so the check is on what
        // the screen shows.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The QR must carry exactly the qr string from the login result.
        assertEquals(PubVariable.deviceLoginResult.qr, read);
        assertTrue(read, read.endsWith("room=R101"));
        // A press lifted on the close button closes the dialog.
        touch(qr.findViewById(R.id.btnClose), true);
        assertTrue(qr.isFinishing());
    }

    /** A press on the button, lifted on it or, after sliding away, off it. */
    private static void touch(View button, boolean liftOnIt) {
        // The idle first lets pending layout run, so getWidth reflects the button's size.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The press starts at (2, 2), inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // The finger is lifted either where it started or 50 px past the right edge; for a 100 px
        // button that is x = 150.
        float x = liftOnIt ? 2 : button.getWidth() + 50;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 2, 0));
    }

    @Test
    public void exitTakesOnlyTheParameterPasswordAndThenClosesTheSdk() throws Exception {
        InputFoodActivity menu = AppRun.launchToMenu();
        AppRun.waitFor(() -> "123456".equals(PubVariable.sPosJiTuiChuMiMa)); // the start's own read
        // Clearing the value proves that the dialog reads the password again, and does not reuse
        // the value read at start.
        PubVariable.sPosJiTuiChuMiMa = "";
        menu.findViewById(R.id.btnExit).performClick();
        ExitPasswordActivity exit = AppRun.next(ExitPasswordActivity.class);
        AppRun.waitFor(() -> "123456".equals(PubVariable.sPosJiTuiChuMiMa)); // read again by the dialog
        touch(exit.findViewById(R.id.btClose), false); // the finger slides off the close button
        assertFalse(exit.isFinishing());

        // A wrong password leads to an alert, and the dialog stays open.
        press(exit, "654321");
        AppRun.clearLastClick(); // OK drops a tap within 500 ms of the last
        exit.findViewById(R.id.btnOk).performClick();
        assertEquals("密码输入不正确！", text(AppRun.next(AlertActivity.class), R.id.txtMsg));
        assertFalse(exit.isFinishing());

        // Clear, then the right password.
        exit.findViewById(R.id.btnClear).performClick();
        press(exit, "123456");
        AppRun.clearLastClick();
        exit.findViewById(R.id.btnOk).performClick();
        // Handing the result to the menu finishes it.
        AppRun.returnResult(menu, exit);
        assertTrue(menu.isFinishing());
        // The SDK's first screen shows again and closes the SDK.
        MainActivity sdk = MainActivity.INSTANCE;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(sdk);
        // Runs the work that the SDK's first screen posted when resumed.
        AppRun.idleFor(0);
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void exitAppAlertCountsDownThenClosesTheSdk() {
        System.setProperty("pelvivex.api", CLOSED_PORT); // no server: the device login fails
        // Starts the launcher while the API points at the closed port, so the login fails and the
        // alert opens.
        Robolectric.buildActivity(app.pelvivex.foodapp.MainActivity.class).setup();
        MainActivity sdk = AppRun.next(MainActivity.class);
        AlertActivity alert = AppRun.next(AlertActivity.class);
        AppRun.idleFor(0);
        // The button counts down from 5 seconds; after 4000 ms it shows 1, and the SDK is still
        // open.
        assertEquals("我知道了(5秒)", text(alert, R.id.btnOk));
        AppRun.idleFor(4000);
        assertEquals("我知道了(1秒)", text(alert, R.id.btnOk));
        assertFalse(sdk.isFinishing());
        // Another 1000 ms ends the countdown, and both the alert and the SDK close.
        AppRun.idleFor(1000);
        assertTrue(alert.isFinishing());
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void unauthorisedShowsTheToastAndALongOutageClosesTheSdk() throws Exception {
        InputFoodActivity menu = AppRun.launchToMenu();
        MainActivity sdk = MainActivity.INSTANCE;
        synchronized (server.state) {
            server.state.tokens.clear(); // the device's token is no longer valid
        }
        // Any request will do; the bill button sends one with the token the server no longer
        // knows.
        menu.findViewById(R.id.btnBill).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("授权已失效，请重新登录！", ShadowToast.getTextOfLatestToast());
        // The unauthorised response only shows a toast and starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        System.setProperty("pelvivex.api", CLOSED_PORT); // the network goes down
        menu.findViewById(R.id.btnBill).performClick();
        AppRun.next(AlertActivity.class); // the caller hears of the failure
        assertFalse(sdk.isFinishing()); // the first failure only starts the outage
        outageStart().setLong(Api.INSTANCE, System.currentTimeMillis() - 21 * 60 * 1000); // 21 minutes on
        // With the outage start now 21 minutes in the past, the next failed request closes the SDK
        // and the menu.
        menu.findViewById(R.id.btnBill).performClick();
        AppRun.waitFor(sdk::isFinishing);
        assertTrue(menu.isFinishing());
    }
}
