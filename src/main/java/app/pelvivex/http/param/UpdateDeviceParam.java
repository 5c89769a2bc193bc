package app.pelvivex.http.param;

/***
 * 更新设备类型请求参数。
 */
public class UpdateDeviceParam {

    public String GDL_MacNo, // 设备Mac
            GDL_Type; // 设备类型
}
