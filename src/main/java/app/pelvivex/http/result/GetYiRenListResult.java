/*
 * Reply carrying err, msg and a list of YiRenItem entries that starts empty rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.YiRenItem;

import java.util.ArrayList;
import java.util.List;

public class GetYiRenListResult
{
    public String err = "";
    public String msg = "";
    public List<YiRenItem> data = new ArrayList<YiRenItem>();
}
