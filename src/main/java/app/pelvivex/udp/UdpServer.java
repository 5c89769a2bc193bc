/*
 * Runs a UDP listener thread on port 8993 that exchanges JSON UdpMessage packets with other
 * devices on the local network and forwards matching replies to MainActivity's handler.
 * sendBroadcast sends either a registration request (type 0) or a device check (type 1) from a
 * short-lived thread. The receive loop drops its own packets, non-JSON data, a wrong identity and
 * an empty csid, and acts on a reply only while the matching regFinish or checkFinish flag is
 * false.
 */
package app.pelvivex.udp;

import android.os.Message;

import app.pelvivex.food.MainActivity;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpServer extends Thread
{
    private DatagramSocket socket;
    /**
     * Checked only between receives, and socket.receive blocks, so setting it true stops the loop
     * only after the next packet arrives.
     */
    public boolean isFinish;

    public static final String Identity = "c1b1402277";
    public final int Port = 8993;

    public UdpMessage requireReg = new UdpMessage();
    public UdpMessage requireCheckCs = new UdpMessage();
    public UdpMessage changSuoMsg = new UdpMessage();

    /**
     * While a flag is true, replies of that type are ignored; the loop sets it back to true after
     * posting one message, so it must be false before a broadcast for the reply to be handled.
     */
    public boolean regFinish = true;
    public boolean checkFinish = true;

    public UdpServer()
    {
        super();
        isFinish = false;

        requireReg.type = 0;

        requireCheckCs.type = 1;
    }

    @Override
    public void run()
    {
        super.run();
        System.out.println("---UDP 服务端已经启动");
        try
        {
            socket = new DatagramSocket(Port);
            while (!isFinish)
            {
                // A fresh 512-byte buffer per packet; DatagramSocket discards any bytes of a
                // longer datagram, and a cut-off JSON text fails to parse and is skipped below.
                byte[] recBuf = new byte[512];
                DatagramPacket recPacket = new DatagramPacket(recBuf,
                        recBuf.length);
                socket.receive(recPacket);

                String receiveIp = recPacket.getAddress().getHostAddress();

                // 忽略本机发出的广播
                if (receiveIp.equals(PubVariable.deviceIp))
                {
                    continue;
                }

                int recLen = recPacket.getLength();
                // Decoded with the platform default charset, the same one getBytes() uses on the
                // sending side.
                String getMsg = new String(recBuf, 0, recLen);

                UdpMessage recMessage;
                try
                {
                    recMessage = JSON.parseObject(
                            getMsg, UdpMessage.class);
                } catch (RuntimeException e)
                {
                    // 不是 JSON 的包不理会，继续收
                    continue;
                }

                if (recMessage == null || recMessage.identity == null)
                {
                    continue;
                }

                if (!recMessage.identity.equals(Identity))
                {
                    continue;
                }

                if (recMessage.csid == null)
                {
                    continue;
                }

                if (recMessage.csid.equals(""))
                {
                    continue;
                }

                if (regFinish && checkFinish)
                {
                    continue;
                }

                if (recMessage.type == 0)
                {
                    if (!regFinish)
                    {
                        regFinish = true;
                        Message msg = MainActivity.INSTANCE.mHandler.obtainMessage(MainActivity.AutoRegDevice, recMessage);
                        MainActivity.INSTANCE.mHandler.sendMessage(msg);
                    }
                }
                else if (recMessage.type == 1)
                {
                    // Reports another device only if it logged in earlier than this one and under
                    // a different csid; e.g. a reply with time 100 and csid B, while
                    // deviceLoginTime is 200 and Current.ID is A, posts HasOtherCsDeviceOpen.
                    if (!checkFinish && (recMessage.time < PubVariable.deviceLoginTime) && (!recMessage.csid.equals(PubVariable.deviceLoginResult.Current.ID)))
                    {
                        checkFinish = true;
                        Message msg = MainActivity.INSTANCE.mHandler.obtainMessage(MainActivity.HasOtherCsDeviceOpen, recMessage);
                        MainActivity.INSTANCE.mHandler.sendMessage(msg);
                    }
                }
            }

        } catch (IOException e1)
        {
            e1.printStackTrace();
        } finally
        {
            System.out.println("---UDP 服务端已经结束");
            if (socket != null)
            {
                socket.close();
                socket = null;
            }
            // Also set after a bind failure or socket exception, so callers see the thread as
            // finished.
            isFinish = true;
        }
    }

    public void sendBroadcast(final int type)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String sendMsg = "";
                try
                {
                    // Any type other than 0 or 1 leaves sendMsg empty and nothing is sent.
                    if (type == 0)
                    {
                        sendMsg = JSON.toJSONString(requireReg);
                    } else if (type == 1)
                    {
                        sendMsg = JSON.toJSONString(requireCheckCs);
                    }

                    if (sendMsg != null && (!sendMsg.equals("")))
                    {
                        DatagramSocket sendSocket = new DatagramSocket();
                        try
                        {
                            byte[] sendBuf = sendMsg.getBytes();
                            // Goes to the address in system property pelvivex.udp if set,
                            // otherwise the limited broadcast address, on the same port the
                            // listener binds.
                            DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, InetAddress.getByName(System.getProperty("pelvivex.udp", "255.255.255.255")), Port);
                            sendSocket.send(sendPacket);
                        } finally
                        {
                            sendSocket.close();
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
