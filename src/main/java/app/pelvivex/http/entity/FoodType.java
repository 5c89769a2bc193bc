/*
 * A food type row, also usable as a group header or first-level entry in grouped lists.
 */
package app.pelvivex.http.entity;

public class FoodType {
    public boolean groupIsOpened, // 分组模式下，该组是否打开用于显示一二级数据。
            isOneLevelFoodType, // 和isGroup对应，是否是一级分类
            isGroup; // 分组模式下，是否是类别标题。

    public String FT_ID = "",
            FT_Name = "",
            FT_Flag = "",
            FT_ReportSumName="";
}
