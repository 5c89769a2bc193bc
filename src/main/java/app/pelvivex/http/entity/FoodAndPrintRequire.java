package app.pelvivex.http.entity;

/***
 * 菜品口味修改，作为 InputFoodActivity 消息 9 的 obj。
 */
public class FoodAndPrintRequire {

    public String FD_ID = "",
            CPYQ_Name = ""; // 新的口味，";" 分隔
}
