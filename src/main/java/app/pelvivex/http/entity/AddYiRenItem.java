/*
 * One clerk's entry with ID, name, amount and quantity, all defaulting to empty or zero.
 */
package app.pelvivex.http.entity;

public class AddYiRenItem {

    public String ClerkID = "";

    public String ClerkName = "";

    public int Amount = 0;

    public int Quantity = 0;
}
