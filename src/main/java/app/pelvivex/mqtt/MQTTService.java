package app.pelvivex.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * MQTT消息服务: bound by MainActivity. Connects to MQTT_Host when created, keeps the wanted topics
 * subscribed (also after a reconnect) and hands every message to the callback on the main looper.
 */
public class MQTTService extends Service {
    /**
     * Broker URI; MainActivity replaces it with the /redirect answer before binding.
     */
    public static String MQTT_Host = "tcp://127.0.0.1:1883";
    private static final int QOS = 1;

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Topics asked for, subscribed again whenever the connection comes up.
    private final Set<String> topics = new LinkedHashSet<>();
    private MqttAsyncClient client;
    private IGetMessageCallBack iGetMessageCallBack;

    public class LocalBinder extends Binder {
        public MQTTService getService() {
            return MQTTService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        final MqttAsyncClient c;
        synchronized (this) {
            c = client;
            client = null;
        }
        if (c != null) {
            // Disconnecting may wait for the broker, so it is kept off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        c.disconnectForcibly(0, 1000);
                        c.close(true);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        super.onDestroy();
    }

    public void setIGetMessageCallBack(IGetMessageCallBack iGetMessageCallBack) {
        this.iGetMessageCallBack = iGetMessageCallBack;
    }

    //订阅; before the connection is up the topic is only remembered.
    public synchronized void subscript(String topic) {
        topics.add(topic);
        if (client != null && client.isConnected()) {
            try {
                client.subscribe(topic, QOS);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    //取消订阅
    public synchronized void cancelSubscript(String topic) {
        topics.remove(topic);
        if (client != null && client.isConnected()) {
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void subscribeAll() {
        if (client == null) {
            return;
        }
        for (String topic : topics) {
            try {
                client.subscribe(topic, QOS);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The asynchronous client connects on its own threads, so onCreate does not wait for the network.
     */
    private void connect() {
        try {
            client = new MqttAsyncClient(MQTT_Host, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // A clean session forgets subscriptions, so they are made again on every connect.
                    subscribeAll();
                }

                @Override
                public void connectionLost(Throwable cause) {
                    System.out.println("---MQTT connection lost:" + cause);
                }

                @Override
                public void messageArrived(final String topic, MqttMessage message) {
                    final String msg = new String(message.getPayload(), StandardCharsets.UTF_8);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (iGetMessageCallBack != null) {
                                iGetMessageCallBack.getMqttMsg(topic, msg);
                            }
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);
            client.connect(options);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
