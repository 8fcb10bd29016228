package flipboard.gui.item;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class HomeFeedCoverView$2 implements Runnable {
    final HomeFeedCoverView view;
    final Section section;

    HomeFeedCoverView$2(HomeFeedCoverView view, Section section) {
        this.view = view;
        this.section = section;
    }

    @Override
    public void run() {
        // Calls section.loadItems() first, then passes the retry to FlipboardManager.instance.postOnMain so
        // that updateItem runs after it.
        section.loadItems();
        FlipboardManager.instance.postOnMain(new HomeFeedCoverView$2$1(this));
    }
}
