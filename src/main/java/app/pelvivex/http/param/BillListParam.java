/*
 * Request fields for fetching bill lines; all three strings start null.
 */
package app.pelvivex.http.param;

/***
 * 获取本餐点单的集合列表请求参数。
 */
public class BillListParam {

    public String MT_ID, // 手台参数
            ShowInvalid, // 是否查看无效点单
            Flag;

}
