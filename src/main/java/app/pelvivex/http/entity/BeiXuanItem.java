package app.pelvivex.http.entity;

/***
 * 套餐备选（可换）请求，作为 InputFoodActivity 消息 15/18/19 的 obj。
 */
public class BeiXuanItem {

    public boolean isBiXuan; // true: 换单个子项；false: 换整个分组

    public int beiXuanIndex = 0, // 在 allPackItemList 中的位置
            beiXuanLength = 0; // 备选总数

    public String PackFoodID = "", // 所属套餐的 FD_ID
            TCD_ID = ""; // 当前选中的套餐明细ID
}
