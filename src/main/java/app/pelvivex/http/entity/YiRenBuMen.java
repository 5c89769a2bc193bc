/*
 * A department entry: name and ID, both defaulting to empty strings.
 */
package app.pelvivex.http.entity;

public class YiRenBuMen {

    public String BM_Name = "",
            BM_ID = "";
}
