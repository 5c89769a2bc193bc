/*
 * Answer describing a service-charge dish: its service ID, dish ID, name, and normal and member
 * prices, all as strings.
 */
package app.pelvivex.http.result;

public class FrontInputServiceFoodResult
{
    public String err = "";
    public String msg = "";

    // 非空表示有服务费菜品
    public String ServiceID = "";
    public String FD_ID = "";
    public String FD_Name = "";
    public String F_Price = "";
    public String F_VipPrice = "";
}
