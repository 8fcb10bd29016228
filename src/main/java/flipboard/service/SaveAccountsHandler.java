/*
 * For every given account, removes it from user.accounts by its key and deletes the table row
 * matching uid, service and userid.
 */
package flipboard.service;

import java.util.List;

/**
 * Takes the accounts the server no longer reports out of the map and the table.
 */
class SaveAccountsHandler extends DatabaseHandler {

    final User user;
    final List<Account> accounts;

    SaveAccountsHandler(User user, List<Account> accounts) {
        this.user = user;
        this.accounts = accounts;
    }

    @Override
    public final void execute() {
        // An empty list changes nothing; the map and the table are updated together, one account
        // at a time.
        for (Account account : accounts) {
            user.accounts.remove(account.key());
            delete("uid = ? AND service = ? AND userid = ?", new String[]{user.uid, account.getService(), account.userService.userid});
        }
    }
}
