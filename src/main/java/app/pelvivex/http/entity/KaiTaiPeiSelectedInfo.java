/*
 * Selection summary: two float totals starting at zero, two flags defaulting to false, and
 * label-value rows.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

/***
 * 开台配当前选中内容的汇总。
 */
public class KaiTaiPeiSelectedInfo {

    public float foodMoney = 0f, // 合计
            foodVipMoney = 0f; // 会员合计

    public boolean canChangeKaiTaiPei, // 是否可更改
            canChangeKouWei; // 是否可选口味

    public List<LabelValue> infoAry = new ArrayList<>();
}
