/*
 * Room type ID and name pair, both empty by default.
 */
package app.pelvivex.http.entity;

/***
 * 包厢类型。
 */
public class RoomType {

    public String RT_ID = "",
            RT_Name = "";
}
