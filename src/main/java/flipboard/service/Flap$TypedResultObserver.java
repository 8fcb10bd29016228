/*
 * Flap$UserStateRequest calls exactly one of these per reply.
 */
package flipboard.service;

/**
 * Hears the outcome of a request to the server.
 */
public interface Flap$TypedResultObserver {

    void notifySuccess(Object result);

    void notifyFailure(String message);
}
