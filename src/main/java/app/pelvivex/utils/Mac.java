/*
 * Produces a device identifier string: getMac reads the hardware address of the first of eth0,
 * eth1, wlan0 and wlan1 that exists, falls back to parsing the output of busybox ifconfig eth0,
 * and if the result still fails checkMac, uses a UUID kept in SystemInfo preferences. The UUID
 * fallback needs SystemInfo.create to have run.
 */
package app.pelvivex.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;

public class Mac
{
    /**
     * Rejects null, empty, "02:00:00:00:00:00" and "unknown" in any letter case; every other
     * string passes, even a malformed one.
     */
    public static boolean checkMac(String macStr)
    {
        if (macStr == null)
        {
            return false;
        }
        if (macStr.equals(""))
        {
            return false;
        }
        if (macStr.equals("02:00:00:00:00:00"))
        {
            return false;
        }
        if (macStr.toUpperCase().equals("UNKNOWN"))
        {
            return false;
        }
        return true;
    }


    public static String getMac()
    {
        String macAddress = "";
        try
        {
            NetworkInterface interfc = NetworkInterface.getByName("eth0");

            StringBuilder buf = new StringBuilder();

            if (interfc == null)
            {
                interfc = NetworkInterface.getByName("eth1");
            }

            if (interfc == null)
            {
                interfc = NetworkInterface.getByName("wlan0");
            }

            if (interfc == null)
            {
                interfc = NetworkInterface.getByName("wlan1");
            }

            if (interfc != null)
            {
                byte[] addr = interfc.getHardwareAddress();
                if (addr != null)
                {
                    for (byte b : addr)
                    {
                        // %02X prints two uppercase hex digits and shows a negative byte unsigned,
                        // e.g. bytes 0x0A and -1 give "0A:FF:" before the trailing colon is
                        // removed.
                        buf.append(String.format("%02X:", b));
                    }

                    if (buf.length() > 0)
                    {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    macAddress = buf.toString();
                }
            }

            if (macAddress.equals("") || macAddress.equals("02:00:00:00:00:00"))
            {
                Process process = Runtime.getRuntime().exec(
                        "busybox ifconfig eth0");
                InputStreamReader ir = new InputStreamReader(
                        process.getInputStream());
                BufferedReader bf = new BufferedReader(ir);
                String line;

                while ((line = bf.readLine()) != null)
                {
                    if (line.contains("HWaddr"))
                    {
                        // Takes the text after "HWaddr" up to but not including the line's last
                        // character, then trims surrounding spaces.
                        String strMacAddress = line.substring(
                                line.indexOf("HWaddr") + 6, line.length() - 1);
                        strMacAddress = strMacAddress.trim();
                        macAddress = strMacAddress;

                        break;
                    }
                }
                bf.close();
                process.destroy();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (!checkMac(macAddress))
            {
                // The UUID is written back, so a randomly generated default becomes fixed and
                // later calls return the same value; if prefs is unset, the exception is caught
                // and the invalid address is returned.
                macAddress = SystemInfo.getDeviceUUID();
                SystemInfo.setDeviceUUID(macAddress);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return macAddress;
    }
}
