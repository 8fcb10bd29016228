/*
 * Keeps the pages in a list of containers that are also its children, and shows only the one at
 * currentViewIndex: run makes every other container GONE. A flip changes the index at once and
 * tells the listener of the page shown; it then posts onFlip, which carries the number of flips
 * still pending. A sideways swipe past the touch slop is taken from the children and becomes a
 * flip on release. The listener is called without a null check, so it must be set before any page
 * is shown or flipped.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages, each in a FlippingContainer, and shows one at a time. A flip (a horizontal
 * swipe, or flip()) shows the next or the previous page at once, without animation; the listener
 * hears of each page shown at once, and of a flip once it has run.
 */
public class FlipTransitionViews extends FrameLayout implements Runnable {

    /**
     * Hears of each flip once it has run: how many flips were running, the page now shown and the
     * direction.
     */
    public interface Listener {
        void onFlip(int runningFlips, int index, FlipTransitionBase$Direction direction);

        /**
         * Hears of each change of the page shown, flips included.
         */
        void onPageShown(int index);
    }

    public Listener listener;
    /**
     * The list order is the page order. New containers are always appended as children, so child
     * order may differ after inserts; only visibility matters here.
     */
    private final List<FlippingContainer> flippables = new ArrayList<FlippingContainer>();
    private final int touchSlop;
    private int currentViewIndex;
    /**
     * Counts flips whose onFlip has not been delivered yet.
     */
    private int runningFlips;
    /**
     * X of the last ACTION_DOWN, seen in onInterceptTouchEvent; later moves and the release are
     * compared with it.
     */
    private float downX;

    public FlipTransitionViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Puts the page at index, or after the last page for -1.
     */
    public void addPage(int index, View page) {
        FlippingContainer container = new FlippingContainer(getContext(), page);
        // e.g. with 3 pages, index -1 puts the page at 3, and index 0 shifts the others up;
        // currentViewIndex does not move, so the page now at that index is the one shown.
        flippables.add(index < 0 ? flippables.size() : index, container);
        addView(container);
        // Applies visibility, so the new page stays hidden unless it sits at the current index.
        run();
    }

    public void replaceFirstPage(View page) {
        // Needs at least one page; the container stays, and only its child is swapped.
        flippables.get(0).removeAllViews();
        flippables.get(0).addView(page);
    }

    /**
     * Removes every page but the one at keep (all of them for -1); the current index stays.
     */
    public void removePagesExcept(int keep) {
        // Goes from the end, so a removal does not shift the indexes still to visit; e.g. 4 pages
        // with keep 2 removes 3, 1 and 0, leaving one page at index 0 while currentViewIndex keeps
        // its old value.
        for (int i = flippables.size() - 1; i >= 0; i--) {
            if (i != keep) {
                removeView(flippables.remove(i));
            }
        }
    }

    public void setCurrentViewIndex(int index) {
        currentViewIndex = index;
        run();
        // Called after run, so the page is already visible when the listener hears of it.
        listener.onPageShown(index);
    }

    public int getCurrentViewIndex() {
        return currentViewIndex;
    }

    /**
     * The page at index; null while there is none there, as when pages are being made again.
     */
    public View getPage(int index) {
        // A negative index throws instead of giving null.
        return index < flippables.size() ? flippables.get(index).getChild() : null;
    }

    public int getRunningFlips() {
        return runningFlips;
    }

    public int getNumberOfPages() {
        return flippables.size();
    }

    /**
     * The pages' containers; null while there are none.
     */
    public List<FlippingContainer> getFlippableViews() {
        return flippables.isEmpty() ? null : flippables;
    }

    /**
     * Shows the current page again after delayMs.
     */
    public void refreshFlippables(int delayMs) {
        // Posts this view's run on its message queue; each call posts again, and every post runs.
        postDelayed(this, delayMs);
    }

    public void flipToFirst() {
        flipTo(0, FlipTransitionBase$Direction.PREVIOUS);
    }

    public void flip(FlipTransitionBase$Direction direction) {
        // An index past either end is refused by flipTo, so nothing happens.
        flipTo(currentViewIndex + (direction == FlipTransitionBase$Direction.NEXT ? 1 : -1), direction);
    }

    private void flipTo(final int index, final FlipTransitionBase$Direction direction) {
        // Out of range, or the page already shown: no flip and no callback.
        if (index >= 0 && index < flippables.size() && index != currentViewIndex) {
            runningFlips++;
            setCurrentViewIndex(index);
            post(new Runnable() {
                @Override
                public void run() {
                    // Passes the count before lowering it; e.g. two quick flips deliver 2, then 1,
                    // and leave it at 0.
                    listener.onFlip(runningFlips--, index, direction);
                }
            });
        }
    }

    /**
     * Shows the current page only.
     */
    @Override
    public void run() {
        for (int i = 0; i < flippables.size(); i++) {
            flippables.get(i).setVisibility(i == currentViewIndex ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every gesture's down is recorded here, even when a child goes on to take it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Takes the gesture from the children once the finger has moved more than touchSlop; only
        // the horizontal distance counts.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    /**
     * A swipe to the left flips to the next page, one to the right to the previous page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release nearer than touchSlop is a tap and flips nothing; a release to the left of the
        // down point flips to the next page.
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > touchSlop) {
            flip(event.getX() < downX ? FlipTransitionBase$Direction.NEXT : FlipTransitionBase$Direction.PREVIOUS);
        }
        // Always consuming the event keeps the rest of the gesture, the release included, coming
        // to this view.
        return true;
    }
}
