/*
 * Wraps a list of cart items under the key data, starting empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

/***
 * 开台配菜品的 JSON 快照，用于取消时回退。
 */
public class KaiTaiPeiJsonObject {

    public List<CartFoodItem> data = new ArrayList<>();
}
