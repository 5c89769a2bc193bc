package app.pelvivex.foodapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.pelvivex.sdk.PelviVexSdk;

/***
 * 启动该Activity可以打开点单界面
 */
public class MainActivity extends AppCompatActivity {
    private boolean bNextShowNeedExitApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelviVexSdk.startDianDan(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume, right after onCreate has started the SDK, only sets the flag; every
        // later onResume (the SDK has closed) finishes this activity and ends the whole process
        // through System.exit(0).
        if (bNextShowNeedExitApp) {
            finish();
            System.exit(0);
        }
        bNextShowNeedExitApp = true;
    }
}
