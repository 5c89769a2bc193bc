/*
 * Client-side holder pairing a group name and display title with a bill list that starts empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

/***
 * 电子账单汇总中的一组（In/Out/ChangYin/Free...），只在客户端使用。
 */
public class BillGroup {

    public String name = "", // 分组名，对应 BillListResult 的字段名
            title = ""; // 显示的标题，空字符串表示不显示

    public List<Bill> billList = new ArrayList<>();
}
