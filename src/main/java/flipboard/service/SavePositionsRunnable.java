/*
 * Delayed task from updateSectionPositions that queues SavePositionsHandler on the sections
 * database for the sections whose positions changed.
 */
package flipboard.service;

import java.util.List;

class SavePositionsRunnable implements Runnable {
    final User user;
    final List sections;

    SavePositionsRunnable(User user, List sections) {
        this.user = user;
        this.sections = sections;
    }

    @Override
    public void run() {
        user.manager.runDatabase("sections", true, new SavePositionsHandler(this));
    }
}
