/*
 * Clerk ID, name and integer amount; both strings start null.
 */
package app.pelvivex.http.entity;

public class ConfirmInputItemFlower {

    public String ClerkID,
            ClerkName;

    public int Amount = 0; // 金额
}
