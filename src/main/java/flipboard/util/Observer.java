/*
 * Implemented by SectionObserver, which acts on Section messages.
 */
package flipboard.util;

/**
 * Receives the messages an Observable sends.
 */
public interface Observer<S, M, A> {

    void notify(S sender, M message, A arg);
}
