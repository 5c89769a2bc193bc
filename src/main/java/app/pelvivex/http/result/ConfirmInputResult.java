/*
 * Reply with only err and msg strings, both starting empty rather than null.
 */
package app.pelvivex.http.result;

public class ConfirmInputResult
{
    public String err = "";
    public String msg = "";
}
