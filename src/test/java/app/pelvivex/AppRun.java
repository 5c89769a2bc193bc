package app.pelvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.pelvivex.food.InputFoodActivity;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;
import standin.VenueServer;

/** Runs the app as Android would under Robolectric: the host launcher, then each screen it starts. */
public final class AppRun {
    private AppRun() {
    }

    /**
     * A fresh server stand-in on a free port, with the app pointed at it and the app's shared state cleared
     * (the last accepted click too: Utils.isFastClick counts real time across tests).
     */
    public static VenueServer startServer() {
        VenueServer server = new VenueServer(0);
        server.start();
        System.setProperty("pelvivex.api", "http://127.0.0.1:" + server.port());
        System.setProperty("pelvivex.udp", "127.0.0.1");
        PubVariable.cartFoodItemList.clear();
        PubVariable.redirectResult.API = "";
        clearLastClick();
        return server;
    }

    /** A person's taps are far enough apart for Utils.isFastClick, which counts real time, to let the next one through. */
    public static void clearLastClick() {
        try {
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until cond holds; the app's HTTP, MQTT and UDP threads get real time to answer. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets answers already on their way land: the app's list requests share one listener each in Api, so a late answer wins. */
    public static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed messages (polling, count-downs) run by moving the main looper's clock on. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Builds the next activity the app started, which must be of class cls, and takes it to resumed. */
    public static <T extends Activity> T next(Class<T> cls) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start: the host launcher, the SDK's login screen, then the menu once the device has logged in. */
    public static InputFoodActivity launchToMenu() {
        Robolectric.buildActivity(app.pelvivex.foodapp.MainActivity.class).setup();
        next(app.pelvivex.food.MainActivity.class);
        InputFoodActivity menu = next(InputFoodActivity.class);
        assertNotNull(InputFoodActivity.INSTANCE);
        waitFor(() -> menu.foodList.size() > 0);
        settle();
        return menu;
    }
}
