/*
 * Holds one food line in the cart: identity, prices, quantity, flavour, flower clerks, paid and
 * free package items, and flags such as hot, sold-out and optional-package choice.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class CartFoodItem {

    public String FT_Flag = "",  // 食品类型
            FD_ID = "", // 食品ID
            FD_Name = ""; // 食品名字
    public float FD_Price = 0f, // 食品价格
            FD_VipPrice = 0f; // 食品会员价格
    public int F_Quantity = 0; // 数量

    public String CPYQ_Name = "", // 口味
            CPYQ_ID = ""; // 口味ID

    public String flowerMode = "0";// 鲜花模式
    public String BuyFree = ""; // 买赠

    public boolean changePrice = false; //True表示该食品的价格被人工修改过。true表示不需要再查询食品的会员价格。
    public int IsHot = 0;
    public String SoldOut = ""; // 是否是沽清菜

    public List<CartFlowerClerk> flower = new ArrayList<>();

    public List<CartPackItem> pack = new ArrayList<>(); // 收费套餐
    public List<PackItem> data = new ArrayList<>(); // 免费套餐
    /**
     * Kept as its own field; nothing in this class builds it from pack or data, so each list is
     * filled separately.
     */
    public List<List<PackItem>> allPackItemList = new ArrayList<>(); // 包括收费和免费套餐


    /**
     * Both flags are strings, so codes such as 60 are compared as text, not as numbers.
     */
    public String F_GroupFlag = "", //  0正常1沽清菜2没有设置价格菜3没有设置类型菜4套餐内单品5套餐内加价单品6锦囊单品
            F_Flag = ""; // 如果这里是60就是代表是赠菜

    public String FD_DanWei = ""; // 单位
    /**
     * The only String field here with no default, so it stays null until set.
     */
    public String F_Note; // 点单备注
    public boolean isKeXuanFood; // 是否是套餐中可选菜
    public boolean isKeXuanAndSelected; // 可选菜是否已经被选择。
    public String MaiSongMD5 = "";
    public String MaiSongHint = "";
    /*** 本次选中的门店服务是否已添加，如果是则不为空。 */
    public String ServiceID = "";

    public int FD_ZuiShaoXianDianShu = 0; // 最少点单数量
    public int FD_KeGaiDanJia = 0; // 是否可改单价
}
