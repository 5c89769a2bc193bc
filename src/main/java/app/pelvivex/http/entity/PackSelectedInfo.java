/*
 * Selection summary for a package: two change flags defaulting to false, plus label-value rows.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

/***
 * 套餐当前选中内容的汇总。
 */
public class PackSelectedInfo {

    public boolean canChangePackChild, // 是否可更改子项
            canChangeKouWei; // 是否可选口味

    public List<LabelValue> infoAry = new ArrayList<>();
}
