package app.pelvivex.http.entity;

public class ConfirmInputItemPack {

    public String FD_ID, // 菜品ID
            TCD_ID, // 套餐明细ID
            CPYQ_Name; // 口味

    public int F_Quantity = 0; // 数量
}
