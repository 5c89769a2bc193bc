package app.pelvivex.http.param;

public class ConfirmCallServiceParam {
    /**
     * All six fields start null, and SS_Count holds the count as text.
     */
    public String MT_ID, // 手台
            R_ID, // 包间ID
            SS_ID, // 门店服务ID
            SS_Name, // 门店服务内容
            SS_Locate, // 门店服务位置
            SS_Count; // 门店服务数量
}
