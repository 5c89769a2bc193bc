/*
 * A named food category group holding its food types and an opened flag.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class FoodKeMu {
    public boolean Opened;

    public String FKM_Name = "";

    public List<FoodType> data = new ArrayList<>();

}
