/*
 * Static helpers that parse numbers and colour strings, convert display units and inspect screen
 * size, and turn cart, pack and grouped items into display text, change flags and money totals,
 * plus timestamp, masking and MD5 formatting. The only mutable state is the static lastClickTime
 * used by isFastClick, and getPackItemList writes index fields into the items it is given.
 * getKaiTaiPeiGroupList builds the groups that getKaiTaiPeiSelectedInfo then walks.
 * getKaiTaiPeiSelectedInfo rounds its money totals by passing them through formatFloat and back
 * through strToFloat. Several methods read static settings from PubVariable.
 */
package app.pelvivex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.http.entity.KaiTaiPeiSelectedInfo;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.http.entity.PackItemChild;
import app.pelvivex.http.entity.PackSelectedInfo;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {
    public static final String uploadFileUrl = "https://uploads.example/static/";

    private static long lastClickTime;
    /**
     * Reports a tap as too fast when it comes within 500 ms of the last accepted tap.
     * lastClickTime only moves on accepted taps, so with taps at 0, 300 and 600 ms the results are
     * false, true, false. A zero or negative difference counts as not fast.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Empty input gives 0.0. Any other text goes straight to Double.parseDouble, so it must be
     * non-null and numeric or an exception propagates.
     */
    public static Double parseDouble(String doubleStr){
        Double value = 0.0;
        if(!doubleStr.isEmpty()) value = Double.parseDouble(doubleStr);
        return value;
    }
    /**
     * Same contract as parseDouble: empty input gives 0, and other text must be a valid integer.
     */
    public static Integer parseInt(String intStr){
        Integer value = 0;
        if(!intStr.isEmpty()) value = Integer.parseInt(intStr);
        return value;
    }

    /**
     * The added 0.5 rounds positive results to the nearest pixel instead of truncating. For
     * example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Normalises any input to exactly six characters. It drops every non-alphanumeric character,
     * keeps the first six and right-pads with '0', so null becomes "000000" and "#FFF" becomes
     * "FFF000".
     */
    private static String processColorString(String color){
        if(color == null) color = "";
        color = color.replaceAll("[^0-9a-zA-Z]","");
        if(color.length() > 6) color = color.substring(0, 6);
        int len = color.length();
        if(len < 6){
            for(int i = 0;i < 6 - len;i++) color += "0";
        }
        return color;
    }

    public static int parseColor(String color) {
        color = processColorString(color);
        // ORing in 0xff000000 forces the alpha byte to fully opaque. The result is ARGB 0xFFRRGGBB
        // once cast to int.
        return (int)(0xff000000 | Long.parseLong(color, 16));
    }

    public static int parseAlphaColor(String color, String opacity) {
        color = processColorString(color);
        long value = Long.parseLong(color, 16);
        // Eight leading and six trailing zeros place a two-digit opacity in the alpha byte. For
        // "ff" the string is "00000000ff000000", which parses to 0xff000000.
        String alphaStr = String.format("%s%s%s", "00000000", opacity, "000000");
        long alphaValue = Long.parseLong(alphaStr, 16);
        value |= alphaValue;
        return (int)value;
    }

    /**
     * Only the size bits of screenLayout are compared, so both the large and the xlarge size
     * classes return true.
     */
    public static boolean isPad(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computes the diagonal in inches by Pythagoras on the real pixel size divided by the per-axis
     * dpi. For example, 1080x1920 px at 401 dpi is about 2.69 by 4.79 inches, roughly 5.5 inches.
     */
    public static double getPhysicsScreenSize(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // 屏幕尺寸
        return screenInches;
    }

    // 获取名字
    public static String getHotName(int IsHot){
        // IsHot values 1 to 4 each map to a fixed label, and any other value yields an empty
        // string.
        String hotName = "";
        if (IsHot == 1) {
            hotName = "推荐";
        } else if (IsHot == 2) {
            hotName = "招牌";
        } else if (IsHot == 3) {
            hotName = "爆款";
        } else if (IsHot == 4) {
            hotName = "新品";
        }
        return hotName;
    }

    // 获取当前套餐初始选中项
    public static List<PackItem> getPackItemList(CartFoodItem cartFoodItem){
        // Each inner list holds interchangeable alternatives for one slot. Every alternative is
        // stamped with its slot index and the slot size, then the first one is taken as the
        // initial choice. Empty slots are skipped, so with slot sizes [2,0,3] the result has two
        // items whose beiXuanIndex values are 0 and 2, not 0 and 1.
        List<PackItem> packList = new ArrayList<>();
        int nIndex,nBeiXuanLength;
        for (nIndex = 0; nIndex < cartFoodItem.allPackItemList.size(); nIndex++) {
            List<PackItem> beiXuanAry = cartFoodItem.allPackItemList.get(nIndex);
            nBeiXuanLength = beiXuanAry.size();
            if (nBeiXuanLength > 0) {
                for (int i=0; i<nBeiXuanLength; i++) {
                    beiXuanAry.get(i).beiXuanIndex = nIndex;
                    beiXuanAry.get(i).beiXuanLength = nBeiXuanLength;
                }
                packList.add(beiXuanAry.get(0));
            }
        }
        return packList;
    }

    // 获取当前套餐对应的selectedInfo
    public static PackSelectedInfo getPackSelectedInfo(CartFoodItem cartFoodItem){
        // Builds one label/value row per pack entry. canChangePackChild becomes true when any
        // entry or child has more than one alternative, or an entry has more than one child.
        // canChangeKouWei becomes true when any child has a non-empty CPYQ_ID.
        PackSelectedInfo packSelectedInfo = new PackSelectedInfo();
        for(int i = 0;i < cartFoodItem.pack.size();i++){
            CartPackItem cartPackItem = cartFoodItem.pack.get(i);
            if(cartPackItem.beiXuanLength > 1){
                packSelectedInfo.canChangePackChild = true;
            }
            LabelValue labelValue = new LabelValue();
            // GroupID "-1" rows get one of two fixed labels chosen by FT_Flag "2". All other rows
            // show their own GroupName.
            if(cartPackItem.GroupID.equals("-1")){
                labelValue.label = cartFoodItem.FT_Flag.equals("2") ? "必选" : "赠送";
            }else{
                labelValue.label = cartPackItem.GroupName;
            }
            if(cartPackItem.child.size() > 1){
                packSelectedInfo.canChangePackChild = true;
            }
            for(int j = 0;j < cartPackItem.child.size();j++){
                CartPackDetail cartPackDetail = cartPackItem.child.get(j);
                if(cartPackDetail.beiXuanLength > 1){
                    packSelectedInfo.canChangePackChild = true;
                }
                String cpyqId = cartPackDetail.CPYQ_ID;
                if(!cpyqId.equals(""))packSelectedInfo.canChangeKouWei = true;
                // Children with zero or negative quantity are left out of the text. Listed
                // children are joined with "、" as name*quantity+unit, followed by a bracketed
                // CPYQ_Name when one is set. For example, A qty 1 unit 份 and B qty 2 unit 杯 become
                // "A*1份、B*2杯".
                if(cartPackDetail.F_Quantity > 0){
                    if(labelValue.value.equals("")){
                        labelValue.value = String.format("%s*%s%s%s",cartPackDetail.FD_Name,cartPackDetail.F_Quantity,cartPackDetail.FD_DanWei,!cartPackDetail.CPYQ_Name.equals("") ? "(口味:"+cartPackDetail.CPYQ_Name+")" : "");
                    }else{
                        labelValue.value = String.format("%s、%s*%s%s%s",labelValue.value,cartPackDetail.FD_Name,cartPackDetail.F_Quantity,cartPackDetail.FD_DanWei,!cartPackDetail.CPYQ_Name.equals("") ? "(口味:"+cartPackDetail.CPYQ_Name+")" : "");
                    }
                }
            }
            packSelectedInfo.infoAry.add(labelValue);
        }
        return packSelectedInfo;
    }

    // 获取开台配置分组
    public static List<KaiTaiPeiGroup> getKaiTaiPeiGroupList(List<CartFoodItem> cartList, Boolean showKeXuan){
        // Only items whose F_GroupFlag is "3" are grouped, and a null F_GroupFlag is skipped.
        // F_Flag "F" wins over isKeXuanFood, and the remaining items fall into the first group.
        List<KaiTaiPeiGroup> groupList = new ArrayList<>();
        List<CartFoodItem> biXuanList = new ArrayList<>();
        List<CartFoodItem> keXuanList = new ArrayList<>();
        List<CartFoodItem> zengSongList = new ArrayList<>();
        CartFoodItem item;
        for(int i = 0;i < cartList.size();i++){
            item = cartList.get(i);
            if (item.F_GroupFlag==null) continue;
            if(item.F_GroupFlag.equals("3")){
                if(item.F_Flag!=null && item.F_Flag.equals("F")){
                    zengSongList.add(item);
                }else if (item.isKeXuanFood){
                    // When showKeXuan is false, only optional items already marked
                    // isKeXuanAndSelected are kept.
                    if (showKeXuan) keXuanList.add(item);
                    else if(item.isKeXuanAndSelected) keXuanList.add(item);
                }else{
                    biXuanList.add(item);
                }
            }
        }
        // Groups are appended in a fixed order, and a group with no items is left out entirely.
        if(biXuanList.size() > 0) groupList.add(new KaiTaiPeiGroup("必选",biXuanList,"0","必点项目"));
        if(keXuanList.size() > 0) groupList.add(new KaiTaiPeiGroup("可选",keXuanList,"1","可选项目"));
        if(zengSongList.size() > 0) groupList.add(new KaiTaiPeiGroup("赠送",zengSongList,"2","赠送项目"));

        return groupList;
    }

    // 获取开台配置对应的selectedInfo
    public static KaiTaiPeiSelectedInfo getKaiTaiPeiSelectedInfo(List<KaiTaiPeiGroup> groupList){
        // Produces one row per group and accumulates normal and VIP totals as price times
        // quantity. Pack items show their children's text, while plain items with positive
        // quantity show their own name and quantity.
        KaiTaiPeiSelectedInfo kaiTaiPeiSelectedInfo = new KaiTaiPeiSelectedInfo();
        int g;
        for (g = 0; g < groupList.size(); g++) {
            KaiTaiPeiGroup group = groupList.get(g);
            LabelValue labelValue = new LabelValue();
            labelValue.label = group.label;
            CartFoodItem cartFoodItem;
            for (int l = 0; l < group.list.size(); l++) {
                cartFoodItem = group.list.get(l);
                if(group.RKFPD_Flag == null || !group.RKFPD_Flag.equals("2")){ // RKFPD_Flag为2的分组不计入价格
                    kaiTaiPeiSelectedInfo.foodMoney = kaiTaiPeiSelectedInfo.foodMoney + cartFoodItem.FD_Price * cartFoodItem.F_Quantity;
                    kaiTaiPeiSelectedInfo.foodVipMoney = kaiTaiPeiSelectedInfo.foodVipMoney + cartFoodItem.FD_VipPrice * cartFoodItem.F_Quantity;
                }

                if(cartFoodItem.pack.size() > 0){ // 套餐需要遍历其子级用于展示
                    for(int i = 0;i < cartFoodItem.pack.size();i++){
                        CartPackItem cartPackItem = cartFoodItem.pack.get(i);
                        if(cartPackItem.beiXuanLength > 1){
                            // Any slot with alternatives, a slot with several children, or a child
                            // with alternatives marks the whole selection as changeable.
                            kaiTaiPeiSelectedInfo.canChangeKaiTaiPei = true;
                        }
                        if(cartPackItem.child.size() > 1){
                            kaiTaiPeiSelectedInfo.canChangeKaiTaiPei = true;
                        }
                        for(int j = 0;j < cartPackItem.child.size();j++){
                            CartPackDetail cartPackDetail = cartPackItem.child.get(j);
                            if(cartPackDetail.beiXuanLength > 1){
                                kaiTaiPeiSelectedInfo.canChangeKaiTaiPei = true;
                            }
                            if(!cartPackDetail.CPYQ_ID.equals("")) kaiTaiPeiSelectedInfo.canChangeKouWei = true;
                            if(cartPackDetail.F_Quantity > 0){
                                if(labelValue.value.equals("")){
                                    labelValue.value = String.format("%s*%s%s%s",cartPackDetail.FD_Name,cartPackDetail.F_Quantity,cartPackDetail.FD_DanWei,!cartPackDetail.CPYQ_Name.equals("") ? "(口味:"+cartPackDetail.CPYQ_Name+")" : "");
                                }else{
                                    labelValue.value = String.format("%s、%s*%s%s%s",labelValue.value,cartPackDetail.FD_Name,cartPackDetail.F_Quantity,cartPackDetail.FD_DanWei,!cartPackDetail.CPYQ_Name.equals("") ? "(口味:"+cartPackDetail.CPYQ_Name+")" : "");
                                }
                            }
                        }
                    }
                }else if(cartFoodItem.F_Quantity > 0){ // 展示的
                    if(labelValue.value.equals("")){
                        labelValue.value = String.format("%s*%s%s%s",cartFoodItem.FD_Name,cartFoodItem.F_Quantity,cartFoodItem.FD_DanWei,!cartFoodItem.CPYQ_Name.equals("") ? "(口味:"+cartFoodItem.CPYQ_Name+")" : "");
                    }else{
                        labelValue.value = String.format("%s、%s*%s%s%s",labelValue.value,cartFoodItem.FD_Name,cartFoodItem.F_Quantity,cartFoodItem.FD_DanWei,!cartFoodItem.CPYQ_Name.equals("") ? "(口味:"+cartFoodItem.CPYQ_Name+")" : "");
                    }
                }
            }
            kaiTaiPeiSelectedInfo.infoAry.add(labelValue);
        }
        // A count above one in this shared setting also allows changing, independent of the groups
        // passed in.
        if(PubVariable.nKaiTaiPeiKeXuanFoodLength > 1){
            kaiTaiPeiSelectedInfo.canChangeKaiTaiPei = true;
        }
        // 金额保留至多两位小数，避免浮点精度误差
        kaiTaiPeiSelectedInfo.foodMoney = Utils.strToFloat(Utils.formatFloat(kaiTaiPeiSelectedInfo.foodMoney));
        kaiTaiPeiSelectedInfo.foodVipMoney = Utils.strToFloat(Utils.formatFloat(kaiTaiPeiSelectedInfo.foodVipMoney));
        return kaiTaiPeiSelectedInfo;
    }

    /**
     * Null or empty text becomes 0. Other text must parse as a float, otherwise Float.valueOf
     * throws NumberFormatException.
     */
    public static float strToFloat(String str){
        if(str == null || str.equals("")) str = "0";
        return Float.valueOf(str);
    }

    /**
     * itemp is the fractional part in hundredths, and it decides how many decimals to print. 7.0
     * prints "7", 7.5 prints "7.5" and 7.25 prints "7.25". Rounding can carry: 2.999 gives itemp
     * 100, so it prints "3".
     */
    public static String formatFloat(Float data){
        String value;
        int itemp = Math.round((data - data.intValue()) * 100);
        if(itemp%100 == 0){
            value = String.format("%.0f",data);
        }else if(itemp%10 == 0){
            value = String.format("%.1f",data);
        }else{
            value = String.format("%.2f",data);
        }
        return value;
    }

    /**
     * Same decimal rule as the Float overload, after treating null or empty text as "0".
     */
    public static String formatFloat(String str){
        if(str == null || str.equals("")) str = "0";
        Float data = Float.valueOf(str);
        String value;
        int itemp = Math.round((data - data.intValue()) * 100);
        if(itemp%100 == 0){
            value = String.format("%.0f",data);
        }else if(itemp%10 == 0){
            value = String.format("%.1f",data);
        }else{
            value = String.format("%.2f",data);
        }
        return value;
    }

    public static boolean isNullEmpty(byte[] array){
        return (array == null || array.length == 0);
    }

    /**
     * Concatenates IDs and names with no separator. A Flag "0" item contributes FD_ID+FD_Name. Any
     * other item contributes TCD_ID+TCFZ_GroupName followed by each child's FD_ID+FD_Name. A null
     * or empty pack gives "".
     */
    public static String packFormatString(List<List<PackItem>> pack){
        if(pack != null && pack.size() > 0){
            StringBuilder result = new StringBuilder();
            for(int i = 0;i < pack.size();i++){
                List<PackItem> packItemList = pack.get(i);
                for(int j = 0;j < packItemList.size();j++){
                    PackItem packItem = packItemList.get(j);
                    if(packItem.Flag != null && packItem.Flag.equals("0")){
                        result.append(String.format("%s%s",packItem.FD_ID,packItem.FD_Name));
                    }else{
                        result.append(String.format("%s%s",packItem.TCD_ID,packItem.TCFZ_GroupName));
                        for(int k = 0;k < packItem.child.size();k++){
                            PackItemChild packItemChild = packItem.child.get(k);
                            result.append(String.format("%s%s",packItemChild.FD_ID,packItemChild.FD_Name));
                        }
                    }
                }
            }
            return result.toString();
        }else{
            return "";
        }
    }

    /**
     * The stamp is in seconds, so it is multiplied by 1000 for Date. Null, empty and "0" return an
     * empty string, and other non-numeric text makes parseLong throw.
     */
    public static String stampToTime(String stampStr,String formatStr){
        String result = "";
        if(stampStr == null || stampStr.equals("") || stampStr.equals("0")) return result;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        long lcc_time = Long.parseLong(stampStr);
        result = sdf.format(new Date(lcc_time * 1000L));
        return result;
    }

    public static String dateToTime(Date date,String formatStr){
        // A fresh SimpleDateFormat per call means no formatter instance is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     * Emits one '*' per UTF-16 char of pass, so "abc" becomes "***".
     */
    public static String getPassStar(String pass){
        String result = "";
        for(int i = 0;i < pass.length();i++){
            result += "*";
        }
        return result;
    }

    /**
     * Returns null for anything that is not a regular file, or when reading or digesting throws.
     * In that case the stream is closed quietly before returning.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks and feeds only the bytes actually read into the digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try { in.close(); } catch (Exception ignored) { }
            }
            return null;
        }
        // Signum 1 keeps the digest bytes as a positive number for hex formatting.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt); // 32 位，保留前导 0
    }

    /**
     * Column count depends on PubVariable.BRAND and bIsHengPing. The one brand checked gets 6 or 3
     * columns, and every other brand gets 5 or 2.
     */
    public static int getImageFoodColumns(){
        if(PubVariable.BRAND.equals("THUNDERSTONE")){
            return PubVariable.bIsHengPing ? 6 : 3;
        }else{
            return PubVariable.bIsHengPing ? 5 : 2;
        }
    }
}
