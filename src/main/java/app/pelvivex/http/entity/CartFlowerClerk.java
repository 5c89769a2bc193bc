/*
 * Cart record tying one clerk's ID and name to an integer amount.
 */
package app.pelvivex.http.entity;

/***
 * 购物车中鲜花（推人）对应的服务人员。
 */
public class CartFlowerClerk {

    public String ClerkID = "",
            ClerkName = "";

    public int Amount = 0; // 金额
}
