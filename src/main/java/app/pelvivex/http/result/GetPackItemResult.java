/*
 * Answer for a package: the echoed package ID and its groups. Each group is a list of
 * interchangeable PackItem choices.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.PackItem;

import java.util.ArrayList;
import java.util.List;

public class GetPackItemResult
{
    public String err = "";
    public String msg = "";

    // 与请求相同的套餐ID
    public String FD_ID = "";

    // 套餐的分组，每组是可换的备选
    public List<List<PackItem>> data = new ArrayList<List<PackItem>>();
}
