/*
 * Answer to a box update, carrying only err and msg.
 */
package app.pelvivex.http.result;

public class UpdateBoxResult
{
    public String err = "";
    public String msg = "";
}
