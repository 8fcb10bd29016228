/*
 * Read from the userInfo and login replies; UserState(UserInfo) takes its state object as it is.
 */
package flipboard.model;

import java.util.List;

/**
 * The server's user info: accounts, magazines and the synced state.
 */
public class UserInfo {

    public List<UserService> myServices;
    public List<UserService> myReadLaterServices;
    public List<Magazine> magazines;
    public UserState.State state;

    public UserInfo get() {
        return this;
    }

    /**
     * True only when the reply carried none of the three lists and no state, as an empty JSON
     * object would.
     */
    public boolean empty() {
        return myServices == null && myReadLaterServices == null && magazines == null && state == null;
    }
}
