/*
 * Pairs a room ID with its name, both defaulting to empty strings.
 */
package app.pelvivex.http.entity;

public class BoxRoom {

    public String R_ID = ""; // 房间ID

    public String R_Name = ""; // 房间名称
}
