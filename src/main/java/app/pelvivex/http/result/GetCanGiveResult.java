/*
 * Answer for a dish's gift options: the echoed dish ID, a hint text, and gift groups. Each group
 * lists interchangeable PackItem choices.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.PackItem;

import java.util.ArrayList;
import java.util.List;

public class GetCanGiveResult
{
    public String err = "";
    public String msg = "";

    // 与请求相同的菜品ID
    public String FD_ID = "";
    public String MaiSongHint = "";

    // 买送的赠送分组，每组是可换的备选
    public List<List<PackItem>> data = new ArrayList<List<PackItem>>();
}
