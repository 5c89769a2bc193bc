/*
 * One system parameter as an ID and a string value, both empty by default.
 */
package app.pelvivex.http.entity;

/***
 * 系统参数。
 */
public class SysPara {

    public String SP_ID = "",
            SP_Value = "";
}
