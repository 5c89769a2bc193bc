package app.pelvivex.http.entity;

/**
 * All three fields start null; ShuLiang holds the quantity as text.
 */
public class BillChild {

    public String ShuLiang,  // 数量
            FD_Name, // 套餐子项名称
            FD_DanWei; // 单位
}
