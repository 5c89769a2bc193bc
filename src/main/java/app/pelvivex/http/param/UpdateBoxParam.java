/*
 * Three string fields for a room update request, all null by default.
 */
package app.pelvivex.http.param;

public class UpdateBoxParam {
    public String R_ID, Flag, RDL_MacNo;
}
