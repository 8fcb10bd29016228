/*
 * Hands out update requests for a user; FlipboardManager keeps one instance.
 */
package flipboard.service;

/**
 * The app's requests to its server; FlapClient carries them.
 */
public class Flap {

    public Flap$UpdateRequest createUpdateRequest(User user, boolean force) {
        return new Flap$UpdateRequest(user, force);
    }
}
