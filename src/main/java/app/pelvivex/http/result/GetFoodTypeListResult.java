/*
 * Answer carrying a list of FoodKeMu entries with err and msg; the list starts empty, not null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.FoodKeMu;

import java.util.ArrayList;
import java.util.List;

public class GetFoodTypeListResult
{
    public String err = "";
    public String msg = "";
    public List<FoodKeMu> data = new ArrayList<FoodKeMu>();
}
