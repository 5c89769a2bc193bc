/*
 * Carries one food line in a submit-order request: ID, price as a string, flavour, note, quantity,
 * flower entries, and paid and free package lists.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class ConfirmInputItem {

    /**
     * These strings have no defaults and stay null until assigned.
     */
    public String FD_ID, // 菜品ID
            F_Price, // 价格
            CPYQ_Name, // 口味
            F_Note, // 备注
            F_GroupFlag, flowerMode;
    public int F_Quantity = 0; // 数量

    public List<ConfirmInputItemFlower> flower = new ArrayList<>();
    public List<ConfirmInputItemPack> pack = new ArrayList<>(); // 收费套餐
    public List<ConfirmInputItemPack> free = new ArrayList<>(); // 免费套餐

    /*** 如果这里是60就是代表是赠菜*/
    public String F_Flag = "";

    /*** 本次选中的门店服务是否已添加，如果是则不为空。 */
    public String ServiceID = "";
}
