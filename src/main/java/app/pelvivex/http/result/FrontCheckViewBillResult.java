/*
 * Answer on whether the bill may be viewed; err carries the verdict.
 */
package app.pelvivex.http.result;

public class FrontCheckViewBillResult
{
    // err "0" 表示可以查看账单
    public String err = "";
    public String msg = "";
}
