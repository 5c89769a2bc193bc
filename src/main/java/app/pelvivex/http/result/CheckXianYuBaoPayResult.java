/*
 * Holds the err, msg and state strings of a XianYuBao payment check reply.
 */
package app.pelvivex.http.result;

public class CheckXianYuBaoPayResult
{
    public String err = "";
    public String msg = "";
    public String state = "";
}
