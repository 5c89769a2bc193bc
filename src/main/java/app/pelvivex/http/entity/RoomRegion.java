/*
 * Room region ID and name pair, both empty by default.
 */
package app.pelvivex.http.entity;

/***
 * 包厢区域。
 */
public class RoomRegion {

    public String RR_ID = "",
            RR_Name = "";
}
