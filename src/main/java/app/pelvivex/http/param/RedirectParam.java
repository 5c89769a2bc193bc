package app.pelvivex.http.param;

/***
 * 商家跳转请求参数。
 */
public class RedirectParam {

    public String CS_ID, // 商家ID
            SPD_ID; // 产品ID
}
