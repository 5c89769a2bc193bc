package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cashier on the venue's LAN (局域网收银台): answers the app's registration
 * broadcast with one UDP datagram to the app's port on this machine (app.pelvivex.udp.UdpServer).
 */
public class Cashier {

    public static void send(String csid) throws IOException {
        JSONObject m = new JSONObject();
        m.put("identity", "c1b1402277"); // UdpServer.Identity
        m.put("csid", csid);
        m.put("type", 0);
        byte[] b = m.toJSONString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 8993));
        }
    }
}
