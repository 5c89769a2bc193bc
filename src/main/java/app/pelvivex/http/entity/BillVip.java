package app.pelvivex.http.entity;

/***
 * 电子账单中的会员消费记录。
 */
public class BillVip {

    public String Name = "", // 会员名
            No = "", // 卡号
            TypeName = "", // 卡类型
            Pay = "", // 消费金额
            Balance = ""; // 余额
}
