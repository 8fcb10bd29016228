/*
 * Posted to the main thread once section items have loaded; reruns updateItem on the parent's view
 * with the parent's section.
 */
package flipboard.gui.item;

class HomeFeedCoverView$2$1 implements Runnable {
    final HomeFeedCoverView$2 parent;

    HomeFeedCoverView$2$1(HomeFeedCoverView$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.view.updateItem(parent.section);
    }
}
