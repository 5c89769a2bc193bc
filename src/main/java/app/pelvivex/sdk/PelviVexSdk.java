/*
 * Static entry points for a host app: initApplication sets up xUtils and the SystemInfo
 * preferences and must run before anything reads SystemInfo, while the other methods set or read
 * process-wide flags and open MainActivity.
 */
package app.pelvivex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.pelvivex.food.MainActivity;
import app.pelvivex.utils.SystemInfo;

import org.xutils.x;

public class PelviVexSdk
{
    private static final String versionName = "8";

    /**
     * These flags can only be switched on; nothing here turns them off again, and landscape and
     * portrait are separate flags that may both be true.
     */
    private static boolean bIsPelviVexApp = false;
    private static boolean bLandscape = false;
    private static boolean bPortrait = false;

    public static String getVersionName()
    {
        return versionName;
    }

    public static void initApplication(Application application)
    {
        // xUtils3初始化本地数据库db，及联网http库等等
        x.Ext.init(application);

        // xUtils3初始化完成后，LogUtils模块也可以使用了
        x.Ext.setDebug(false);

        SystemInfo.create(application);
    }

    public static void setPelviVexApp()
    {
        bIsPelviVexApp = true;
    }

    public static boolean isPelviVexApp()
    {
        return bIsPelviVexApp;
    }

    public static void setLandscape()
    {
        bLandscape = true;
    }

    public static boolean isLandscape()
    {
        return bLandscape;
    }

    public static void setPortrait()
    {
        bPortrait = true;
    }

    public static boolean isPortrait()
    {
        return bPortrait;
    }

    public static void startDianDan(Context context)
    {
        Intent t = new Intent(context, MainActivity.class);
        context.startActivity(t);
    }
}
