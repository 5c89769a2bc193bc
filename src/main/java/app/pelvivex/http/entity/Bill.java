/*
 * Holds one ordered bill line as strings, including quantity, food name and unit, plus a list of
 * package child rows that starts empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class Bill {

    public String F_Flag;
    public String F_Note;
    /**
     * Only this clerk field defaults to an empty string; the other bill strings stay null until
     * set.
     */
    public String F_HuaDanClerk = "";
    public String F_InputClerk;
    public String F_InputTime;
    public String F_Price;
    public String JinE;
    public String F_TaoCanChild;
    public String F_FreeType;

    public String ShuLiang,  // 数量
            FoodName, // 食品名
            FD_DanWei; // 单位

    /*** 套餐子项*/
    public List<BillChild> child = new ArrayList<>();

}
