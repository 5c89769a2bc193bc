/*
 * Two string IDs for a room request, both null by default.
 */
package app.pelvivex.http.param;

public class GetBoxRoomParam {

    public String RT_ID, RR_ID;

}
