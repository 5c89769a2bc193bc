/*
 * Five string fields of one package child item, each empty by default.
 */
package app.pelvivex.http.entity;

/***
 * 套餐分组中的子项菜品。
 */
public class PackItemChild {

    public String FD_ID = "",
            FD_Name = "",
            FD_DanWei = "",
            CPYQ_ID = "",
            SoldOut = "";
}
