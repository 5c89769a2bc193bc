package app.pelvivex.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.pelvivex.food.AtyContainer;

/**
 * Base of the dialog activities. Registered in AtyContainer like BaseActivity, so exiting the SDK
 * closes open dialogs too. Unlike BaseActivity it leaves orientation, PubVariable.curActivity and
 * PubVariable.activity alone: a dialog only lies over the screen that opened it.
 */
public class BaseDialog extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        AtyContainer.getInstance().removeActivity(this);
    }
}
