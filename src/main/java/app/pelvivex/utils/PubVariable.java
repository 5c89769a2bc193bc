/*
 * Shared static state for the whole app: device identity and network address, the login result and
 * its time, the current room, cart, print queue, choice maps and cached QR bitmaps. Values are
 * assigned elsewhere and read across screens and by UdpServer.
 */
package app.pelvivex.utils;

import android.graphics.Bitmap;

import app.pelvivex.food.BaseActivity;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.http.entity.RoomState;
import app.pelvivex.http.entity.RootColor;
import app.pelvivex.http.result.DeviceLoginResult;
import app.pelvivex.http.result.FoodUseVipPriceResult;
import app.pelvivex.http.result.RedirectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PubVariable {

    // 系统平台
    public static final String AppDeviceType = "7";

    public static String deviceMac = "";

    /**
     * UdpServer compares each sender address with this to skip the device's own broadcasts, so it
     * must hold the address string the socket reports.
     */
    public static String deviceIp = "";

    public static String softVer = "";

    // 刚登陆时的时间戳
    public static long deviceLoginTime = 0;

    /**
     * Starts as an empty result rather than null; UdpServer reads Current.ID from it.
     */
    public static DeviceLoginResult deviceLoginResult = new DeviceLoginResult();

    public static RedirectResult redirectResult = new RedirectResult();

    public static int screenWidth = 0;

    public static int screenHeight = 0;

    public static String BRAND = "";
    public static String MODEL = "";
    public static String activity = "";

    public static RootColor rootColor = new RootColor();

    /**
     * Builds a WeChat OAuth authorize URL by appending authPath after the encoded "#/" of the
     * redirect path and passing state as given; neither argument is URL-encoded here.
     */
    public static String getWxPubNumUrl(String authPath, String state)
    {
        return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WX_APPID&redirect_uri=https://wxauth.example/%23/"
                + authPath + "&state=" + state + "&response_type=code&scope=snsapi_userinfo#wechat_redirect";
    }

    // 当前已登录房间状态
    public static RoomState roomState = new RoomState();


    public static List<CartFoodItem> cartFoodItemList = new ArrayList<CartFoodItem>();

    // 当前已激活过的 Activity
    public static BaseActivity curActivity = null;

    public static boolean foodIsTextMode = false;

    // 打印队列
    public static HashMap<String, List<PrintRequire>> printRequireMap = new HashMap<String, List<PrintRequire>>();

    // 口味必选Map
    public static HashMap<String, String> kouWeiBiXuanMap = new HashMap<String, String>();

    // 口味单选Map
    public static HashMap<String, String> kouWeiDanXuanMap = new HashMap<String, String>();

    // 开台配客选择
    public static int nKaiTaiPeiKeXuanFoodLength = 0;

    public static CartFoodItem serviceRecord = new CartFoodItem();
    public static String serviceRecordReqStr = "";

    public static FoodUseVipPriceResult foodUseVipPriceResult = new FoodUseVipPriceResult();

    // 是否存在热销菜品
    public static boolean hasHotFood = false;

    // 开关扫码是否可以删除
    public static boolean openPackCanDelete;

    public static boolean bIsHengPing;

    public static boolean bXiaMenShiSHouMoShi = false;

    public static String sPosJiTuiChuMiMa = "";

    public static Bitmap billQrcodeBitmap = null;

    public static Bitmap loginQrcodeBitmap = null;

    public static String loginQrcodeTopic;

    public static String loginQrCodeUrl;

}
