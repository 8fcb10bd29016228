/*
 * Wraps one state edit as an object whose apply both performs the edit and reports its outcome.
 */
package flipboard.service;

/**
 * One change to the user state; apply() reports whether anything changed.
 */
public interface User$StateChanger {

    boolean apply();
}
