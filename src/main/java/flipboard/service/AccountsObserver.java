/*
 * Fills user.accounts from the descriptor of every stored row of the user's uid, adding to what
 * the map already holds.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;

/**
 * Loads the user's accounts, keyed "service:userid".
 */
class AccountsObserver extends DatabaseHandler {

    final User user;

    AccountsObserver(User user) {
        this.user = user;
    }

    @Override
    public final void execute() {
        query("SELECT descriptor FROM accounts WHERE uid = ?", user.uid);
        while (cursor.moveToNext()) {
            Account account = JsonSerializationWrapper.fromJson(getString("descriptor"), Account.class);
            // Rows with the same key overwrite one another, so the last one read wins.
            user.accounts.put(account.key(), account);
        }
    }
}
