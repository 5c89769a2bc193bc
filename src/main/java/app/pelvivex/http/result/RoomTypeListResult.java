/*
 * Reply carrying err, msg and a list of RoomType entries that starts empty rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.RoomType;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeListResult
{
    public String err = "";
    public String msg = "";
    public List<RoomType> data = new ArrayList<RoomType>();
}
