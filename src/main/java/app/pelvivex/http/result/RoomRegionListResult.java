/*
 * Reply carrying err, msg and a list of RoomRegion entries that starts empty rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.RoomRegion;

import java.util.ArrayList;
import java.util.List;

public class RoomRegionListResult
{
    public String err = "";
    public String msg = "";
    public List<RoomRegion> data = new ArrayList<RoomRegion>();
}
