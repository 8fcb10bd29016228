/*
 * Pairs a server account record with whether it is a read-later account; the getters read that
 * record, so it must not be null.
 */
package flipboard.service;

import flipboard.model.UserService;

/**
 * An account of the user with one service.
 */
public class Account {

    public final UserService userService;
    public final boolean readLater;

    public Account(UserService userService) {
        this(userService, false);
    }

    public Account(UserService userService, boolean readLater) {
        this.userService = userService;
        this.readLater = readLater;
    }

    public String getService() {
        return userService.service;
    }

    /**
     * The account's key in User.accounts, "service:userid" as updateAccounts builds it.
     */
    String key() {
        // A null userid still gives a key: service "x" with no userid gives "x:null".
        return getService() + ":" + userService.userid;
    }

    public boolean isSubscribed() {
        return userService.subscribed;
    }

    public boolean isEntitled() {
        return userService.entitled;
    }
}
