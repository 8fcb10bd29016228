/*
 * Task that refreshes one section by calling its refresh method with a null argument when run.
 */
package flipboard.service;

public class ClearSectionItemsRunnable implements Runnable {
    final User user;
    final Section section;

    public ClearSectionItemsRunnable(User user, Section section) {
        this.user = user;
        this.section = section;
    }

    @Override
    public void run() {
        section.refresh(null);
    }
}
