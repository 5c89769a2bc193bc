/*
 * Answer saying whether member prices are shown, besides err and msg.
 */
package app.pelvivex.http.result;

public class FoodUseVipPriceResult
{
    public String err = "";
    public String msg = "";

    // "1" 显示会员价
    public String UseVipPrice = "";
}
