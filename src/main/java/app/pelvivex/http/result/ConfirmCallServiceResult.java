/*
 * Answer to a service call, carrying only err and msg strings.
 */
package app.pelvivex.http.result;

public class ConfirmCallServiceResult
{
    public String err = "";
    public String msg = "";
}
