/*
 * Reply holding err, msg and a Token, all starting as empty strings.
 */
package app.pelvivex.http.result;

public class OauthQrTokenResult
{
    public String err = "";
    public String msg = "";
    public String Token = "";
}
