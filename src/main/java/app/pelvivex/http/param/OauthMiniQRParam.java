/*
 * Request fields for a mini QR code: expiry and path strings plus a query object.
 */
package app.pelvivex.http.param;

import app.pelvivex.http.entity.OauthMiniQRQuery;

public class OauthMiniQRParam {

    public String Expire;
    public OauthMiniQRQuery Query;
    public String Path;
}
