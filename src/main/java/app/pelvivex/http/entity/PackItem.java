/*
 * One dish inside a package, with its group name, required pick count, priced add-on children and
 * its position among optional dishes.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class PackItem {

    public String TCD_ID = "",
            FD_ID,
            FD_Name,
            CPYQ_ID = "", // 口味ID默认空
            TCFZ_GroupName,
            FT_ID,
            Flag,
            GroupID,
            TC_FD_ID,
            FD_DanWei,
            RowVer,
            SoldOut;
    public int TCFZ_Count = 0; // 有多少你就必须选几个

    public List<PackItemChild> child = new ArrayList<>(); // 加价子项组成的菜品

    public int beiXuanIndex = 0; // 当前可选菜被选中的位置
    public int beiXuanLength = 0; // 当前可选菜的总数
}
