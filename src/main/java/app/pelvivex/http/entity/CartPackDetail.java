package app.pelvivex.http.entity;

/***
 * 购物车中套餐分组下的子项。
 */
public class CartPackDetail {

    public String FD_ID = "",
            FD_Name = "",
            FD_DanWei = "", // 单位
            CPYQ_ID = "", // 口味ID
            CPYQ_Name = "", // 已选口味，";" 分隔
            PackFoodID = "", // 所属套餐的 FD_ID
            GroupID = "",
            TCD_ID = "", // 套餐明细ID
            SoldOut = ""; // 是否沽清

    public int F_Quantity = 0; // 数量
    public int TCFZ_Count = 0; // 分组必选数量

    public int beiXuanIndex = 0; // 在 allPackItemList 中的位置
    public int beiXuanLength = 0; // 备选总数
}
