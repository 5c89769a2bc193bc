/*
 * Receiver of MQTT messages, each given as a topic and decoded text.
 */
package app.pelvivex.mqtt;

/***
 * MQTT 消息回调。
 */
public interface IGetMessageCallBack {

    void getMqttMsg(String topic, String msg);
}
