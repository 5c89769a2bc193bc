/*
 * Request body for submitting an order: device, room and user strings plus the list of food lines,
 * which starts empty.
 */
package app.pelvivex.http.param;

import app.pelvivex.http.entity.ConfirmInputItem;

import java.util.ArrayList;
import java.util.List;

public class ConfirmInputParam {

    public String MT_ID, // 手台
            Flag,
            MacAddr, R_ID, // 房间或桌台ID
            UserID;
    public List<ConfirmInputItem> data = new ArrayList<>();
}
