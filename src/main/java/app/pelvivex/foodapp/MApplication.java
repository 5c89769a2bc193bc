package app.pelvivex.foodapp;

import android.app.Application;

import app.pelvivex.sdk.PelviVexSdk;

/***
 * 基础的sdk初始化操作。
 *
 */
public class MApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Hand the SDK this Application first; setPelviVexApp is only called after initApplication.
        PelviVexSdk.initApplication(this);
        PelviVexSdk.setPelviVexApp();
    }
}
