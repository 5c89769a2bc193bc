package app.pelvivex.http.entity;

/***
 * 门店服务（呼叫服务）。
 */
public class ServiceItem {

    public String SS_ID = "", // 门店服务ID
            SS_Name = "", // 门店服务内容
            SS_Locate = ""; // 门店服务位置
}
