package app.pelvivex.http.entity;

/**
 * RowType has no initialiser and starts null; every other string starts empty.
 */
public class EleBillRecord {

    //用来展示大类的标题： 01为点菜，02为含金，03为费用,04点单备注,05下单信息,06华单方式
    public String RowType,
            TotalType = "",
            F_FoodName = "", // 菜名
            F_Price = "", // 单价，为空的情况是会有子项
            F_Monad = "", // 单位
            FoodCount = "", // 数量
            FoodMoney = "", // 总金额
            Descript = "", // 描述
            Input = "";

    public float FooterSumValue = 0f; // 其中一种统计


}
