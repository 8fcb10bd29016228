/*
 * A task that keeps the cover view and a section, and when run has the view rebuild its item from
 * that section.
 */
package flipboard.gui.item;

import flipboard.service.Section;

class HomeFeedCoverView$1 implements Runnable {
    final HomeFeedCoverView view;
    final Section section;

    HomeFeedCoverView$1(HomeFeedCoverView view, Object arg, Section section) {
        this.view = view;
        this.section = section;
    }

    @Override
    public void run() {
        // Rebuilds the card from the section's items after its update ended.
        view.updateItem(section);
    }
}
