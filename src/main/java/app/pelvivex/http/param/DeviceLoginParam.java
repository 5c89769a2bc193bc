/*
 * Login request identifying the device by Mac and IP, both null initially.
 */
package app.pelvivex.http.param;

/***
 * 设备登录请求参数。
 */
public class DeviceLoginParam {

    public String Mac,
            IP;
}
