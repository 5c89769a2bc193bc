package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

/***
 * 购物车中套餐的一个分组。
 */
public class CartPackItem {

    public String PackFoodID = "", // 所属套餐的 FD_ID
            GroupID = "", // "-1" 表示固定（必点/赠送）分组
            GroupName = "",
            TCD_ID = "", // 套餐明细ID
            Flag = ""; // "0" 表示不按数量校验

    public int TCFZ_Count = 0; // 有多少你就必须选几个

    public int beiXuanIndex = 0; // 在 allPackItemList 中的位置
    public int beiXuanLength = 0; // 备选总数

    public List<CartPackDetail> child = new ArrayList<>();
}
