/*
 * Reply carrying err, msg and a list of Clerk records that starts empty rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.Clerk;

import java.util.ArrayList;
import java.util.List;

public class FindClerkResult
{
    public String err = "";
    public String msg = "";
    public List<Clerk> data = new ArrayList<Clerk>();
}
