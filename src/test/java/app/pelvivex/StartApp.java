package app.pelvivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.food.InputFoodActivity;

/**
 * The start (README's start.sh; not part of the test run): the host launcher with MApplication under
 * Robolectric, against the stand-ins already running; follows each activity the app starts and prints it,
 * until the menu or an alert.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(app.pelvivex.foodapp.MainActivity.class).setup().get();
        System.out.println("reached " + activity.getClass().getName());
        while (!(activity instanceof InputFoodActivity || activity instanceof AlertActivity)) {
            AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("reached " + activity.getClass().getName()
                    + (activity instanceof AlertActivity ? ": " + intent.getStringExtra("message") : ""));
        }
    }
}
