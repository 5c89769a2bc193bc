/*
 * Redirect answer: the API path, the MQTT broker host and the latest version details. All are
 * strings that default to empty.
 */
package app.pelvivex.http.result;

public class RedirectResult
{
    public String err = "";
    public String msg = "";

    // 接口路径，空时使用 PROD
    public String API = "";

    public String MQTT_Host = "";

    // 最新版本号、下载地址、文件MD5
    public String Ver = "";
    public String Url = "";
    public String MD5 = "";
}
