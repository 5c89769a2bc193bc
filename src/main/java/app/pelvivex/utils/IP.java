/*
 * Scans the device's network interfaces for a usable local IPv4 address and returns the first
 * match, or an empty string.
 */
package app.pelvivex.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IP {
    /**
     * The first non-loopback IPv4 address of the device's interfaces, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces, hence the null
            // check.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // An IPv4 address has four raw bytes; IPv6 addresses have 16 and are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no address matches or the lookup throws, e.g. a SocketException.
        return "";
    }
}
