/*
 * Task body that hands ClearItemsHandler to the manager's sections database runner, which nulls
 * the items column in every row.
 */
package flipboard.service;

class ClearItemStorageRunnable implements Runnable {
    final User user;

    ClearItemStorageRunnable(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        user.manager.runDatabaseHandler("sections", new ClearItemsHandler(user));
    }
}
