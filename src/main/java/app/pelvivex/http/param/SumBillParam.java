/*
 * Request for the bill summary, carrying one MT_ID string.
 */
package app.pelvivex.http.param;

/***
 * 获取账单汇总请求参数。
 */
public class SumBillParam {

    public String MT_ID; // 手台参数
}
