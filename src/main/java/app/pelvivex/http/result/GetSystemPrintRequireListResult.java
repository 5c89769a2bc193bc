/*
 * Answer with err, msg and a flat list of PrintRequire entries, which starts empty rather than
 * null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.PrintRequire;

import java.util.ArrayList;
import java.util.List;

public class GetSystemPrintRequireListResult
{
    public String err = "";
    public String msg = "";

    // 所有口味，每条带有所属口味组及其必选/单选标志
    public List<PrintRequire> data = new ArrayList<PrintRequire>();
}
