package app.pelvivex.udp;

/***
 * 局域网广播消息（JSON）。
 */
public class UdpMessage
{
    // 0 注册请求/应答，1 检查商家
    public int type = 0;

    // 必须等于 UdpServer.Identity
    public String identity;

    // 商家ID
    public String csid;

    // 发送方的登录时间
    public long time = 0;
}
