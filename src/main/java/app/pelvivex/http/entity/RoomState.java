/*
 * Holds a room's ID, name, state code and related IDs, and turns the state code into a display
 * name stored in masterStateName.
 */
package app.pelvivex.http.entity;

/***
 * 房间状态实体类
 */
public class RoomState {

    public String R_ID = ""; // 房间ID

    public String RoomName = ""; // 房间名称

    public String MT_ID = "";

    public String State = ""; // 0=可用   1=联台   2=预订    4=留台   5=使用   6=结账   7=清洁    8=维修

    public String R_RowVer = "";

    public String MT_RowVer = "";

    public String PriceID = "";


    /*------------------下面的是根据State进行翻译的--------------------*/

    public String masterStateName = "";


    /***
     * 根据本类里面的 State 值来设置对应的 masterStateName 值，如果没有就设置为空字符串。
     */
    public void checkMasterState() {
        // A switch on a String calls equals on it, so a null State throws NullPointerException;
        // the default empty string falls to default. Code 3 has no case, so State "5" gives 使用
        // while "3" gives an empty name.
        switch (State) {
            case "0":
                masterStateName = "可用";
                break;
            case "1":
                masterStateName = "联台";
                break;
            case "2":
                masterStateName = "预订";
                break;
            case "4":
                masterStateName = "留台";
                break;
            case "5":
                masterStateName = "使用";
                break;
            case "6":
                masterStateName = "结账";
                break;
            case "7":
                masterStateName = "清洁";
                break;
            case "8":
                masterStateName = "维修";
                break;
            default:
                masterStateName = "";
                break;
        }
    }
}
