/*
 * Puts the account into user.accounts, then replaces its row in the table the handler runs
 * against.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

/**
 * Stores an account, replacing the one with the same service and user id.
 */
class AddAccountHandler extends DatabaseHandler {

    final User user;
    final Account account;

    AddAccountHandler(User user, Account account) {
        this.user = user;
        this.account = account;
    }

    @Override
    public final void execute() {
        String userid = account.userService.userid;
        user.accounts.put(account.key(), account);
        // Deleting before inserting keeps at most one row per uid, service and userid, so a reload
        // gives one map entry for each.
        delete("uid = ? AND service = ? AND userid = ?", new String[]{user.uid, account.getService(), userid});
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("service", account.getService());
        values.put("userid", userid);
        values.put("descriptor", JsonSerializationWrapper.toJson(account));
        insert(values);
    }
}
