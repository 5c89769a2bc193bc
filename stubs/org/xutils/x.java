package org.xutils;

import android.app.Application;

/**
 * Stand-in for xUtils3's x (not served here): the entry point the app calls, x.Ext.init/setDebug,
 * x.app(), x.http() and x.image(). Only those members.
 */
public final class x {

    private static Application app;
    private static final HttpManager httpManager = new HttpManager();
    private static final ImageManager imageManager = new ImageManager();

    private x() {
    }

    // The Application given to x.Ext.init.
    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return httpManager;
    }

    public static ImageManager image() {
        return imageManager;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }

        // The stand-in writes no logs of its own, so there is nothing to switch.
        public static void setDebug(boolean isDebug) {
        }
    }
}
