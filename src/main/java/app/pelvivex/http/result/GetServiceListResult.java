/*
 * Answer carrying a list of ServiceItem entries with err and msg; the list starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class GetServiceListResult
{
    public String err = "";
    public String msg = "";
    public List<ServiceItem> data = new ArrayList<ServiceItem>();
}
