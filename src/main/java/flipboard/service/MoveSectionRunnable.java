/*
 * Task that performs a section move by pushing a MoveSectionStateChanger, so the list edit runs
 * under pushStateChange's lock and can lead to a sync.
 */
package flipboard.service;

class MoveSectionRunnable implements Runnable {
    final User user;
    final int fromIndex;
    final int toIndex;

    MoveSectionRunnable(User user, int fromIndex, int toIndex) {
        this.user = user;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public void run() {
        user.pushStateChange(new MoveSectionStateChanger(this));
    }
}
