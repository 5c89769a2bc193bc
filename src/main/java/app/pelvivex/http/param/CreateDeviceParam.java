/*
 * Request body for registering a device; all four strings start null.
 */
package app.pelvivex.http.param;

/***
 * 局域网自动注册设备请求参数。
 */
public class CreateDeviceParam {

    public String Flag, // 设备类型
            CS_ID, // 商家ID
            Mac,
            IP;
}
