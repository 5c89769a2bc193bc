/*
 * Reply holding err, msg, a QR string and a TraceID, all starting empty.
 */
package app.pelvivex.http.result;

public class XianYuBaoResult
{
    public String err = "";
    public String msg = "";
    public String QR = "";
    public String TraceID = "";
}
