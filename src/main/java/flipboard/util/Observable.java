/*
 * Keeps a list of observers without duplicates and calls each one's notify with itself cast to S.
 */
package flipboard.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each message to the observers registered at the time it is sent.
 */
public class Observable<S, M, A> {

    /**
     * A CopyOnWriteArrayList lets observers register or unregister during notifyObservers; a
     * running loop keeps seeing the list as it was when the loop began.
     */
    private final List<Observer<S, M, A>> observers = new CopyOnWriteArrayList<Observer<S, M, A>>();

    public void register(Observer<S, M, A> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(Observer<S, M, A> observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public void notifyObservers(M message, A arg) {
        for (Observer<S, M, A> observer : observers) {
            // The cast is unchecked, so S must be the subclass itself, as in Section extends
            // Observable<Section, ...>.
            observer.notify((S) this, message, arg);
        }
    }
}
