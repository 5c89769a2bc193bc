/*
 * Reply carrying err, msg and a list of YiRenBuMen entries that starts empty rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.YiRenBuMen;

import java.util.ArrayList;
import java.util.List;

public class GetYiRenBuMenListResult
{
    public String err = "";
    public String msg = "";
    public List<YiRenBuMen> data = new ArrayList<YiRenBuMen>();
}
