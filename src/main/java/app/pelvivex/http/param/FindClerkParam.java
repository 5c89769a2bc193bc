/*
 * Lookup fields for finding a clerk; all seven strings start null.
 */
package app.pelvivex.http.param;

public class FindClerkParam {

    public String M_ID, // 门店ID
            CardID, // 卡ID
            HasJob,
            Number,
            Token,
            Password,
            User;
}
