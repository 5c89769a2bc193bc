package app.pelvivex.http.entity;

/***
 * 口味（/system/printRequire/list）。
 */
public class PrintRequire {

    public String CPYQ_ID = "", // 口味组ID
            CPYQ_Name = "", // 口味名
            CPYQ_BiXuanFlag = "", // "1" 必选
            CPYQ_DanXuanFlag = ""; // "1" 单选

    public boolean selected; // 是否选中
}
