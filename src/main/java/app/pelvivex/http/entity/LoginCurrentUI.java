package app.pelvivex.http.entity;

/***
 * 商家界面设置。
 */
public class LoginCurrentUI {

    public String UIS_PAD_Set = "", // RootColor 的 JSON 文本
            UIS_LogoURL = ""; // Logo 文件名
}
