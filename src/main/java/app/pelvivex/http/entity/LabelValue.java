/*
 * One label and value string pair, both empty by default.
 */
package app.pelvivex.http.entity;

public class LabelValue {

    public String label = "",
            value = "";
}
