package app.pelvivex.http.entity;

/***
 * 员工（/comm/clerk/find 返回）。
 */
public class Clerk {

    public String M_ID = "", // 员工ID
            C_YiMing = ""; // 艺名
}
