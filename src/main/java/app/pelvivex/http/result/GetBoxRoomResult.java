/*
 * Answer carrying a list of BoxRoom entries with err and msg; the list starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.BoxRoom;

import java.util.ArrayList;
import java.util.List;

public class GetBoxRoomResult
{
    public String err = "";
    public String msg = "";
    public List<BoxRoom> data = new ArrayList<BoxRoom>();
}
