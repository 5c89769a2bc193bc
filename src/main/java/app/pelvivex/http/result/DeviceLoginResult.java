/*
 * Holds a device login reply: token, type, server time in seconds, the bound room and bill ids
 * with their data versions, and the currently logged-in device in Current.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.LoginCurrent;

public class DeviceLoginResult
{
    public String err = "";
    public String msg = "";
    public String Token = "";
    public String Type = "";

    //服务器时间戳秒
    public int ServerTime = 0;


    public String R_ID = "";
    public String RoomName = "";//房间名称
    public String MT_ID = "";
    public String State = "";	//房间状态 "空净","脏房"
    public String R_RowVer = "";	//房间数据版本
    public String MT_RowVer = "";	//账单数据版本

    //房价码
    public String PriceID = "";

    //设备注册二维码网页地址
    public String qr = "";

    //当前已登录设备信息
    public LoginCurrent Current = new LoginCurrent();
}
