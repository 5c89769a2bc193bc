/*
 * Holds four identifying string fields, each defaulting to an empty string.
 */
package app.pelvivex.http.entity;

public class YiRenItem {

    public String M_ID = "",
            C_Num = "",
            C_YiMing = "",
            C_XingMing = "";
}
