/*
 * The reply of the magazine list calls, with its list read by Gson.
 */
package flipboard.model;

import java.util.List;

public class MagazineListResult {

    public List<Magazine> magazines;
}
