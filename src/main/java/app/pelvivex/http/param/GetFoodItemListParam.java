/*
 * Query fields for listing food items; only R_ID defaults to an empty string.
 */
package app.pelvivex.http.param;

public class GetFoodItemListParam {
    public String KEY, // 关键字Key
            size,
            encode,
            FT_ReportSumName, // 小类
            IsHot,
            R_ID = "";


}
