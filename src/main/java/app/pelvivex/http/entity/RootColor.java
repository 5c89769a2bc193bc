package app.pelvivex.http.entity;

/***
 * 界面配色，由 UIS_PAD_Set 解析；默认值用于登录之前。
 */
public class RootColor {

    public String mainColor = "#F5A623", // 主色（强调）
            subColor = "#FFFFFF", // 次色（文字、边框）
            otherColor = "#222222", // 主色按钮上的文字
            themeColor = "#1F2233", // 背景
            themeGradientColor = "#3A3F58", // 背景渐变、提示文字
            mainSelectColor = "#D48806"; // 主色按下
}
