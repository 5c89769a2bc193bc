/*
 * Answer listing the cart items of a room-opening set and whether the set may be deleted. The list
 * starts empty rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.CartFoodItem;

import java.util.ArrayList;
import java.util.List;

public class FrontRoomOpenPackResult
{
    public String err = "";
    public String msg = "";

    // "1" 表示开台配可以删除
    public String CanDelete = "";

    // 开台配菜品
    public List<CartFoodItem> data = new ArrayList<CartFoodItem>();
}
