/*
 * Answer carrying a list of SysPara entries with err and msg; the list starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.SysPara;

import java.util.ArrayList;
import java.util.List;

public class GetSysParaResult
{
    public String err = "";
    public String msg = "";
    public List<SysPara> data = new ArrayList<SysPara>();
}
