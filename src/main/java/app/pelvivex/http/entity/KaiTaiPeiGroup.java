/*
 * One labelled, titled list of cart items with a pricing flag. The constructor sets all four
 * public fields, and they remain writable afterwards.
 */
package app.pelvivex.http.entity;

import java.util.List;

/***
 * 开台配分组：必选、可选、赠送。
 */
public class KaiTaiPeiGroup {

    public String label; // 简称
    public List<CartFoodItem> list;
    public String RKFPD_Flag; // "2" 的分组不计入价格
    public String title; // 分组标题

    public KaiTaiPeiGroup(String label, List<CartFoodItem> list, String RKFPD_Flag, String title) {
        this.label = label;
        this.list = list;
        this.RKFPD_Flag = RKFPD_Flag;
        this.title = title;
    }
}
