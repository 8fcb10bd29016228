/*
 * Loads both magazine lists from the database into fresh lists and installs them on the user once
 * runDatabaseHandler returns. It then sends MAGAZINES_CHANGED with the regular list.
 */
package flipboard.service;

import flipboard.model.Magazine;

import java.util.ArrayList;

class LoadMagazinesRunnable implements Runnable {
    final User user;

    LoadMagazinesRunnable(User user) {
        this.user = user;
    }

    @Override
    public void run() {
        ArrayList<Magazine> magazines = new ArrayList<Magazine>();
        ArrayList<Magazine> contributorMagazines = new ArrayList<Magazine>();
        // The handler's constructor takes contributors before regulars, which matches this
        // argument order.
        user.manager.runDatabaseHandler("magazines", new LoadMagazinesHandler(user, contributorMagazines, magazines));
        user.magazines = magazines;
        user.contributorMagazines = contributorMagazines;

        new StringBuilder("Loaded ").append(user.magazines.size()).append(" magazines and ")
                .append(user.contributorMagazines.size()).append(" contributor magazines from database");

        user.notifyObservers(User$Message.MAGAZINES_CHANGED, user.magazines);
    }
}
