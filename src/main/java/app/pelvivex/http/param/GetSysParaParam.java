/*
 * Request for a single system parameter, selected by its ID.
 */
package app.pelvivex.http.param;

/***
 * 系统参数查询请求参数。
 */
public class GetSysParaParam {

    public String SP_ID; // 参数ID
}
