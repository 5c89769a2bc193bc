/*
 * Merchant ID with nested UI settings, allocated so it starts non-null.
 */
package app.pelvivex.http.entity;

/***
 * 当前已登录设备信息。
 */
public class LoginCurrent {

    public String ID = ""; // 商家ID

    public LoginCurrentUI UI = new LoginCurrentUI();
}
