package app.pelvivex.http.param;

public class GetYiRenListParam {

    /**
     * All three fields start null, because none has a default value.
     */
    public String KEY, // 关键字
            BM_ID, // 部门ID
            M_ID; // 门店ID

}
