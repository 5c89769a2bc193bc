/*
 * Carries a single topic string for a QR token request.
 */
package app.pelvivex.http.param;

public class OauthQrTokenParam {

    public String Topic;
}
