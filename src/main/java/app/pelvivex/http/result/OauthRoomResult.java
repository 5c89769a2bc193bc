/*
 * Reply holding err, msg, a Token and a list of RoomState entries that starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.RoomState;

import java.util.ArrayList;
import java.util.List;

public class OauthRoomResult
{
    public String err = "";
    public String msg = "";

    public List<RoomState> data = new ArrayList<RoomState>();

    public String Token = "";
}
