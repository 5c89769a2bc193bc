/*
 * Answer carrying one QR code address besides err and msg.
 */
package app.pelvivex.http.result;

public class OauthMiniQRResult
{
    public String err = "";
    public String msg = "";

    // 小程序二维码地址
    public String url = "";
}
