/*
 * Stores a device UUID in private shared preferences; create must run first, because both methods
 * use prefs and throw NullPointerException while it is null.
 */
package app.pelvivex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SystemInfo
{
    private static final String PREFS_FILE = "system_info.xml";
    private static final String PREFS_Device_UUID = "Device_UUID";

    private static SharedPreferences prefs;

    public static void create(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static String getDeviceUUID()
    {
        // A new random UUID is returned when none is stored but is not saved, so each call differs
        // until setDeviceUUID stores one.
        String defaultUUID = UUID.randomUUID().toString();

        return prefs.getString(PREFS_Device_UUID, defaultUUID);
    }

    public static void setDeviceUUID(String UUID)
    {
        prefs.edit().putString(PREFS_Device_UUID, UUID).commit();
    }
}
